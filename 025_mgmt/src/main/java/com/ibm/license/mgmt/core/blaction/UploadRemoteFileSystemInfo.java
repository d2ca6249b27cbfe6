/*
 * Brings the shared file system assignments stored for one agent in line with what that agent last
 * reported. Callers set the agent oid and the reported map before doAction runs. doAction loads
 * the agent's stored assignments once, saves any unknown shared disk, and fills each sent
 * assignment with the agent and disk oids. handleAssignment then matches each sent assignment
 * against the stored list and removes the matched row. Stored rows still in the list afterwards
 * were not reported, so they are marked unmounted.
 */
package com.ibm.license.mgmt.core.blaction;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.bl.FSAssignmentBO;
import com.ibm.license.mgmt.bl.SharedFileSystemBO;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.copyright.Copyright;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class UploadRemoteFileSystemInfo extends BlActTransaction {

    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(UploadRemoteFileSystemInfo.class);

    /**
     * Maps each reported shared disk to the assignments the agent sent for it; while it is null,
     * doAction changes nothing.
     */
    private Map<SharedFileSystemBO, List<FSAssignmentBO>> sharedFileSystems = null;

    private long agentOid;

    @Override
    public boolean doAction() throws SlmException {
        trace.entry("doAction");

        // an empty map means that there is no information about any shared disks that the
        // agent has. in that case every shared disk assignment of this agent in the database
        // is marked as unmounted
        final List<FSAssignmentBO> assignmentsInDb = FSAssignmentBO
                .findAllAssignmentsForAgent(agentOid);
        if (sharedFileSystems != null
                && (sharedFileSystems.size() > 0 || assignmentsInDb.size() > 0)) {
            SharedFileSystemBO sharedDiskBO = null;
            AgentBO agent = AgentBO.findByID(agentOid);
            for (Map.Entry<SharedFileSystemBO, List<FSAssignmentBO>> entry : sharedFileSystems
                    .entrySet()) {
                sharedDiskBO = entry.getKey();
                List<FSAssignmentBO> fSAssignment = entry.getValue();
                sharedDiskBO.setCustomerId(agent.getCustomerOid());

                SharedFileSystemBO fileSystemFromDB = SharedFileSystemBO
                        .findByHostnameDirectory(sharedDiskBO.getHostName(), sharedDiskBO
                                .getExportedDirectory(), sharedDiskBO.getCustomerId());
                // A shared disk is identified by host name, exported directory and customer; when
                // it is already stored, the stored object takes its place so assignments get the
                // existing oid.
                if (fileSystemFromDB == null) {
                    sharedDiskBO.save();
                } else {
                    sharedDiskBO = fileSystemFromDB;
                }

                for( FSAssignmentBO fs : fSAssignment ) {
                    // An agent oid of 0 means the sent assignment carried none, so this agent's
                    // oid is filled in; any other foreign oid stops the action with return code
                    // -1.
                    if( fs.getAgentOid() == 0 ) {
                        fs.setAgentOid(agentOid);
                    } else if( agent.getOid() != fs.getAgentOid() ) {
                        trace.jlog("doAction", "Unknown agent for adm.fs_assignment table.");
                        setReturnCode(-1);
                        return false;
                    }
                    fs.setSharedDiskOid(sharedDiskBO.getOid());
                    fs.setUnmountedSince(null);
                    handleAssignment(fs, assignmentsInDb);                 
                }
            }

            // assignments left in assignments list mean that assignment was not sent and assignment
            // has to be marked as unmounted
            Date now = new Date();
            // Only rows not yet unmounted get the current time, so an earlier unmounted-since date
            // is kept.
            for (final FSAssignmentBO assignmentNotSent : assignmentsInDb) {
                if (assignmentNotSent.getUnmountedSince() == null) {
                    assignmentNotSent.setUnmountedSince(now);
                    assignmentNotSent.update();
                }
            }
        } else {
            trace.trace("Null or empty list passed.. nothing to update");
        }

        trace.exit("doAction");
        return true;
    }

    public void setRemoteFileSystems(
            Map<SharedFileSystemBO, List<FSAssignmentBO>> sharedDisksInfo) {
        sharedFileSystems = sharedDisksInfo;
    }

    public void setAgentOid(long agentOid) {
        this.agentOid = agentOid;
    }

    private void handleAssignment(FSAssignmentBO sentAssignment,
            List<FSAssignmentBO> assignmentsInDb) throws SlmException {
        trace.entry("handleAssignment");

        boolean found = false;
        FSAssignmentBO toRemoveFromList = null;

        // A stored row matches only on both shared disk oid and mount point; the same disk on
        // another mount point stays unmatched.
        for (FSAssignmentBO fsAssignment : assignmentsInDb) {
            if (sentAssignment.getSharedDiskOid() == fsAssignment.getSharedDiskOid()) {
                if (sentAssignment.getMountPoint().equals(fsAssignment.getMountPoint()) ) {
                    // assignment exists in DB but is not marked as mounted
                    if (fsAssignment.getUnmountedSince() != null) {
                        // The sent assignment's unmounted-since was set to null in doAction, so
                        // this write marks the row mounted again; an already mounted row needs no
                        // write.
                        sentAssignment.update();
                    }

                    found = true;
                    toRemoveFromList = fsAssignment;
                }
            } else { // another shared disk on the same mount point: that record is deleted
                if (sentAssignment.getMountPoint().equals(fsAssignment.getMountPoint())) {
                    fsAssignment.delete();
                }
            }
        }
        // Example: the stored list holds disk 5 at /mnt/a and the agent sends disk 5 at /mnt/b. No
        // match is found, so /mnt/b is saved as a new row, and /mnt/a stays in the list, where
        // doAction marks it unmounted.
        if (!found) {
            sentAssignment.save();
        } else {
            assignmentsInDb.remove(toRemoveFromList);
        }

        trace.exit("handleAssignment");
    }
}
