package com.ibm.license.mgmt.admin.periodictasks.scheduler.tasks;

import com.ibm.license.mgmt.admin.periodictasks.actions.CheckAgentsToBeDetachedAction;
import com.ibm.license.mgmt.bl.EventBO;
import com.ibm.license.mgmt.bl.VMManagerBO;
import com.ibm.license.mgmt.core.actions.vmman.CheckUniquenessOfManagersIPAction;
import com.ibm.license.mgmt.core.actions.vmman.VirtualUUIDsCache;
import com.ibm.license.mgmt.core.actions.vmman.collector.ExtractionCoordinator;
import com.ibm.license.mgmt.core.actions.vmman.collector.MergeVmManagerDataAction;
import com.ibm.license.mgmt.core.actions.vmman.collector.PreprocessVmManagerDataAction;
import com.ibm.license.mgmt.core.scheduler.AbstractTask;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.dao.DAOSlmSystem;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.common.filter.SortedColumn;
import com.ibm.license.mgmt.srvfrontend.service.filters.VMManagerFilters;
import com.ibm.license.mgmt.util.NetworkUtility;
import com.ibm.license.mgmt.util.integration.dao.ITransactionManager;
import com.ibm.license.mgmt.util.integration.dao.TransactionManagerFactory;
import com.ibm.license.mgmt.util.synchronization.VMManagerAndDeleteAgentsSingleton;
import com.ibm.license.mgmt.util.system.SlmPropertyNames;

import java.util.Date;

/**
 * periodically retrieve information about agents, vmware and hyper-v servers from managers and fill to database
 * 
 */
public class VmManagerConnectorTask extends AbstractTask {
    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

    public VmManagerConnectorTask() {
        super(VmManagerConnectorTask.class.getName());
    }

