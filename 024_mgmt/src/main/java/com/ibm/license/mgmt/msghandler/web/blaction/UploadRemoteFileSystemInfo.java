package com.ibm.license.mgmt.msghandler.web.blaction;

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

/**
 * Process file system info. Create/update mount information
 *
 */

public class UploadRemoteFileSystemInfo extends BlActTransaction
{
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(UploadMeasureInformation.class);
    
    private Map<SharedFileSystemBO, FSAssignmentBO> sharedFileSystems = null;

    private long agentOid;

    /**
     * {@inheritDoc}
     */
    protected boolean doAction() throws SlmException
    {
        trace.entry("doAction");

        // Get all assignments before save() calls, not to loose them.
        
        List<FSAssignmentBO> allAssignments = FSAssignmentBO.findAllAssignmentsForAgent(agentOid);
                
        // allAssignments was read before any save, so it holds the stored state. A non-null empty
        // map with stored assignments still enters this block, and all of those assignments are
        // marked unmounted; a null map changes nothing.
        if (sharedFileSystems != null &&
        	(sharedFileSystems.size() > 0 || allAssignments.size() > 0))
        {
            // Load the agent.
        	AgentBO agent = AgentBO.findByID(agentOid);
        	
            for (SharedFileSystemBO sfs: sharedFileSystems.keySet())
            {
               FSAssignmentBO assignment = sharedFileSystems.get(sfs);

               // Check if agent OIDs are matching
                if (assignment.getAgentOid() == 0)
                {
                    // An assignment with agent oid 0 is taken as belonging to this agent.
                    assignment.setAgentOid(agentOid);
                }
                else if (agent.getOid() != assignment.getAgentOid())
                {
                    trace.jlog("doAction", "Unknown agent for adm.fs_assignment table.");                    
                    // A mismatch stops processing with -1. Assignments handled in earlier
                    // iterations have already been saved.
                    setReturnCode(-1);
                    return false;
                }

                // Find associated sfs 
                
                sfs.setCustomerId( agent.getCustomerOid());
                // The lookup is scoped by customer, so the same host and export under another
                // customer is a different shared file system.
                SharedFileSystemBO temp = SharedFileSystemBO.findByHostnameDirectory(
                        sfs.getHostName(), sfs.getExportedDirectory(), sfs.getCustomerId());

                if (temp == null)
                {
                    // Save sfs to DB if it does not exist
                    sfs.save();
                }
                else
                {
                    // Now we know sfs's OID.
                    sfs = temp;
                }
                
                // The disk oid must be set before handleAssignment, which matches stored
                // assignments on it.
                assignment.setSharedDiskOid(sfs.getOid());
                
                // Reset unmounted_since fields since agent uploads them (mounted).
                
                assignment.setUnmountedSince(null);
                
                // Removes the matched stored assignment from allAssignments, so it is not marked
                // unmounted below.
                this.handleAssignment(assignment, allAssignments);
            }
            
            // assign unmounted time to (unmounted) disks 
            
            Date now = new Date();
            
            // What remains was not in this upload. All of those assignments get the same unmounted
            // time and are saved.
            for (FSAssignmentBO assignment : allAssignments)
            {
                assignment.setUnmountedSince(now);
                assignment.save();
            }
        }        
        else
        {
            trace.trace("Null or empty list passed.. nothing to update");
        }
        trace.exit("doAction");
        return true;
    }
    
    
    public void setRemoteFileSystems(Map<SharedFileSystemBO, FSAssignmentBO> sharedFileSystems)
    {
        this.sharedFileSystems  = sharedFileSystems;
    }
    
    public void setAgentOid(long aAgentOid)
    {
        this.agentOid = aAgentOid;
    }
    
    
    /**
     * For every assignment, call save() if the assignment was not found in the list from database 
     * or, if in the list, remove it from list.
     * No return value, the selected result set will be updated.
     *  
     * @param assignment    A newly created assignment.
     * @param allAssignments    List of all assignments in database for a given agent.
     * @throws SlmException 
     */
    private void handleAssignment(FSAssignmentBO assignment, List<FSAssignmentBO> allAssignments) throws SlmException
    {
        trace.entry("handleAssignment");        
        
        boolean found = false;
        Iterator<FSAssignmentBO> iter = allAssignments.iterator();
                        
        while (iter.hasNext())
        {
            FSAssignmentBO anAssignment = iter.next();
            
            // Matching is by shared disk oid only, and the first match ends the search.
            if (assignment.getSharedDiskOid() == anAssignment.getSharedDiskOid())
            {
                // The uploaded assignment is written only if the stored one differs in mount point
                // or is marked unmounted; otherwise no write happens.
                if (assignment.getMountPoint() != anAssignment.getMountPoint() ||
                    anAssignment.getUnmountedSince() != null)
                {
                    assignment.save();	
                }
                
                // remove assignment from loaded ones, these should not be used to update db
                
                iter.remove();

                found = true;
                break;
            }
        }
        
        if (!found)
        {
            // No stored assignment exists for this disk, so it is inserted.
            assignment.save();
        }

        trace.exit("handleAssignment");        
    }
}
