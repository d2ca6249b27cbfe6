package com.ibm.license.mgmt.admin.periodictasks.scheduler.tasks;

import com.ibm.license.mgmt.core.actions.NotificationAction;
import com.ibm.license.mgmt.core.scheduler.AbstractTask;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

/**
 * This task calls the NotificationAction once a day.
 * 
 */
public class NotificationTask extends AbstractTask {
    static final String COPYRIGHT = "(C) Copyright Example Corp 2001,2010. All rights reserved.";

    /**
     * Constructor of NotificationTask.
     */
    public NotificationTask() {
        super(NotificationTask.class.getName());
    }

    /**
     * doTask() method. This task calls the NotificationAction.
     * 
     * @throws SlmException
     *             Problems with the data in the database or if the operation
     *             can not be done.
     */
    public void doTask() throws SlmException {
        trace.entry("doTask");

        NotificationAction action = new NotificationAction();

        // The daily notification work is done entirely by NotificationAction.
        action.execute();

        trace.exit("doTask");
    }

    /**
     * getDelay() method.
     * 
     * @return the delay time (one day).
     */
    public long getDelay() {
        // 86,400,000 ms. With no getStartDate override, the first run follows AbstractTask's
        // default start.
        return 24 * 60 * 60 * 1000; // One day
    }

}
