/*
 * Builds the agent and shared-disk inventory for an uploaded software scan, and uploads use
 * signatures found on shared disks. Both public entry points walk the same input: relations
 * grouped by component, signatures found in the scan keyed by guid, and shared disks keyed by
 * mount point. getMountPoint picks the shared disk whose mount point prefixes a signature path.
 * The rest of the path is then rebased onto the disk's exported directory. getInventory also fills
 * a missing signature scope from the relation, and uploadUseSignatures reads that scope to filter
 * signatures.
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

/**
 * Class to store methods commmon for upload SW inventory and upload use
 * signatures.
 */
public class Util {

    /** Variable COPYRIGHT */
    static final String COPYRIGHT =

    "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    /**
     * Shared trace feeder for all static methods; signatures that cannot be matched are reported
     * here instead of failing the upload.
     */
    protected static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(Util.class);
    
    /**
     * Gets the mount point for given path.
     * 
     * @param path
     *            path
     * @param mountPoints
     *            mount point candidates
     * @return mount point for given path or null if no match was found
     */
    public static String getMountPoint(String path, Set<String> mountPoints) {
        // A null path matches no mount point, which callers treat like a path outside every shared
        // disk.
        if (path == null) {
            return null;
        }
        String mountPoint = null;
        // Takes the first candidate, in the set's iteration order, whose slash-terminated form
        // prefixes the path, not the longest one. Example: path "/mnt/sw/bin/app" with candidate
        // "/mnt/sw" tests "/mnt/sw/", matches, and returns that slash-terminated string. A bare
        // path "/mnt/sw" does not match.
        for (String candidate : mountPoints) {
            // The added slash keeps "/mnt/sw" from matching a path such as "/mnt/sw2/app".
            if (!candidate.endsWith("/")) {
                candidate += "/";
            }
            if (path.startsWith(candidate)) {
                mountPoint = candidate;
                break;
            }
        }
        return mountPoint;
    }
    
    /**
     * Concatenates two parts of path. A separating '/' is added to part1 if
     * it does not end with '/' or '\', and a leading '/' or '\' is removed
     * from part2.
     * 
     * @param part1
     *            part1
     * @param part2
     *            part2
     * @return combined path
     */
    public static String concatPaths(String part1, String part2) {
        // Both parts must be non-null. Example: "/export/sw" and "/bin/app" give
        // "/export/sw/bin/app". Only one leading separator is dropped, so "//app" keeps one slash.
        if (!part1.endsWith("/") && !part1.endsWith("\\")) {
            part1 += "/";
        }
        if (part2.startsWith("/") || part2.startsWith("\\")) {
            part2 = part2.substring(1);
        }
        return part1 + part2;
    }
    
    /**
     * Prepares mapping: shared disk OID --> list of its mount points.
     * 
     * @param agent
     *            agent
     * @return mapping: shared disk OID --> list of its mount points
     * @throws SlmException
     */
    public static Map<Long, List<String>> getMountPoints(AgentBO agent) throws SlmException {
        List<FSAssignmentBO> assignments = FSAssignmentBO.findAllAssignmentsForAgent(agent.getOid());
        
        Map<Long, List<String>> mountPointsBySdOid = new HashMap<Long, List<String>>();
        // Groups mount points by shared disk oid in assignment order; a disk assigned several
        // times keeps every mount point, duplicates included.
        for (FSAssignmentBO a : assignments) {
        	List<String> mountPointsList = null;
        	if( mountPointsBySdOid.get(a.getSharedDiskOid())== null)
        		mountPointsList = new ArrayList<String>();
        	else
        		mountPointsList = mountPointsBySdOid.get(a.getSharedDiskOid());
        	mountPointsList.add(a.getMountPoint());
        	// The put is what stores a newly created list on a disk's first assignment; for later
        	// assignments it stores the same list again.
        	mountPointsBySdOid.put(a.getSharedDiskOid(), mountPointsList);
        }
        
        return mountPointsBySdOid;
    }
    
