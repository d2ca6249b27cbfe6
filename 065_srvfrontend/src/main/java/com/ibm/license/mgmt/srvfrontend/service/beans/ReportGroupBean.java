/*
 * A mutable id-and-name pair that keeps the default identity equals, so two beans with the same id
 * are different hash keys.
 */
package com.ibm.license.mgmt.srvfrontend.service.beans;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

/**
 * A report group: its id and name.
 */
public class ReportGroupBean
{

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	private long id;
	private String name;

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
}
