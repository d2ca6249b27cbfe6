package com.ibm.license.mgmt.core.actions.database;

import com.ibm.license.mgmt.bl.PurgeManagerBO;
import com.ibm.license.mgmt.core.actions.AbstractCustomerAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.synchronization.LockSingleton;

import java.util.Date;

/**
 * This action is used for deleting usage aggregation data from tables by the 
 * specified date.
 */
public class PurgeUsageDataAction extends AbstractCustomerAction {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	/**
	 * Data by specified date will be deleted
	 */
	private Date date;

	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction");

		LockSingleton locker = LockSingleton.getInstance();

		// If the lock is not obtained, no usage data is deleted and CODIF8049E is thrown.
		if (locker.lock((short) 0)) {
			try {
				// No delete counts are kept from this purge.
				PurgeManagerBO.purgeUsageAggregatedData(date, this.getCustomerId());

			} finally {
				// In finally, so the lock is released even when the purge throws.
				locker.unlock();
			}
		} else {
			trace
					.jlog(
							"doAction",
							"Aggregation or Recalculation is currently running PurgeUsageDataAction has ben cancelled");
			throw new SlmException("CODIF8049E");
		}
		trace.exit("doAction");
	}

	/**
	 * @param date
	 *            the date to set
	 */
	public void setDate(Date date) {
		this.date = date;
	}
}// PurgeUsageDataAction
