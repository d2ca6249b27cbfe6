package com.ibm.license.mgmt.core.actions.swinv;

import com.ibm.license.mgmt.bl.SWInvAgentBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.filters.ProductInstanceFilters;

/**
 * Retrieves the product instance count for a certain customer
 *  
 */
public class CountProductInstancesForCustomerAction extends AbstractAction {
	final static String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

	private long productId;
	
	private long customerId;
	
	private ProductInstanceFilters filters = null;
	
	/**
	 * Null until doAction runs.
	 */
	private Integer result = null;

	/**
	 * 
	 * @param productId - productId for which to retrieve the instances
	 * @param customerId - customer on whose behalf to retrieve the instances
	 */
	public CountProductInstancesForCustomerAction(long productId, long customerId){
		trace.entry("GetProductInstancesForCustomerAction");
		
		this.productId = productId;
		this.customerId = customerId;
		
		trace.exit("GetProductInstancesForCustomerAction");
	}
	
	/**
	 * @param filters set the filter for the data 
	 */
	public void setFilters(ProductInstanceFilters filters) {
		trace.entry("setFilters");
		this.filters = filters;
		trace.exit("setFilters");
	}
	
	/**
	 * Execute the operation for retrieving the data
	 */
	protected void doAction() throws SlmException {
		trace.entry("doAction");
		// Filters stay null when setFilters is never called, and that value is passed through as
		// is.
		result = SWInvAgentBO.countProductInstancesForCustomer(productId, customerId, filters);
		trace.exit("doAction");
	}

	/**
	 * Gets the result  
	 * 
	 * @return number of product instances for customer 
	 */
	public int getResult() {
		// Valid only after execution; before it, unboxing the null result throws a
		// NullPointerException.
		return result;
	}

}
