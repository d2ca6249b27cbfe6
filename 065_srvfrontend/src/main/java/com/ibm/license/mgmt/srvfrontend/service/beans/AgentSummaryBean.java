/*
 * Carries one agent's summary: identity, addresses, operating system, scan times and states,
 * catalog state, exclusion and hardware-scan flags. Every field is set and read through its own
 * accessor, with no checks and no field derived from another, so nothing here keeps related fields
 * such as isExcluded and exclusionComment in step.
 */
package com.ibm.license.mgmt.srvfrontend.service.beans;

import java.util.Date;

public class AgentSummaryBean {
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2008. All rights reserved.";
	
	/**
	 * No code here ties these to agentStatus or softwareScanStatus. Both setters accept any int,
	 * and both fields start at 0, which matches none of them.
	 */
	public static final int STATUS_ACTIVE = 1;
	public static final int STATUS_INACTIVE = 2;
	public static final int STATUS_UNKNOWN = 4;
	
	private long agentId;
	private String networkAddress;
	private String ipAddress;
	private String agentVersion;
	private String osName;
	private String osVersion;
	private String division;
	/**
	 * Dates are stored and returned as the same mutable objects, so a caller changing one after
	 * setting it changes this bean too.
	 */
	private Date lastSoftwareScan;
	private Date lastSoftwareScanInAgentTime;
	private Date nextSoftwareScan;
	private int softwareScanStatus;
	private Date lastActivity;
	private int agentStatus;
	private String server;
	private long serverId;	
	private Date catalogVersion;
	private boolean isCatalogUpToDate;
	private int catalogStatus;
	private boolean isExcluded;
	private String exclusionComment;
	private boolean subcapacityEligible;
	private Date lastHardwareScan;
	private Date lastHardwareScanInAgentTime;
	/**
	 * Three hardware scan dates are kept; setting one never fills the others, so
	 * lastHardwareScanInServerTime stays null unless it is set directly.
	 */
	private Date lastHardwareScanInServerTime;
	private Date nextHardwareScan;
	private boolean isHwScanEnabled;
	// non null for virtual agents
	private Long vmId;
	private boolean isX86;

	/**
	 * @return the vmId
	 */
	public Long getVmId() {
		// May return null; unboxing it into a long throws NullPointerException.
		return vmId;
	}

	/**
	 * @param vmId the vmId to set
	 */
	public void setVmId(Long vmId) {
		this.vmId = vmId;
	}

	public Date getLastHardwareScan() {
		return lastHardwareScan;
	}

	public void setLastHardwareScan(Date lastHardwareScan) {
		this.lastHardwareScan = lastHardwareScan;
	}

	public Date getLastHardwareScanInAgentTime() {
		return lastHardwareScanInAgentTime;
	}

	public void setLastHardwareScanInAgentTime(Date lastHardwareScanInAgentTime) {
		this.lastHardwareScanInAgentTime = lastHardwareScanInAgentTime;
	}

	public Date getLastHardwareScanInServerTime() {
		return lastHardwareScanInServerTime;
	}

	public void setLastHardwareScanInServerTime(Date lastHardwareScanInServerTime) {
		this.lastHardwareScanInServerTime = lastHardwareScanInServerTime;
	}

	/**
	 * Held apart from isHwScanEnabled; disabling hardware scans does not clear this date.
	 */
	public void setNextHardwareScan(Date nextHardwareScan) {
		this.nextHardwareScan = nextHardwareScan;
	}

	public Date getNextHardwareScan() {
		return nextHardwareScan;
	}

	/**
	 * Kept separately from catalogStatus and catalogVersion; nothing here derives one from the
	 * others.
	 */
	public boolean isCatalogUpToDate() {
		return isCatalogUpToDate;
	}

