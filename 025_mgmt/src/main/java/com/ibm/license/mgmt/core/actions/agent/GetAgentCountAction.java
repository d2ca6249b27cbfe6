package com.ibm.license.mgmt.core.actions.agent;

import com.ibm.license.mgmt.bl.report.AgentReportBO;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.filters.AgentSummaryFilters;

/**
 *  Get the number of agents for the given customer.
 */
public class GetAgentCountAction extends AbstractAgentAction {

	/**
	 * Copyright message.
	 */
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    /** The trace feeder. */
	private final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(GetAgentCountAction.class);

    /** The customer OID. **/
	private Long customerOid = null;
	
	/** The filter to apply. **/
	private AgentSummaryFilters asf = null;
	
	/** The total number of agents matching the query. **/
	private Integer agentsCount = null;
		
	/**
	 * Sets the filter applied to the agent count operation.
	 * 
	 * @param asf the filter applied to the agent count operation.
	 */
	public void setFilters(AgentSummaryFilters asf) {
		trace.entry("setFilters");
		trace.exit("setFilters");
		this.asf = asf;
	}
	
	/**
	 * Sets the Customer's ID on which the action will be performed.
	 * 
	 * @param customerOid
	 *            the customer's ID
	 */
	public void setCustomerId(long customerOid) {
		trace.entry("setCustomerId");
		trace.exit("setCustomerID");
		this.customerOid = customerOid;
	}

	/**
	 * Gets the number of agents belonging to the customer fulfilling the 
	 * filtering criteria.
	 * 
	 * @return the total number of agents belonging to the customer fulfilling 
	 * the filtering criteria.
	 */
	public int getAgentsCount() {
		trace.entry("getAgentsCount");
		trace.exit("getAgentsCount");
		// agentsCount is null until doAction has run, and unboxing null here throws
		// NullPointerException.
		return agentsCount;
	}

	/**
	 * Performs the count operation.
	 */
	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction");
		// The grace period and allowed clock skew are read from system settings on every run,
		// together with the maximum agent alive time, to decide which agents are counted.
		int scanPeriod = SlmSystem.getScanGracePeriod();
		long allowedClockSkew = SlmSystem.getAllowedClockSkew(); 		
		this.agentsCount = AgentReportBO.countByCustomer(
				this.customerOid, getMaxAgentAliveTime(),
				allowedClockSkew, scanPeriod, asf);
		trace.exit("doAction");
	}

}
