package com.ibm.license.mgmt.core.parser.hwscan;

/**
 * IpAddress holds an ipv4 address with other essential data about it.
 * 
 * HOSTNAME and ADDRESS are populated types from the hwresult.xml file found as anyType attributes inside tags: LDOM and IPAddress.
 * 
 * The format of hold those values is like this:
 * 
 * <IPAddress Hostname="host1.example" Address="203.0.113.62" />
 * 
 */
public class IpAddress extends HwScanXmlElement {

	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001, 2011. All rights reserved.";

	/**
	 * IP address hostname.
	 */
	public static final String HOSTNAME = "Hostname";
	/**
	 * IP address. 203.0.113.97
	 */
	public static final String ADDRESS = "Address";
	/**
	 * String value of the loopback address and it is excluded from the list of IP addresses.
	 */
	public static final String LOOPBACK_ADDRESS = "127.0.0.1";
	/**
	 * Array with all supported attribute names.
	 */
	private static final String[] SUPPORTED_ATTRIBUTES = { HOSTNAME, ADDRESS };

	/**
	 * Only Hostname and Address are accepted, so isAttributeSupported returns false for any other
	 * name on the tag.
	 */
	@Override
	public String[] getSupportedAttributes() {
		return SUPPORTED_ATTRIBUTES;
	}

	/**
	 * Method that gives access to the protected getAttribute Method of HwScanXmlElement
	 * 
	 * @return String value of Hostname
	 */
	public String getHostname() {
		return getAttribute(HOSTNAME);
	}

	/**
	 * Method that gives access to the protected getAttribute Method of HwScanXmlElement
	 * 
	 * @return String value of Address
	 */
	public String getAddress() {
		return getAttribute(ADDRESS);
	}

	/**
	 * No attribute is required, so an IpAddress without an Address still counts as consistent.
	 */
	@Override
	public boolean isConsistent() {
		return true;
	}
}
