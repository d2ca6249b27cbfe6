package com.ibm.license.mgmt.admin.periodictasks.scheduler.tasks;

import com.ibm.license.mgmt.admin.periodictasks.actions.AggregateUsageAction;
import com.ibm.license.mgmt.core.concurrent.CatalogReadWriteCoordinator;
import com.ibm.license.mgmt.core.scheduler.AbstractTask;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.Date;

/**
 * This task calls the AggregateUsageAction at the configured time.
 * 
 */
public class AggregateUsageTask extends AbstractTask {
    static final String COPYRIGHT = "(C) Copyright Example Corp 2001,2010. All rights reserved.";

    /**
     * Constructor of AggregateUsageTask.
     */
    public AggregateUsageTask() {
        super(AggregateUsageTask.class.getName());
    }

    /**
     * doTask() method. This task calls the AggregateUsageAction.
     * 
     * @throws SlmException
     *             Problems with the data in the database or if the operation
     *             can not be done (e.g: customer not found)
     */
    public void doTask() throws SlmException {
        trace.entry("doTask()");

        try {
            // The catalog read side is held for the whole aggregation. The finally releases it
            // even when the action throws.
            CatalogReadWriteCoordinator.acquireRead();

            AggregateUsageAction action = new AggregateUsageAction();

            action.executeNoTransaction();
        } finally {
            CatalogReadWriteCoordinator.releaseRead();
        }

        // This exit trace is reached only on success. An exception from the action skips it.
        trace.exit("doTask()");
    }

    /**
     * getDelay() method.
     * 
     * @return the delay time (one day).
     * @see com.ibm.license.mgmt.core.scheduler.AbstractTask#getDelay()
     */
    public long getDelay() {
        // 24 * 60 * 60 * 1000 = 86,400,000 ms. This fits in an int before it is widened to long,
        // so the task repeats once a day from the configured start date.
        return 24 * 60 * 60 * 1000; // One day
    }

    /**
     * getStartDate() method.
     * 
     * @return the configured scheduled start date
     * @throws SlmException
     *             - If the exception was thrown by the BL or the constant is
     *             not found in database
     * @see com.ibm.license.mgmt.core.scheduler.AbstractTask#getStartDate()
     */
    public Date getStartDate() throws SlmException {
        // The daily runs are anchored to the time stored under aggregateUsageTime.
        return getConfigurableStartDate("aggregateUsageTime");
    }
}
