package com.ibm.license.mgmt.hwinfo.dto;

/**
 * Object representing SMBios date connected wth computer.
 * 
 * @see InstSmbiosDataProperties
 * 
 */
public class HeavyInstSmbiosDataProperties extends InstSmbiosDataProperties {

	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
	/**
	 * Held by reference exactly as passed to the setter. It is null until setSmbiosData is called.
	 */
	private SmbiosDataProperties smbiosData;

	/**
	 * Gets all SMBios data of computer.
	 * 
	 * @return object representing SMBios date connected wth computer.
	 */
	public SmbiosDataProperties getSmbiosData() {
		return smbiosData;
	}

	/**
	 * Sets all SMBios data of computer.
	 * 
	 * @param smbiosData
	 *            object representing SMBios date connected wth computer.
	 */
	public void setSmbiosData(SmbiosDataProperties smbiosData) {
		// No copy is made, so later changes to the passed object show through getSmbiosData.
		this.smbiosData = smbiosData;
	}

}
