/*
 * Uploads software scan results that an agent took on remote shared file systems. doAction walks
 * the InputParams list, finds each shared disk by host, export name and the agent's customer, and
 * stores the scan info against that disk. uploadShared then parses the matched-signature XML and
 * rekeys it from agent guids to catalog signature guids. It groups the signatures by mount point,
 * drops components that lack recognition signatures, and uploads the inventory and the use
 * signatures. The fields matchedSignatures, sharedDisks and sharedDisksInfo are rebuilt for every
 * scan entry, and setAgentOid and setScanInfos must be called before doAction.
 */
package com.ibm.license.mgmt.msghandler.web.blaction;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.bl.FSAssignmentBO;
import com.ibm.license.mgmt.bl.FSScanInfoBO;
import com.ibm.license.mgmt.bl.SharedDiskInvBO;
import com.ibm.license.mgmt.bl.SharedFileSystemBO;
import com.ibm.license.mgmt.bl.swcat.CompSigRelBO;
import com.ibm.license.mgmt.bl.swcat.SignatureBO;
import com.ibm.license.mgmt.core.blaction.BlActTransaction;
import com.ibm.license.mgmt.core.blaction.SwScanUtil;
import com.ibm.license.mgmt.core.blaction.upload.Inventory;
import com.ibm.license.mgmt.core.blaction.upload.SharedDiskSignatures;
import com.ibm.license.mgmt.core.blaction.upload.Util;
import com.ibm.license.mgmt.core.parser.SwScanSaxParser;
import com.ibm.license.mgmt.core.parser.swscan.SharedDiskInfo;
import com.ibm.license.mgmt.core.parser.swscan.SignatureInfo;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.copyright.Copyright;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.tools.ant.util.ReaderInputStream;
import org.xml.sax.SAXParseException;

public class UploadRemoteInventory extends BlActTransaction {

    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    private final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(UploadMeasureInformation.class);

    /**
     * One remote scan: hostname and exportName identify the shared file system, while scanInfo
     * carries the matched-signature XML, the mount point and the scan time.
     */
    public static class InputParams {
        private String hostname;
        private String exportName;
        private FSScanInfoBO scanInfo;

        public InputParams() {
        }

        public InputParams(String hostname, String exportName, FSScanInfoBO scanInfo) {
            super();
            this.hostname = hostname;
            this.exportName = exportName;
            this.scanInfo = scanInfo;
        }

        public void setExportName(String exportName) {
            this.exportName = exportName;
        }

        public void setHostname(String hostname) {
            this.hostname = hostname;
        }

        /**
         * Despite its name, this replaces the whole FSScanInfoBO, not only its time.
         */
        public void setScanTime(FSScanInfoBO scanInfo) {
            this.scanInfo = scanInfo;
        }

    }

    /**
     * When this is null or empty, doAction only traces and returns true without touching the
     * database.
     */
    private List<InputParams> scanInfos = null;

    private long agentOid;

    /* map signature guid -> list of signature */
    private Map<String, List<SignatureInfo>> matchedSignatures = null;

    /* shared disks being processed */
    private List<SharedDiskInfo> sharedDisks = null;

    /* map mountpoint -> SharedDiskSignatures object */
    private Map<String, SharedDiskSignatures> sharedDisksInfo = null;

    /* (non-Javadoc)
     * @see com.ibm.license.mgmt.core.blaction.BlActTransaction#doAction()
     */
    @Override
    public boolean doAction() throws SlmException {

        trace.entry("doAction");

        if ((scanInfos != null) && (scanInfos.size() > 0)) {
            // The agent is looked up once, and its customer OID scopes every shared disk lookup in
            // this class.
            AgentBO agent = AgentBO.findByID(agentOid);

            for (int i = 0; i < scanInfos.size(); i++) {

                FSScanInfoBO scanInfo = scanInfos.get(i).scanInfo;

                SharedFileSystemBO sharedDisk = SharedFileSystemBO.findByHostnameDirectory(
                        scanInfos.get(i).hostname, scanInfos.get(i).exportName,
                        agent.getCustomerOid());

                // The first share that has not been discovered stops the loop with return code
                // -800 and false. Entries earlier in the list are already saved and uploaded, and
                // later entries are never processed.
                if (sharedDisk == null) {
                    /* This share disk wasn't discovered */
                    trace.jlog("doAction", "Shared disk not discovered.");
                    /* set return code */
                    this.setReturnCode(-800);
                    return false;
                }

                // The disk OID must be set before saveBySD, which stores the scan info keyed by
                // that shared disk id.
                scanInfo.setSharedDiskID(sharedDisk.getOid());
                /* Save scan info with the shared disk id */
                scanInfo.saveBySD();

                /* continue to upload agent info */
                this.uploadShared(scanInfo, agent, scanInfos.get(i));

            }
        } else {
            trace.trace("Null or empty list passed.. nothing to update");
        }
        trace.exit("doAction");
        return true;
    }

