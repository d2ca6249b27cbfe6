/*
 * Looks up scan-report rows for either one agent or a whole division and turns each row into a
 * bean that the caller can read after execution. doAction first resolves the division from the
 * agent's record when no division id was set. It then checks that the division loads and runs the
 * agent or division lookup with the shared filters. getAgentScanReportBeans returns null until
 * doAction has run.
 */
package com.ibm.license.mgmt.core.actions.agent;

import com.ibm.license.mgmt.bl.report.AgentScanReportBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AgentScanReportBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Action to get the scan report of agents.
 * 
 */
public class GetAgentScanReportAction extends GetAgentScanReportAbstractAction {

	static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";

	private AgentScanReportBean[] results = null;

	private AgentScanReportBean createAgentScanBean(AgentScanReportBO bo) throws SlmException {

		AgentScanReportBean result = new AgentScanReportBean();

		result.setAgentId(bo.getAgentId());

		result.setNetworkAddress(bo.getNetworkAddress());

		result.setIPAddress(bo.getIPAddress());

		result.setOperatingSystem(bo.getOperatingSystem());

		result.setServerId(bo.getServerId());

		result.setSoftwareScanState(bo.getScanStatus());

		result.setLastSwScan(bo.getLastSwScan());

		result.setLastHwScan(bo.getLastHwScan());

		result.setAgentPacketIpAddress(bo.getPacketIpAddress());

		return result;
	}

	/**
	 * Accessor results.
	 * 
	 * @return results
	 */
	public AgentScanReportBean[] getAgentScanReportBeans() {
		return results;
	}

	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction");

		if (divisionId == -1) {
			loadDivisionId();
		}

		validate();

		List<AgentScanReportBO> agents = new ArrayList<AgentScanReportBO>();

		// An agent id takes priority, so when both ids are set only that agent's rows are fetched,
		// though the division must still pass validate above.
		if (agentId != -1) {
			agents = AgentScanReportBO.findByAgent(agentId, fc);
		} else {
			agents = AgentScanReportBO.findByDivision(divisionId, fc);
		}

		results = new AgentScanReportBean[agents.size()];

		int i = 0;
		for (AgentScanReportBO bo : agents) {
			results[i] = createAgentScanBean(bo);
			i++;
		}
		trace.exit("doAction");
	}

}
