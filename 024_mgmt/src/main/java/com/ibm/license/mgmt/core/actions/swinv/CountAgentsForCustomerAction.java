package com.ibm.license.mgmt.core.actions.swinv;

import com.ibm.license.mgmt.bl.SWInvAgentBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.filters.ProductInstanceFilters;

/**
 * Get the number of agents registered in the system
 * for a certain customer
 * 
 */
public class CountAgentsForCustomerAction extends AbstractAction {
	final static String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

	private long customerId;
	
	private ProductInstanceFilters filters = null;	
	
	/**
	 * Stays null until doAction runs.
	 */
	Integer result = null;
	
	/**
	 * Constructor
	 * 
	 * @param customerId - customer for which to return the number of agents
	 */
	public CountAgentsForCustomerAction(long customerId) {
		this.customerId = customerId;
	}
	
	/**
	 * @param filters filters
	 */
	public void setFilters(ProductInstanceFilters filters) {
		trace.entry("setFilters");
		this.filters = filters;
		trace.exit("setFilters");
	}
	
	/**
	 * Execute the actions 
	 * 
	 * @throws SlmException
	 */
	protected void doAction() throws SlmException {
		trace.entry("doAction");
		// A null filters value is passed through unchanged.
		result = SWInvAgentBO.countAgentsForCustomer(customerId, filters);
		trace.exit("doAction");
	}

	/**
	 * Get and action result
	 * 
	 * @return resulting number of agents for the customer
	 */
	public int getResult() {
		// Call only after the action has run; unboxing the still-null result throws a
		// NullPointerException.
		return result;
	}
}
