/*
 * Reconciles an agent's shared file system mounts with the database. setAgentOid and
 * setRemoteFileSystems must be called before doAction. Each reported file system reuses the stored
 * row with the same host, directory and customer, or is saved as a new one. handleAssignment then
 * matches each assignment against the agent's current assignments and removes the matched ones
 * from that list. Whatever stays in the list was not reported and is marked unmounted with the
 * current time.
 */
package com.ibm.license.mgmt.core.blaction;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.bl.FSAssignmentBO;
import com.ibm.license.mgmt.bl.SharedFileSystemBO;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.copyright.Copyright;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UploadRemoteFileSystemInfo extends BlActTransaction {

    static final String copyright = Copyright.COPYRIGHT_2007;
    
    private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(UploadRemoteFileSystemInfo.class);
    
    private Map<SharedFileSystemBO, List<FSAssignmentBO>> sharedFileSystems = null;
    
    private long agentOid;

	@Override
	public boolean doAction() throws SlmException {
		
		trace.entry("doAction");
		
		List<FSAssignmentBO> currentAgentFsAssignments = FSAssignmentBO.findAllAssignmentsForAgent(agentOid);
		
		// A null map does nothing. An empty map with existing assignments still runs, and every
		// existing assignment is marked unmounted.
		if (sharedFileSystems != null && (sharedFileSystems.size() > 0 || currentAgentFsAssignments.size() > 0)) {
			
			AgentBO agent = AgentBO.findByID(agentOid);
		
			Iterator<SharedFileSystemBO> iter = sharedFileSystems.keySet().iterator();
			while (iter.hasNext()) {
				SharedFileSystemBO sharedFileSystem = iter.next();
				List<FSAssignmentBO> fsAssignments = sharedFileSystems.get(sharedFileSystem);
				
				sharedFileSystem.setCustomerId(agent.getCustomerOid());
					
				SharedFileSystemBO fsFromDb = SharedFileSystemBO.findByHostnameDirectory(sharedFileSystem.getHostName(),
						sharedFileSystem.getExportedDirectory(), sharedFileSystem.getCustomerId());
				
				if (fsFromDb == null) {
					sharedFileSystem.save();
				} else {
					sharedFileSystem = fsFromDb;
				}
					
				for (FSAssignmentBO fsAssignment : fsAssignments) {
					
					// An agent id of 0 means the assignment is unowned and is given this agent. An
					// assignment owned by another agent stops processing with return code -1.
					if (fsAssignment.getAgentOid() == 0) {
						fsAssignment.setAgentOid(agentOid);
					} else if (agent.getOid() != fsAssignment.getAgentOid()) {
						trace.jlog("doAction", "Unknown agent for adm.fs_assignment table.");
						setReturnCode(-1);
						return false;
					}
					
					fsAssignment.setSharedDiskOid(sharedFileSystem.getOid());
					fsAssignment.setUnmountedSince(null);
					
					handleAssignment(fsAssignment, currentAgentFsAssignments);
					
				}
				
			}
			
			Date tstamp = new Date();
			// Only assignments not matched by handleAssignment remain here, and ones already
			// marked unmounted keep their earlier timestamp.
			for (FSAssignmentBO currentAgentFsAssignment : currentAgentFsAssignments) {
				if (currentAgentFsAssignment.getUnmountedSince() == null) {
					currentAgentFsAssignment.setUnmountedSince(tstamp);
					currentAgentFsAssignment.update();
				}
			}
			
		} else {
			trace.trace("Null or empty list passed.. nothing to update");
		}
		
		trace.exit("doAction");
		
		return true;
	}
	
	public void setRemoteFileSystems(Map<SharedFileSystemBO, List<FSAssignmentBO>> sharedFileSystems) {
		this.sharedFileSystems = sharedFileSystems;
	}
	
	public void setAgentOid(long agentOid) {
		this.agentOid = agentOid;
	}
	
	private void handleAssignment(FSAssignmentBO fsAssignment, List<FSAssignmentBO> currentAgentFsAssignments) throws SlmException {
		
		trace.entry("handleAssignment");
		
		boolean isInDb = false;
		FSAssignmentBO fsAssFromDb = null;
		for (FSAssignmentBO curFsAss : currentAgentFsAssignments) {
			
			// The same shared disk and mount point identify an existing assignment. It is updated
			// only when currently marked unmounted, which clears the mark because unmountedSince
			// was set to null before the call.
			if (fsAssignment.getSharedDiskOid() == curFsAss.getSharedDiskOid()) {
				if (fsAssignment.getMountPoint().equals(curFsAss.getMountPoint())) {
					
					if (curFsAss.getUnmountedSince() != null) {
						fsAssignment.update();
					}
					
					isInDb = true;
					fsAssFromDb = curFsAss;
				}
			} else {
				// Remove records with the same mount point but different shared disk
				if (fsAssignment.getMountPoint().equals(curFsAss.getMountPoint())) {
					curFsAss.delete();
				}
			}
		}
				
		if (!isInDb) {
			fsAssignment.save();
		} else {
			// Removing the matched record keeps it from being marked unmounted after all
			// assignments are handled.
			currentAgentFsAssignments.remove(fsAssFromDb);
		}
		
		trace.exit("handleAssignment");
		
	}

}
