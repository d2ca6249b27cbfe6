package com.ibm.license.mgmt.admin.periodictasks.scheduler.tasks;

import com.ibm.license.mgmt.admin.periodictasks.actions.CleanUsageAction;
import com.ibm.license.mgmt.core.scheduler.AbstractTask;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

/**
 * This task calls the CleanUsageAction at the configured amount of time.
 * 
 */
public class CleanUsageTask extends AbstractTask {
    static final String COPYRIGHT = "(C) Copyright Example Corp 2001,2010. All rights reserved.";

    /**
     * Constructor of CleanUsageTask.
     */
    public CleanUsageTask() {
        super(CleanUsageTask.class.getName());
    }

    /**
     * doTask() method. This task calls the CleanUsageAction.
     * 
     * @throws SlmException
     *             - Problems with the database
     * @see com.ibm.license.mgmt.core.scheduler.AbstractTask#doTask()
     */
    @Override
    public void doTask() throws SlmException {
        trace.entry("doTask");

        // A fresh action is created per run, so nothing is kept between runs.
        new CleanUsageAction().execute();

        trace.exit("doTask");
    }

    @Override
    public long getDelay() {
        // The interval comes from cleanUsagePeriod. No start date override is given.
        return getConfiguredDelay("cleanUsagePeriod");
    }

}
