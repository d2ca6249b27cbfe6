/*
 * Pairs an agent id with its hostname and scan group type, all fixed at construction. Equality and
 * hashing use only the id, so two instances for the same agent with different hostnames count as
 * one in sets and maps.
 */
package com.ibm.license.mgmt.ui.agent;

/**
 * Class used to store agent id together with agent hostname.
 */
public class AgentIdHostname {

	static final String COPYRIGHT = "(C) Copyright Example Company 2001,2012. All rights reserved.";

	private Long agentId;

	private String hostname;

	private int scanGroupType;

	public AgentIdHostname(Long agentId, String hostname, int scanGroupType) {
		this.agentId = agentId;
		this.hostname = hostname;
		this.scanGroupType = scanGroupType;
	}

	public boolean equals(final Object obj) {
		boolean equal = false;

		if ((obj != null) && (obj instanceof AgentIdHostname)) {
			// Only agentId is compared; a null agentId on this side throws NullPointerException.
			equal = this.agentId.equals(((AgentIdHostname) obj).agentId);
		}

		return equal;
	}

	public int hashCode() {
		// Truncates the long to its low 32 bits, e.g. 4294967297 gives 1. That stays consistent
		// with equals, because equal ids always give equal hashes.
		return agentId.intValue();
	}

	public String getHostname() {
		return hostname;
	}

	public long getId() {
		// Unboxes the Long, so a null agentId throws NullPointerException here.
		return agentId;
	}

	public int getScanGroupType() {
		return scanGroupType;
	}

}
