package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.SystemDiscoveredBO;
import com.ibm.license.mgmt.core.actions.discovery.DiscoveryActionUtils;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.filters.DiscoveredHostFilters;

/**
 * Returns count of discovered hosts matching filters
 * 
 * 
 */
public class DiscoveryDetailsCountAction extends AbstractReportAction {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	private int number;

	private DiscoveredHostFilters filters;

	/**
	 * Counts matched discovered hosts
	 * 
	 * @throws SlmException
	 *             when system fails.
	 */
	protected void doAction() throws SlmException {
		trace.entry("doAction");

		final DiscoveredHostFilters filters = DiscoveryActionUtils
				.getMinConfidenceLevelFilters(this.filters);

		number = SystemDiscoveredBO.findByCustomerID_count(this.customerId,
				filters);

		trace.exit("doAction");
	}

	/**
	 * Returns calculated number of hosts
	 * 
	 * @return number
	 */
	public int getNumber() {
		// Stays 0 until doAction has run.
		return number;
	}

	/**
	 * Sets filters, so it can be executed in the diffrent <code>Actions</code>
	 * than than they way it was initialised.
	 * 
	 * @param filters
	 */
	public void setFilters(DiscoveredHostFilters filters) {
		this.filters = filters;
	}

	/**
	 * Returns filters object
	 * 
	 * @return filters object
	 */
	public DiscoveredHostFilters getFilters() {
		return this.filters;
	}

}
