/*
 * Holds shared compile-time constants. Public static final primitives and strings are inlined into
 * every class that references them, so changing a value here takes effect there only after those
 * classes are recompiled.
 */
package com.ibm.license.mgmt.srvfrontend.service;

public class ServerConstants {
    
    static final String COPYRIGHT = "(C) Copyright Example Corporation 2001,2012. " //$NON-NLS-1$
            + "All rights reserved."; //$NON-NLS-1$
    public static final int UNIVERSAL_CUSTOMER_ID = 1;
    public static final String UNIVERSAL_CUSTOMER_NAME = "DEFAULT_CUSTOMER"; //$NON-NLS-1$
    
    public static final int SIGNED_REPORT_MINIMUM_AGE_TO_DELETE = 24;
    
    //maximum length in months for generating reports
    public static final int MAXIMUM_REPORT_LENGTH_IN_MONTHS = 3;
    
    public static final int MAXIMUM_SWSCAN_DELAY = 1;
    
    public static final String SERVER_VERSION = "7.5.0.121"; //$NON-NLS-1$
}
