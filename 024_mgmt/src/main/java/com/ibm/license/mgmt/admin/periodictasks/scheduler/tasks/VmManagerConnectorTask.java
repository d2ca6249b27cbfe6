/*
 * Polls virtual machine managers in four steps that share one transaction manager: an IP
 * uniqueness check, extraction, preprocessing, and a merge over customer 1's managers. A commit
 * follows each step before the next one starts. On a failure the transaction is rolled back and
 * the error is rethrown; non-Slm exceptions are wrapped as CODDB3013E with the cause attached.
 * After end(), the agent-detach check runs on both success and failure. The polling interval is
 * read from vmManagerPollingInterval.
 */
package com.ibm.license.mgmt.admin.periodictasks.scheduler.tasks;

import com.ibm.license.mgmt.admin.periodictasks.actions.CheckAgentsToBeDetachedAction;
import com.ibm.license.mgmt.bl.VMManagerBO;
import com.ibm.license.mgmt.core.actions.vmman.CheckUniquenessOfManagersIPAction;
import com.ibm.license.mgmt.core.actions.vmman.collector.ExtractionCoordinator;
import com.ibm.license.mgmt.core.actions.vmman.collector.MergeVmManagerDataAction;
import com.ibm.license.mgmt.core.actions.vmman.collector.PreprocessVmManagerDataAction;
import com.ibm.license.mgmt.core.scheduler.AbstractTask;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.common.filter.SortedColumn;
import com.ibm.license.mgmt.srvfrontend.service.filters.VMManagerFilters;
import com.ibm.license.mgmt.util.NetworkUtility;
import com.ibm.license.mgmt.util.integration.dao.ITransactionManager;
import com.ibm.license.mgmt.util.integration.dao.TransactionManagerFactory;

import java.util.Date;

/**
 * This task will retrieve data from vm managers at the configured interval
 * 
 */
public class VmManagerConnectorTask extends AbstractTask {
    static final String COPYRIGHT = "(C) Copyright Example Corp 2001,2010. All rights reserved.";

    /**
     * Constructor of VmManagerConnectorTask.
     */
    public VmManagerConnectorTask() {
        super(VmManagerConnectorTask.class.getName());
    }

    /**
     * doTask() method. It will reconnect and gather new data from vm managers.
     * 
     * @throws SlmException -
     *             If a problem occurred and the transaction could not be
     *             committed.
     * @see com.ibm.license.mgmt.core.scheduler.AbstractTask#doTask()
     */
    @Override
    public void doTask() throws SlmException {
        trace.entry("doTask");

        /*
         * Set start time for task, truncated to the minute. It will be used in
         * others actions in this task.
         */
        Date startProcessingDate = new Date(System.currentTimeMillis() / 60000L * 60000L);

        VMManagerBO[] bos = null;
        ITransactionManager transactionManager = TransactionManagerFactory.getTransactionManager();
        try {

            transactionManager.begin();

            CheckUniquenessOfManagersIPAction uniquenessAction = new CheckUniquenessOfManagersIPAction();
            uniquenessAction.setNetworkUtility(new NetworkUtility());
            uniquenessAction.executeNoTransaction();
            // Each step ends with its own commit before the next step runs.
            transactionManager.commit();

            ExtractionCoordinator coordinator = new ExtractionCoordinator();
            coordinator.process();
            transactionManager.commit();

            PreprocessVmManagerDataAction preprocessAction = new PreprocessVmManagerDataAction();
            preprocessAction.executeNoTransaction();
            transactionManager.commit();

            VMManagerFilters filters = new VMManagerFilters();
            filters.addSortedColumn(new SortedColumn("id"));

            // Loads customer 1's managers sorted by id and hands that array to the merge step.
            bos = VMManagerBO.findByCustomer(1L, filters);

            MergeVmManagerDataAction mergeAction = new MergeVmManagerDataAction();
            // The merge receives the start time taken before extraction, truncated to the minute;
            // for example, 125,999 ms becomes 125,999 / 60,000 × 60,000 = 120,000 ms.
            mergeAction.setProcessingStartDate(startProcessingDate);
            mergeAction.setVmManagers(bos);
            mergeAction.executeNoTransaction();
            transactionManager.commit();

        } catch (SlmException se) {
            trace.jlog("doTask", "Error occurred when executing vm manager connector task");
            trace.jerror("doTask", se);
            transactionManager.rollback();
            throw se;
        } catch (Exception ex) {
            trace.jlog("doTask", "Error occurred when executing vm manager connector task");
            trace.jerror("doTask", ex);
            transactionManager.rollback();
            // SlmException is rethrown unchanged above; any other exception is wrapped here with
            // the original kept as the cause.
            throw new SlmException("CODDB3013E", ex);
        } finally {
            transactionManager.end();

            // Runs after the transaction has ended.
            CheckAgentsToBeDetachedAction checkAgentsToBeDetachedAction = new CheckAgentsToBeDetachedAction();
            // Runs inside the finally block after end(), so it runs whether the task succeeded or
            // failed. If it throws, its exception replaces any exception already on its way out.
            checkAgentsToBeDetachedAction.execute();

        }
        trace.exit("doTask");
    }

    /**
     * getDelay() method.
     * 
     * @return the delay time
     * @see com.ibm.license.mgmt.core.scheduler.AbstractTask#getDelay()
     */
    public long getDelay() {
        trace.entry("getDeley");

        // The interval is read from configuration on every call rather than cached.
        long delay = getConfiguredDelay("vmManagerPollingInterval");

        trace.exit("getDeley");
        return delay;
    }
}
