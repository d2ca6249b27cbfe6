/*
 * Counts a customer's agents twice through the same report query, once unfiltered and once limited
 * to agent status 1, and stores the status-1 count and the remainder in a summary bean. Both
 * counts use the same grace period, clock skew and alive-time limits, taken from system settings
 * and the inherited alive-time getter.
 */
package com.ibm.license.mgmt.core.actions.agent;

import com.ibm.license.mgmt.bl.report.AgentReportBO;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.common.filter.Filter;
import com.ibm.license.mgmt.srvfrontend.service.beans.AgentsStatusSummaryBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.AgentSummaryFilters;

/**
 * GetAgentsSummaryStatusAction action
 * 
 */
public class GetAgentsSummaryStatusAction extends AbstractAgentAction {

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	private final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(GetAgentsSummaryStatusAction.class);

	/**
	 * Stays 0 when setCustomerId is never called.
	 */
	private long customerOid = 0;

	AgentsStatusSummaryBean agentsStatusSummary = null;

	/**
	 * Mutator for field customerId passed in countAgents method
	 * 
	 * @param customerId
	 *            The ID of a customer
	 */
	public void setCustomerId(long customerId) {
		trace.entry("setCustomerId");
		trace.exit("setCustomerID");
		this.customerOid = customerId;
	}

	/**
	 * Method executes the countAgents business function
	 * 
	 * @throws SlmException
	 */
	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction");

		int scanGracePeriod = SlmSystem.getScanGracePeriod();
		long allowedClockSkew = SlmSystem.getAllowedClockSkew();

		int totalCount = AgentReportBO.countByCustomer(customerOid, getMaxAgentAliveTime(),
				allowedClockSkew, scanGracePeriod, null);

		// count only agents whose status is 1
		AgentSummaryFilters filters = new AgentSummaryFilters();
		filters.addFilter(new Filter("agent_props.status", "=", Integer.valueOf(1)));
		int activeCount = AgentReportBO.countByCustomer(customerOid, getMaxAgentAliveTime(),
				allowedClockSkew, scanGracePeriod, filters);

		// The second value is the difference between the two counts; for example, 10 agents in
		// total with 7 at status 1 gives 7 and 3, so the two values add up to the total.
		agentsStatusSummary = new AgentsStatusSummaryBean(activeCount, totalCount - activeCount);

		trace.exit("doAction");
	}

	public AgentsStatusSummaryBean getAgentsStatusSummary() {
		trace.entry("getAgnetsStatusSummary");
		trace.exit("getAgnetsStatusSummary");
		return agentsStatusSummary;
	}
}
