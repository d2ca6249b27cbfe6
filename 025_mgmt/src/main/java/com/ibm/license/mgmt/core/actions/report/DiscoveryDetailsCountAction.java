/*
 * Counts a customer's discovered hosts. It passes the filters set through setFilters through the
 * same DiscoveryActionUtils derivation as DiscoveryDetailsAction, then asks SystemDiscoveredBO for
 * the count. number stays 0 until doAction runs.
 */
package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.SystemDiscoveredBO;
import com.ibm.license.mgmt.core.actions.discovery.DiscoveryActionUtils;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.filters.DiscoveredHostFilters;

public class DiscoveryDetailsCountAction extends AbstractReportAction {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
	
	// INPUTS
	/**
	 * Filters.
	 */
	private DiscoveredHostFilters filters;
	
	// OUTPUTS
	/**
	 * Number of entries found
	 */
	private int number;

	@Override
	protected void doAction() throws SlmException {

        trace.entry("doAction");
        
        DiscoveredHostFilters dhf = DiscoveryActionUtils.getMinConfidenceLevelFilters(filters);
        number = SystemDiscoveredBO.findByCustomerID_count(customerId, dhf);

        trace.exit("doAction");
	}

	public int getNumber() {
		return number;
	}

	public void setFilters(DiscoveredHostFilters filters) {
		this.filters = filters;
	}
	
	public DiscoveredHostFilters getFilters(){
		return this.filters;
	}


}
