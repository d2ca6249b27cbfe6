/*
 * Mutable bean that carries the id, name, vendor, version and hidden flag of one package on one
 * agent, filled and read through unchecked setters and getters. Unlike UnrecognizedSoftwareBean it
 * has no instance count.
 */
package com.ibm.license.mgmt.srvfrontend.service.beans;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

/**
 * A software package on one agent that no catalog entry matches.
 */
public class UnrecognizedSoftwareOnAgentBean
{

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	private long id;
	private String name;
	private String vendor;
	private String version;
	/**
	 * Starts false and is only stored here, never interpreted.
	 */
	private boolean hidden;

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

	public String getVendor()
	{
		return vendor;
	}

	public void setVendor(String vendor)
	{
		this.vendor = vendor;
	}

	public String getVersion()
	{
		return version;
	}

	public void setVersion(String version)
	{
		this.version = version;
	}

	public boolean isHidden()
	{
		return hidden;
	}

	public void setHidden(boolean hidden)
	{
		this.hidden = hidden;
	}
}
