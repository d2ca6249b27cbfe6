/*
 * A mutable holder of one discovered host's attributes, filled and read only through its getter
 * and setter pairs; no value is checked, derived or converted, and it keeps the default equals and
 * hashCode, so two beans for the same host are not equal.
 */
package com.ibm.license.mgmt.srvfrontend.service.beans;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

import java.sql.Timestamp;

/**
 * One host found by a discovery scan.
 */
public class DiscoveredHostBean
{

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	private String hostName;
	private String ipAddress;
	/**
	 * The address strings are stored as given, with no format check.
	 */
	private String macAddress;
	private String operatingSystem;
	private String osVersion;
	/**
	 * Stored separately from operatingSystem and osVersion; nothing here keeps it in step with
	 * them.
	 */
	private String osNameVersion;
	private String comment;
	/**
	 * These three int codes are not interpreted here and read 0 until set.
	 */
	private int agentInstallationStatus;
	private int agentExclusionStatus;
	private int accuracy;
	private Timestamp time;

	public String getHostName()
	{
		return hostName;
	}

	public void setHostName(String hostName)
	{
		this.hostName = hostName;
	}

	public String getIpAddress()
	{
		return ipAddress;
	}

	public void setIpAddress(String ipAddress)
	{
		this.ipAddress = ipAddress;
	}

	public String getMacAddress()
	{
		return macAddress;
	}

	public void setMacAddress(String macAddress)
	{
		this.macAddress = macAddress;
	}

	public String getOperatingSystem()
	{
		return operatingSystem;
	}

	public void setOperatingSystem(String operatingSystem)
	{
		this.operatingSystem = operatingSystem;
	}

	public String getOsVersion()
	{
		return osVersion;
	}

	public void setOsVersion(String osVersion)
	{
		this.osVersion = osVersion;
	}

	public String getOsNameVersion()
	{
		return osNameVersion;
	}

	public void setOsNameVersion(String osNameVersion)
	{
		this.osNameVersion = osNameVersion;
	}

	public String getComment()
	{
		return comment;
	}

	public void setComment(String comment)
	{
		this.comment = comment;
	}

	public int getAgentInstallationStatus()
	{
		return agentInstallationStatus;
	}

	public void setAgentInstallationStatus(int agentInstallationStatus)
	{
		this.agentInstallationStatus = agentInstallationStatus;
	}

	public int getAgentExclusionStatus()
	{
		return agentExclusionStatus;
	}

	public void setAgentExclusionStatus(int agentExclusionStatus)
	{
		this.agentExclusionStatus = agentExclusionStatus;
	}

	public int getAccuracy()
	{
		return accuracy;
	}

	public void setAccuracy(int accuracy)
	{
		this.accuracy = accuracy;
	}

	public Timestamp getTime()
	{
		return time;
	}

	/**
	 * Keeps the caller's Timestamp object itself, so a later change to it shows through getTime.
	 */
	public void setTime(Timestamp time)
	{
		this.time = time;
	}
}
