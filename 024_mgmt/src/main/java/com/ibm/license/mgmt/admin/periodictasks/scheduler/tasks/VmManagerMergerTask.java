/*
 * Runs a daily job that merges virtual machine data from the VM manager collector with the data
 * from agents, using the managers registered for customer 1. doTask records a start event and
 * fills the virtual UUID cache. It then hands the managers, read in their own transaction by
 * getManagers, to a multi-threaded merge action. Failures are traced, saved as error events and
 * rethrown as SlmException. Whatever the outcome, the cache is cleared, a stop event is saved and
 * the agents-to-detach check runs.
 */
package com.ibm.license.mgmt.admin.periodictasks.scheduler.tasks;

import com.ibm.license.mgmt.admin.periodictasks.actions.CheckAgentsToBeDetachedAction;
import com.ibm.license.mgmt.bl.EventBO;
import com.ibm.license.mgmt.bl.VMManagerBO;
import com.ibm.license.mgmt.core.actions.vmman.VirtualUUIDsCache;
import com.ibm.license.mgmt.core.actions.vmman.collector.MergeVmManagerDataDailyAction;
import com.ibm.license.mgmt.core.scheduler.AbstractTask;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.common.filter.SortedColumn;
import com.ibm.license.mgmt.srvfrontend.service.filters.VMManagerFilters;
import com.ibm.license.mgmt.util.exceptions.TransactionException;
import com.ibm.license.mgmt.util.integration.dao.ITransactionManager;
import com.ibm.license.mgmt.util.integration.dao.TransactionManagerFactory;

import java.util.Date;

/**
 * Periodic task taking data about VMs from data gathered by VM Manager
 * collector and merging them with data gathered from agents.
 *
 */
public class VmManagerMergerTask extends AbstractTask {

    static final String COPYRIGHT = "(C) Copyright Acme Software 2001,2012. All rights reserved."; //$NON-NLS-1$

        /**
         * Constructor.
         */
        public VmManagerMergerTask() {
            super("com.ibm.license.mgmt.admin.periodictasks.scheduler.tasks.VmManagerMergerTask");
        }

        /*
         * (non-Javadoc)
         *
         * @see
         * com.ibm.license.mgmt.core.scheduler.AbstractTask#getStartDate()
         */
        @Override
        public Date getStartDate() throws SlmException {
            // The first run time comes from the configuration key "vmManagerMergerTime".
            return this.getConfigurableStartDate("vmManagerMergerTime"); //$NON-NLS-1$
        }

        /*
         * (non-Javadoc)
         *
         * @see
         * com.ibm.license.mgmt.core.scheduler.AbstractTask#getDelay()
         */
        @Override
        public long getDelay() {
            // 86400000 ms is 24 * 60 * 60 * 1000, so later runs repeat once a day.
            return 86400000L;
        }

        /*
         * (non-Javadoc)
         *
         * @see
         * com.ibm.license.mgmt.core.scheduler.AbstractTask#doTask()
         */
        @Override
        public void doTask() throws SlmException {
            this.trace.entry("doTask"); //$NON-NLS-1$
            try {
                EventBO.saveInfo(EventBO.EVENT_SOURCE.VM_MGR, null, EventBO.EVENT_MSG.VM_MAN_11, "start VmManagerMergerTask");
                // The cache is filled before the merge runs and is cleared in the finally block,
                // so it does not outlive a failed run.
                VirtualUUIDsCache.initCache();

                MergeVmManagerDataDailyAction action = new MergeVmManagerDataDailyAction();
                action.setVmManagers(this.getManagers());
                // The thread count comes from the shared helper in VmManagerConnectorTask, with 16
                // passed as its argument.
                action.setNumberOfThreads(VmManagerConnectorTask.getNumberOrMergerThreads(16));
                action.execute();

            } catch (SlmException ex) {
                this.trace.jlog("doTask", "Error occurred when executing vm manager connector task"); //$NON-NLS-1$
                this.trace.jerror("doTask", ex); //$NON-NLS-1$

                EventBO.saveError(EventBO.EVENT_SOURCE.VM_MGR, null, EventBO.EVENT_MSG.VM_MAN_12, "VmManagerMergerTask has failed", ex);

                // An SlmException is rethrown unchanged so its own code survives, while any other
                // exception is wrapped as CODDB3013E below.
                throw ex;
            } catch (Exception ex) {
                this.trace.jlog("doTask", "Error occurred when executing vm manager connector task"); //$NON-NLS-1$
                this.trace.jerror("doTask", ex); //$NON-NLS-1$

                EventBO.saveError(EventBO.EVENT_SOURCE.VM_MGR, null, EventBO.EVENT_MSG.VM_MAN_12, "VmManagerMergerTask has failed", ex);

                throw new SlmException("CODDB3013E", ex);

            } finally {
                // This block runs after success and after failure alike, so the stop event and the
                // detach check happen on every run.
                VirtualUUIDsCache.cleanupCache();
                EventBO.saveInfo(EventBO.EVENT_SOURCE.VM_MGR, null, EventBO.EVENT_MSG.VM_MAN_13, "stop VmManagerMergerTask");
                CheckAgentsToBeDetachedAction action = new CheckAgentsToBeDetachedAction();
                action.execute();
            }
            this.trace.exit("doTask"); //$NON-NLS-1$
        }

	/**
	 * Reads all VM managers of customer 1, sorted by id, inside a transaction opened and ended
	 * here. end() runs after both commit and rollback.
	 */
	private VMManagerBO[] getManagers() throws SlmException {
	
		VMManagerBO[] managers = null;
		ITransactionManager tx_mgr = TransactionManagerFactory.getTransactionManager();
		try {
			tx_mgr.begin();
			
	        VMManagerFilters fil = new VMManagerFilters();
	        fil.addSortedColumn(new SortedColumn("id"));
	        
            managers = VMManagerBO.findByCustomer(1L, fil);
			
			tx_mgr.commit();
		} 
		catch(TransactionException te)
		{
			// The rollback comes before CODDB2005E is raised. The cause is only traced, not
			// attached.
			tx_mgr.rollback();
			trace.jerror("cleanAll", te);
			throw new SlmException("CODDB2005E");
		}
		finally
		{
			tx_mgr.end();
		}
		return managers;
	}
    }
