/*
 * Carries one agent's scan result as parallel arrays: index i of components, scopes, scopeIDs,
 * miReasons and areRemotes describes the same entry. The constructor stores the arrays and dates
 * as given, and the getters return those same objects. A caller that changes an array or a Date
 * therefore changes this object too, and the constructor does not check that the array lengths
 * match.
 */
package com.ibm.license.mgmt.util.admin;

import java.util.Date;

/**
 * The software inventory one agent reports from one scan: the installed components and, for
 * each of them at the same index, its scope, scope id, reason and whether it was found remotely.
 */
public class InventoryInfo {

	private final long agentId;

	private final Date scanTime;

	private final Date localScanTime;

	/**
	 * Component ids; the other per-component arrays must be read at the same index as this one.
	 */
	private final long[] components;

	private final String[] scopes;

	private final String[] scopeIDs;

	private final int[] miReasons;

	private final boolean[] areRemotes;

	/**
	 * @param scanTime the scan time (GMT)
	 * @param localScanTime the scan time on the agent's clock
	 */
	public InventoryInfo(long agentId, Date scanTime, Date localScanTime, long[] components,
			String[] scopes, String[] scopeIDs, int[] miReasons, boolean[] areRemotes) {
		this.agentId = agentId;
		this.scanTime = scanTime;
		this.localScanTime = localScanTime;
		this.components = components;
		this.scopes = scopes;
		this.scopeIDs = scopeIDs;
		this.miReasons = miReasons;
		this.areRemotes = areRemotes;
	}

	public long getAgentId() {
		return agentId;
	}

	public Date getScanTime() {
		return scanTime;
	}

	public Date getLocalScanTime() {
		return localScanTime;
	}

	public long[] getComponents() {
		return components;
	}

	public String[] getScopes() {
		return scopes;
	}

	public String[] getScopeIDs() {
		return scopeIDs;
	}

	public int[] getMIReasons() {
		return miReasons;
	}

	public boolean[] getAreRemotes() {
		return areRemotes;
	}
}
