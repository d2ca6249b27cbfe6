package com.ibm.license.mgmt.srvfrontend.service.beans;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

import java.sql.Timestamp;

/**
 * Holds the instances of a product on an agent; identified by the
 * <productId,agentId> pair.
 */
public class ProductWithInstancesBean
{
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007; //$NON-NLS-1$

	/** product id */
	private long productId;

	/** agent id */
	private long agentId;

	/** network address */
	private String networkAddress;

	/** execution path */
	private String executionPath;

	/** offering name */
	private String offeringName;

	/** array of products names for this product id */
	private String[] instancesNames;

	/** exclude reason, if product is excluded */
	private Short excludedReason;

	/** exclude comment, if product has excluded comment */
	private String excludedComment;

	/**
	 * Set independently of excludedReason; nothing keeps the two consistent.
	 */
	private boolean isIncluded;

	/** true, if the agent has been deleted */
	private boolean isAgentDeleted;

	/** the agent deleted timestamp */
	private Timestamp agentDeletedTime;

	/** division */
	private String division;

	/** @return the agentDeletedTime */
	public Timestamp getAgentDeletedTime()
	{
		return agentDeletedTime;
	}

	/** @param agentDeletedTime
	 *            the agentDeletedTime to set */
	public void setAgentDeletedTime(Timestamp agentDeletedTime)
	{
		// Stores the caller's Timestamp object itself, so later changes show through the getter.
		this.agentDeletedTime = agentDeletedTime;
	}

	/** @return the isAgentDeleted */
	public boolean isAgentDeleted()
	{
		return isAgentDeleted;
	}

	/** @param isAgentDeleted
	 *            the isAgentDeleted to set */
	public void setAgentDeleted(boolean isAgentDeleted)
	{
		this.isAgentDeleted = isAgentDeleted;
	}

	/**
	 * @return division
	 */
	public String getDivision()
	{
		return division;
	}

	/**
	 * @param division
	 *            The division to set.
	 */
	public void setDivision(String division)
	{
		this.division = division;
	}

	/**
	 * getter for the network address property
	 * 
	 * @return the network address of the host where the products are installed
	 */
	public String getNetworkAddress()
	{
		return networkAddress;
	}

	/**
	 * setter for the network address
	 * 
	 * @param networkAddress
	 */
	public void setNetworkAddress(String networkAddress)
	{
		this.networkAddress = networkAddress;
	}

	/**
	 * getter for the offering name
	 * 
	 * @return offering name
	 */
	public String getOfferingName()
	{
		return offeringName;
	}

	/**
	 * setter for the offering name
	 * 
	 * @param offeringName
	 */
	public void setOfferingName(String offeringName)
	{
		this.offeringName = offeringName;
	}

	/**
	 * getter for the array of the products names for this group
	 * 
	 * @return array of product names
	 */
	public String[] getInstancesNames()
	{
		return instancesNames;
	}

	/**
	 * setter for the array of products names for this group
	 * 
	 * @param instancesNames
	 */
	public void setInstancesNames(String[] instancesNames)
	{
		// Keeps the caller's array, not a copy.
		this.instancesNames = instancesNames;
	}

	/**
	 * getter for the agent id
	 * 
	 * @return agent id
	 */
	public long getAgentId()
	{
		return agentId;
	}

	/**
	 * setter for the agent id
	 * 
	 * @param agentId
	 */
	public void setAgentId(long agentId)
	{
		this.agentId = agentId;
	}

	/**
	 * getter for the product id
	 * 
	 * @return product id
	 */
	public long getProductId()
	{
		return productId;
	}

	/**
	 * setter for the product id
	 * 
	 * @param productId
	 */
	public void setProductId(long productId)
	{
		this.productId = productId;
	}

	/**
	 * getter for the exclude comment
	 * 
	 * @return the exclude comment as string
	 */
	public String getExcludedComment()
	{
		return excludedComment;
	}

	/**
	 * setter for the exclude comment
	 * 
	 * @param excludedComment
	 *            exclude comment as string
	 */
	public void setExcludedComment(String excludedComment)
	{
		this.excludedComment = excludedComment;
	}

	/**
	 * @return Returns the excludedReason.
	 */
	public Short getExcludedReason()
	{
		// Boxed, so null means no reason was recorded.
		return excludedReason;
	}

	/**
	 * @param excludedReason
	 *            The excludedReason to set.
	 */
	public void setExcludedReason(Short excludedReason)
	{
		this.excludedReason = excludedReason;
	}

	/**
	 * @return Returns the isIncluded.
	 */
	public boolean isIncluded()
	{
		return isIncluded;
	}

	/**
	 * @param isIncluded
	 *            The isIncluded to set.
	 */
	public void setIncluded(boolean isIncluded)
	{
		this.isIncluded = isIncluded;
	}

	/**
	 * setter for the execution path of the products
	 * 
	 * @param executionPath
	 *            execution path
	 */
	public void setExecutionPath(String executionPath)
	{
		this.executionPath = executionPath;
	}

	/**
	 * getter for the execution path of the products
	 * 
	 * @return execution path
	 */
	public String getExecutionPath()
	{
		return executionPath;
	}

	/**
	 * Checks if other object is equals with this object. Check is based on
	 * <productId,agentId> properties.
	 * 
	 * @param obj
	 *            object to check against
	 * @return true, if obj is instance of ProductWithInstancesBean and
	 *         (<productId,agentId> - equals)
	 */
	public boolean equals(Object obj)
	{
		// Only productId and agentId count; paths, names, flags and division are ignored.
		if ((obj != null) && (obj instanceof ProductWithInstancesBean))
		{
			ProductWithInstancesBean bean = (ProductWithInstancesBean) obj;
			if ((agentId == bean.agentId) && (productId == bean.productId)) return true;
			return false;
		}
		return false;
	}

	/**
	 * Generates a hash code based on productId and agentId
	 * 
	 * @return hash code for this object
	 */
	public int hashCode()
	{
		// Uses the same two ids as equals, so equal beans hash alike. Each long is cut to its low
		// 32 bits: 4294967297 becomes 1. The sum may wrap, and swapped pairs such as (3,5) and
		// (5,3) both give 8.
		return (int) agentId + (int) productId;
	}

}
