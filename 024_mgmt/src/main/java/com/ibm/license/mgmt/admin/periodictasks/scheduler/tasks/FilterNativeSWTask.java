package com.ibm.license.mgmt.admin.periodictasks.scheduler.tasks;

import com.ibm.license.mgmt.admin.periodictasks.actions.IgnoreUnrecognizedAction;
import com.ibm.license.mgmt.core.scheduler.AbstractTask;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

/**
 * This task calls the IgnoreUnrecognizedAction at the configured period.
 * 
 */
public class FilterNativeSWTask extends AbstractTask {
    static final String COPYRIGHT = "(C) Copyright Example Corp 2001,2010. All rights reserved.";
    
    /**
     * This field hides the trace inherited from AbstractTask, so this task's entries are logged
     * under its own class.
     */
    private final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(this.getClass());
    /**
     * Constructor of FilterNativeSWTask.
     */
    public FilterNativeSWTask() {
        super(FilterNativeSWTask.class.getName());
    }

    /**
     * doTask() method. This task calls the IgnoreUnrecognizedAction.
     * 
     * @throws SlmException
     *             - Problems with the data in the database or if the operation
     *             can not be done (e.g: customer not found)
     */
    @Override
    public void doTask() throws SlmException {
        trace.entry("doTask");

        // The filtering itself is done by IgnoreUnrecognizedAction. A new instance is created each
        // run.
        new IgnoreUnrecognizedAction().execute();

        trace.exit("doTask");
    }

    @Override
    public long getDelay() {
        // The period is read from filterNativeSWPeriod.
        return getConfiguredDelay("filterNativeSWPeriod");
    }

}
