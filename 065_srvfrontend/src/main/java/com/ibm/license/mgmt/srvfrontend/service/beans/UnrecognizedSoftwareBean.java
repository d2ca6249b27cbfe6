/*
 * Carries one unrecognized package from the service layer to the view as a plain mutable bean.
 * Callers fill it field by field through the setters and read it back through the getters. Nothing
 * is validated, so unset fields keep Java defaults: null strings, 0 id and count, and hidden
 * false.
 */
package com.ibm.license.mgmt.srvfrontend.service.beans;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

/**
 * A software package found in registries that no catalog entry matches, with its instance count.
 */
public class UnrecognizedSoftwareBean
{

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	private long id;
	private String name;
	private String vendor;
	private String version;
	/**
	 * Stays 0 until setNumberOfInstances is called, and any int is accepted, including negative
	 * values.
	 */
	private int numberOfInstances;
	/**
	 * Starts false; the bean only stores the flag and gives it no meaning.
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

	public int getNumberOfInstances()
	{
		return numberOfInstances;
	}

	public void setNumberOfInstances(int numberOfInstances)
	{
		this.numberOfInstances = numberOfInstances;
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
