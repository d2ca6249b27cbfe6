/*
 * Holds one fixed integer port constant shared across the program.
 */
package com.ibm.license.mgmt.util.constants;

public class Ports {
    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001, 2011. All rights reserved.";

    public static final int WEB_SSL_PORT = 8888;

}
