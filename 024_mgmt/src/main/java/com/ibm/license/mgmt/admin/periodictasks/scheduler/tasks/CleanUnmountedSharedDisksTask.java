package com.ibm.license.mgmt.admin.periodictasks.scheduler.tasks;

import com.ibm.license.mgmt.admin.periodictasks.actions.CleanUnmountedSharedDisksAction;
import com.ibm.license.mgmt.core.scheduler.AbstractTask;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

/**
 * Task which deletes SharedDrive objects which are older than a constant
 * number of days and are not associated with any VMInfo, Partition or VM
 * that are also not associated with any partition.
 * This task extends the AbstractTask class
 * <Strong>TransactionAttributeResolver:</Strong> NOT_SUPPORTED
 * 
 */
public class CleanUnmountedSharedDisksTask extends AbstractTask {

    /**
     * Source control copyright statement
     */
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    /**
     * Default constructor that configures the name of the task used by the
     * super
     */
    public CleanUnmountedSharedDisksTask() {
        // The joined literal equals the fully qualified class name of this task.
        super("com.ibm.license.mgmt.admin.periodictasks.scheduler."
                + "tasks.CleanUnmountedSharedDisksTask");
    }

    /**
     * This is the method that will be executed when this task will be executed
     * 
     * @throws SlmException
     */

    public void doTask() throws SlmException {
		trace.entry("doTask");
		CleanUnmountedSharedDisksAction action =  new CleanUnmountedSharedDisksAction();
		// This task takes no catalog lock and runs the action through execute().
		action.execute();
		trace.exit("doTask");
    }

    /**
     * @return The delay time interval required for this task
     */
    public long getDelay() {
        // The interval comes from the "cleanUnmountedDrivesPeriod" setting; the key says drives
        // while the class says shared disks.
        return getConfiguredDelay("cleanUnmountedDrivesPeriod");
    }

}
