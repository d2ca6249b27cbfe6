package com.ibm.license.mgmt.core.parser.hwscan;

/**
 * Ipv6Address holds an ipv6 address with other essential data about it.
 * 
 * HOSTNAME and ADDRESS are populated types from the hwresult.xml file found as anyType attributes inside tags: LDOM and IPv6Address.
 * 
 * There is a third attribute scope that is only found in the hwresult.xml under IPv6Address tag.
 * 
 * The format of hold those values is like this:
 * 
 * <IPv6Address Hostname="host1.example" Address="fe80::210:e0ff:fe87:adb1" Scope="248"/>
 * 
 */
public class Ipv6Address extends HwScanXmlElement {

	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001, 2011. All rights reserved.";

	/**
	 * IP v6 address hostname.
	 */
	public static final String HOSTNAME = "Hostname";
	/**
	 * IP v6 address.
	 */
	public static final String ADDRESS = "Address";
	/**
	 * IP address scope.
	 */
	public static final String SCOPE = "Scope";
	/**
	 * String value of the abbreviated loopback address and it is excluded from the list of IP addresses.
	 */
	public static final String LOOPBACK_ADDRESS_SHORT = "::1";
	/**
	 * String value of the full loopback address and it is excluded also.
	 */
	public static final String LOOPBACK_ADDRESS_FULL = "0:0:0:0:0:0:0:1";
	/**
	 * Array with all supported attribute names.
	 */
	private static final String[] SUPPORTED_ATTRIBUTES = { HOSTNAME, ADDRESS, SCOPE };

	/**
	 * Scope is supported only here, not on IpAddress. Otherwise the names match IpAddress, so code
	 * reading either class by these keys behaves alike.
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
	 * Method that gives access to the protected getAttribute Method of HwScanXmlElement
	 * 
	 * @return String value of Scope
	 */
	public String getScope() {
		// Scope comes back as the raw string, e.g. "248". No numeric parsing or range check is
		// done.
		return getAttribute(SCOPE);
	}

	/**
	 * No attribute is required, so an address without Address or Scope still counts as consistent.
	 */
	@Override
	public boolean isConsistent() {
		return true;
	}
}
