package com.ibm.license.mgmt.srvfrontend.service;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

public class ServerConstants {
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
	
	/**
	 * Keep this in step with UNIVERSAL_CUSTOMER_NAME below.
	 */
	public static final int UNIVERSAL_CUSTOMER_ID   = 1;
	public static final String UNIVERSAL_CUSTOMER_NAME = "DEFAULT_CUSTOMER";
	
	/* Newly created signed report can't be deleted before this number of hours passes 
	 */
	public static final int SIGNED_REPORT_MINIMUM_AGE_TO_DELETE = 24;
	/**
	 * Counted in months, unlike the hour-based age above.
	 */
	public static final int MAXIMUM_REPORT_LENGTH_IN_MONTHS = 3;
	
	/* Defines the timeout of the offline SW scanning between two agents
	 */
	public static final int MAXIMUM_SWSCAN_DELAY = 1;
}