    /**
     * The order of steps matters: parse fills matchedSignatures, and both createSharedDiskInfoMap
     * and the component lookup below read it. sharedDisks must also be built before
     * createSharedDiskInfoMap runs.
     */
    private void uploadShared(FSScanInfoBO scanInfo, AgentBO agent, InputParams params)
            throws SlmException {

        /* parse xml from scan info */
        this.parse(scanInfo);

        /* Build shared disk info from the input params */
        this.sharedDisks = this.getSharedDisks(scanInfo, params);

        /* create info about shared disks */
        sharedDisksInfo = createSharedDiskInfoMap(agent);

        /* Load components and relations */
        Map<Long, List<CompSigRelBO>> componentsBySignature = CompSigRelBO
                .findComponentsBySignatureGuids(new ArrayList<String>(matchedSignatures.keySet()));

        /* remove components without recognition signatures */
        Iterator<Long> ite = componentsBySignature.keySet().iterator();
        // The iterator's remove is used so that entries can be dropped while the map is being
        // walked. A component whose relations hold no recognition signature is left out of both
        // the inventory upload and the use signature upload.
        while (ite.hasNext()) {
            Long next = ite.next();
            List<CompSigRelBO> relations = componentsBySignature.get(next);
            if (!SwScanUtil.hasAtLeastOneRecognitionSignature(relations)) {
                trace.jtrace("getInventory()", "Component " + next
                        + "has no recognition signatures.");
                ite.remove();
            }
        }

        /* upload inventory info */
        uploadInventory(componentsBySignature, agent, scanInfo.getScanTime().getTime());

        /* upload use signatures */
        Util.uploadUseSignatures(componentsBySignature, scanInfo.getScanTime(),
                matchedSignatures, sharedDisksInfo);

    }

    /**
     * Creates and uploads inventory.
     * 
     * @return false if at least one component was not found in DB
     * @throws SlmException
     */
    private boolean uploadInventory(Map<Long, List<CompSigRelBO>> componentsBySignature,
            AgentBO agent, long scanTime) throws SlmException {

        trace.entry("uploadInventory");
        Inventory inventory;
        try {
            // Util.getInventory returns inventory grouped by mount point. Only mount points
            // present both there and in sharedDisksInfo are uploaded, each against the
            // SharedFileSystemBO held by its SharedDiskSignatures.
            inventory = Util.getInventory(componentsBySignature, agent, scanTime,
                    matchedSignatures, sharedDisksInfo);

            for (String mountPoint : sharedDisksInfo.keySet()) {
                if (inventory.getSharedDiskInventory().containsKey(mountPoint)) {
                    SharedDiskInvBO
                            .uploadSharedDiskInv(sharedDisksInfo.get(mountPoint).getSd(),
                                    inventory.getSharedDiskInventory().get(mountPoint));
                }
            }

        } catch (SlmException e) {
            /* Check if error caused by component not found in DB */
            if (e.getErrorCode().equals("CODIF8129E")) {
                /* if yes return FAILED, but don't rethrow exception */
                trace.jdebug("uploadInventory",
                        "At least one component was not found in DB");
                // Only error code CODIF8129E, a component missing from the database, becomes
                // return code -1 and false. Any other SlmException is rethrown to the caller.
                this.setReturnCode(-1);
                return false;
            }
            /* other exception throw it */
            throw e;
        }

        trace.exit("uploadInventory");
        return true;
    }

