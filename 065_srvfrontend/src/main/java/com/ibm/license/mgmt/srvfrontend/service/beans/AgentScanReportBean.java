/*
 * Holds one agent's scan report row: id, addresses, operating system, server id, the software scan
 * state, and the last software and hardware scan times, with plain accessors.
 */
package com.ibm.license.mgmt.srvfrontend.service.beans;

import java.util.Date;

public class AgentScanReportBean {
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2008. All rights reserved.";

	/**
	 * Values for softwareScanState; the setter does not check them, and the field's default of 0
	 * matches none of them.
	 */
	public static final int SCAN_SUCCESSFUL = 1;
	public static final int SCAN_FAILED = 2;
	public static final int SCAN_PENDING = 3;

	private long agentId; 
	private int softwareScanState;
	private String networkAddress; 
	private String operatingSystem; 
	private String serverId; 
	private Date lastSwScan; 
	private Date lastHwScan; 
	
	public long getAgentId() {
		return agentId;
	}

	public void setAgentId(long agentId) {
		this.agentId = agentId;
	}

	public String getNetworkAddress() {
		return networkAddress;
	}

	public void setNetworkAddress(String networkAddress) {
		this.networkAddress = networkAddress;
	}

	public String getOperatingSystem() {
		return operatingSystem;
	}

	public void setOperatingSystem(String operatingSystem) {
		this.operatingSystem = operatingSystem;
	}

	/**
	 * True only for SCAN_FAILED; pending, successful, unset or any other value gives false.
	 */
	public boolean isScanFailed(){
		if (softwareScanState == SCAN_FAILED)
			return true;
		return false;
	}
	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public int getSoftwareScanState() {
		return softwareScanState;
	}

	public void setSoftwareScanState(int scanState) {
		this.softwareScanState = scanState;
	}

	/**
	 * Stores the Date object itself; Date is mutable, so later changes by the caller show through
	 * the getter.
	 */
	public void setLastSwScan(Date lastSwScan) {
		this.lastSwScan = lastSwScan;
	}

	public Date getLastSwScan() {
		return lastSwScan;
	}

	public void setLastHwScan(Date lastHwScan) {
		this.lastHwScan = lastHwScan;
	}

	public Date getLastHwScan() {
		return lastHwScan;
	}

	private String agentPacketIpAddress;
	private String ipAddress;

	public String getAgentPacketIpAddress() {
		return agentPacketIpAddress;
	}

	public void setAgentPacketIpAddress(String agentPacketIpAddress) {
		this.agentPacketIpAddress = agentPacketIpAddress;
	}

	/**
	 * With the capital IP in these names, JavaBeans introspection exposes this as the property
	 * IPAddress, not ipAddress.
	 */
	public String getIPAddress() {
		return ipAddress;
	}

	public void setIPAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}
}
