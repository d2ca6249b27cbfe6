package com.ibm.license.mgmt.srvfrontend.service.beans;

public class ProcessorBean
{
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2008. All rights reserved."; //$NON-NLS-1$

	/** hostname */
	private String hostname;

	/** server id */
	private String serverId;

	/** processor type */
	private String processorType;

	/** processor model */
	private String processorModel;

	/** processor brand */
	private String processorBrand;

	/** processor vendor */
	private String processorVendor;

	/** number of physical processors from Agent point of view */
	private double noProcessorsAgt;

	/** number of physical processors from Server point of view */
	private int noProcessorsSrv;

	/** PVU */
	private long pvu;

	/** logical CPU cores */
	private long logicalCPUcoresOnServer;

	/** default PVU */
	private int defaultPvu;

	/** whether processor is a cluster */
	private boolean isCluster;

	/** system model */
	private String systemModel;

	/**
	 * @return Returns the isCluster.
	 */
	public boolean isCluster()
	{
		return isCluster;
	}

	/**
	 * @param isCluster
	 *            The isCluster to set.
	 */
	public void setCluster(boolean isCluster)
	{
		// The getter is isCluster() and the setter is setCluster(), which matches the JavaBeans
		// naming for a boolean property "cluster".
		this.isCluster = isCluster;
	}

	/**
	 * setter for the pvu property
	 * 
	 * @param pvu
	 */
	public void setPvu(long pvu)
	{
		// pvu is a long, while defaultPvu is an int, so a large pvu may not fit into defaultPvu.
		this.pvu = pvu;
	}

	/**
	 * getter for the pvu property
	 * 
	 * @return the pvu
	 */
	public long getPvu()
	{
		return pvu;
	}

	/**
	 * setter for number of processors
	 * 
	 * @param noProcessors
	 */
	public void setNoProcessorsSrv(int noProcessors)
	{
		this.noProcessorsSrv = noProcessors;
	}

	/**
	 * getter for number of processors
	 * 
	 * @return the number of processors
	 */
	public int getNoProcessorsSrv()
	{
		return noProcessorsSrv;
	}

	/**
	 * setter for number of processors
	 * 
	 * @param noProcessors
	 */
	public void setNoProcessorsAgt(double noProcessors)
	{
		// The agent's count is a double and may be fractional. The server's count in
		// noProcessorsSrv is an int.
		this.noProcessorsAgt = noProcessors;
	}

	/**
	 * getter for number of processors
	 * 
	 * @return the number of processors
	 */
	public double getNoProcessorsAgt()
	{
		return noProcessorsAgt;
	}

	/**
	 * setter for processor type
	 * 
	 * @param processorType
	 */
	public void setProcessorType(String processorType)
	{
		this.processorType = processorType;
	}

	/**
	 * getter for processor type
	 * 
	 * @return the processorType
	 */
	public String getProcessorType()
	{
		return processorType;
	}

	/**
	 * setter for serverId
	 * 
	 * @param serverId
	 *            the server id
	 */
	public void setServerId(String serverId)
	{
		this.serverId = serverId;
	}

	/**
	 * getter for serverId
	 * 
	 * @return the serverId
	 */
	public String getServerId()
	{
		return serverId;
	}

	/**
	 * @return the processorBrand
	 */
	public String getProcessorBrand()
	{
		return processorBrand;
	}

	/**
	 * @param processorBrand
	 *            the processorBrand to set
	 */
	public void setProcessorBrand(String processorBrand)
	{
		this.processorBrand = processorBrand;
	}

	/**
	 * @return the processorVendor
	 */
	public String getProcessorVendor()
	{
		return processorVendor;
	}

	/**
	 * @param processorVendor
	 *            the processorVendor to set
	 */
	public void setProcessorVendor(String processorVendor)
	{
		this.processorVendor = processorVendor;
	}

	/**
	 * @return the processorModel
	 */
	public String getProcessorModel()
	{
		return processorModel;
	}

	/**
	 * @param processorModel
	 *            the processorModel to set
	 */
	public void setProcessorModel(String processorModel)
	{
		this.processorModel = processorModel;
	}

	/**
	 * getter for the hostname
	 * 
	 * @return the hostname
	 */
	public String getHostname()
	{
		return hostname;
	}

	/**
	 * setter for the hostname
	 * 
	 * @param hostname
	 */
	public void setHostname(String hostname)
	{
		this.hostname = hostname;
	}

	/**
	 * setter for the logicalCPUcoresOnServer
	 * 
	 * @param logicalCPUcorsOnServer
	 */
	public void setLogicalCPUcoresOnServer(long logicalCPUcorsOnServer)
	{
		// Stores the count as given, with no range check.
		logicalCPUcoresOnServer = logicalCPUcorsOnServer;
	}

	/**
	 * getter for the logicalCPUcoresOnServer
	 * 
	 * @return the logicalCPUcoresOnServer
	 */
	public long getLogicalCPUcoresOnServer()
	{
		return logicalCPUcoresOnServer;
	}

	/**
	 * Check whether there is data related to the processor.
	 * 
	 * @return true if the hostname is not null and not empty, false otherwise
	 */
	public boolean isDataAvailable()
	{
		// Only the hostname decides this. A null or empty hostname counts as no data even if every
		// other field is set.
		return ((hostname != null) && (hostname.length() != 0)) ? true : false;
	}

	/**
	 * getter for defaultPVU
	 * 
	 * @return the defaultPvu
	 */
	public int getDefaultPvu()
	{
		return defaultPvu;
	}

	/**
	 * setter for the defaultPVU
	 * 
	 * @param defaultPvu
	 */
	public void setDefaultPvu(int defaultPvu)
	{
		this.defaultPvu = defaultPvu;
	}

	/**
	 * Returns system model
	 */
	public String getSystemModel()
	{
		return systemModel;
	}

	/**
	 * Set system model
	 * 
	 * @param systemModel
	 */
	public void setSystemModel(String systemModel)
	{
		this.systemModel = systemModel;
	}

	private boolean hwScanSuccessful;

	public boolean isHwScanSuccessful() {
		return hwScanSuccessful;
	}

	public void setHwScanSuccessful(boolean hwScanSuccessful) {
		this.hwScanSuccessful = hwScanSuccessful;
	}
}
