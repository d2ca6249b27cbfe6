/*
 * Describes an agent multiple-instance enabled notification: the constructor hands the profile and
 * a fixed label to EventCustomer, then fills name, category and message from the LogHandler
 * resource bundle and switches on the first action; callers attach the affected agents and
 * components through the map accessors.
 */
package com.ibm.license.mgmt.core.admin.event;

import java.util.Map;

public class MultiInstanceEnable extends EventCustomer {
	
	/**
	 * Stays null until the setter is called; the setter stores the caller's map reference as
	 * given.
	 */
	private Map agentAndComponentWithMIEnabled;

	// profile
	private static final int[] PROFILE_NOTIFICATION = { 2, 6 };

	/*
	 * constructor
	 */

	/**
	 * Creates a notification customer for the event MultiInstanceEnable.
	 */
	public MultiInstanceEnable(String customerName, Map agentsName) {

		super(PROFILE_NOTIFICATION, customerName,
				"Agent Multiple Instance Enabled");

		// set name
		name = LogHandler.getResource("name.agentmultiinstanceenabled");

		// getResource returns null when the bundle or key is missing, so the category can be null.
		category = LogHandler
				.getResource("category.system");

		// set message
		message = LogHandler
				.getResource("message.agentmultiinstanceenabled");

		// enable the log action
		actions[0] = true;

	}

	public void setAgentAndComponentWithMIEnabled(
			Map agentAndComponentWithMIEnabled) {
		this.agentAndComponentWithMIEnabled = agentAndComponentWithMIEnabled;
	}

	public Map getAgentAndComponentWithMIEnabled() {
		return agentAndComponentWithMIEnabled;
	}

}
