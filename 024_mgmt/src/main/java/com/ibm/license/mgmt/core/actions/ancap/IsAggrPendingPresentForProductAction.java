package com.ibm.license.mgmt.core.actions.ancap;

import com.ibm.license.mgmt.bl.ancap.AnalyzeCapacityProductBO;
import com.ibm.license.mgmt.core.actions.AbstractCustomerSpecificAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

/**
 * This class is a Service Facade. Its responsibility is to gather and return from the former data storage: whether
 * pending aggregation is present for a given product.
 * Type: READ
 */
public class IsAggrPendingPresentForProductAction extends AbstractCustomerSpecificAction {
	static final String COPYRIGHT = 
		"(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	/**
	 * Stays false until doAction runs, so reading it before execution reports no pending
	 * aggregation.
	 */
	private boolean isAggrPendingPresent = false;

	private long productId;

	/**
	 * Constructor
	 * 
	 * @param aCustomerId
	 * @param aProductId
	 *			the product's ID
	 */
	public IsAggrPendingPresentForProductAction(long aCustomerId, long aProductId) {
		// The customer id is set through the inherited setter here, where sibling actions assign
		// the field directly.
		this.setCustomerId(aCustomerId);
		this.productId = aProductId;
	}

	/**
	 * @see com.ibm.license.mgmt.core.actions.AbstractAction#doAction()
	 */
	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction");
		isAggrPendingPresent = AnalyzeCapacityProductBO
				.isAggrPendingPresent(this.customerId, this.productId);
		trace.exit("doAction");
	}

	/**
	 * @return the aggregation state
	 */
	public boolean isAggrPendingPresent() {
		return isAggrPendingPresent;
	}
}
