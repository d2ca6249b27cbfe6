package com.ibm.license.mgmt.srvfrontend.service.beans;

import java.util.Date;

/**
 * A summary of one migrated agent. The three partition counts are set separately and are not
 * checked against each other.
 */
public class MigratedAgentBean
{
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2008. All rights reserved."; //$NON-NLS-1$

	private long agentId;

	private Date migrationDate;

	private String networkAddress;

	private int totalPartitionsCount;

	private int includedPartitionsCount;

	private int excludedPartitionsCount;

	/**
	 * 
	 * @return included partitions count
	 */
	public int getIncludedPartitionsCount()
	{
		return includedPartitionsCount;
	}

	/**
	 * 
	 * @param includedPartitionsCount
	 */
	public void setIncludedPartitionsCount(int includedPartitionsCount)
	{
		this.includedPartitionsCount = includedPartitionsCount;
	}

	/**
	 * 
	 * @return migration date
	 */
	public Date getMigrationDate()
	{
		return migrationDate;
	}

	/**
	 * 
	 * @param migrationDate
	 */
	public void setMigrationDate(Date migrationDate)
	{
		// Stores the caller's Date object itself, so later changes to it show through the getter.
		this.migrationDate = migrationDate;
	}

	/**
	 * 
	 * @return network address
	 */
	public String getNetworkAddress()
	{
		return networkAddress;
	}

	/**
	 * 
	 * @param networkAddress
	 */
	public void setNetworkAddress(String networkAddress)
	{
		this.networkAddress = networkAddress;
	}

	/**
	 * 
	 * @return total partitions count
	 */
	public int getTotalPartitionsCount()
	{
		return totalPartitionsCount;
	}

	/**
	 * 
	 * @param totalPartitionsCount
	 */
	public void setTotalPartitionsCount(int totalPartitionsCount)
	{
		this.totalPartitionsCount = totalPartitionsCount;
	}

	/**
	 * 
	 * @return agent id
	 */
	public long getAgentId()
	{
		return agentId;
	}

	/**
	 * 
	 * @param agentId
	 */
	public void setAgentId(long agentId)
	{
		this.agentId = agentId;
	}

	/**
	 * 
	 * @return excluded partitions count
	 */
	public int getExcludedPartitionsCount()
	{
		return excludedPartitionsCount;
	}

	/**
	 * 
	 * @param excludedPartitionsCount
	 */
	public void setExcludedPartitionsCount(int excludedPartitionsCount)
	{
		this.excludedPartitionsCount = excludedPartitionsCount;
	}

	/**
	 * Returns a string representation of the entity.
	 * 
	 * @return this object, in string format
	 */
	public String toString()
	{
		// A null migrationDate or networkAddress prints as "null". excludedPartitionsCount uses
		// %s, which prints an int the same way %d does.
		return String.format("[%s] agentId=%s,migrationDate=%s,networkAddress=%s,includedPartitionsCount=%d,totalPartitionsCount=%d,excludedPartitionsCount=%s", //$NON-NLS-1$
				getClass().getSimpleName(), agentId, migrationDate, networkAddress, includedPartitionsCount,
				totalPartitionsCount, excludedPartitionsCount);
	}

}
