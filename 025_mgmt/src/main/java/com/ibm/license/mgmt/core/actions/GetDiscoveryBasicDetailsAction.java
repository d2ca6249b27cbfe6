/*
 * Builds a discovery summary for one customer. Three counts are queried with the same minimum
 * confidence level. Systems missing agents are reported as the sum of systems without agents and
 * excluded discovered systems, so 4 without agents plus 2 excluded shows as 6.
 */
package com.ibm.license.mgmt.core.actions;

import com.ibm.license.mgmt.bl.SystemDiscoveredBO;
import com.ibm.license.mgmt.core.actions.discovery.DiscoveryActionUtils;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.DiscoveryDetailsBean;

/**
 * Action retrieving basic data about operation of discovery subsystem.
 */
public class GetDiscoveryBasicDetailsAction extends AbstractAction {

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	/*Input data */
	private long customerId;

	/*Output data */
	private DiscoveryDetailsBean details;

	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction");

		// The same threshold goes into all three queries, so the counts are consistent with one
		// another.
		int minConfidenceLevel = DiscoveryActionUtils.getMinConfidenceLevel();

		int discoveredSystems = SystemDiscoveredBO.getNumberOfDiscoveredSystems(customerId, minConfidenceLevel);
		int noAgents = SystemDiscoveredBO.getNumberOfSystemsWithoutAgents(customerId, minConfidenceLevel);
		int noAgentsExcluded = SystemDiscoveredBO.getNumberOfExcludedDiscoveredSystems(customerId, minConfidenceLevel);

		//create the bean
		details = new DiscoveryDetailsBean();
		details.setNumberOfDiscoveredSystems(discoveredSystems);
		details.setNumberOfSystemsMissingAgents(noAgents+noAgentsExcluded);

		trace.exit("doAction");

	}

	public DiscoveryDetailsBean getDetails() {
		return details;
	}

	/**
	 * @param customerId the customerId to set
	 */
	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}

}
