/*
 * Action that counts a customer's shared file systems that pass the given filters, with one call
 * to the business object, and keeps the count for getNumber. Set the customer id and the filters
 * before the action runs.
 */
package com.ibm.license.mgmt.core.actions.sharedFileSystem;

import com.ibm.license.mgmt.bl.SharedFileSystemBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.filters.SharedFileSystemFilters;

/**
 * Action for counting the file systems of a customer that the filters let through.
 * 
 */
public class GetNumberOfAllSharedFileSystemsAction extends AbstractAction {

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	/**
	 * Set through setCustomerId, not taken from a base class; 0 when it is never set.
	 */
	private long customerId;
	private SharedFileSystemFilters filters;
	/**
	 * Stays 0 until doAction runs.
	 */
	private int number;

	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction");

		// Counts what GetAllSharedFileSystemsAction lists for the same customer and filters.
		number = SharedFileSystemBO.getAllForPanel_count(customerId, filters);

		trace.exit("doAction");
	}

	/**
	 * Sets customer identifier.
	 * 
	 * @param customerId customer identifier.
	 */
	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}

	/**
	 * Sets filters.
	 * 
	 * @param filters filters.
	 */
	public void setFilters(SharedFileSystemFilters filters) {
		this.filters = filters;
	}

	/**
	 * Zero both before the action runs and when no file system matches.
	 */
	public int getNumber() {
		return number;
	}
}
