package com.ibm.license.metric;

import java.util.Date;

/**
 * Metric is a single, logical piece of data that defines a basic unit 
 * used for licensing a product. 
 * 
 * The list of supported metric type constants is provided in table below.
 * 
 * <table border="1" style="border-collapse: collapse;">
 * <thead><tr><th>Metric Type</th></tr></thead>
 * <tbody>
 * <tr><td>APPLIANCE_INSTALL</td></tr>
 * <tr><td>APPLICATION</td></tr>
 * <tr><td>APPLICATION_INSTANCE</td></tr>
 * <tr><td>ASSET</td></tr>
 * <tr><td>AUTHORIZED_USER</td></tr>
 * <tr><td>AUTHORIZED_USER_SINGLE_INSTALL</td></tr>
 * <tr><td>AUTHORIZED_USER_SINGLE_SESSION</td></tr>
 * <tr><td>CLIENT_DEVICE</td></tr>
 * <tr><td>CONCURRENT_SESSION</td></tr>
 * <tr><td>CONCURRENT_USER</td></tr>
 * <tr><td>CONNECTION</td></tr>
 * <tr><td>CURRENCY_VALUE_UNIT</td></tr>
 * <tr><td>DECIMAL_TERABYTE</td></tr>
 * <tr><td>DISK_DRIVE</td></tr>
 * <tr><td>ELIGIBLE_PARTICIPANT</td></tr>
 * <tr><td>ESTABLISHMENT</td></tr>
 * <tr><td>FEED</td></tr>
 * <tr><td>FLOATING_CLIENT_DEVICE</td></tr>
 * <tr><td>FLOATING_USER</td></tr>
 * <tr><td>FLOATING_USER_SESSION</td></tr>
 * <tr><td>FLOATING_USER_SINGLE_INSTALL</td></tr>
 * <tr><td>FLOATING_USER_SINGLE_SESSION</td></tr>
 * <tr><td>FLOATING_USER_SINGLE_SESSION_SINGLE_INSTALL</td></tr>
 * <tr><td>GENERAL_PURPOSE_GRAPHICS_PROCESSING_UNIT</td></tr>
 * <tr><td>HUNDRED_THOUSAND_SQUARE_METERS</td></tr>
 * <tr><td>INSTALL</td></tr>
 * <tr><td>LIMITED_USE_MANAGED_SERVER</td></tr>
 * <tr><td>LIMITED_USE_SOCKET</td></tr>
 * <tr><td>LIMITED_USE_VIRTUAL_SERVER</td></tr>
 * <tr><td>MANAGED_CHASSIS</td></tr>
 * <tr><td>MANAGED_DEVICE</td></tr>
 * <tr><td>MANAGED_SERVER</td></tr>
 * <tr><td>MANAGED_SWITCH</td></tr>
 * <tr><td>MANAGED_VIRTUAL_SERVER</td></tr>
 * <tr><td>MILLION_SQUARE_FEET</td></tr>
 * <tr><td>MONTHLY_JOBS</td></tr>
 * <tr><td>NETWORK_NODE</td></tr>
 * <tr><td>PAGE</td></tr>
 * <tr><td>PORT</td></tr>
 * <tr><td>PRINTER</td></tr>
 * <tr><td>PROCESSOR_VALUE_UNIT</td></tr>
 * <tr><td>RACK</td></tr>
 * <tr><td>RESOURCE_VALUE_UNIT</td></tr>
 * <tr><td>SERVER_DEVICE</td></tr>
 * <tr><td>SIMULTANEOUS_SESSION</td></tr>
 * <tr><td>STORAGE_DEVICE</td></tr>
 * <tr><td>STORE</td></tr>
 * <tr><td>TERABYTE</td></tr>
 * <tr><td>TERMINAL</td></tr>
 * <tr><td>TIERED_DECIMAL_TERABYTES</td></tr>
 * <tr><td>TIERED_TERABYTES</td></tr>
 * <tr><td>TIERED_TERABYTES_LARGE</td></tr>
 * <tr><td>TIERED_TERABYTES_SMALL</td></tr>
 * <tr><td>USER_VALUE_UNIT</td></tr>
 * <tr><td>VIRTUAL_SERVER</td></tr>
 * </tbody>
 * </table>
 */
public class Metric {

