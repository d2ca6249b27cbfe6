package com.ibm.license.mgmt.core.handler.utils;

/**
 * 
 * common parameters for all interface methods
 *
 */
public class CommonServiceParametersBean {
	public static final String COPYRIGHT = "(C) Copyright Example Software Ltd. 2001,2012. All rights reserved.";

	/**
	 * This is a plain holder with no validation. Unset numbers read as 0 and unset strings as
	 * null.
	 */
	private long timestamp;
	private String customerName;
	/**
	 * UploadFileHandler.processFiles copies this value into every MessageInfo, so set it before
	 * handleInput runs. Otherwise 0 is used.
	 */
	private long agentId;
	private long agentStatus;
	private String serverGUID;
	private String agentVersion;
	/**
	 * The catalog versions are kept as text. Nothing here parses or compares them numerically.
	 */
	private String catalogMajorVersion;
	private String catalogMinorVersion;
	private String osName;

	/**
	 * @return the osName
	 */
	public String getOsName() {
		return osName;
	}
	/**
	 * @param osName the osName to set
	 */
	public void setOsName(String osName) {
		this.osName = osName;
	}
	/**
	 * @return the catalogMajorVersion
	 */
	public String getCatalogMajorVersion() {
		return catalogMajorVersion;
	}
	/**
	 * @param catalogMajorVersion the catalogMajorVersion to set
	 */
	public void setCatalogMajorVersion(String catalogMajorVersion) {
		this.catalogMajorVersion = catalogMajorVersion;
	}
	/**
	 * @return the catalogMinorVersion
	 */
	public String getCatalogMinorVersion() {
		return catalogMinorVersion;
	}
	/**
	 * @param catalogMinorVersion the catalogMinorVersion to set
	 */
	public void setCatalogMinorVersion(String catalogMinorVersion) {
		this.catalogMinorVersion = catalogMinorVersion;
	}
	/**
	 * @return the timestamp
	 */
	public long getTimestamp() {
		return timestamp;
	}
	/**
	 * @param timestamp the timestamp to set
	 */
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	/**
	 * @return the customerName
	 */
	public String getCustomerName() {
		return customerName;
	}
	/**
	 * @param customerName the customerName to set
	 */
	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}
	/**
	 * @return the agentId
	 */
	public long getAgentId() {
		return agentId;
	}
	/**
	 * @param agentId the agentId to set
	 */
	public void setAgentId(long agentId) {
		this.agentId = agentId;
	}
	/**
	 * @return the agentStatus
	 */
	public long getAgentStatus() {
		return agentStatus;
	}
	/**
	 * @param agentStatus the agentStatus to set
	 */
	public void setAgentStatus(long agentStatus) {
		this.agentStatus = agentStatus;
	}
	/**
	 * @return the serverGUID
	 */
	public String getServerGUID() {
		return serverGUID;
	}
	/**
	 * @param serverGUID the serverGUID to set
	 */
	public void setServerGUID(String serverGUID) {
		this.serverGUID = serverGUID;
	}
	/**
	 * @param agentVersion the agentVersion to set
	 */
	public void setAgentVersion(String agentVersion) {
		this.agentVersion = agentVersion;
	}
	/**
	 * @return the agentVersion
	 */
	public String getAgentVersion() {
		return agentVersion;
	}


}