	public void setCatalogUpToDate(boolean isCatalogUpToDate) {
		this.isCatalogUpToDate = isCatalogUpToDate;
	}

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}
	
	public void setAgentId(long agentId) {
		this.agentId = agentId;
	}

	public void setAgentStatus(int agentStatus) {
		this.agentStatus = agentStatus;
	}

	public void setDivision(String division) {
		this.division = division;
	}

	public void setLastActivity(Date lastActivity) {
		this.lastActivity = lastActivity;
	}

	public void setLastSoftwareScan(Date lastSoftwareScan) {
		this.lastSoftwareScan = lastSoftwareScan;
	}

	/**
	 * The accessor pair is named lastSoftwareScanAgentTime, so bean tools see that property name,
	 * not the field name lastSoftwareScanInAgentTime.
	 */
	public void setLastSoftwareScanAgentTime(Date lastSoftwareScanInAgentTime) {
		this.lastSoftwareScanInAgentTime = lastSoftwareScanInAgentTime;
	}

	public void setNextSoftwareScan(Date nextSoftwareScan) {
		this.nextSoftwareScan = nextSoftwareScan;
	}

	public void setNetworkAddress(String networkAddress) {
		this.networkAddress = networkAddress;
	}

	public void setOsName(String osName) {
		this.osName = osName;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public long getAgentId() {
		return agentId;
	}

	public int getAgentStatus() {
		return agentStatus;
	}

	public String getDivision() {
		return division;
	}

	public Date getLastActivity() {
		return lastActivity;
	}

	public Date getLastSoftwareScan() {
		return lastSoftwareScan;
	}

	public Date getLastSoftwareScanAgentTime() {
		return lastSoftwareScanInAgentTime;
	}

	public Date getNextSoftwareScan() {
		return nextSoftwareScan;
	}
	
	public String getNetworkAddress() {
		return networkAddress;
	}
	
	/**
	 * Returns osVersion, the same value as getOsVersion; osName is read only through getOsName.
	 */
	public String getOs() {
		return osVersion;
	}
	
	public String getOsName() {
		return osName;
	}
	
	public String getOsVersion() {
		return osVersion;
	}

	public Date getCatalogVersion() {
		return catalogVersion;
	}

	public void setCatalogVersion(Date catalogVersion) {
		this.catalogVersion = catalogVersion;
	}

	public String getExclusionComment() {
		return exclusionComment;
	}

	public void setExclusionComment(String exclusionComment) {
		this.exclusionComment = exclusionComment;
	}

	public boolean isExcluded() {
		return isExcluded;
	}

	/**
	 * Does not touch exclusionComment; clearing the exclusion leaves any earlier comment in place.
	 */
	public void setExcluded(boolean isExcluded) {
		this.isExcluded = isExcluded;
	}

	/**
	 * Numeric server id, set apart from the server name in server; changing one does not update
	 * the other.
	 */
	public long getServerId() {
		return serverId;
	}

	public void setServerId(long serverId) {
		this.serverId = serverId;
	}

	public int getCatalogStatus() {
		return catalogStatus;
	}

	public void setCatalogStatus(int catalogStatus) {
		this.catalogStatus = catalogStatus;
	}

	public String getAgentVersion() {
		return agentVersion;
	}

	public void setAgentVersion(String agentVersion) {
		this.agentVersion = agentVersion;
	}	

	/**
	 * Defaults to false until set.
	 */
	public boolean isSubcapacityEligible() {
		return subcapacityEligible;
	}

	public void setSubcapacityEligible(boolean subcapacityElibile) {
		this.subcapacityEligible = subcapacityElibile;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getIpAddress() {
		return ipAddress;
	}
	/**
	 * Setter and getter names differ, so JavaBeans introspection sees a write-only hwScanStatus
	 * and a read-only hwScanEnabled property.
	 */
	public void setHwScanStatus(boolean isEnabled){
		this.isHwScanEnabled = isEnabled;
	}
	
	public boolean isHwScanEnabled() {
		return isHwScanEnabled;
	}

	public void setSoftwareScanStatus(int softwareScanStatus) {
		this.softwareScanStatus = softwareScanStatus;
	}

	public int getSoftwareScanStatus() {
		return softwareScanStatus;
	}

	/**
	 * The bean property name is x86 for both accessors.
	 */
	public void setX86(boolean isX86) {
		this.isX86 = isX86;
	}

	public boolean isX86() {
		return isX86;
	}

	/**
	 * agentIps is stored and returned as the same array, so edits by the caller show through.
	 */
	private String[] agentIps;
	private String agentPacketIpAddress;
	/**
	 * Both ints default to 0 until set and are not checked against any range.
	 */
	private int scanGroupType;
	private int errorStatus;
	/**
	 * creationTime and endTime are independent; nothing checks that endTime follows creationTime.
	 */
	private Date creationTime;
	private Date endTime;
	private LocalDate lastExpectedSoftwareScan;

	public String[] getAgentIps() {
		return agentIps;
	}

	public void setAgentIps(String[] agentIps) {
		this.agentIps = agentIps;
	}

	public String getAgentPacketIpAddress() {
		return agentPacketIpAddress;
	}

	public void setAgentPacketIpAddress(String agentPacketIpAddress) {
		this.agentPacketIpAddress = agentPacketIpAddress;
	}

	public int getScanGroupType() {
		return scanGroupType;
	}

	public void setScanGroupType(int scanGroupType) {
		this.scanGroupType = scanGroupType;
	}

	public int getErrorStatus() {
		return errorStatus;
	}

	public void setErrorStatus(int errorStatus) {
		this.errorStatus = errorStatus;
	}

	public Date getCreationTime() {
		return creationTime;
	}

	public void setCreationTime(Date creationTime) {
		this.creationTime = creationTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	/**
	 * Returns the value as set, which is null until setLastExpectedSoftwareScan is called.
	 */
	public LocalDate getLastExpectedSoftwareScan() {
		return lastExpectedSoftwareScan;
	}

	public void setLastExpectedSoftwareScan(LocalDate lastExpectedSoftwareScan) {
		this.lastExpectedSoftwareScan = lastExpectedSoftwareScan;
	}
}
