package com.ibm.license.mgmt.core.actions.agent;

import com.ibm.license.mgmt.bl.report.AgentReportBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

/**
 * Action to get count of the agents, not connected to any customer node.
 * 
 */

public class GetCountOfConnectionlessAgents extends AbstractAction {

	static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";

	private int agentCount;

	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction");

		// Takes no customer id or filter. agentCount stays 0 until doAction runs.
		agentCount = AgentReportBO.countConnectionlessAgents();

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
}
