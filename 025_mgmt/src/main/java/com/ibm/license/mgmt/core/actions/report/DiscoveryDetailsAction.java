/*
 * Lists a customer's discovered hosts. doAction turns the filters given to setFilters into
 * minimum-confidence filters through DiscoveryActionUtils and queries SystemDiscoveredBO by
 * customer. It then copies each result into a new DiscoveredHostBean, keeping the query order.
 * getFoundHosts returns null until the action has run.
 */
package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.SystemDiscoveredBO;
import com.ibm.license.mgmt.core.actions.discovery.DiscoveryActionUtils;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.DiscoveredHostBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.DiscoveredHostFilters;

import java.util.ArrayList;
import java.util.List;

/**
 * Action that retrieves the discovered hosts of a customer.
 */
public class DiscoveryDetailsAction extends AbstractReportAction {

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
	
	
	// INPUTS
	/**
	 * Filters
	 */
	private DiscoveredHostFilters filters;
	
	// OUTPUTS
	/**
	 * Information about the discovered hosts.
	 */
	private List<DiscoveredHostBean> foundHosts;

	@SuppressWarnings("unchecked")
	@Override
	protected void doAction() throws SlmException {

        trace.entry("doAction");
        
        // The derived filters, not the raw ones, reach the query, so any minimum confidence level
        // applied by DiscoveryActionUtils limits the result.
        DiscoveredHostFilters dhf = DiscoveryActionUtils.getMinConfidenceLevelFilters(filters);
        List<SystemDiscoveredBO> voList = SystemDiscoveredBO.findByCustomerID(customerId, dhf);
        
        // A fresh list on each run means a rerun replaces the previous results; a query with no
        // matches yields an empty list rather than null.
        foundHosts = new ArrayList<DiscoveredHostBean>();
        for (SystemDiscoveredBO discoveredBO : voList) {
            DiscoveredHostBean bean = new DiscoveredHostBean();
            
            bean.setIpAddress(discoveredBO.getIPAddress());
            bean.setAgentInstallationStatus(discoveredBO.getAgentInstallationStatus());
            bean.setMacAddress(discoveredBO.getMACAddress());
            bean.setComment(discoveredBO.getComment());
            bean.setOperatingSystem(discoveredBO.getOperatingSystem());
            bean.setOsVersion(discoveredBO.getOperatingSystemVersion());
            bean.setComment(discoveredBO.getComment());
            bean.setAgentExclusionStatus(discoveredBO.getAgentExclusionStatus());
            bean.setAccuracy(discoveredBO.getAccuracy());
            bean.setTime(discoveredBO.getTime());
            bean.setHostName(discoveredBO.getHostName());
            bean.setOsNameVersion(discoveredBO.getFullOSName());
            
            foundHosts.add(bean);
        }

        trace.exit("doAction");
	}

	public List<DiscoveredHostBean> getFoundHosts() {
		return foundHosts;
	}

	public void setFilters(DiscoveredHostFilters filters) {
		this.filters = filters;
	}


}
