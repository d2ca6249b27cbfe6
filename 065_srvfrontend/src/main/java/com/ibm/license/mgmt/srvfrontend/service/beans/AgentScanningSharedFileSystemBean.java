package com.ibm.license.mgmt.srvfrontend.service.beans;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

public class AgentScanningSharedFileSystemBean {
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
	
	/**
	 * These are the only values setDesignation accepts. A new bean holds 0, which is
	 * NOT_DESIGNATED, without passing through the setter.
	 */
	public static final int NOT_DESIGNATED = 0;
	public static final int DESIGNATED = 1;
	public static final int INELIGIBLE = 2;
	
	private long filesystemId;
	private long agentId;
	private int designation;
	private String hostName;
	private String exportedDirectory;
	private String mountPoint;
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
	 * @return the designation
	 */
	public int getDesignation() {
		return designation;
	}
	/**
	 * @param designation the designation to set
	 */
	public void setDesignation(int designation) throws IllegalArgumentException {
		// Any other value throws IllegalArgumentException and leaves the current designation
		// unchanged. For example, 3 fails with a message listing 0, 1 and 2.
		if (designation != NOT_DESIGNATED &&
				designation != DESIGNATED &&
				designation != INELIGIBLE)
			throw new IllegalArgumentException("Designation value might be only "+NOT_DESIGNATED+","+DESIGNATED+" or "+INELIGIBLE+". Provided value is: "+designation);
		this.designation = designation;
	}
	/**
	 * @return the exportedDirectory
	 */
	public String getExportedDirectory() {
		return exportedDirectory;
	}
	/**
	 * @param exportedDirectory the exportedDirectory to set
	 */
	public void setExportedDirectory(String exportedDirectory) {
		this.exportedDirectory = exportedDirectory;
	}
	/**
	 * @return the filesystemId
	 */
	public long getFilesystemId() {
		return filesystemId;
	}
	/**
	 * @param filesystemId the filesystemId to set
	 */
	public void setFilesystemId(long filesystemId) {
		this.filesystemId = filesystemId;
	}
	/**
	 * @return the hostName
	 */
	public String getHostName() {
		return hostName;
	}
	/**
	 * @param hostName the hostName to set
	 */
	public void setHostName(String hostName) {
		this.hostName = hostName;
	}
	/**
	 * @return the mountPoint
	 */
	public String getMountPoint() {
		return mountPoint;
	}
	/**
	 * @param mountPoint the mountPoint to set
	 */
	public void setMountPoint(String mountPoint) {
		this.mountPoint = mountPoint;
	}
}
