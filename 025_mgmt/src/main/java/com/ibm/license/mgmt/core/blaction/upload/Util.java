/*
 * Static helpers that turn the signatures a software scan matched under shared-disk mount points
 * into inventory and use-signature records. getInventory ties each matched signature to a shared
 * disk through getMountPoint and builds agent and shared-disk inventory records. It uses the
 * agent's own mount points from getMountPoints and concatPaths to rewrite local paths as exported
 * paths, and it fills a missing scope on each SignatureInfo. uploadUseSignatures reads that scope
 * to pick use signatures, groups them by mount point and uploads each group. For every disk whose
 * upload returns true, it then refreshes the use-signature time of each agent assigned to that
 * disk.
 */
package com.ibm.license.mgmt.core.blaction.upload;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.bl.AgentInventoryBO;
import com.ibm.license.mgmt.bl.FSAssignmentBO;
import com.ibm.license.mgmt.bl.SharedDiskInvBO;
import com.ibm.license.mgmt.bl.SharedDiskUseBO;
import com.ibm.license.mgmt.bl.SharedFileSystemBO;
import com.ibm.license.mgmt.bl.swcat.CompSigRelBO;
import com.ibm.license.mgmt.bl.swcat.SignatureBO;
import com.ibm.license.mgmt.core.blaction.SwScanUtil;
import com.ibm.license.mgmt.core.parser.swscan.SignatureInfo;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.swcat.SignatureDAO;
import com.ibm.license.mgmt.encryption.EncryptionAlgorithm;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.constants.OsName;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Util {

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    protected static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(Util.class);

    /**
     * Returns the first mount point, in the set's iteration order, that prefixes signaturePath
     * once a trailing '/' is ensured, and returns it in that slash-terminated form; it returns
     * null for a null path or when nothing matches. The slash keeps '/mnt/sdx/a' from matching
     * '/mnt/sd': with {"/mnt/sd"} and '/mnt/sd/bin/x' the result is '/mnt/sd/'.
     */
    public static String getMountPoint(String signaturePath, Set<String> mountPoints) {
        if (signaturePath == null) {
            return null;
        }
        String mountPoint = null;
        // If two mount points both prefix the path, say '/mnt/' and '/mnt/sd/', whichever the set
        // yields first wins, not the longer one.
        for (String currentMountPoint : mountPoints) {
            if (!currentMountPoint.endsWith("/")) {
                currentMountPoint = currentMountPoint + "/";
            }
            if (signaturePath.startsWith(currentMountPoint)) {
                mountPoint = currentMountPoint;
                break;
            }
        }
        return mountPoint;
    }

    /**
     * Adds a '/' when exportDir ends with neither separator and strips only one leading '/' or '\'
     * from path. So '/export' and '/bin/x' give '/export/bin/x', and 'D:\exp\' and 'a' give
     * 'D:\exp\a'. A null argument throws NullPointerException.
     */
    public static String concatPaths(String exportDir, String path) {
        if (!exportDir.endsWith("/") && !exportDir.endsWith("\\")) {
            exportDir = exportDir + "/";
        }
        if (path.startsWith("/") || path.startsWith("\\")) {
            path = path.substring(1);
        }
        return exportDir + path;
    }

    /**
     * Maps each shared disk oid to the mount points where this agent has it assigned, in the order
     * findAllAssignmentsForAgent returns them; a disk mounted twice keeps both entries, duplicates
     * included, and a disk not assigned to the agent has no key.
     */
    public static Map<Long, List<String>> getMountPoints(AgentBO agent) throws SlmException {
        List<FSAssignmentBO> assignments = FSAssignmentBO.findAllAssignmentsForAgent(agent.getOid());
        Map<Long, List<String>> mountPointsPerSharedDisk = new HashMap<Long, List<String>>();
        for (FSAssignmentBO fsAssignment : assignments) {
            List<String> mountPoints = null;
            if (mountPointsPerSharedDisk.get(fsAssignment.getSharedDiskOid()) == null) {
                mountPoints = new ArrayList<String>();
            } else {
                mountPoints = mountPointsPerSharedDisk.get(fsAssignment.getSharedDiskOid());
            }
            mountPoints.add(fsAssignment.getMountPoint());
            mountPointsPerSharedDisk.put(fsAssignment.getSharedDiskOid(), mountPoints);
        }

        return mountPointsPerSharedDisk;
    }

    /**
     * Walks each component's signature relations and, for each relation, the scanned signatures
     * with its guid. matchedSignatures must hold a list for every relation's guid, since iterating
     * a missing one throws NullPointerException. Returns agent inventory records plus shared-disk
     * inventory records grouped by the mount point string getMountPoint returned; scanTime is in
     * epoch milliseconds, as Timestamp expects.
     */
    public static Inventory getInventory(Map<Long, List<CompSigRelBO>> compSigs, AgentBO agent, long scanTime,
        Map<String, List<SignatureInfo>> matchedSignatures, Map<String, SharedDiskSignatures> sharedDisksInfo)
        throws SlmException {
        List<AgentInventoryBO> agentInventory = new LinkedList<AgentInventoryBO>();
        Map<String, List<SharedDiskInvBO>> sharedDiskInventory = new HashMap<String, List<SharedDiskInvBO>>();

        boolean miEnabled = false;

        // Per-disk mount points of this agent, used below to cut the agent-local prefix off a
        // path.
        Map<Long, List<String>> mountPoints = getMountPoints(agent);

        List<String> matchingPlatforms = OsName.getAllMatchingPlatforms(agent.getOsName());

        SignatureDAO signatureDAO = DAOFactory.getSignatureDAO();

        for (Map.Entry<Long, List<CompSigRelBO>> compSigsEntry : compSigs.entrySet()) {
            for (CompSigRelBO compSigRel : compSigsEntry.getValue()) {
                List<SignatureInfo> signaturesForGuid = matchedSignatures.get(compSigRel.getSignatureGuid());
                // Multi-instance is on when the relation says true, or when it says nothing and
                // the system reports isHSId; an explicit false turns it off, and the flag decides
                // whether one or every instance of the relation is recorded.
                miEnabled = (compSigRel.getMiStatus() != null && compSigRel.getMiStatus().booleanValue()) ||
                (compSigRel.getMiStatus() == null && SlmSystem.getInstance().isHSId());

                for (SignatureInfo signature : signaturesForGuid) {
                    // The looked-up signature supplies the platform, scope kind and oid used in
                    // both kinds of record.
                    SignatureDAO.SignatureVO signatureVO = signatureDAO.findByGuid(signature.getGuid());
                    String path = signature.getPath();

                    // Only signatures for one of the agent OS's matching platforms and not of
                    // monitoring scope become agent inventory; the rest skip this block but still
                    // reach the shared-disk step below.
                    if (matchingPlatforms.contains(signatureVO.getPlatform()) &&
                        SignatureBO.SigScope.getByValue(signatureVO.getSigScope()) != SignatureBO.SigScope.SCOPE_MONITORING) {

                        AgentInventoryBO agentInv = new AgentInventoryBO();
                        agentInv.setAgentId(agent.getOid());
                        agentInv.setCustomerId(agent.getCustomerOid());
                        agentInv.setComponentId(compSigRel.getComponentId());
                        agentInv.setSignatureId(signatureVO.getOid());
                        agentInv.setScanTime(new Timestamp(scanTime));

                        // With multi-instance each instance is told apart by its path and a
                        // positive int hash of it, stored as a decimal string; without it no scope
                        // is set.
                        if (miEnabled) {
                            agentInv.setScope(path);
                            if (path != null) {
                                agentInv.setScopeId("" + EncryptionAlgorithm.md5HashPositiveInt(path));
                            }
                        }
                        agentInv.setRemote(true);

                        agentInventory.add(agentInv);

                        // A path-less signature keeps its agent record but cannot be tied to a
                        // disk, so the relation's remaining signatures are dropped.
                        if (path == null) {
                            trace.jtrace(
                                "getInventory()",
                                String.format("Signature with guid %s does not have path set, "
                                        + "so it cannot be matched with shared disk!",
                                    signature.getGuid()));
                            break;
                        }

                    }

                    // Without multi-instance a break here drops the rest of this relation's
                    // signatures as well; with it only this signature is skipped.
                    String mountPoint = Util.getMountPoint(path, sharedDisksInfo.keySet());
                    if (mountPoint == null) {
                        trace.jtrace(
                            "getInventory()",
                            String.format("There is no shared disk defined for signature with guid %s.",
                                signature.getGuid()));
                        if (miEnabled) {
                            continue;
                        }
                        break;
                    }

                    SharedFileSystemBO sharedDisk = sharedDisksInfo.get(mountPoint).getSd();

                    // Records are grouped by mount point string, so two mount points of the same
                    // disk form separate groups.
                    List<SharedDiskInvBO> sharedDiskInvList = null;
                    if (!sharedDiskInventory.containsKey(mountPoint)) {
                        sharedDiskInvList = new LinkedList<SharedDiskInvBO>();
                    } else {
                        sharedDiskInvList = sharedDiskInventory.get(mountPoint);
                    }

                    SharedDiskInvBO sdInv = new SharedDiskInvBO();
                    sdInv.setSdOid(sharedDisk.getOid());
                    sdInv.setDestinationPlatform(signatureVO.getPlatform());
                    sdInv.setComponentOid(compSigRel.getComponentId());
                    sdInv.setSignatureId(signatureVO.getOid());
                    sdInv.setScanTime(new Timestamp(scanTime));

                    if (path != null) {
                        String matchedMp = null;
                        // Searches this disk's mount points for the agent, in assignment order,
                        // and takes the first one that is a plain string prefix of the path, with
                        // no trailing '/' added. The disk must appear among the agent's
                        // assignments, since iterating a missing list throws NullPointerException.
                        for (String mp : mountPoints.get(sharedDisk.getOid())) {
                            if (path.startsWith(mp)) {
                                matchedMp = mp;
                                break;
                            }
                        }
                        // When no agent mount point prefixes the path, this record is not added
                        // and the relation's remaining signatures are dropped.
                        if (matchedMp == null) {
                            trace.jtrace("getInventory()", String.format(
                                "There is no mount point for shared disk %s.",
                                signature.getGuid()));
                            break;
                        }

                        // Joined with concatPaths, as for use signatures. For
                        // example, exported "/export", mount point "/mnt/sd" and path
                        // "/mnt/sd/bin/x" give "/export/bin/x".
                        String scope = concatPaths(sharedDisk.getExportedDirectory(), path.substring(matchedMp.length()));
                        sdInv.setScope(scope);
                        sdInv.setScopeId("" + EncryptionAlgorithm.md5HashPositiveInt(scope));
                    }
                    sharedDiskInvList.add(sdInv);
                    sharedDiskInventory.put(mountPoint, sharedDiskInvList);

                    // Fills a missing scope from the relation; uploadUseSignatures skips
                    // signatures whose scope is null or recognition, so this decides whether the
                    // signature can yield a use record there.
                    if (signature.getScope() == null) {
                        signature.setScope(SignatureBO.SigScope.getByValue(compSigRel.getSignatureScope()));
                    }

                    // In case of multi-instance disabled, break after first found signature
                    if (!miEnabled) {
                        trace
                            .jdebug(
                                "getInventory",
                                "Because multi-instance is disabled return only one instance of found component");
                        break;
                    }
                }
            }
        }

        // Once every record exists, each gets the reason SwScanUtil.getMiReason computes for its
        // component from that component's full relation list and the matched signatures. Reasons
        // are keyed by the compSigs key and looked up by each record's component id.
        Map<Long, Integer> miReasons = new HashMap<Long, Integer>();
        for (Map.Entry<Long, List<CompSigRelBO>> compId : compSigs.entrySet()) {
            List<CompSigRelBO> signaturesForComp = compId.getValue();
            miReasons.put(compId.getKey(), SwScanUtil.getMiReason(signaturesForComp, matchedSignatures));
        }

        for (AgentInventoryBO agentInv : agentInventory) {
            agentInv.setMiReason(miReasons.get(agentInv.getComponentId()).intValue());
        }

        for (Map.Entry<String, List<SharedDiskInvBO>> entry : sharedDiskInventory.entrySet()) {
            for (SharedDiskInvBO sdInv : entry.getValue()) {
                sdInv.setMiReason(miReasons.get(sdInv.getComponentOid()).intValue());
            }
        }

        return new Inventory(agentInventory, sharedDiskInventory);
    }

    /**
     * Builds one SharedDiskUseBO for each scanned signature that has a path, lies under a known
     * shared disk and has a scope other than recognition, grouped by mount point. It then uploads
     * each group once with the shared scanTime. matchedSignatures must hold a list for every
     * relation's guid, and a disk with no kept signature gets no upload.
     */
    public static void uploadUseSignatures(Map<Long, List<CompSigRelBO>> compSigs, Date scanTime,
        Map<String, List<SignatureInfo>> matchedSignatures, Map<String, SharedDiskSignatures> sharedDisksInfo)
        throws SlmException {
        trace.entry("uploadUseSignatures");
        Map<String, List<SharedDiskUseBO>> useSignaturesForSds = new HashMap<String, List<SharedDiskUseBO>>();

        for (Map.Entry<Long, List<CompSigRelBO>> compSigsEntry : compSigs.entrySet()) {
            for (CompSigRelBO compSigRel : compSigsEntry.getValue()) {
                List<SignatureInfo> signaturesForGuid = matchedSignatures.get(compSigRel.getSignatureGuid());

                for (SignatureInfo sigInfo : signaturesForGuid) {
                    if (sigInfo.getPath() == null) {
                        trace
                            .jtrace(
                                "uploadUseSignatures()",
                                String
                                    .format(
                                        "Signature with guid %s does not have path set, so it cannot be matched with shared disk!",
                                        sigInfo.getGuid()));
                        // A missing path ends the loop for this relation. An unknown disk and
                        // unscoped or recognition-only signatures below skip only themselves.
                        break;
                    }

                    String mountPoint = getMountPoint(sigInfo.getPath(), sharedDisksInfo.keySet());
                    if (mountPoint == null) {
                        trace.jtrace(
                            "uploadUseSignatures()",
                            String.format("There is no shared disk defined for signature with guid %s.",
                                sigInfo.getGuid()));
                        continue;
                    }
                    if (sigInfo.getScope() == null || sigInfo.getScope() == SignatureBO.SigScope.SCOPE_RECOGINITION) {
                        continue;
                    }
                    SharedDiskUseBO sdUse = new SharedDiskUseBO();

                    SharedFileSystemBO sharedDiskInfo = sharedDisksInfo.get(mountPoint).getSd();
                    sdUse.setSdOid(sharedDiskInfo.getOid());
                    sdUse.setSignatureGuid(sigInfo.getGuid());

                    // mountPoint ends with '/', so the remainder has no leading separator:
                    // '/mnt/sd/bin/x' under '/mnt/sd/' with export '/export' leaves 'bin/x' and
                    // gives '/export/bin/x'.
                    String path = concatPaths(sharedDiskInfo.getExportedDirectory(), sigInfo.getPath().substring(
                        mountPoint.length()));

                    sdUse.setPath(path);
                    sdUse.setFileName(sigInfo.getFileName());

                    List<SharedDiskUseBO> useSignatures = null;
                    if (!useSignaturesForSds.containsKey(mountPoint)) {
                        useSignatures = new LinkedList<SharedDiskUseBO>();
                    } else {
                        useSignatures = useSignaturesForSds.get(mountPoint);
                    }
                    useSignatures.add(sdUse);
                    useSignaturesForSds.put(mountPoint, useSignatures);
                }
            }
        }

        // A set, so an agent assigned to several updated disks has its time refreshed only once.
        Set<Long> agentsToUpdate = new HashSet<Long>();

        for (Map.Entry<String, List<SharedDiskUseBO>> entry : useSignaturesForSds.entrySet()) {
            SharedDiskSignatures sharedDiskSignatures = sharedDisksInfo.get(entry.getKey());
            SharedFileSystemBO sd = sharedDiskSignatures.getSd();

            List<SharedDiskUseBO> useSignatures = entry.getValue();

            // Only a disk whose upload returns true adds the agents assigned to it to the refresh
            // set.
            if (SharedDiskUseBO.uploadUseSignatures(sd, scanTime, useSignatures)) {
                agentsToUpdate.addAll(sharedDiskSignatures.getAssignments());
            }

        }

        for (Long agentId : agentsToUpdate) {
            AgentBO.updateUseSignaturesTime(agentId);
        }

        trace.exit("uploadUseSignatures");
    }

}
