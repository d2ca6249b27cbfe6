package com.ibm.license.mgmt.hwinfo.dto;

import java.util.List;

/**
 * This class holds a set of information about part of a computer HW and SW,
 * together with the lists of its devices and parameters.
 */
public class HeavyComputerProperties extends ComputerProperties {

	public static final String COPYRIGHT = "(C) Copyright Example Co. 2001,2010. All rights reserved.";
	
	/**
	 * Network adapters...
	 */
	private List netAdapters;
	
	/**
	 * IP addresses...
	 */
	private List ipAddresses;
	
	/**
	 * IPV6 addresses...
	 */
	private List ipv6Addresses;
	
	/**
	 * IPX addresses...
	 */
	private List ipxAddresses;
	
	/**
	 * Memory modules...
	 */
	private List memModules;
	
	/**
	 * Processors...
	 */
	private List processors;
	
	/**
	 * Physical processors...
	 */
	private List physicalProcessors;
	
	/**
	 * Monitors...
	 */
	private List monitors;
	
	/**
	 * Modems...
	 */
	private List modems;

	/**
	 * Printers...
	 */
	private List printers;
	
	/**
	 * Video cards...
	 */
	private List videos;
		
	/**
	 * Mouses...
	 */
	private List mouses;
	
	/**
	 * USB devices...
	 */
	private List usbDevs;
	
	/**
	 * Storage devices...
	 */
	private List storages;
	
	/**
	 * PCI devices...
	 */
	private List pciDevices;
	
	/**
	 * Partitions...
	 */
	private List partitions;
	
	/**
	 * SMBIOS data...
	 */
	private List smbiosData;
	
	/**
	 * Computer sys mem...
	 */
	private ComputerSysMemProperties computerSysMem;
	
	/**
	 * Unix sys param...
	 */
	private UnixSysParamsProperties unixSysParams;
	
	/**
	 * Pc sys params...
	 */
	private PcSysParamsProperties pcSysParams;

	/**
	 * Objects for user accounts
	 */
	private List userAccounts;

	/**
	 * SAN adapters...
	 */
	private List sanAdapters;
	
	/**
	 * Object for  component
	 */
	private ComponentProperties component;
	
	/**
	 * @return Returns the component.
	 */
	public ComponentProperties getComponent() {
		// equals, hashCode, deepEquals and toString all come from ComputerProperties. None of the
		// lists or nested objects here affect equality or the printed text.
		return component;
	}

	/**
	 * @param component The component to set.
	 */
	public void setComponent(ComponentProperties component) {
		this.component = component;
	}

	/**
	 * return Returns the modems.
	 */
	public List getModems() {
		// Getters hand out the stored list itself, so a caller can change it in place. The lists
		// are raw, and this class fixes no element type.
		return modems;
	}

	/**
	 * param modems The modems to set.
	 */
	public void setModems(List modems) {
		// Every list setter stores the caller's list reference with no copy, and keeps null as
		// null. Later edits to that list show through this object.
		this.modems = modems;
	}
	
	/**
	 * return Returns the usbDevs.
	 */
	public List getUsbDevs() {
		return usbDevs;
	}

	/**
	 * param usbDevs The usbDevs to set.
	 */
	public void setUsbDevs(List usbDevs) {
		this.usbDevs = usbDevs;
	}
	
	/**
	 * return Returns the mouses.
	 */
	public List getMouses() {
		return mouses;
	}
	/**
	 * param mouses The mouses to set.
	 */
	public void setMouses(List mouses) {
		this.mouses = mouses;
	}
	/**
	 * return Returns the printers.
	 */
	public List getPrinters() {
		return printers;
	}
	/**
	 * param printers The printers to set.
	 */
	public void setPrinters(List printers) {
		this.printers = printers;
	}

	
	/**
	 * return Returns the computerSysMem.
	 */
	public ComputerSysMemProperties getComputerSysMem() {
		return computerSysMem;
	}
	/**
	 * param computerSysMem The computerSysMem to set.
	 */
	public void setComputerSysMem(ComputerSysMemProperties computerSysMem) {
		// computerSysMem has its own id. Nothing in this class keeps that id in step with the id
		// of this object.
		this.computerSysMem = computerSysMem;
	}
	/**
	 * return Returns the unixSysParams
	 */
	public UnixSysParamsProperties getUnixSysParams() {
		return unixSysParams;
	}
	/**
	 * Value unixSysParams to set.
	 */
	public void setUnixSysParams(UnixSysParamsProperties unixSysParams) {
		// unixSysParams and pcSysParams are independent fields. Nothing here stops both from being
		// set, or requires either one.
		this.unixSysParams = unixSysParams;
	}

