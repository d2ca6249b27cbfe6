package com.ibm.license.mgmt.admin.periodictasks.scheduler.tasks;

import com.ibm.license.mgmt.admin.periodictasks.actions.InventoryBuilderAction;
import com.ibm.license.mgmt.core.concurrent.CatalogReadWriteCoordinator;
import com.ibm.license.mgmt.core.scheduler.AbstractTask;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

/**
 * 
 * SAWorker task which periodically builds the product inventory.
 * 
 * 
 */
public class InventoryBuilderTask extends AbstractTask {

    /**
     * Source control copyright statement
     */
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	/**
	 * Constructor to set the name of the task.
	 */
	public InventoryBuilderTask() {
		// The joined literal equals the fully qualified class name of this task.
		super("com.ibm.license.mgmt.admin.periodictasks.scheduler."
				+ "tasks.InventoryBuilderTask");
	}

	/**
	 * 
	 * It executes the action 
	 * {@link com.ibm.license.mgmt.admin.periodictasks.actions.InventoryBuilderAction}
	 * to retrieve agent data, and populate relevant tables.
	 * @throws SlmException
	 */
    public void doTask() throws SlmException {
		trace.entry("doTask");
		
		// The catalog read lock is held for the whole build, so this step is kept apart from
		// catalog writes coordinated by the same lock. Releasing it in finally frees it even when
		// the action throws.
		try {
		    // Doesn't need a transaction here
		    CatalogReadWriteCoordinator.acquireRead();
		    InventoryBuilderAction action = 
						new InventoryBuilderAction();
		    // The action runs without a transaction started by this task.
		    action.executeNoTransaction();
		} finally {
		    // Release read lock
		    CatalogReadWriteCoordinator.releaseRead();
		}

		trace.exit("doTask");
	}
    
    /**
     * @return Returns the time interval between product inventory builder task
     * executions
     */
    public long getDelay() {
    	// The interval comes from the "productInventoryBuilderPeriod" setting.
    	return getConfiguredDelay("productInventoryBuilderPeriod");
    }
   
}
