/*
 * Counts one customer's VM managers that match a set of filters by passing the stored customer id
 * and filters to VMManagerBO, keeping the result for getVmManagerCount.
 */
package com.ibm.license.mgmt.core.actions.vmman;

import com.ibm.license.mgmt.bl.VMManagerBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;

public class GetVMManagerCountAction extends AbstractAction {
	       static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2012. All rights reserved.";
	
	public GetVMManagerCountAction(long customerId, FiltersContainer filters) {
		this.filters = filters;
		this.customerId = customerId;
	}

	private FiltersContainer filters;

	private long customerId;

	private int vmManagerCount;

	/**
	 * Overwrites the stored count on each run; if the count call throws SlmException, it
	 * propagates and the exit trace is not written.
	 */
	protected void doAction() throws SlmException {
		trace.entry("doAction");
		vmManagerCount = VMManagerBO.countByCustomer(this.customerId, filters);
		trace.exit("doAction");
	}

	public long getCustomerId() {
		return customerId;
	}

	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}

	public FiltersContainer getFilters() {
		return filters;
	}

	public void setFilters(FiltersContainer filters) {
		this.filters = filters;
	}

	/**
	 * Returns 0 until doAction has run, and setting a new id or filters afterwards leaves it
	 * unchanged until doAction runs again.
	 */
	public int getVmManagerCount() {
		return vmManagerCount;
	}
}