    /**
     * Creates inventory.
     * 
     * @param compSigRelsByKey
     *            mapping: component id --> list of relations
     * @param agent
     *            agent which sw scan is uploaded
     * @param scanTime
     *            time of sw scan
     * @param signaturesByGuid
     *            mapping: signature guid --> info
     * @param sharedDiskSignaturesByMountPoint
     *            mapping: mount point --> defined shared disk
     * @return created inventory
     * @throws SlmException
     */
    public static Inventory getInventory(
            Map<Long, List<CompSigRelBO>> compSigRelsByKey, AgentBO agent,
            long scanTime, Map<String, List<SignatureInfo>> signaturesByGuid,
            Map<String, SharedDiskSignatures> sharedDiskSignaturesByMountPoint)
            throws SlmException {
        // Agent entries in the order they are found; shared-disk entries grouped by the
        // mount-point string that matched.
        List<AgentInventoryBO> agentInventory = new LinkedList<AgentInventoryBO>();
        Map<String, List<SharedDiskInvBO>> sharedDiskInventory = new HashMap<String, List<SharedDiskInvBO>>();

        int miId = 0;
        Map<Long, List<String>> mountPointsBySdOid = getMountPoints(agent);
        
        // A signature yields an agent entry only if its catalogue platform is among the platforms
        // matching the agent's OS name.
        List<String> platforms = OsName.getAllMatchingPlatforms(agent.getOsName());
        SignatureDAO signatureDao = DAOFactory.getSignatureDAO();

        for (Map.Entry<Long, List<CompSigRelBO>> me : compSigRelsByKey
                .entrySet()) {
            List<CompSigRelBO> csrList = me.getValue();
            for (CompSigRelBO csr : csrList) {
                List<SignatureInfo> foundSignatures = signaturesByGuid
                        .get(csr.getSignatureGuid());
                // The relation's own multi-instance flag wins; only when it is unset does the
                // system-wide flag decide.
                boolean isMi = (csr.getMiStatus() != null && csr.getMiStatus()) ||
                        (csr.getMiStatus() == null && SlmSystem.getInstance().isHSId());
                // Without multi-instance, every path through this loop ends in a break, so at most
                // one signature per relation is processed. With multi-instance, the loop can go on
                // through all found signatures.
                for (SignatureInfo signatureInfo : foundSignatures) {
                    SignatureDAO.SignatureVO signatureDetails = 
                    	signatureDao.findByGuid(signatureInfo.getGuid());
                    String signaturePath = signatureInfo.getPath();
                    // Signatures for other platforms, or with monitoring scope, give no agent
                    // entry but still go through shared-disk matching below.
                    if( platforms.contains(signatureDetails.getPlatform()) && 
                            SignatureBO.SigScope.getByValue(signatureDetails.getSigScope())!=SignatureBO.SigScope.SCOPE_MONITORING){
                        AgentInventoryBO invBO = new AgentInventoryBO();
                        invBO.setAgentId(agent.getOid());
                        invBO.setCustomerId(agent.getCustomerOid());
                        invBO.setComponentId(csr.getComponentId());
                        invBO.setScanTime(new Timestamp(scanTime));
                        if(isMi){
                            // With multi-instance each location is a separate instance, identified
                            // by its path and a positive MD5-based hash of it. A null path leaves
                            // the scope id unset.
                            invBO.setScope(signaturePath);
                            if(signaturePath!=null){
                                int pathHash = EncryptionAlgorithm.md5HashPositiveInt(signaturePath);
                            invBO.setScopeId("" + pathHash);
                        }
                        }
                        invBO.setRemote(true);
                        agentInventory.add(invBO);
                        // This check comes after the entry is added, so a pathless signature still
                        // yields one agent entry, with no scope id.
                        if (signatureInfo.getPath() == null) {
                            trace
                                    .jtrace(
                                            "getInventory()",
                                            String
                                                    .format(
                                                            "Signature with guid %s does not have path set, so it cannot be matched with shared disk!",
                                                            signatureInfo
                                                                    .getGuid()));
                            // The agent entry is already added. This break skips all remaining
                            // signatures of this relation, not just this one.
                            break;
                        }
                    }
                    
                    
                    // A null path gets null here, so the signature counts as lying on no shared
                    // disk.
                    String relevantMountPoint = getMountPoint(
                            signatureInfo.getPath(),
                            sharedDiskSignaturesByMountPoint.keySet());
                    if (relevantMountPoint == null) {
                        trace
                                .jtrace(
                                        "getInventory()",
                                        String
                                                .format(
                                                        "There is no shared disk defined for signature with guid %s.",
                                                        signatureInfo
                                                                .getGuid()));
                        // With multi-instance a later signature may still lie on a shared disk;
                        // otherwise processing of this relation ends here.
                        if (isMi) {
                            continue;
                        }
                        break;
                    }
                    
                    SharedFileSystemBO sd = 
                        sharedDiskSignaturesByMountPoint.get(
                                relevantMountPoint).getSd();
                    
                    // Entries are grouped per mount point; the put after the entry is added is
                    // what stores a newly created list.
                    List<SharedDiskInvBO> sharedDisksInv = null;
                	if (!sharedDiskInventory.containsKey(relevantMountPoint))
                		sharedDisksInv = new LinkedList<SharedDiskInvBO>();
                    else
                        sharedDisksInv = sharedDiskInventory.get(relevantMountPoint);
                    
                	SharedDiskInvBO diskInv = new SharedDiskInvBO();
                    diskInv.setSdOid(sd.getOid());
                    diskInv.setDestinationPlatform(signatureDetails.getPlatform());
                    diskInv.setComponentOid(csr.getComponentId());
                    diskInv.setScanTime(new Timestamp(scanTime));                    
                    // Rebases the agent-local path onto the disk's exported directory using the
                    // agent's own mount point for this disk, so the same file seen from different
                    // agents gets the same scope and scope id. Example: exported "/export/sw",
                    // mount point "/mnt/sw", path "/mnt/sw/bin/app" gives "/export/sw/bin/app".
                    // The parts are joined directly, not with concatPaths.
                    if (signatureInfo.getPath() != null) {
                        
                        String relativeMountPoint = null;
                        // These mount points come from the agent's assignments and are matched by
                        // plain prefix, without the trailing slash that getMountPoint adds.
                        for (String mountPoint : mountPointsBySdOid.get(sd.getOid())) {
                            if (signatureInfo.getPath().startsWith(mountPoint)) {
                                relativeMountPoint = mountPoint;
                                break;
                            }
                        }
                        if(relativeMountPoint == null) {
                            trace
                            .jtrace(
                                    "getInventory()",
                                    String
                                            .format(
                                                    "There is no mount point for shared disk %s.",
                                                    signatureInfo
                                                            .getGuid()));
                        // Leaves the relation's signature loop with no shared-disk entry for this
                        // signature, whatever the multi-instance setting.
                        break;
                        }

                        String path = sd.getExportedDirectory() +
                            signatureInfo.getPath().substring(
                                relativeMountPoint.length());
                        diskInv.setScope(path);
                        int pathHash = EncryptionAlgorithm.md5HashPositiveInt(path);
                        diskInv.setScopeId("" + pathHash);
                        
                    }
                    
                    
                    sharedDisksInv.add(diskInv);
                    sharedDiskInventory.put(relevantMountPoint, sharedDisksInv);
                    
                    // Sets the scope on the SignatureInfo object itself. If the same infos are
                    // later passed to uploadUseSignatures, which skips a null scope, the
                    // relation's scope then applies there.
                    if (signatureInfo.getScope() == null) {
                        signatureInfo.setScope(SignatureBO.SigScope.getByValue(csr
                                .getSignatureScope()));
                    }
                    
                    if (isMi) {
                        // do nothing so far
                    } else {
                        // if multi-instance disabled return only one instance
                        // of found component
                        trace
                                .jdebug(
                                        "getInventory",
                                        "Because multi-instance is disabled return only one instance of found component");
                        break;
                    }
                }
            }

        }

        // The multi-instance reason is computed once per component key from all its relations and
        // found signatures. It is then copied onto every agent and shared-disk entry whose
        // component id equals that key.
        Map<Long, Integer> miReasonByCompId = new HashMap<Long, Integer>();
        for (Map.Entry<Long, List<CompSigRelBO>> me : compSigRelsByKey
                .entrySet()) {
            List<CompSigRelBO> csrList = me.getValue();
            miReasonByCompId.put(me.getKey(), SwScanUtil.getMiReason(csrList,
                    signaturesByGuid));
        }
        for (AgentInventoryBO inv : agentInventory) {
            inv.setMiReason(miReasonByCompId.get(inv.getComponentId()));
        }

        for (Map.Entry<String, List<SharedDiskInvBO>> me : sharedDiskInventory
                .entrySet()) {
            List<SharedDiskInvBO> invList = me.getValue();
            for (SharedDiskInvBO inv : invList) {
                inv.setMiReason(miReasonByCompId.get(inv.getComponentOid()));
            }
        }
        

        return new Inventory(agentInventory, sharedDiskInventory);
    }
    
    
    /**
     * Uploads USE signatures for given components.
     * 
     * @param compSigRelsByKey
     *            mapping: component id --> list of relations
     * @param scanTime
     *            time of sw scan
     * @param signaturesByGuid
     *            mapping: signature guid --> info
     * @param sharedDiskSignaturesByMountPoint
     *            mapping: mount point --> defined shared disk
     * @throws SlmException
     */
    public static void uploadUseSignatures(
            Map<Long, List<CompSigRelBO>> compSigRelsByKey, Date scanTime,
            Map<String, List<SignatureInfo>> signaturesByGuid,
            Map<String, SharedDiskSignatures> sharedDiskSignaturesByMountPoint)
            throws SlmException {
        trace.entry("uploadUseSignatures");
        
        Map<String, List<SharedDiskUseBO>> shDUsesByMountPoint = 
            new HashMap<String, List<SharedDiskUseBO>>();

        for (Map.Entry<Long, List<CompSigRelBO>> me : compSigRelsByKey
                .entrySet()) {
            List<CompSigRelBO> csrList = me.getValue();
            for (CompSigRelBO csr : csrList) {
                List<SignatureInfo> foundSignatures = signaturesByGuid
                        .get(csr.getSignatureGuid());
                for (SignatureInfo si : foundSignatures) {
                    // A pathless signature ends processing of the whole relation, unlike an
                    // unmatched path below, which moves on to the next signature.
                    if (si.getPath() == null) {
                        trace
                                .jtrace(
                                        "uploadUseSignatures()",
                                        String
                                                .format(
                                                        "Signature with guid %s does not have path set, so it cannot be matched with shared disk!",
                                                        si
                                                                .getGuid()));
                        break;
                    }

                    String relevantMountPoint = getMountPoint(si.getPath(),
                            sharedDiskSignaturesByMountPoint.keySet());
                    if (relevantMountPoint == null) {
                        trace
                                .jtrace(
                                        "uploadUseSignatures()",
                                        String
                                                .format(
                                                        "There is no shared disk defined for signature with guid %s.",
                                                        si
                                                                .getGuid()));
                        continue;
                    }

                    // Runs after the mount-point check, so an unmatched path is skipped before
                    // scope is considered.
                    if (si.getScope() == null
                            || si.getScope() == SignatureBO.SigScope.SCOPE_RECOGINITION) {
                        continue;
                    }

                    SharedDiskUseBO shDUse = new SharedDiskUseBO();
                    SharedFileSystemBO sd = sharedDiskSignaturesByMountPoint.get(
                            relevantMountPoint).getSd();
                    shDUse.setSdOid(sd.getOid());
                    shDUse.setSignatureGuid(si.getGuid());
                    // The mount point here ends with '/', so the remainder has no leading
                    // separator and concatPaths supplies one. Example: exported "/export/sw",
                    // mount point "/mnt/sw/", path "/mnt/sw/bin/app" leaves "bin/app" and gives
                    // "/export/sw/bin/app".
                    shDUse.setPath(concatPaths(sd.getExportedDirectory(), 
                            si.getPath().substring(relevantMountPoint.length())));
                    shDUse.setFileName(si.getFileName());


                    List<SharedDiskUseBO> shDUses;
                    if (!shDUsesByMountPoint.containsKey(relevantMountPoint)) {
                        shDUses = new LinkedList<SharedDiskUseBO>();
                    } else {
                        shDUses = shDUsesByMountPoint.get(relevantMountPoint);
                    }
                    shDUses.add(shDUse);
                    shDUsesByMountPoint.put(relevantMountPoint, shDUses);
                }
            }

        }

        // A set, so an assignment listed under several mount points is updated only once.
        Set<Long> assignmentsToUpdate = new HashSet<Long>();
        for (Map.Entry<String, List<SharedDiskUseBO>> entry :
                shDUsesByMountPoint.entrySet()) {
            SharedDiskSignatures s = sharedDiskSignaturesByMountPoint.get(
                    entry.getKey());
            // Each disk's batch is uploaded separately; only a batch for which the call returns
            // true marks that disk's assignments for a time update.
            if (SharedDiskUseBO.uploadUseSignatures(s.getSd(), scanTime, 
                    entry.getValue())) {
                assignmentsToUpdate.addAll(s.getAssignments());
            }
        }
        // Times are updated only after every disk has been uploaded, with one call per distinct
        // assignment id.
        for (Long assignmentId : assignmentsToUpdate) {
            AgentBO.updateUseSignaturesTime(assignmentId);
        }

        trace.exit("uploadUseSignatures");
    }
}
