/*
 * Carries one row of unknown-file data between the catalog persistence layer and its callers as a
 * plain bean: every field has a getter and setter, no setter checks its input, and deletion is
 * soft, expressed only through the enabled flag.
 */
package com.ibm.license.mgmt.admin.catalog.domain;

import com.ibm.license.mgmt.admin.catalog.persistence.PersistentObject;

/**
 * An unknown file: a file found by the scans that no catalog signature covers (a row of
 * SWCAT.UNKNOWN). It is shown to the administrator as a candidate for a new signature.
 */
public class Unknown extends PersistentObject
{
	/**
	 * Name, path, description, version and the two text fields start null until set, so readers
	 * must allow for null.
	 */
	private String name = null;
	private long size = 0;
	private int type = 0;
	private long checksum = 0;
	/**
	 * This is a Platform object, not a string, despite the name.
	 */
	private Platform osName = null;
	private String path = null;
	private String description = null;
	private String version = null;
	private String text1 = null;
	private String text2 = null;
	/**
	 * Starts true, so a newly built Unknown is not deleted until setEnabled(false) is called.
	 */
	private boolean enabled = true;

	public Unknown()
	{
	}

	/**
	 * A disabled unknown file counts as deleted.
	 */
	public boolean isDeleted()
	{
		// Derived from enabled rather than stored, so isDeleted and isEnabled always give opposite
		// answers.
		return !enabled;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public long getSize()
	{
		return size;
	}

	public void setSize(long size)
	{
		this.size = size;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public long getChecksum()
	{
		return checksum;
	}

	public void setChecksum(long checksum)
	{
		this.checksum = checksum;
	}

	public Platform getOsName()
	{
		return osName;
	}

	public void setOsName(Platform osName)
	{
		this.osName = osName;
	}

	public String getPath()
	{
		return path;
	}

	public void setPath(String path)
	{
		this.path = path;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getVersion()
	{
		return version;
	}

	public void setVersion(String version)
	{
		this.version = version;
	}

	public String getText1()
	{
		return text1;
	}

	public void setText1(String text1)
	{
		this.text1 = text1;
	}

	public String getText2()
	{
		return text2;
	}

	public void setText2(String text2)
	{
		this.text2 = text2;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}
}