    /**
     * Builds a map from mount point to SharedDiskSignatures in two passes. The first pass creates
     * one entry per shared disk that is found, holding the OIDs of the agents assigned to it. The
     * second pass adds each guid's signature list to the disk whose mount point matches the
     * signature path.
     */
    private Map<String, SharedDiskSignatures> createSharedDiskInfoMap(
            AgentBO agent) throws SlmException {
        /* map of SharedDiskSignature lists where key is sdi.getMountPoint() */
        Map<String, SharedDiskSignatures> sharedDisksInfo = new HashMap<String, SharedDiskSignatures>();

        // getSharedDisks supplies exactly one entry, whose IP address is the input hostname, so
        // this repeats the lookup doAction already made for that share.
        for (SharedDiskInfo sdi : this.sharedDisks) {
            SharedFileSystemBO sharedDisk = SharedFileSystemBO.findByHostnameDirectory(sdi
                    .getIpAddress(), sdi.getExportDir(), agent.getCustomerOid());

            if (sharedDisk == null) {
                trace.jlog("createSharedDiskInfoMap()", "Shared file system with host=" + sdi.getIpAddress()
                        + " and exportDir=" + sdi.getExportDir() + " was not found.");
                continue;
            }

            List<FSAssignmentBO> assignments = FSAssignmentBO
                    .findAllAssignmentsForSharedDisk(sharedDisk.getOid());
            // A set is used so that an agent with several assignments to the same disk is counted
            // once.
            Set<Long> assignedAgentsOids = new HashSet<Long>();

            for (FSAssignmentBO assignment : assignments) {
                assignedAgentsOids.add(assignment.getAgentOid());
            }

            /* create SharedDiskSignatures object */
            sharedDisksInfo.put(sdi.getMountPoint(), new SharedDiskSignatures(
                    assignedAgentsOids, sharedDisk));
        }

        Iterator<String> iterator = this.matchedSignatures.keySet().iterator();
        String guid;

        while (iterator.hasNext()) {
            guid = iterator.next();
            List<SignatureInfo> signatures = this.matchedSignatures.get(guid);
            // Only the first signature's path decides the mount point for the whole list, so every
            // list in matchedSignatures must hold at least one entry.
            SignatureInfo si = signatures.get(0);

            if (si.getPath() == null) {
                trace.jlog("createSharedDiskInfoMap()", String.format(
                        "Signature with guid %s does not have path set, so it cannot be matched with shared disk!",
                        si.getGuid()));
                continue;
            }

            String mountPoint = Util
                    .getMountPoint(si.getPath(), sharedDisksInfo.keySet());

            // A signature whose path falls under no known mount point stays in matchedSignatures
            // but is attached to no shared disk.
            if (mountPoint == null) {
                /* This signature is out of shared disk (eg. local disk) */
                trace
                        .jlog(
                                "createSharedDiskInfoMap()",
                                String
                                        .format(
                                                "There is no shared disk defined for signature with guid %s.",
                                                si.getGuid()));
                continue;
            }

            SharedDiskSignatures sds = sharedDisksInfo.get(mountPoint);
            sds.addSignatureInfo(signatures);
        }
        return sharedDisksInfo;
    }

    /**
     * Feeds the matched-signature XML string to the SAX parser through a reader-backed stream. Any
     * failure, whether a parse error or not, sets return code -999, logs the error and throws a
     * new SlmException that does not carry the cause.
     */
    private void parse(FSScanInfoBO scanInfo) throws SlmException {
        SwScanSaxParser parser = new SwScanSaxParser();

        String matchedSgnatures = scanInfo.getMatchedSignature();

        StringReader sr = new StringReader(matchedSgnatures);
        ReaderInputStream ris = new ReaderInputStream(sr);

        try {
            parser.init(ris);
        } catch (SAXParseException e) {
            this.setReturnCode(-999);
            trace.error(e);
            throw new SlmException("parseSwScan Invalid XML file");
        } catch (Exception e) {
            this.setReturnCode(-999);
            trace.error(e);
            throw new SlmException("parseSwScan Unexpected exception occured during parsing of XML file.");
        }
        this.matchedSignatures = translateSignauresMap(parser.getMatchedSignatures());

    }

    /**
     * The parser keys signatures by agent guid. Each key is resolved through SignatureBO and
     * replaced by the catalog signature guid, and the lists are reused rather than copied. If two
     * agent guids resolve to the same signature guid, the later put replaces the earlier list, and
     * HashMap iteration order decides which one is later.
     */
    private Map<String, List<SignatureInfo>> translateSignauresMap(Map<String, List<SignatureInfo>> sim)
            throws SlmException {
        Map<String, List<SignatureInfo>> translated = new HashMap<String, List<SignatureInfo>>();

        for (String key : sim.keySet()) {
            SignatureBO sig = SignatureBO.findByAgentGuid(key);
            List<SignatureInfo> list = sim.get(key);

            /* replace the agent guid with the signature guid in every entry */
            updateSignaturesList(list, sig.getGuid());
            
            translated.put(sig.getGuid(), list);
        }

        return translated;
    }

    /**
     * Sets the given guid on every signature of the list.
     * @param signaturesList signatures to update
     * @param guidToSet guid to set
     */
    private void updateSignaturesList(List<SignatureInfo> signaturesList, String guidToSet) {
        // The lists are changed in place, so the SignatureInfo objects returned by the parser now
        // carry the catalog guid.
        for (SignatureInfo signatureInfo : signaturesList) {
            signatureInfo.setGuid(guidToSet);
        }
    }

    /**
     * Combines the host and export name from the request with the mount point recorded in the scan
     * info. For example, host h, export /e and mount point /mnt/e give one SharedDiskInfo with
     * those three values.
     */
    private List<SharedDiskInfo> getSharedDisks(FSScanInfoBO scanInfo, InputParams param) {
        List<SharedDiskInfo> list = new ArrayList<SharedDiskInfo>();

        SharedDiskInfo sdi = new SharedDiskInfo();

        sdi.setExportDir(param.exportName);
        sdi.setIpAddress(param.hostname);
        sdi.setMountPoint(scanInfo.getMountPoint());

        list.add(sdi);

        return list;
    }

    public void setAgentOid(long agentOid) {
        this.agentOid = agentOid;
    }

    public void setScanInfos(List<InputParams> scanInfos) {
        this.scanInfos = scanInfos;
    }

}
