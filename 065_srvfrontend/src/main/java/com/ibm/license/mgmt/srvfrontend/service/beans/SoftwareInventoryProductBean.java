/*
 * A mutable holder of one inventory product's values, read through getters; the only member that
 * is not a plain field accessor is getProduct.
 */
package com.ibm.license.mgmt.srvfrontend.service.beans;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

/**
 * A product of the software inventory with its number of instances and its usage-collection and
 * multi-instance settings. The product column shows the full name (name and version).
 */
public class SoftwareInventoryProductBean
{

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	private long productId;
	private String name;
	private String version;
	/**
	 * Not built from name and version here; whoever fills the bean sets it, and nothing keeps the
	 * three in step.
	 */
	private String nameVersion;
	private String vendor;
	/**
	 * guid is stored as given, with no format check.
	 */
	private String guid;
	/**
	 * The instance count and usage collection level are ints stored as given, reading 0 until set.
	 */
	private int numberOfInstances;
	private int usageCollectionLevel;
	/**
	 * Read through isMultiInstanceEnabled; false until set.
	 */
	private boolean multiInstanceEnabled;

	public long getProductId()
	{
		return productId;
	}

	public void setProductId(long productId)
	{
		this.productId = productId;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getVersion()
	{
		return version;
	}

	public void setVersion(String version)
	{
		this.version = version;
	}

	public String getNameVersion()
	{
		return nameVersion;
	}

	public void setNameVersion(String nameVersion)
	{
		this.nameVersion = nameVersion;
	}

	/**
	 * The product as shown in the product column: its full name.
	 */
	public String getProduct()
	{
		// Has no setter, so introspection sees product as read-only; it changes only through
		// setNameVersion and is null until that is called.
		return nameVersion;
	}

	public String getVendor()
	{
		return vendor;
	}

	public void setVendor(String vendor)
	{
		this.vendor = vendor;
	}

	public String getGuid()
	{
		return guid;
	}

	public void setGuid(String guid)
	{
		this.guid = guid;
	}

	public int getNumberOfInstances()
	{
		return numberOfInstances;
	}

	public void setNumberOfInstances(int numberOfInstances)
	{
		this.numberOfInstances = numberOfInstances;
	}

	public int getUsageCollectionLevel()
	{
		return usageCollectionLevel;
	}

	public void setUsageCollectionLevel(int usageCollectionLevel)
	{
		this.usageCollectionLevel = usageCollectionLevel;
	}

	public boolean isMultiInstanceEnabled()
	{
		return multiInstanceEnabled;
	}

	public void setMultiInstanceEnabled(boolean multiInstanceEnabled)
	{
		this.multiInstanceEnabled = multiInstanceEnabled;
	}
}
