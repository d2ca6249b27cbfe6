/*
 * Merges each stored scan of one VM manager in turn. A scan dated before
 * VMMANUtils.getLastAllowedDate(), or not newer than the manager's last merge time, is only marked
 * processed. Every other scan is loaded as a topology, merged and saved as the new last merge
 * time. A scan older than the first date to aggregate can lower the static firstToRecalculateDate.
 * A transaction failure ends the loop, while any other failure rolls back, marks the manager with
 * an unknown problem and goes on to the next scan.
 */
package com.ibm.license.mgmt.core.actions.vmman.collector.tasks;

import com.ibm.license.mgmt.bl.EventBO;
import com.ibm.license.mgmt.bl.VMManagerBO;
import com.ibm.license.mgmt.core.actions.vmman.VMMANUtils;
import com.ibm.license.mgmt.core.concurrent.AggregationDateCoordinator;
import com.ibm.license.mgmt.dao.virt.RootDAO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.exceptions.TransactionException;
import com.ibm.license.mgmt.vmmanager.model.Root;

import java.util.Date;
import java.util.List;

public class MergeDataDailyTask extends MergeDataAbstractTask {

    /**
     * Earliest merged scan date that lies before the aggregation start; null until such a scan is
     * seen, and static, so it collects across all daily tasks.
     */
    public static Date firstToRecalculateDate = null;

    public MergeDataDailyTask(VMManagerBO manager) {
        super(manager);
    }

    protected void processTask() throws Exception {
        List<RootDAO.RootVO> roots = persistenceManager.loadAllForVMManagerId(manager.getOid());
        
        trace.jlog("doAction", "VM Manager " + manager.getHostName() + " is to be processed...");

        final Date lastAllowedDate = VMMANUtils.getLastAllowedDate();

        for (RootDAO.RootVO vo : roots) {
            // A scan is merged only if it is not before the last allowed date and the manager has
            // no last merge time or one earlier than the scan; with the last merge at 10:00, a
            // 10:00 scan is discarded and a 10:05 scan is merged.
            try {
                // Check if the date is valid
                if (!vo.getScanDate().before(lastAllowedDate) &&
                    (this.manager.getLastMergeTime() == null ||
                    this.manager.getLastMergeTime().before(vo.getScanDate()))) {
                
                    trace.jlog(
                        "doAction",
                        String.format(
                            "The scan from vm manager %s with id %d from date '%s' is to be processed...",
                            this.manager.getHostName(),
                            vo.getVmManagerId(),
                            vo.getScanDate()));

                    Root root = persistenceManager.loadOneTopology(vo);
                
                    final Date aggr = AggregationDateCoordinator.getFirstToAggregateDate();
                    
                    EventBO.saveVMManagerRelatedInfo(manager.getOid(), EventBO.EVENT_MSG.VM_MAN_1, "Merges data retrieved from VM manager " + manager.getHostName() + 
                              " form " + vo.getScanDate().toString() + " - START");
                    
                    // Truncates to the whole minute, e.g. 12:34:56.789 becomes 12:34:00.000; the
                    // untruncated time is what gets stored as the last merge time.
                    final Date scanDate = new Date((vo.getScanDate().getTime()/60000L) * 60000L);
                    mergeData(root, scanDate);
                    this.manager.setLastMergeTime(vo.getScanDate());
                    this.manager.save();
                    // The merge and the new last merge time are committed before the scan is
                    // marked processed, which is committed separately.
                    this.tm.commit();
                    
                    persistenceManager.markScanAsProcessed(vo);
                    this.tm.commit();

                    // Keeps the minimum: a stored value of day 5 and a scan of day 3 give day 3,
                    // while a later scan leaves it unchanged.
                    if (aggr.after(vo.getScanDate())) {
                        firstToRecalculateDate =
                            (firstToRecalculateDate == null ||
                            firstToRecalculateDate.after(vo.getScanDate()) ? vo.getScanDate() : firstToRecalculateDate);
                    }
                    
                    EventBO.saveVMManagerRelatedInfo(manager.getOid(), EventBO.EVENT_MSG.VM_MAN_1, "Merges data retrieved from VM manager " + manager.getHostName() + 
                                  " form " + vo.getScanDate().toString() + " - END");
                } else {
                    // Old data. Mark it as processed and discard it
                    trace.jlog(
                        "doAction",
                        String.format(
                            "The scan from vm manager %s with id %d from date '%s' is too old and will be discarded.",
                            this.manager.getHostName(),
                            vo.getVmManagerId(),
                            vo.getScanDate()));

                    persistenceManager.markScanAsProcessed(vo);
                }
            }
            catch(TransactionException te) {
                EventBO.saveVMManagerRelatedError(manager.getOid(), EventBO.EVENT_MSG.VM_MAN_3, "Merges data retrieved from VM manager with data obtained from agents - error", te);

                // Leaves the remaining scans unprocessed; process() then rolls back and records a
                // result derived from this exception.
                throw new SlmException(te.getErrorCode(), te.getImplementation().getTextParameters());
            }
            catch(Exception e) {
                EventBO.saveVMManagerRelatedError(manager.getOid(), EventBO.EVENT_MSG.VM_MAN_3, "Merges data retrieved from VM manager with data obtained from agents - error", e);
                trace.jlog("doAction", String.format("An error occurred while processing data retrieved by VM Manager %s. The data coming from this VM manager will be discarded.", this.manager.getHostName()));
                trace.jerror("doAction", e);

                // Undoes this scan's uncommitted work, then commits only the status change; the
                // failure does not reach process(), and the loop continues.
                this.tm.rollback();
                this.manager.setStatus(VMManagerBO.STATUS_UNKNOWN_PROBLEM);
                this.manager.save();

                try {
                    this.tm.commit();
                }
                catch(TransactionException te){
                    throw new SlmException(te.getErrorCode(), te.getImplementation().getTextParameters());
                }
            }
        }

    }
    
}
