/*
 * Lists the discovered systems that have no agents for the current customer. setFilters stores a
 * SystemDiscoveredFilter. doAction wraps it in DiscoveredHostFilters and applies the minimum
 * confidence level through DiscoveryActionUtils. It then queries SystemDiscoveredBO and copies
 * each result into a SystemDiscoveredBean, which getSystemsMissingAgents returns.
 */
package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.SystemDiscoveredBO;
import com.ibm.license.mgmt.core.actions.discovery.DiscoveryActionUtils;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.SystemDiscoveredBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.DiscoveredHostFilters;
import com.ibm.license.mgmt.srvfrontend.service.filters.SystemDiscoveredFilter;

import java.util.List;

public class GetSystemsMissingAgentsAction extends AbstractReportAction {

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	/**
	 * Stays null until doAction runs, and it has package access, unlike the private filters field.
	 */
	SystemDiscoveredBean[] systemsMissingAgents;

	private SystemDiscoveredFilter filters;

	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction");

		DiscoveredHostFilters dhf = new DiscoveredHostFilters(filters);
		// The returned object replaces dhf, so the query uses whatever filters
		// getMinConfidenceLevelFilters gives back.
		dhf = DiscoveryActionUtils.getMinConfidenceLevelFilters(dhf);

		List<SystemDiscoveredBO> boList = SystemDiscoveredBO
				.findMissingByCustomerID(customerId, dhf);

		// Sized to the result list so index i matches the list position; an empty list gives an
		// empty array.
		systemsMissingAgents = new SystemDiscoveredBean[boList.size()];

		for (int i = 0; i < systemsMissingAgents.length; i++) {
			SystemDiscoveredBO bo = boList.get(i);
			SystemDiscoveredBean bean = new SystemDiscoveredBean();
			bean.setComment(bo.getComment());
			bean.setIpAddress(bo.getIPAddress());
			bean.setHostName(bo.getHostName());
			bean.setOperatingSystem(bo.getOperatingSystem());
			// The exclusion status comes from the agent exclusion status, and the discovery time
			// from the business object's time.
			bean.setExclusionStatus(bo.getAgentExclusionStatus());
			bean.setDiscoveryTime(bo.getTime());
			systemsMissingAgents[i] = bean;
		}
		trace.exit("doAction");
	}

	public SystemDiscoveredBean[] getSystemsMissingAgents() {
		return systemsMissingAgents;
	}

	public void setFilters(SystemDiscoveredFilter filters) {
		this.filters = filters;
	}
}
