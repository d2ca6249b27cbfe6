/*
 * Holds an agent id and three custom data strings, each set and read independently.
 */
package com.ibm.license.mgmt.srvfrontend.service.beans;

public class AgentDetailsBean {
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2008. All rights reserved.";

	/**
	 * Defaults to 0 until setAgentId is called.
	 */
	private long agentId;
	private String customData1;
	private String customData2;
	private String customData3;
	
	public void setAgentId(long agentId) {
		this.agentId = agentId;
	}

	public long getAgentId() {
		return agentId;
	}

	public void setCustomData1(String customData1) {
		this.customData1 = customData1;
	}

	public String getCustomData1() {
		return customData1;
	}

	public void setCustomData2(String customData2) {
		this.customData2 = customData2;
	}

	public String getCustomData2() {
		return customData2;
	}

	public void setCustomData3(String customData3) {
		this.customData3 = customData3;
	}

	public String getCustomData3() {
		return customData3;
	}

	/**
	 * True only when all three custom values are non-null and non-empty; for example "x", "", "y"
	 * gives false because the second is empty.
	 */
	public boolean hasCustomData() {
		// all three values must be set
		if ((customData1 == null || customData1.length() <= 0) ||
			(customData2 == null || customData2.length() <= 0) ||
			(customData3 == null || customData3.length() <= 0)) {
			return false;
		}
		return true;
	}
}
