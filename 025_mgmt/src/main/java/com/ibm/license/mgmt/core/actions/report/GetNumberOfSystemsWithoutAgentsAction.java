/*
 * Counts the customer's discovered systems that have no agents. The constructor stores the
 * customer id, doAction runs the SystemDiscoveredBO count with the shared minimum confidence
 * level, and the getter returns the stored result.
 */
package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.SystemDiscoveredBO;
import com.ibm.license.mgmt.core.actions.discovery.DiscoveryActionUtils;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

public class GetNumberOfSystemsWithoutAgentsAction extends AbstractReportAction {

	private int numberOfSystemsWithoutAgents;

	public GetNumberOfSystemsWithoutAgentsAction(long customerId) {
		this.customerId = customerId;
	}

	/**
	 * Uses the same minimum confidence level as the other discovery queries, so the counts agree
	 * across views.
	 */
	private int getNumberOfSystemsWithoutAgentsFromDB() throws SlmException {

		int minConfidenceLevel = DiscoveryActionUtils.getMinConfidenceLevel();
		int result = SystemDiscoveredBO.getNumberOfSystemsWithoutAgents(customerId,
						minConfidenceLevel);
		
		return result;
	}

	/**
	 * Returns 0 if doAction has not run yet.
	 */
	public int getNumberOfSystemsWithoutAgents() {
		return numberOfSystemsWithoutAgents;
	}

	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction");
		
		numberOfSystemsWithoutAgents = getNumberOfSystemsWithoutAgentsFromDB();
		
		trace.exit("doAction");
	}
}
