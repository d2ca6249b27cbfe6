package com.ibm.license.mgmt.core.admin.event;

import com.ibm.license.mgmt.util.copyright.Copyright;

import java.util.Map;

/**
 * Notification customer for the event AgentMultiInstanceDisable.
 * 
 */

public class MultiInstanceDisable extends EventCustomer {

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	// profile
	private static final int[] PROFILE_NOTIFICATION = { 2, 6 };

	/*
	 * instance attribute
	 */
	private Map agentAndComponentWithMIDisabled;

	/*
	 * constructor
	 */

	/**
	 * Creates a notification customer for the event AgentMultiInstanceDisable.
	 * 
	 */
	public MultiInstanceDisable(String customerName, Map agentsName) {

		// The displayed name, category and message are taken from the resource bundle below and
		// are null if the bundle or a key is missing.
		super(PROFILE_NOTIFICATION, customerName, "Agent Multiple Instance Disabled");

		name = LogHandler.getResource("name.agentmultiinstancedisabled");
		category = LogHandler
				.getResource("category.usage");
		// set message
		message = LogHandler
				.getResource("message.agentmultiinstancedisabled");

		// enable the log action
		actions[0] = true;
	}

	/*
	 * public methods
	 */

	public void setAgentAndComponentWithMIDisabled(
			Map agentAndComponentWithMIDisabled) {
		// Stores the caller's map itself, so later changes to that map show through the getter.
		this.agentAndComponentWithMIDisabled = agentAndComponentWithMIDisabled;
	}

	public Map getAgentAndComponentWithMIDisabled() {
		return agentAndComponentWithMIDisabled;
	}

}
