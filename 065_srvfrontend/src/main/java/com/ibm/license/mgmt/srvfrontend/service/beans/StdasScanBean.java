/*
 * Holds one scan record for display as plain mutable state, adding host, status, scan-group, OS,
 * customer and scan-time fields to those inherited from AgentDetailsBean, each read and written
 * through a getter and setter pair with no validation or ordering between calls.
 */
package com.ibm.license.mgmt.srvfrontend.service.beans;

import java.util.Calendar;

public class StdasScanBean extends AgentDetailsBean {
	/**
	 * Represents scan information in STDAS table relevant to customer's view
	 */

	private String hostname;
	/**
	 * Kept as a raw int; any value is accepted, and it reads 0 until set.
	 */
	private int agentStatus;
	private String scanGroupName;
	private String osName;
	/**
	 * The three scan times are independent and each stays null until its setter runs.
	 */
	private Calendar swScanTime;
	private Calendar hwScanTime;
	private Calendar fullHwScanTime;
	/**
	 * Reads 0 until set, since a long field defaults to zero.
	 */
	private long customerOid;
	private String workId;

	public int getAgentStatus() {
		return agentStatus;
	}
	public void setAgentStatus(int agentStatus) {
		this.agentStatus = agentStatus;
	}
	public Calendar getFullHwScanTime() {
		return fullHwScanTime;
	}
	/**
	 * Stores the caller's Calendar itself, so later changes to that object show through the
	 * getter.
	 */
	public void setFullHwScanTime(Calendar fullHwScanTime) {
		this.fullHwScanTime = fullHwScanTime;
	}
	public Calendar getHwScanTime() {
		return hwScanTime;
	}
	public void setHwScanTime(Calendar hwScanTime) {
		this.hwScanTime = hwScanTime;
	}
	public String getOsName() {
		return osName;
	}
	public void setOsName(String osName) {
		this.osName = osName;
	}
	public String getScanGroupName() {
		return scanGroupName;
	}
	public void setScanGroupName(String scanGroupName) {
		this.scanGroupName = scanGroupName;
	}
	public Calendar getSwScanTime() {
		return swScanTime;
	}
	public void setSwScanTime(Calendar swScanTime) {
		this.swScanTime = swScanTime;
	}
	public long getCustomerOid() {
		return customerOid;
	}
	public void setCustomerOid(long customerOid) {
		this.customerOid = customerOid;
	}
	public String getWorkId() {
		return workId;
	}
	public void setWorkId(String workId) {
		this.workId = workId;
	}
	public String getHostname() {
		return hostname;
	}
	public void setHostname(String hostname) {
		this.hostname = hostname;
	}
}
