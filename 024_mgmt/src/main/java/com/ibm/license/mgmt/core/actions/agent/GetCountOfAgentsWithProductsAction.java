package com.ibm.license.mgmt.core.actions.agent;

import com.ibm.license.mgmt.bl.report.AgentReportBO;
import com.ibm.license.mgmt.core.actions.AbstractCustomerSpecificAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.filters.ClassifiedAgentFilters;

/**
 * Action to get count of the agents connected to the current customer node and, optionally, containing inventoried
 * products
 */
public class GetCountOfAgentsWithProductsAction extends AbstractCustomerSpecificAction {

	static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";

	private ClassifiedAgentFilters filters;

	/**
	 * Defaults to false when setOnlyChargedProducts is not called.
	 */
	private boolean onlyChargedProducts;

	private int agentCount;

	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction");

		// customerId comes from AbstractCustomerSpecificAction. If setFilters was never called,
		// the filters are null and are passed unchanged.
		agentCount = AgentReportBO.countAgentsWithProducts(customerId, onlyChargedProducts, filters);

		trace.exit("doAction");
	}

	/**
	 * Returns the count of agents according to the action input parameters
	 * 
	 * @return agents count
	 */
	public int getAgentCount() {
		return agentCount;
	}

	/**
	 * Mutator for filters
	 * 
	 * @param filters
	 */
	public void setFilters(ClassifiedAgentFilters filters) {
		this.filters = filters;
	}

	/**
	 * @param onlyChargedProducts
	 *        whether to count agents with charged products only
	 */
	public void setOnlyChargedProducts(boolean onlyChargedProducts) {
		this.onlyChargedProducts = onlyChargedProducts;
	}

}
