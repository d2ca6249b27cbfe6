package com.ibm.license.mgmt.core.parser.hwscan;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler.TraceFeeder;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

/**
 * LogicalDomain is part of hwresult.xml file and contains information about the logical domain of LPAR relevant to the Hardware
 * Scanner.
 * 
 * LogicalDomain information part of hwresult.xml tag LogicalDomains:
 * 
 * <LogicalDomains Name="HOST1" HostId="abcd" MacAddress="12:34:56:78:90:ab" Flags="--17--" State="active" LdomIsControl="Y"
 * LdomIsActive="Y" VcpuCount="1" CoreCount="1.0"/>
 * 
 */
public class LogicalDomain extends HwScanXmlElement {

	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001, 2011. All rights reserved.";

	/**
	 * Each instance gets its own feeder built from getClass(), so a subclass logs under its own
	 * class name.
	 */
	protected TraceFeeder trace = new TraceFeeder(getClass());

	/**
	 * Logical domain name.
	 */
	public static final String NAME = "Name";
	/**
	 * Host ID of partition.
	 */
	public static final String HOST_ID = "HostId";
	/**
	 * MAC address of partition.
	 */
	public static final String MAC_ADDRESS = "MacAddress";
	/**
	 * Logical domain status info. Not relevant to scanner.
	 */
	public static final String FLAGS = "Flags";
	/**
	 * State of the logical domain. Relevant to the scanner if it is active, it is used as glue between the virtual machine guest and
	 * ladom if active, because for that partition ladom is control domain, and there can be only one control domain for one
	 * processor.
	 */
	public static final String STATE = "State";
	/**
	 * If it is the value of LdomIsControl is set to Y then this partition is logical domain control domain on the physical processor
	 * to which it belongs.
	 */
	public static final String LDOM_IS_CONTROL = "LdomIsControl";
	/**
	 * If it is the value of LdomIsActive is set to Y then this logical domain is in active state on the physical processor to which
	 * it belongs. Note that we don't need inactive attribute, because those logical domains are just loaded templates.
	 */
	public static final String LDOM_IS_ACTIVE = "LdomIsActive";
	/**
	 * This attribute store the information about how many virtual processors are reserved for this logical domain.
	 */
	public static final String VCPU_COUNT = "VcpuCount";
	/**
	 * This attribute store the information about how many processor cores are reserved for the processor.
	 */
	public static final String CORE_COUNT = "CoreCount";
	/**
	 * Array with all supported attribute names.
	 */
	private static final String[] SUPPORTED_ATTRIBUTES = { NAME, HOST_ID, MAC_ADDRESS, FLAGS, STATE, LDOM_IS_CONTROL,
			LDOM_IS_ACTIVE, VCPU_COUNT, CORE_COUNT };

	@Override
	public String[] getSupportedAttributes() {
		return SUPPORTED_ATTRIBUTES;
	}

	/**
	 * Method that gives access to the protected getAttribute Method of HwScanXmlElement
	 * 
	 * @return String value of Name
	 */
	public String getName() {
		return getAttribute(NAME);
	}

	/**
	 * Method that gives access to the protected getAttribute Method of HwScanXmlElement
	 * 
	 * @return String value of Host Id
	 */
	public String getHostId() {
		return getAttribute(HOST_ID);
	}

	/**
	 * Method that gives access to the protected getAttribute Method of HwScanXmlElement
	 * 
	 * @return String value of Mac Address
	 */
	public String getMacAddress() {
		return getAttribute(MAC_ADDRESS);
	}

	/**
	 * Method that gives access to the protected getAttribute Method of HwScanXmlElement
	 * 
	 * @return String value of Flags
	 */
	public String getFlags() {
		return getAttribute(FLAGS);
	}

	/**
	 * Method that gives access to the protected getAttribute Method of HwScanXmlElement
	 * 
	 * @return String value of State
	 */
	public String getState() {
		return getAttribute(STATE);
	}

	/**
	 * Method that returns true if this logical domain is control domain on lpar.
	 * 
	 * @return true if this logical domain is control domain on lpar.
	 */
	public boolean isLdomControl() {
		// The match is case-insensitive: "Y" and "y" give true, and any other value gives false.
		return getAttribute(LDOM_IS_CONTROL).equalsIgnoreCase("Y");
	}

	/**
	 * Method that returns true if this logical domain is in active state.
	 * 
	 * @return true if this logical domain is in active state.
	 */
	public boolean isLdomActive() {
		return getAttribute(LDOM_IS_ACTIVE).equalsIgnoreCase("Y");
	}

	/**
	 * Method that returns number of virtual processors reserved for this logical domain.
	 * 
	 * @return number of virtual processors reserved for this logical domain
	 */
	public short getVcpuCount() {
		// The attribute must be a plain integer in short range, -32768 to 32767. A value like
		// "1.0", or a missing one, ends in NumberFormatException rather than a default.
		return Short.parseShort(getAttribute(VCPU_COUNT));
	}

	/**
	 * The result is in hundredths of a core: "1.0" gives 100, "0.5" gives 50, and a missing or
	 * empty value gives -100.
	 */
	public long getCoreCount() throws ParseException {
		return getCapacity(CORE_COUNT);
	}

	/**
	 * Method that returns weather object is consistent or not.
	 * 
	 * @return true if object is consistent.
	 */
	@Override
	public boolean isConsistent() {

		// HostId is mandatory
		if ((getHostId() == null) || "".equals(getHostId())) {
			trace.jlog("isConsistent", "Error validating LogicalDomains: HostId not present.");
			return false;
		}

		// Mandatory attribute CoreCount has to have greater than 0 value
		try {
			// A missing CoreCount gives -100 and fails here. Because the scaled value is
			// truncated, "0.005" gives 0 and fails as well.
			if (!(getCoreCount() > 0)) {
				trace.jlog("isConsistent", "Error validating LogicalDomains: CoreCount not present.");
				return false;
			}
		} catch (ParseException e) {
			// An unparseable CoreCount makes the domain inconsistent without a trace message.
			return false;
		}

		return true;
	}

	/**
	 * Method returns capacity from String format to a number in Long format.
	 * 
	 * @param attributeName
	 *            attributeName for which capacity is requested
	 * @return capacity
	 * @throws ParseException
	 *             if error occurs during capacity parsing
	 */
	private long getCapacity(String attributeName) throws ParseException {
		String capString;
		// -100 marks a missing or empty value, so it stays distinct from a real 0.
		long capacity = -100;
		capString = getAttribute(attributeName);
		NumberFormat format = NumberFormat.getInstance(Locale.US);

		if ((capString != null) && (capString.length() > 0)) {
			// Locale.US fixes "." as the decimal separator. It truncates toward zero, so
			// "1.5" gives 150 and "0.333" gives 33. Parsing stops at the first character that
			// cannot belong to the number, so "2x" gives 200. Text that does not start with a
			// number throws ParseException.
			capacity = BigDecimal.valueOf(format.parse(capString).doubleValue()).movePointRight(2).longValue();
		}
		return capacity;
	}
}
