/*
 * Merges the raw hierarchies stored by the extraction step into the database for the managers
 * given to setVmManagers, then runs PostprocessMergeFacade. doAction first derives the earliest
 * date merged data may affect from the aggregation state. It captures one minute-rounded timestamp
 * and loads raw roots in groups of up to 100 manager ids. Each root is merged by a type-specific
 * MergeRootStrategy and committed separately. A failing merge rolls back only that manager's
 * changes and marks it with status 99, while commit failures abort the whole action. Both setters
 * must be called before doAction runs.
 */
package com.ibm.license.mgmt.core.actions.vmman.collector;

import com.ibm.license.mgmt.bl.AggrPendingBO;
import com.ibm.license.mgmt.bl.ControlHandlerBO;
import com.ibm.license.mgmt.bl.VMManagerBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.core.actions.vmman.algorithm.MergeRootStrategy;
import com.ibm.license.mgmt.core.actions.vmman.algorithm.StrategyFactory;
import com.ibm.license.mgmt.core.system.SqlUtility;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.exceptions.TransactionException;
import com.ibm.license.mgmt.util.integration.dao.ITransactionManager;
import com.ibm.license.mgmt.util.integration.dao.TransactionManagerFactory;
import com.ibm.license.mgmt.vmmanager.model.Root;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Merges data coming from VM Managers into database and performs postprocessing actions
 *
 */
public class MergeVmManagerDataAction extends AbstractAction {

    static final String COPYRIGHT = "(C) Copyright Example Software Ltd. 2001,2010. All rights reserved.";

    private VMManagerBO[] managers;
    /**
     * Set before each mergeData call and read by it, so mergeData always works on the manager
     * whose root is being merged.
     */
    private VMManagerBO currentManager = null;
    private Date firstValidDate;
    private Date processingStart;

    private RawPersistenceManager persistenceManager = new RawPersistenceManager();
    private ITransactionManager tm = TransactionManagerFactory.getTransactionManager();

    /**
     * Sets VMManagers array
     *
     * @param vmManagers
     */
    public void setVmManagers(VMManagerBO... vmManagers) {
        this.managers = vmManagers;
    }

    /**
     * Timestamp at the very beginning of synchronization (used for postprocessing of merged data)
     *
     * @param processingStart
     */
    public void setProcessingStartDate(Date processingStart) {
        this.processingStart = processingStart;
    }

    @Override
    protected void doAction() throws SlmException {

        ControlHandlerBO crtlHandler = new ControlHandlerBO();
        String strLastAggregateStep = crtlHandler.getValue("LAST_AGGREGATE_STEP");

        // A value other than 0 means an aggregation step is in progress.
        int lastAggregateStep = Integer.parseInt(strLastAggregateStep);

        // Passed to every strategy as the first date merged data may affect.
        firstValidDate = AggrPendingBO.getFirstToAggregateDay();

        if (lastAggregateStep != 0) {
            // Aggregation step in progress: start from the next day
            firstValidDate = SqlUtility.addTime(firstValidDate, 1, 0, 0);
        }

        // Captured once, so every manager in this run is merged with the same time. For example,
        // 1,000,095,432 ms rounds down to 1,000,080,000.
        long now = System.currentTimeMillis();

        // Rounding to minutes
        now = (now / 60000L) * 60000L;
        Map<Long, VMManagerBO> vmManagerNames = new HashMap<Long, VMManagerBO>();

        // Resolves each loaded root's manager id back to its record; a duplicate oid keeps the
        // last manager given.
        for (VMManagerBO manager : managers) {
            vmManagerNames.put(manager.getOid(), manager);
        }

        final int BUNCH_SIZE = 100;

        int offset = 0;
        // We want to iterate over all VM Managers, but reading
        // by 100 per transaction
        List<Long> managerOids = new ArrayList<Long>(BUNCH_SIZE);

        try {
            // Commits pending work before the loop, so a later per-manager rollback cannot discard
            // it.
            tm.commit();
        } catch (TransactionException te) {
            throw new SlmException(te.getErrorCode(), te.getImplementation().getTextParameters());
        }

        // getting raw data in bunches
        do {
            managerOids.clear();
            // For example, with 250 managers the bunches start at offsets 0, 100, 200 and 250. The
            // last one is empty and ends the loop after one more load call with no ids.
            int maxOffset = Math.min(managers.length, offset + BUNCH_SIZE);
            for (int i = offset; i < maxOffset; i++) {
                managerOids.add(managers[i].getOid());
            }

            Map<Long, Root> rootHierarchies =
                    persistenceManager.loadByVMManagerId(managerOids.toArray(new Long[managerOids.size()]));
            // Only managers that have stored raw data get an entry, so managers without extracted
            // data are skipped here.
            for (Long vmManagerRoot : rootHierarchies.keySet()) {

                currentManager = vmManagerNames.get(vmManagerRoot);
                Root hierarchyRoot = rootHierarchies.get(vmManagerRoot);

                trace.jlog("doAction", String.format("VM Manager %s is to be processed...", currentManager.getHostName()));
                try {
                    mergeData(hierarchyRoot, new Date(now));
                    tm.commit();
                } catch (TransactionException te) {
                    throw new SlmException(te.getErrorCode(), te.getImplementation().getTextParameters());
                } catch (Exception ex) {
                    // Changes of the previous managers are already committed,
                    // so the rollback discards only the changes made for this manager.
                    // The manager is then marked with status 99 (error in processing).

                    trace.jlog("doAction", String.format(
                            "An error occurred while processing data retrieved by VM Manager %s. The data "
                                    + "coming from this VM manager will be discarded.", currentManager.getHostName()));
                    trace.jerror("doAction", ex);

                    // Rolls back first, so the commit below persists only the status 99 change.
                    tm.rollback();
                    currentManager.setStatus(99);
                    currentManager.save();
                    try {
                        tm.commit();
                    } catch (TransactionException te) {
                        throw new SlmException(te.getErrorCode(), te.getImplementation().getTextParameters());
                    }
                }
            }
            // Advances by the number of ids requested, not the number of roots found.
            offset += managerOids.size();
        } while (managerOids.size() > 0);

        // Runs after all bunches, including when some managers were marked with status 99.
        PostprocessMergeFacade postprocessMergeFacade = new PostprocessMergeFacade();
        postprocessMergeFacade.setLastProcessingDate(processingStart);
        postprocessMergeFacade.process();

    }

    /**
     * Strategy exceptions reach doAction's per-manager handler. The handler turns everything
     * except TransactionException into a status 99 mark.
     */
    private void mergeData(Root hierarchyRoot, Date currentTime) throws SlmException {
        MergeRootStrategy strategy = StrategyFactory.createStrategy(this.currentManager.getType());
        strategy.setRoot(hierarchyRoot);
        strategy.setFirstValidDate(this.firstValidDate);
        strategy.setVMManager(currentManager);
        strategy.process(currentTime);
    }
}
