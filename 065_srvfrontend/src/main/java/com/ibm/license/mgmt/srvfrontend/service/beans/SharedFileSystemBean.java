/*
 * A mutable holder of one shared file system's row values; nothing is checked or derived here.
 */
package com.ibm.license.mgmt.srvfrontend.service.beans;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

/**
 * A shared file system (host and exported directory) and its scanning status.
 */
public class SharedFileSystemBean
{

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	private long id;
	private long customerId;
	/**
	 * Host and exported directory are kept as two separate strings, never joined here.
	 */
	private String hostName;
	private String exportedDirectory;
	/**
	 * agentId and parentId are boxed, so they can hold null, which the getters return as is;
	 * unboxing a null one into a long throws a NullPointerException.
	 */
	private Long agentId;
	private Long parentId;
	/**
	 * An int code not interpreted here; it reads 0 until set, as overscanned reads false.
	 */
	private int status;
	private boolean overscanned;

	public long getId()
	{
		return id;
	}

	public void setId(long id)
	{
		this.id = id;
	}

	public long getCustomerId()
	{
		return customerId;
	}

	public void setCustomerId(long customerId)
	{
		this.customerId = customerId;
	}

	public String getHostName()
	{
		return hostName;
	}

	public void setHostName(String hostName)
	{
		this.hostName = hostName;
	}

	public String getExportedDirectory()
	{
		return exportedDirectory;
	}

	public void setExportedDirectory(String exportedDirectory)
	{
		this.exportedDirectory = exportedDirectory;
	}

	public Long getAgentId()
	{
		return agentId;
	}

	public void setAgentId(Long agentId)
	{
		this.agentId = agentId;
	}

	public Long getParentId()
	{
		return parentId;
	}

	public void setParentId(Long parentId)
	{
		this.parentId = parentId;
	}

	public int getStatus()
	{
		return status;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	public boolean isOverscanned()
	{
		return overscanned;
	}

	public void setOverscanned(boolean overscanned)
	{
		this.overscanned = overscanned;
	}
}