	/**
	 * This constant is package-private, so callers outside this package cannot read it.
	 */
	static final String COPYRIGHT = "(C) Copyright Example Vendor 2013. All rights reserved.";
	
	/**
	 * Each value equals its constant name. The type field is a free String, so these are choices
	 * offered to callers, not the only values accepted.
	 */
	public static final String APPLIANCE_INSTALL = "APPLIANCE_INSTALL";
	public static final String APPLICATION = "APPLICATION";
	public static final String APPLICATION_INSTANCE = "APPLICATION_INSTANCE";
	public static final String ASSET = "ASSET";
	public static final String AUTHORIZED_USER = "AUTHORIZED_USER";
	public static final String AUTHORIZED_USER_SINGLE_INSTALL = "AUTHORIZED_USER_SINGLE_INSTALL";
	public static final String AUTHORIZED_USER_SINGLE_SESSION = "AUTHORIZED_USER_SINGLE_SESSION";
	public static final String CLIENT_DEVICE = "CLIENT_DEVICE";
	public static final String CONCURRENT_SESSION = "CONCURRENT_SESSION";
	public static final String CONCURRENT_USER = "CONCURRENT_USER";
	public static final String CONNECTION = "CONNECTION";
	public static final String CURRENCY_VALUE_UNIT = "CURRENCY_VALUE_UNIT";
	public static final String DECIMAL_TERABYTE = "DECIMAL_TERABYTE";
	public static final String DISK_DRIVE = "DISK_DRIVE";
	public static final String ELIGIBLE_PARTICIPANT = "ELIGIBLE_PARTICIPANT";
	public static final String ESTABLISHMENT = "ESTABLISHMENT";
	public static final String FEED = "FEED";
	public static final String FLOATING_CLIENT_DEVICE = "FLOATING_CLIENT_DEVICE";
	public static final String FLOATING_USER = "FLOATING_USER";
	public static final String FLOATING_USER_SESSION = "FLOATING_USER_SESSION";
	public static final String FLOATING_USER_SINGLE_INSTALL = "FLOATING_USER_SINGLE_INSTALL";
	public static final String FLOATING_USER_SINGLE_SESSION = "FLOATING_USER_SINGLE_SESSION";
	public static final String FLOATING_USER_SINGLE_SESSION_SINGLE_INSTALL = "FLOATING_USER_SINGLE_SESSION_SINGLE_INSTALL";
	public static final String GENERAL_PURPOSE_GRAPHICS_PROCESSING_UNIT = "GENERAL_PURPOSE_GRAPHICS_PROCESSING_UNIT";
	public static final String HUNDRED_THOUSAND_SQUARE_METERS = "HUNDRED_THOUSAND_SQUARE_METERS";
	public static final String INSTALL = "INSTALL";
	public static final String LIMITED_USE_MANAGED_SERVER = "LIMITED_USE_MANAGED_SERVER";
	public static final String LIMITED_USE_SOCKET = "LIMITED_USE_SOCKET";
	public static final String LIMITED_USE_VIRTUAL_SERVER = "LIMITED_USE_VIRTUAL_SERVER";
	public static final String MANAGED_CHASSIS = "MANAGED_CHASSIS";
	/**
	 * The constant's name ends in S but its value does not; the value is what the table above
	 * lists. Code refers to it by the name as written.
	 */
	public static final String MANAGED_DEVICES = "MANAGED_DEVICE";
	public static final String MANAGED_SERVER = "MANAGED_SERVER";
	public static final String MANAGED_SWITCH = "MANAGED_SWITCH";
	public static final String MANAGED_VIRTUAL_SERVER = "MANAGED_VIRTUAL_SERVER";
	public static final String MILLION_SQUARE_FEET = "MILLION_SQUARE_FEET";
	public static final String MONTHLY_JOBS = "MONTHLY_JOBS";
	public static final String NETWORK_NODE = "NETWORK_NODE";
	public static final String PAGE = "PAGE";
	public static final String PORT = "PORT";
	public static final String PRINTER = "PRINTER";
	public static final String PROCESSOR_VALUE_UNIT = "PROCESSOR_VALUE_UNIT";
	public static final String RACK = "RACK";
	public static final String RESOURCE_VALUE_UNIT = "RESOURCE_VALUE_UNIT";
	public static final String SERVER_DEVICE = "SERVER_DEVICE";
	public static final String SIMULTANEOUS_SESSION = "SIMULTANEOUS_SESSION";
	public static final String STORAGE_DEVICE = "STORAGE_DEVICE";
	public static final String STORE = "STORE";
	public static final String TERABYTE = "TERABYTE";
	public static final String TERMINAL = "TERMINAL";
	public static final String TIERED_DECIMAL_TERABYTES = "TIERED_DECIMAL_TERABYTES";
	public static final String TIERED_TERABYTES = "TIERED_TERABYTES";
	public static final String TIERED_TERABYTES_LARGE = "TIERED_TERABYTES_LARGE";
	public static final String TIERED_TERABYTES_SMALL = "TIERED_TERABYTES_SMALL";
	public static final String USER_VALUE_UNIT = "USER_VALUE_UNIT";
	public static final String VIRTUAL_SERVER = "VIRTUAL_SERVER";

	
	/**
	 * No field is validated, and any of them may be null. The class has no synchronization and
	 * does not override equals or hashCode, so metrics compare by identity.
	 */
	private String type;
	private String subType;
	private String value;
	private Date startTime;
	private Date endTime;
	

