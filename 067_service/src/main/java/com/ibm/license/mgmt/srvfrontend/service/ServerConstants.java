package com.ibm.license.mgmt.srvfrontend.service;

/**
 * 
 * Class name: ServerConstants
 * Description: defines constants for server-specific functionality
 */

public class ServerConstants {

    static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2012. All rights reserved."; //$NON-NLS-1$

	
	/**
	 * Default Customer ID. 
	 */
	public static final int UNIVERSAL_CUSTOMER_ID = 1;
	
	/**
	 * Default customer name of universal customer
	 */
	public static final String UNIVERSAL_CUSTOMER_NAME = "DEFAULT_CUSTOMER"; //$NON-NLS-1$
	
	/**
	 * Signed reports which have not yet been downloaded by the customer 
	 * servers will be deleted only if they are older than this value in hours.
	 */
	public static final int SIGNED_REPORT_MINIMUM_AGE_TO_DELETE = 24;
	
	/**
     * maximum months between maximum and minimum timestamps in requests
     */
    public static final int MAXIMUM_REPORT_LENGTH_IN_MONTHS = 3;
    
    /**
     * Measured in minutes, so 1 allows at most 60 seconds; code working in seconds or milliseconds
     * has to convert it first.
     */
    public static final int MAXIMUM_SWSCAN_DELAY = 1; //minutes

    
    /**
     * This is a compile-time constant, so other classes copy its value in, and they must be
     * recompiled when it changes.
     */
    public static final String SERVER_VERSION = "7.5.0.19"; //$NON-NLS-1$
	
}
