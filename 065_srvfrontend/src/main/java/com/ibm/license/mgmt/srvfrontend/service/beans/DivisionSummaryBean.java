/*
 * A mutable holder of one scan group's row values; the assigned-agents count is stored as given,
 * not counted here.
 */
package com.ibm.license.mgmt.srvfrontend.service.beans;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

/**
 * A scan group (division) with the number of agents assigned to it.
 */
public class DivisionSummaryBean
{

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	/**
	 * id and customerOid are plain longs, so an unset value reads 0 rather than null.
	 */
	private long id;
	private String name;
	private String description;
	private String extId;
	private long customerOid;
	/**
	 * Read through isUnlicensedFeature, the boolean getter form, so its property name is
	 * unlicensedFeature.
	 */
	private boolean unlicensedFeature;
	/**
	 * Exposed as getIsDefault and setIsDefault, so bean introspection names the property
	 * isDefault, not default.
	 */
	private boolean isDefault;
	private long assignedAgentsNumber;
	/**
	 * An int code not interpreted here; like the other primitives it reads 0, or false for
	 * booleans, until set.
	 */
	private int type;

	public long getId()
	{
		return id;
	}

	public void setId(long id)
	{
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getExtId()
	{
		return extId;
	}

	public void setExtId(String extId)
	{
		this.extId = extId;
	}

	public long getCustomerOid()
	{
		return customerOid;
	}

	public void setCustomerOid(long customerOid)
	{
		this.customerOid = customerOid;
	}

	public boolean isUnlicensedFeature()
	{
		return unlicensedFeature;
	}

	public void setUnlicensedFeature(boolean unlicensedFeature)
	{
		this.unlicensedFeature = unlicensedFeature;
	}

	public boolean getIsDefault()
	{
		return isDefault;
	}

	public void setIsDefault(boolean isDefault)
	{
		this.isDefault = isDefault;
	}

	public long getAssignedAgentsNumber()
	{
		return assignedAgentsNumber;
	}

	public void setAssignedAgentsNumber(long assignedAgentsNumber)
	{
		this.assignedAgentsNumber = assignedAgentsNumber;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}
}