    @Override
    public void doTask() throws SlmException {
        final String METHOD_NAME = "doTask";
        trace.entry(METHOD_NAME);
        // The start time is cut down to the whole minute, so 125500 ms becomes 120000 ms. The
        // merge step later receives this value as its processing start date.
        Date processingStart = new Date(System.currentTimeMillis() / 60000 * 60000);
        ITransactionManager transactionManager = TransactionManagerFactory.getTransactionManager();
        VMManagerBO[] vmManagers = null;
        try {
            //this is for information - start
            EventBO.saveInfo(EventBO.EVENT_SOURCE.VM_MGR, null, EventBO.EVENT_MSG.VM_MAN_4, "start VmManagerConnectorTask");
            // this is for information - end
            transactionManager.begin();
            // check that all managers have unique ip address or host name
            CheckUniquenessOfManagersIPAction checkAction = new CheckUniquenessOfManagersIPAction();
            checkAction.setNetworkUtility(new NetworkUtility());
            checkAction.executeNoTransaction();
            // Each stage commits on its own. A failure in a later stage rolls back only the work
            // done since the last commit, and earlier stages stay saved.
            transactionManager.commit();
            // extract information from managers - start
            ExtractionCoordinator ec = new ExtractionCoordinator();
            ec.process();
            transactionManager.commit();
            // extract information from managers - end
            // preprocess extracted data before merging
            PreprocessVmManagerDataAction action = new PreprocessVmManagerDataAction();
            action.executeNoTransaction();
            transactionManager.commit();

            // synchronize with agent deletion
            trace.jdebug(METHOD_NAME, "Before the VMManagerAndDeleteAgentsSingleton mutex");
            VMManagerAndDeleteAgentsSingleton singleton = VMManagerAndDeleteAgentsSingleton.getInstance();
            // Any other code that locks this same singleton is kept out while the manager list is
            // read, the UUID cache is loaded and the merge runs.
            synchronized (singleton) {
                trace.jdebug(METHOD_NAME, "Entered to the synchronized block");
                VMManagerFilters fil = new VMManagerFilters();
                // The managers are handed to the merge ordered by id.
                fil.addSortedColumn(new SortedColumn("id"));
                vmManagers = VMManagerBO.findByCustomer(1L, fil);
                // The cache filled here is always cleared in finally, whether the merge succeeds
                // or fails.
                VirtualUUIDsCache.initCache();
                // merge preprocessed data into main tables
                MergeVmManagerDataAction mva = new MergeVmManagerDataAction();
                mva.setProcessingStartDate(processingStart);
                mva.setVmManagers(vmManagers);
                mva.executeNoTransaction();
                transactionManager.commit();
            }
        } catch (SlmException e) {
            trace.jlog(METHOD_NAME, "Error occurred when executing vm manager connector task");
            trace.jerror(METHOD_NAME, e);
            // this is for error info
            EventBO.saveError(EventBO.EVENT_SOURCE.VM_MGR, null, EventBO.EVENT_MSG.VM_MAN_6, "VmManagerConnectorTask has failed", e);
            // The rollback covers only the work done since the last commit. The original exception
            // is then rethrown unchanged.
            transactionManager.rollback();
            throw e;
        } catch (Exception e) {
            trace.jlog(METHOD_NAME, "Error occurred when executing vm manager connector task");
            trace.jerror(METHOD_NAME, e);
            // this is for error info
            EventBO.saveError(EventBO.EVENT_SOURCE.VM_MGR, null, EventBO.EVENT_MSG.VM_MAN_6, "VmManagerConnectorTask has failed", e);
            transactionManager.rollback();
            // Any other exception is wrapped in an SlmException with code CODDB3013E, so callers
            // only ever see SlmException.
            throw new SlmException("CODDB3013E", e);
        } finally {
            // This runs on success and on failure. The cache is cleared, the transaction is ended
            // and the stop event is saved, and then the detach check runs even if the main work
            // failed.
            VirtualUUIDsCache.cleanupCache();
            transactionManager.end();
            // this is for information
            EventBO.saveInfo(EventBO.EVENT_SOURCE.VM_MGR, null, EventBO.EVENT_MSG.VM_MAN_5, "stop VmManagerConnectorTask");
            // check which agents are to be detached
            CheckAgentsToBeDetachedAction action = new CheckAgentsToBeDetachedAction();
            action.execute();
        }
        trace.exit(METHOD_NAME);
    }

    /**
     * Number of threads collecting from the VM managers: the configured
     * numberOfVMManagerCollectorThreads when it lies in 1..maxThreads, otherwise the number of
     * database cores, at most maxThreads.
     */
    public static int getNumberOrCollectorThreads(int maxThreads) {
        return getNumberOfThreads(SlmPropertyNames.NUMBER_OF_VM_COLLECTOR_THREADS, maxThreads);
    }

    /**
     * Number of threads merging the VM manager data: the configured
     * numberOfVMManagerMergerThreads when it lies in 1..maxThreads, otherwise the number of
     * database cores, at most maxThreads.
     */
    public static int getNumberOrMergerThreads(int maxThreads) {
        return getNumberOfThreads(SlmPropertyNames.NUMBER_OF_VM_MERGER_THREADS, maxThreads);
    }

    private static int getNumberOfThreads(String key, int maxThreads) {
        String value = SlmSystem.getInstance().getProperty(key);
        if (value != null) {
            try {
                int configured = Integer.parseInt(value.trim());
                if (configured >= 1 && configured <= maxThreads) {
                    return configured;
                }
            } catch (NumberFormatException e) {
                // not a number: the computed default is used
            }
        }
        return Math.max(1, Math.min(DAOSlmSystem.getNumberOfDatabaseCores(), maxThreads));
    }

    @Override
    public long getDelay() {
        final String METHOD_NAME = "getDeley";
        trace.entry(METHOD_NAME);
        // The polling interval comes from the vmManagerPollingInterval setting.
        long delay = getConfiguredDelay("vmManagerPollingInterval");
        trace.exit(METHOD_NAME);
        return delay;
    }
}
