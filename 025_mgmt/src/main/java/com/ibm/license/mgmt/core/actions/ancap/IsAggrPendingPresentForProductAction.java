/*
 * Asks AnalyzeCapacityProductBO whether aggregation is pending for one product of one customer,
 * storing the answer in doAction for isAggrPendingPresent to read afterwards.
 */
package com.ibm.license.mgmt.core.actions.ancap;

import com.ibm.license.mgmt.bl.ancap.AnalyzeCapacityProductBO;
import com.ibm.license.mgmt.core.actions.AbstractCustomerSpecificAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

public class IsAggrPendingPresentForProductAction extends
		AbstractCustomerSpecificAction {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	/**
	 * Stays false until doAction runs, so reading it earlier reports no pending aggregation.
	 */
	private boolean isAggrPendingPresent = false;
	private long productId;

	public IsAggrPendingPresentForProductAction(long customerId, long productId) {
		this.setCustomerId(customerId);
		this.productId = productId;
	}

	@Override
	protected void doAction() throws SlmException {

		trace.entry("doAction");

		isAggrPendingPresent = AnalyzeCapacityProductBO
				.isAggrPendingPresent(this.customerId, this.productId);

		trace.exit("doAction");

	}

	public boolean isAggrPendingPresent() {
		return isAggrPendingPresent;
	}

}
