package com.ibm.license.mgmt.hwinfo.dto;

/**
 * Represents complete data of storage (hdisk) device for a particular computer.
 * 
 * @see InstStorageDevProperties
 * 
 */
public class HeavyInstStorageDeviceProperties extends
		InstStorageDevProperties {

	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
	/**
	 * Exposed through getStorage and setStorage rather than under the field's own name. It is null
	 * until set.
	 */
	private StorageDevProperties hdisk;

	/**
	 * Gets a complete data of storage (hdisk) device.
	 * 
	 * @return hdisk object representing complete data of storage (hdisk) device.
	 */
	public StorageDevProperties getStorage() {
		return hdisk;
	}

	/**
	 * Sets a complete data of storage (hdisk) device.
	 * 
	 * @param hdisk
	 *            object representing complete data of storage (hdisk) device.
	 */
	public void setStorage(StorageDevProperties hdisk) {
		// Stored as given, with no copy and no null check.
		this.hdisk = hdisk;
	}
}