	/**
	 * Creates a new <code>Metric</code> object.
	 */
	public Metric() {
		// All fields stay null until the setters are called.
		super();
	}
	
	
	/**
	 * Creates a new <code>Metric</code> object.
	 * 
	 * @param type The metric type. 
	 * @param subType The metric sub type. 
	 * @param value The metric value. 
	 * @param startTime The metric start time. 
	 * @param endTime The metric end time. 
	 */
	public Metric(String type, String subType, String value,
			Date startTime, Date endTime) {
		super();
		
		this.type = type;
		this.subType = subType;
		this.value = value;
		// Dates are stored by reference, so changing a caller's Date afterwards also changes this
		// metric's time.
		this.startTime = startTime;
		this.endTime = endTime;
	}

	
	/**
	 * Creates a new <code>Metric</code> object.
	 * 
	 * @param type The metric type. 
	 * @param value The metric value. 
	 * @param timestamp The metric start and end time. 
	 */
	public Metric(String type, String value, Date timestamp) {
		// Start and end hold the same Date instance, so mutating it through either getter moves
		// both times.
		this(type, null, value, timestamp, timestamp);
	}
	
	
	/**
	 * Gets the metric type.
	 * 
	 * @return The metric type.
	 */
	public String getType() {
		return type;
	}
	
	
	/**
	 * Sets the metric type.
	 * 
	 * @param type The metric type.
	 */
	public void setType(String type) {
		// Any string is accepted, including null or a value outside the constants above.
		this.type = type;
	}
	
	
	/**
	 * Gets the metric sub type.
	 * 
	 * @return The metric sub type.
	 */
	public String getSubType() {
		return subType;
	}


	/**
	 * Sets the metric sub type.
	 * 
	 * @param subType The metric sub type.
	 */
	public void setSubType(String subType) {
		this.subType = subType;
	}

	
	/**
	 * Gets the metric value.
	 * 
	 * @return The metric value.
	 */
	public String getValue() {
		return value;
	}

	
	/**
	 * Sets the metric value.
	 * 
	 * @param value The metric value.
	 */
	public void setValue(String value) {
		this.value = value;
	}

	
	/**
	 * Gets the metric start time.
	 * 
	 * @return The metric start time.
	 */
	public Date getStartTime() {
		// This returns the stored Date itself, so changes to the returned object alter this
		// metric; getEndTime behaves the same way.
		return startTime;
	}

	
	/**
	 * Sets the metric start time.
	 * 
	 * @param startTime The metric start time.
	 */
	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	
	/**
	 * Gets the metric end time.
	 * 
	 * @return The metric end time.
	 */
	public Date getEndTime() {
		return endTime;
	}

	
	/**
	 * Sets the metric end time.
	 * 
	 * @param endTime The metric end time.
	 */
	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Null fields print as "null", and the dates use Date.toString, which formats in the JVM's
		// default time zone.
		return "type=" + type + ", subType=" + subType + 
				", value=" + value + ", startTime=" + startTime +
				", endTime=" + endTime;
	}

	
}
