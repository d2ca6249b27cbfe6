/*
 * Holds fixed server-wide values: a default customer's id and name, limits on report age, report
 * length and scan delay, and the server version string.
 */
package com.ibm.license.mgmt.srvfrontend.service;

public class ServerConstants {

    /**
     * Package-private, unlike the other constants, so only classes in this package can read it.
     */
    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2012. All rights reserved."; 

    public static final int UNIVERSAL_CUSTOMER_ID = 1;
    
    public static final String UNIVERSAL_CUSTOMER_NAME = "DEFAULT_CUSTOMER";
    
    public static final int SIGNED_REPORT_MINIMUM_AGE_TO_DELETE = 24;
    
    public static final int MAXIMUM_REPORT_LENGTH_IN_MONTHS = 3;
    
    public static final int MAXIMUM_SWSCAN_DELAY = 1;
    
    public static final String SERVER_VERSION = "7.5.0.18";
    
}
