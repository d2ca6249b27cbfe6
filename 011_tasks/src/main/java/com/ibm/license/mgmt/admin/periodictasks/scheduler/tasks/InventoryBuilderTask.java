/*
 * A scheduled task that builds the product inventory by running InventoryBuilderAction while
 * holding the CatalogReadWriteCoordinator read lock, repeating at the
 * productInventoryBuilderPeriod interval.
 */
package com.ibm.license.mgmt.admin.periodictasks.scheduler.tasks;

import com.ibm.license.mgmt.admin.periodictasks.actions.InventoryBuilderAction;
import com.ibm.license.mgmt.core.concurrent.CatalogReadWriteCoordinator;
import com.ibm.license.mgmt.core.scheduler.AbstractTask;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

/**
 * This class is responsible for building inventory at regular interval.
 * 
 */
public class InventoryBuilderTask extends AbstractTask {

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	public InventoryBuilderTask() {
		super(InventoryBuilderTask.class.getName());
	}

	@Override
	public void doTask() throws SlmException {
		final String methodName = "doTask";
		trace.entry(methodName);
		try {
			CatalogReadWriteCoordinator.acquireRead();
			InventoryBuilderAction inventoryBuilderAction = new InventoryBuilderAction();
			// Runs the action through executeNoTransaction instead of execute, so no transaction
			// of its own is started for this run.
			inventoryBuilderAction.executeNoTransaction();
		} finally {
			// Released in finally so that a failed build does not leave the read lock held,
			// although the exception still skips trace.exit.
			CatalogReadWriteCoordinator.releaseRead();
		}
		trace.exit(methodName);
	}

	public long getDelay() {
		return getConfiguredDelay("productInventoryBuilderPeriod");
	}
}
