package com.ibm.license.mgmt.srvfrontend.service.beans;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

/**
 * One instance of a product on one agent. There is no equals override, so two beans are equal only
 * if they are the same object.
 */
public class ProductInstanceBean
{
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007; //$NON-NLS-1$

	/** product id */
	private long productId;

	/** product name/component name */
	private String componentName;

	/** product version/component version */
	private String componentVersion;

	/** product name version */
	private String componentNameVersion;

	/** component guid */
	private String componentGuid;

	/** agent id */
	private long agentId;

	/** execution path */
	private String executionPath;

	/** agent network address */
	private String networkAddress;

	/** the server id of the host the product instance is installed on */
	private String serverId;

	/** the os version of the host where the instance is installed */
	private String osVersion;

	/** os version and name */
	private String osNameVersion;

	/** the name of the division */
	private String divisionName;

	/**
	 * specifies if the product instance is remote
	 */
	private boolean isRemote;

	private String hwType;

	private String hwVendor;

	private String hwModel;

	private String hwSerialNumber;

	/**
	 * @param serverId
	 *            The serverId to set.
	 */
	public void setServerId(String serverId)
	{
		// Stores the id as given; nothing checks its format.
		this.serverId = serverId;
	}

	/**
	 * @return Returns the hwModel.
	 */
	public String getHwModel()
	{
		return hwModel;
	}

	/**
	 * @param hwModel
	 *            The hwModel to set.
	 */
	public void setHwModel(String hwModel)
	{
		this.hwModel = hwModel;
	}

	/**
	 * @return Returns the hwSerialNumber.
	 */
	public String getHwSerialNumber()
	{
		return hwSerialNumber;
	}

	/**
	 * @param hwSerialNumber
	 *            The hwSerialNumber to set.
	 */
	public void setHwSerialNumber(String hwSerialNumber)
	{
		this.hwSerialNumber = hwSerialNumber;
	}

	/**
	 * @return Returns the hwType.
	 */
	public String getHwType()
	{
		return hwType;
	}

	/**
	 * @param hwType
	 *            The hwType to set.
	 */
	public void setHwType(String hwType)
	{
		this.hwType = hwType;
	}

	/**
	 * @return Returns the hwVendor.
	 */
	public String getHwVendor()
	{
		return hwVendor;
	}

	/**
	 * @param hwVendor
	 *            The hwVendor to set.
	 */
	public void setHwVendor(String hwVendor)
	{
		this.hwVendor = hwVendor;
	}

	/**
	 * returns the agent id of the operating system this product instance is
	 * installed on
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
		// No check that this agent exists; 0 is accepted like any other id.
		this.agentId = agentId;
	}

	/**
	 * getter for the name of the division
	 * 
	 * @return the name of the divisionName
	 */
	public String getDivisionName()
	{
		return divisionName;
	}

	/**
	 * setter for the name of the division
	 * 
	 * @param divisionName
	 */
	public void setDivisionName(String divisionName)
	{
		this.divisionName = divisionName;
	}

	/**
	 * getter for the agent network address
	 * 
	 * @return the network address
	 */
	public String getNetworkAddress()
	{
		return networkAddress;
	}

	/**
	 * setter for the agent network address
	 * 
	 * @param networkAddress
	 */
	public void setNetworkAddress(String networkAddress)
	{
		this.networkAddress = networkAddress;
	}

	/**
	 * getter for the serverId
	 * 
	 * @return the serverId
	 */
	public String getServerId()
	{
		return serverId;
	}

	/**
	 * getter for the product id
	 * 
	 * @return the product id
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
	 * getter for the product name
	 * 
	 * @return the product name
	 */
	public String getComponentName()
	{
		return componentName;
	}

	/**
	 * setter for the product name
	 * 
	 * @param productName
	 */
	public void setComponentName(String productName)
	{
		// Stores the value as the component name; the parameter name says product.
		componentName = productName;
	}

	/**
	 * getter for the product version
	 * 
	 * @return the product version
	 */
	public String getComponentVersion()
	{
		return componentVersion;
	}

	/**
	 * setter for the product version
	 * 
	 * @param productVersion
	 */
	public void setComponentVersion(String productVersion)
	{
		// Stores the value as the component version; the parameter name says product.
		componentVersion = productVersion;
	}

	public String getComponentGuid()
	{
		return componentGuid;
	}

	public void setComponentGuid(String componentGuid)
	{
		this.componentGuid = componentGuid;
	}

	/**
	 * getter for the os version
	 * 
	 * @return the os version
	 */
	public String getOsVersion()
	{
		return osVersion;
	}

	/**
	 * setter for the os version
	 * 
	 * @param osVersion
	 */
	public void setOsVersion(String osVersion)
	{
		this.osVersion = osVersion;
	}

	/**
	 * This method will return a string representing the FULL NAME of the
	 * product as it should be presented to the user
	 * 
	 * @return full name of the product with version
	 */
	public String getFullComponentName()
	{
		// Rebuilt on each call from name and version, e.g. "Foo 1.0". It ignores
		// componentNameVersion, and a null part prints as "null".
		return componentName + ' ' + componentVersion;
	}

	/**
	 * 
	 * @return the short name of the operating system with version as it should
	 *         be presented to the user
	 */
	public String getFullOsName()
	{
		// Returns osVersion as is; osNameVersion is not used here.
		return osVersion;
	}

	/**
	 * setter for the flag isRemote
	 * 
	 * @param isRemote
	 */
	public void setRemote(boolean isRemote)
	{
		this.isRemote = isRemote;
	}

	/**
	 * return true, if the product instance is remote, false otherwise
	 * 
	 * @return true, is the product instance is remote, false otherwise
	 */
	public boolean isRemote()
	{
		return isRemote;
	}

	/**
	 * getter for the component name and version
	 * 
	 * @return component name and version
	 */
	public String getComponentNameVersion()
	{
		return componentNameVersion;
	}

	/**
	 * setter for the component name and version
	 * 
	 * @param componentNameVersion
	 */
	public void setComponentNameVersion(String componentNameVersion)
	{
		// Stored on its own and never kept in step with componentName or componentVersion.
		this.componentNameVersion = componentNameVersion;
	}

	/**
	 * getter for the os name and version
	 * 
	 * @return os name and version
	 */
	public String getOsNameVersion()
	{
		return osNameVersion;
	}

	/**
	 * setter for the os name and version
	 * 
	 * @param osNameVersion
	 */
	public void setOsNameVersion(String osNameVersion)
	{
		// Stored on its own and not derived from osVersion.
		this.osNameVersion = osNameVersion;
	}

	/**
	 * setter for the execution path
	 * 
	 * @param executionPath
	 */
	public void setExecutionPath(String executionPath)
	{
		this.executionPath = executionPath;
	}

	/**
	 * getter for the execution path
	 * 
	 * @return the execution path
	 */
	public String getExecutionPath()
	{
		return executionPath;
	}

}
