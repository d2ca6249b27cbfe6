package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.SystemDiscoveredBO;
import com.ibm.license.mgmt.core.actions.discovery.DiscoveryActionUtils;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.filters.DiscoveredHostFilters;

/**
 * Class used to read the number of systems missing agents for the customer
 */
public class GetSystemsMissingAgentsCountAction extends AbstractReportAction {

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;	
	
	/**
	 * Unlike the list action, this takes DiscoveredHostFilters directly and does not wrap a
	 * SystemDiscoveredFilter.
	 */
	private DiscoveredHostFilters filters;

	/**
	 * 0 until doAction runs.
	 */
	int number;

	/**
	 * Method that implements the business logic
	 */
	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction");

		// The minimum confidence restriction is added here, as in the list action, before
		// counting.
		DiscoveredHostFilters dhf = DiscoveryActionUtils
				.getMinConfidenceLevelFilters(filters);
		number = SystemDiscoveredBO.findMissingByCustomerID_count(customerId, dhf);

		trace.exit("doAction");
	}

	public void setFilters(DiscoveredHostFilters filters) {
		this.filters = filters;
	}

	/**
	 * 
	 * @return filters
	 */
	public DiscoveredHostFilters getFilters() {
		return filters;
	}

	/**
	 * Returns number of systems missing agents
	 * 
	 * @return number number of systems missing agents
	 */
	public int getNumber() {
		return number;
	}

}
