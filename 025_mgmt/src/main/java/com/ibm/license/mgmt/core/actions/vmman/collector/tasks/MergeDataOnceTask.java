/*
 * Merges the single topology stored for one VM manager, using a processing start time given by the
 * caller as both the scan time and the new last merge time. When no topology is stored it only
 * logs. A transaction failure is saved as an error event and rethrown, so process() rolls back and
 * records a failed result. Any other failure is saved and rolled back, leaves the manager with the
 * unknown-problem status and is not rethrown.
 */
package com.ibm.license.mgmt.core.actions.vmman.collector.tasks;

import com.ibm.license.mgmt.bl.EventBO;
import com.ibm.license.mgmt.bl.VMManagerBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.exceptions.TransactionException;
import com.ibm.license.mgmt.vmmanager.model.Root;

import java.util.Date;
import java.util.Map;

public class MergeDataOnceTask extends MergeDataAbstractTask {

    private Date processingStart;
    
    public MergeDataOnceTask(VMManagerBO manager, Date processingStart) {
        super(manager);
        this.processingStart = processingStart;
    }

    protected void processTask() throws Exception {
        Map<Long, Root> roots = persistenceManager.loadByVMManagerId(manager.getOid());
        
        // The map is keyed by VM manager id, so only this manager's entry is used; a missing entry
        // means there is nothing to merge.
        Root root = roots.get(manager.getOid());
        
        if(root != null) {
            trace.jlog("doAction", "VM Manager " + manager.getHostName() + " is to be processed...");

            try {
                EventBO.saveVMManagerRelatedInfo(manager.getOid(), EventBO.EVENT_MSG.VM_MAN_1, "Merges data retrieved from VM manager " + manager.getHostName() + 
                        " with data obtained from agents - START");
                mergeData(root, processingStart);
                manager.setLastMergeTime(processingStart);
                manager.save();
                // Commits the merge and the last merge time before the END event is saved.
                tm.commit();
                EventBO.saveVMManagerRelatedInfo(manager.getOid(), EventBO.EVENT_MSG.VM_MAN_1, "Merges data retrieved from VM manager " + manager.getHostName() + 
                        " with data obtained from agents - END");
            }
            catch(TransactionException te) {
                EventBO.saveVMManagerRelatedError(manager.getOid(), EventBO.EVENT_MSG.VM_MAN_3, "Merges data retrieved from VM manager with data obtained from agents - error", te);
                throw new SlmException(te.getErrorCode(), te.getImplementation().getTextParameters());
            }
            catch(Exception e) {
                EventBO.saveVMManagerRelatedError(manager.getOid(), EventBO.EVENT_MSG.VM_MAN_3, "Merges data retrieved from VM manager with data obtained from agents - error", e);
                
                trace.jlog("doAction", 
                        String.format("An error occurred while processing data retrieved by VM Manager %s. The data coming from this VM manager will be discarded.", manager.getHostName()));
                trace.jerror("doAction", e);
                
                // Rolls back the merge, then saves and commits only the status change; since
                // nothing is rethrown, process() still commits and reports SUCCESS.
                tm.rollback();
                manager.setStatus(VMManagerBO.STATUS_UNKNOWN_PROBLEM);
                manager.save();
                
                try {
                    tm.commit();
                }catch(TransactionException te){
                    throw new SlmException(te.getErrorCode(), te.getImplementation().getTextParameters());
                }
            }
        }
        else {
            trace.jlog("doAction", "There is no scan results for VM manager: " + manager.getHostName());
        }
    }
    
}