	/**
	 * return Returns the pcSysParams
	 */
	public PcSysParamsProperties getPcSysParams() {
		return pcSysParams;
	}
	/**
	 * Value pcSysParams to set.
	 */
	public void setPcSysParams(PcSysParamsProperties pcSysParams) {
		this.pcSysParams = pcSysParams;
	}
	/**
	 * return Returns the memModules.
	 */
	public List getMemModules() {
		return memModules;
	}
	

	/**
	 * param memModules The memModules to set.
	 */
	public void setMemModules(List memModules) {
		this.memModules = memModules;
	}

	/**
	 * return Returns the processors.
	 */
	public List getProcessors() {
		return processors;
	}
	/**
	 * param processors The processors to set.
	 */
	public void setProcessors(List processors) {
		this.processors = processors;
	}
	/**
	 * return Returns the ipAddresses.
	 */
	public List getIpAddresses() {
		return ipAddresses;
	}
	/**
	 * param ipAddresses The ipAddresses to set.
	 */
	public void setIpAddresses(List ipAddresses) {
		this.ipAddresses = ipAddresses;
	}
	/**
	 * return Returns the ipxAddresses.
	 */
	public List getIpxAddresses() {
		return ipxAddresses;
	}
	/**
	 * param ipxAddresses The ipxAddresses to set.
	 */
	public void setIpxAddresses(List ipxAddresses) {
		this.ipxAddresses = ipxAddresses;
	}
	
	/**
	 * return Returns the netAdapters.
	 */
	public List getNetAdapters() {
		return netAdapters;
	}
	/**
	 * param adapters The netAdapters to set.
	 */
	public void setNetAdapters(List adapters) {
		// The parameter is named adapters but fills netAdapters. The list is stored by reference
		// like the others.
		this.netAdapters = adapters;
	}
	
	/**
	 * return Returns the monitors.
	 */
	public List getMonitors() {
		return monitors;
	}
	/**
	 * param monitors The monitors to set.
	 */
	public void setMonitors(List monitors) {
		this.monitors = monitors;
	}
	
	/**
	 * return Returns the pciDevices.
	 */
	public List getPciDevices() {
		return pciDevices;
	}
	/**
	 * param pciDevices The pciDevices to set.
	 */
	public void setPciDevices(List pciDevices) {
		this.pciDevices = pciDevices;
	}
	/**
	 * return Returns the partitions.
	 */
	public List getPartitions() {
		return partitions;
	}
	/**
	 * param partitions The partitions to set.
	 */
	public void setPartitions(List partitions) {
		this.partitions = partitions;
	}
	/**
	 * return Returns the smbiosData.
	 */
	public List getSmbiosData() {
		return smbiosData;
	}
	/**
	 * param smbiosData The smbiosData to set.
	 */
	public void setSmbiosData(List smbiosData) {
		this.smbiosData = smbiosData;
	}
	/**
	 * return Returns the storages.
	 */
	public List getStorages() {
		return storages;
	}
	/**
	 * param storages The storages to set.
	 */
	public void setStorages(List storages) {
		this.storages = storages;
	}
	/**
	 * return Returns the videos.
	 */
	public List getVideos() {
		return videos;
	}
	/**
	 * param videos The videos to set.
	 */
	public void setVideos(List videos) {
		this.videos = videos;
	}
	/**
	 * return Returns the ipv6Addresses.
	 */
	public List getIpv6Addresses() {
		return ipv6Addresses;
	}
	/**
	 * param ipv6Addresses The ipv6Addresses to set.
	 */
	public void setIpv6Addresses(List ipv6Addresses) {
		this.ipv6Addresses = ipv6Addresses;
	}
	/**
	 * return Returns the physicalProcessors.
	 */
	public List getPhysicalProcessors() {
		return physicalProcessors;
	}
	/**
	 * param physicalProcessors The physicalProcessors to set.
	 */
	public void setPhysicalProcessors(List physicalProcessors) {
		this.physicalProcessors = physicalProcessors;
	}

	/**
	 * return Returns the userAccounts.
	 */
	public List getUserAccounts() {
		return userAccounts;
	}

	/**
	 * Stores the given list reference as is, with no copy and no null check, like the other list
	 * setters.
	 */
	public void setUserAccounts(List userAccounts) {
		this.userAccounts = userAccounts;
	}

	/**
	 * return Returns the sanAdapters.
	 */
	public List getSanAdapters() {
		return sanAdapters;
	}

	/**
	 * param sanAdapters The sanAdapters to set.
	 */
	public void setSanAdapters(List sanAdapters) {
		this.sanAdapters = sanAdapters;
	}
	
	
}
