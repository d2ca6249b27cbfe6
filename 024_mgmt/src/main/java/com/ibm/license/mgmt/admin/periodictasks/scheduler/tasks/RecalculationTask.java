package com.ibm.license.mgmt.admin.periodictasks.scheduler.tasks;

import com.ibm.license.mgmt.admin.periodictasks.actions.RecalculationAction;
import com.ibm.license.mgmt.core.concurrent.CatalogReadWriteCoordinator;
import com.ibm.license.mgmt.core.scheduler.AbstractTask;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

/**
 * Task whose task will call action {@link RecalculationAction} for trigger
 * recalculation between last successful recalculation time and the current time
 * 
 */
public class RecalculationTask extends AbstractTask {

    /**
     * Source control copyright statement
     */
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    /**
     * Constructor to set the name of the task.
     */
    public RecalculationTask() {
        // The split falls before ".RecalculationTask", and the joined text is still the fully
        // qualified class name.
        super("com.ibm.license.mgmt.admin.periodictasks.scheduler.tasks"
                + ".RecalculationTask");
    }

    /**
     * It executes the action {@link RecalculationAction} for trigger
     * recalculation between last successful recalculation time and the current
     * time
     * 
     * @throws SlmException
     */
    public void doTask() throws SlmException {
        trace.entry("doTask()");

        // The read lock keeps recalculation apart from catalog changes coordinated by the same
        // lock. finally releases it even when the action throws.
        try {
            // This operation is carried out only when no other catalog changes 
            // are possible
            CatalogReadWriteCoordinator.acquireRead();

            // The action runs without a transaction started here. Its time range runs from the
            // last successful recalculation up to now.
            new RecalculationAction().executeNoTransaction();
        } finally {
            CatalogReadWriteCoordinator.releaseRead();
        }

        trace.exit("doTask()");
    }

    /**
     * @return Returns the time interval between recalculations
     */
    public long getDelay() {
        // The interval comes from the "recalculationPeriod" setting.
        return getConfiguredDelay("recalculationPeriod");
    }

}
