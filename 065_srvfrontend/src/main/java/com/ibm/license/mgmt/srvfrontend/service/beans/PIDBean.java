package com.ibm.license.mgmt.srvfrontend.service.beans;

/**
 * This class is used to represent PID objects in the presentation layer
 */
public class PIDBean
{
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2008. All rights reserved."; //$NON-NLS-1$

	private String pid;

	private String partNumber;

	private String comment;

	public String getComment()
	{
		return comment;
	}

	/**
	 * Stores the free-text comment for this PID.
	 */
	public void setComment(String details)
	{
		this.comment = details;
	}

	public String getPartNumber()
	{
		return partNumber;
	}

	/**
	 * Stores the value given as the part number.
	 */
	public void setPartNumber(String passportAdvantageNumber)
	{
		this.partNumber = passportAdvantageNumber;
	}

	public String getPid()
	{
		return pid;
	}

	public void setPid(String pid)
	{
		this.pid = pid;
	}

	/**
	 * true when the part number of this PID was imported
	 */
	private boolean isImported;

	public boolean getIsImported()
	{
		return isImported;
	}

	public void setIsImported(boolean isImported)
	{
		this.isImported = isImported;
	}
}
