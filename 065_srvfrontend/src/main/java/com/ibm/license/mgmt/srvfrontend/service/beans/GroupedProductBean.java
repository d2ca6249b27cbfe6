/*
 * A product key plus its row ids, with equals and hashCode built from the AbstractCustomEqualBean
 * helpers over the three name fields.
 */
package com.ibm.license.mgmt.srvfrontend.service.beans;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

/**
 * A product (component) with the ids of the inventory rows grouped under it. Two beans are equal
 * when name, version and full name match, so rows can be grouped by bean; the ids play no part.
 */
public class GroupedProductBean extends AbstractCustomEqualBean
{

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	private String productName;
	private String productVersion;
	private String fullProductName;
	private long[] productIds;

	public boolean equals(Object object)
	{
		if (object == this) return true;
		// instanceof lets a subclass instance compare equal to a plain one when the names match.
		if (object instanceof GroupedProductBean)
		{
			GroupedProductBean o = (GroupedProductBean) object;
			return equal(productName, o.productName) && equal(productVersion, o.productVersion)
					&& equal(fullProductName, o.fullProductName);
		}
		return false;
	}

	public int hashCode()
	{
		// Standard 17/37 fold; example: with all three names null the result is 17*37*37*37 =
		// 861101.
		int result = 17;
		result = 37 * result + hashCode(productName);
		result = 37 * result + hashCode(productVersion);
		result = 37 * result + hashCode(fullProductName);
		return result;
	}

	public String getProductName()
	{
		return productName;
	}

	/**
	 * Changing any name field changes hashCode, so a bean already used as a hash key must not be
	 * renamed.
	 */
	public void setProductName(String productName)
	{
		this.productName = productName;
	}

	public String getProductVersion()
	{
		return productVersion;
	}

	public void setProductVersion(String productVersion)
	{
		this.productVersion = productVersion;
	}

	public String getFullProductName()
	{
		return fullProductName;
	}

	public void setFullProductName(String fullProductName)
	{
		this.fullProductName = fullProductName;
	}

	public long[] getProductIds()
	{
		return productIds;
	}

	/**
	 * The array is stored as given, so the caller and the bean share it.
	 */
	public void setProductIds(long[] productIds)
	{
		this.productIds = productIds;
	}
}
