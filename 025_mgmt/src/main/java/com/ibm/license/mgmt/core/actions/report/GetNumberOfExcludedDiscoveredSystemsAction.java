/*
 * Counts the customer's excluded discovered systems for a report. The constructor stores the
 * customer id. doAction queries SystemDiscoveredBO with that id and the minimum confidence level
 * from DiscoveryActionUtils, and getNumberOfExcludedDiscoveredSystems returns the stored count.
 */
package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.SystemDiscoveredBO;
import com.ibm.license.mgmt.core.actions.discovery.DiscoveryActionUtils;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

/**
 * 
 * This action returns the number of excluded discovered systems
 * 
 */
public class GetNumberOfExcludedDiscoveredSystemsAction extends AbstractReportAction {
   
	/**
	 * Holds 0 until doAction has run, because an int field defaults to zero.
	 */
	private int numberOfExcludedDiscoveredSystems;
	

	public GetNumberOfExcludedDiscoveredSystemsAction(long customerId) {
		this.customerId = customerId;
	}
	
	/**
	 * Systems below the shared minimum confidence level take no part in the count, so this result
	 * lines up with the other discovery counts that use the same level.
	 */
	private int getNumberOfExcludedDiscoveredSystemsFromDB() throws SlmException {
		int minConfidenceLevel = DiscoveryActionUtils.getMinConfidenceLevel();
		int result = SystemDiscoveredBO.getNumberOfExcludedDiscoveredSystems(customerId,
				minConfidenceLevel);
		
		return result;
	}
	
	/**
	 * Returns the value cached by the last doAction call; called earlier, it yields 0.
	 */
	public int getNumberOfExcludedDiscoveredSystems() {
		return numberOfExcludedDiscoveredSystems;
	}

	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction");

		numberOfExcludedDiscoveredSystems = getNumberOfExcludedDiscoveredSystemsFromDB();
		
		trace.exit("doAction");
	}
}
