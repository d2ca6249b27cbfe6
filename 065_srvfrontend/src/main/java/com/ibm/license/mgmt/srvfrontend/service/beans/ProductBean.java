package com.ibm.license.mgmt.srvfrontend.service.beans;

/**
 * A display holder for one product. Nothing keeps the instance count or flags in step with the
 * instances array.
 */
public class ProductBean
{
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2008. All rights reserved."; //$NON-NLS-1$

	/** product name */
	private String productName;

	/** product version */
	private String productVersion;

	/** product id */
	private long productId;

	/** number of instances of product in the system */
	private int numberOfInstances;

	/** full product name */
	private String fullProductName;

	/** vendor */
	private String vendor;

	/**
	 * specifies if the product instance is remote
	 */
	private boolean isRemote;

	/**
	 * array of ProductInstanceBeans
	 */
	private ProductInstanceBean[] instances;

	/**
	 * specifies if there are unconfirmed products
	 */
	private boolean hasUnconfirmedInstances;

	/**
	 * specifies if there are instances on shared disks
	 */
	private boolean hasInstancesOnSharedDisks;

	/**
	 * getter for the number of instances
	 * 
	 * @return number of instances
	 */
	public int getNumberOfInstances()
	{
		return numberOfInstances;
	}

	/**
	 * setter for the number of instances
	 * 
	 * @param numberOfInstances
	 */
	public void setNumberOfInstances(int numberOfInstances)
	{
		// This count is set separately and is not derived from the length of the instances array.
		this.numberOfInstances = numberOfInstances;
	}

	/**
	 * getter for the product name
	 * 
	 * @return product name
	 */
	public String getProductName()
	{
		return productName;
	}

	/**
	 * setter for the product name
	 * 
	 * @param productName
	 */
	public void setProductName(String productName)
	{
		this.productName = productName;
	}

	/**
	 * getter for the product version
	 * 
	 * @return product version
	 */
	public String getProductVersion()
	{
		return productVersion;
	}

	/**
	 * setter for the product version
	 * 
	 * @param productVersion
	 */
	public void setProductVersion(String productVersion)
	{
		this.productVersion = productVersion;
	}

	/**
	 * getter for the product ID
	 * 
	 * @return the id of the product
	 */
	public long getProductId()
	{
		return productId;
	}

	/**
	 * setter for the product ID
	 * 
	 * @param id
	 */
	public void setProductId(long id)
	{
		this.productId = id;
	}

	/**
	 * getter for the fullProductName
	 * 
	 * @return the fullProductName using fullProductName or productName and
	 *         version if (fullProductName == null)
	 */
	public String getFullProductName()
	{
		// An explicitly set full name always wins. Otherwise the name is built on each call, e.g.
		// "Foo 1.0", and a null part prints as "null".
		if (fullProductName != null) { return fullProductName; }
		return productName + ' ' + productVersion;
	}

	/**
	 * getter for the ProductInstanceBeans array
	 * 
	 * @return ProductInstanceBean[]
	 */
	public ProductInstanceBean[] getInstances()
	{
		return instances;
	}

	/**
	 * setter for the ProductInstanceBeans array
	 * 
	 * @param instances
	 */
	public void setInstances(ProductInstanceBean[] instances)
	{
		// Keeps the caller's array, which may be null.
		this.instances = instances;
	}

	/**
	 * setter for the isRemote flag
	 * 
	 * @param isRemote
	 */
	public void setRemote(boolean isRemote)
	{
		this.isRemote = isRemote;
	}

	/**
	 * checks if this product instance is remote
	 * 
	 * @return true, if this product instance is remote, false otherwise
	 */
	public boolean isRemote()
	{
		return isRemote;
	}

	/**
	 * setter for the full product name
	 * 
	 * @param fullProductName
	 */
	public void setFullProductName(String fullProductName)
	{
		this.fullProductName = fullProductName;
	}

	public String getVendor()
	{
		return vendor;
	}

	public void setVendor(String vendor)
	{
		this.vendor = vendor;
	}

	/**
	 * set true, if the product instance has unconfirmed instances
	 * 
	 * @param hasUnconfirmedInstances
	 */
	public void setHasUnconfirmedInstances(boolean hasUnconfirmedInstances)
	{
		this.hasUnconfirmedInstances = hasUnconfirmedInstances;
	}

	/**
	 * getter for the flag indicating whether the product instance has
	 * unconfirmed instances
	 * 
	 * @return true, if the product instance has unconfirmed instances, false
	 *         otherwise
	 */
	public boolean hasUnconfirmedInstances()
	{
		// A "has" prefix is not a JavaBeans getter form, so bean introspection does not report
		// this as a property.
		return hasUnconfirmedInstances;
	}

	/**
	 * checks if the product has instances on shared disks
	 * 
	 * @return true, if has instances on shared disks, false otherwse
	 */
	public boolean hasInstancesOnSharedDisks()
	{
		return hasInstancesOnSharedDisks;
	}

	/**
	 * setter for hasInstancesOnSharedDisks
	 * 
	 * @param hasInstancesOnSharedDisks
	 */
	public void setHasInstancesOnSharedDisks(boolean hasInstancesOnSharedDisks)
	{
		// Set separately; it is not derived from the instances.
		this.hasInstancesOnSharedDisks = hasInstancesOnSharedDisks;
	}
}
