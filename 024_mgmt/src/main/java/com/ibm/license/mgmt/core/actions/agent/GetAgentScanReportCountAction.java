package com.ibm.license.mgmt.core.actions.agent;

import com.ibm.license.mgmt.bl.report.AgentScanReportBO;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

/**
 * Action to count the agents of a division in the scan report.
 * 
 */
public class GetAgentScanReportCountAction extends GetAgentScanReportAbstractAction {

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	private int agentsCount = 0;

	/**
	 * Accessor for agentsCount field.
	 * 
	 * @return agentsCount.
	 */
	public int getAgentsCount() {
		trace.entry("getAgentsCount");
		trace.exit("getAgentsCount");
		return agentsCount;
	}

	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction");
		// This action never derives the division from an agent, so divisionId must be set before
		// it runs.
		validate();
		agentsCount = AgentScanReportBO.countByDivision(divisionId, fc);
		trace.exit("doAction");
	}

}
