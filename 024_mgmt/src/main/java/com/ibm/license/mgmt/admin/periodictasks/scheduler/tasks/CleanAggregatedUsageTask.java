package com.ibm.license.mgmt.admin.periodictasks.scheduler.tasks;

import com.ibm.license.mgmt.admin.periodictasks.actions.CleanAggregatedUsageAction;
import com.ibm.license.mgmt.core.scheduler.AbstractTask;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

/**
 * This task calls the CleanAggregatedUsageAction at the configured amount of
 * time.
 * 
 */
public class CleanAggregatedUsageTask extends AbstractTask {
    static final String COPYRIGHT = "(C) Copyright Example Corp 2001,2010. All rights reserved.";

    /**
     * Constructor of CleanAggregatedUsageTask.
     */
    public CleanAggregatedUsageTask() {
        super(CleanAggregatedUsageTask.class.getName());
    }

    /**
     * doTask() method. This task calls the CleanAggregatedUsageAction.
     * 
     * 
     * @throws SlmException
     *                 - Problems with the database
     * @see com.ibm.license.mgmt.core.scheduler.AbstractTask#doTask()
     */
    @Override
    public void doTask() throws SlmException {
        trace.entry("doTask");

        // A new action is built on every run, so no state carries over between runs.
        new CleanAggregatedUsageAction().execute();

        trace.exit("doTask");
    }

    @Override
    public long getDelay() {
        // The interval key is cleanDetailedUsagePeriod. Renaming it changes which setting controls
        // this task.
        return getConfiguredDelay("cleanDetailedUsagePeriod");
    }

}
