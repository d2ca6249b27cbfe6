/*
 * Holds one agent id as a plain long property, read and written through the getter and setter; a
 * new instance holds 0 until setAgentId is called.
 */
package com.ibm.license.mgmt.ui.agent;

/**
 * The user object of the first cell of an agents table row: the id of the agent of the row.
 */
public class AgentBasicInfo {
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";

	private long agentId;

	public long getAgentId() {
		return agentId;
	}

	public void setAgentId(long agentId) {
		this.agentId = agentId;
	}
}
