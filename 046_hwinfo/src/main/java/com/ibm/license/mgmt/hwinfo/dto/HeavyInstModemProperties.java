package com.ibm.license.mgmt.hwinfo.dto;

/**
 * Daughter of InstModemProperties.
 * Represents a modem instance where also other properties are provided.
 */
public class HeavyInstModemProperties extends InstModemProperties {

	public static final String COPYRIGHT = "(C) Copyright Example Co. 2001,2010. All rights reserved.";
	
	/**
	 * The modem definition.
	 */
	private ModemProperties modem;

	/**
	 * @return Returns the modem.
	 */
	public ModemProperties getModem() {
		return modem;
	}
	/**
	 * @param modem The modem to set.
	 */
	public void setModem(ModemProperties modem) {
		// Stores the given modem definition reference as is, with no copy. null is accepted and
		// returned by getModem.
		this.modem = modem;
	}
	
	
	
}
