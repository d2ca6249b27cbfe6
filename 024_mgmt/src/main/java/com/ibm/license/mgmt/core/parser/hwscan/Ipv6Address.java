/*
 * Keeps the Hostname, Address and Scope attributes of one IPv6 address element as strings in the
 * base class map; each getter returns null when the attribute was never put, and isConsistent
 * accepts any content.
 */
package com.ibm.license.mgmt.core.parser.hwscan;

/**
 * This class stores information abotu an ipv6 address.
 */
public class Ipv6Address extends HwScanXmlElement {

    // nls_ignore
    static final String COPYRIGHT = "(C) Copyright Acme Software 2001,2010. All rights reserved.";

    public static final String HOSTNAME = "Hostname";
    public static final String ADDRESS = "Address";
    public static final String SCOPE = "Scope";

    /**
     * Two spellings of the same loopback address, compressed and fully expanded; this class never
     * compares against them, so a caller must test both forms.
     */
    public static final String LOOPBACK_ADDRESS_SHORT = "::1";
    public static final String LOOPBACK_ADDRESS_FULL = "0:0:0:0:0:0:0:1";

    // nls_ignore
    private static final String[] SUPPORTED_ATTRIBUTES = { HOSTNAME, ADDRESS,
            SCOPE };


    @Override
    public String[] getSupportedAttributes() {
        return SUPPORTED_ATTRIBUTES;
    }

    public String getHostname() {
        return getAttribute(HOSTNAME);
    }

    public String getAddress() {
        return getAttribute(ADDRESS);
    }

    public String getScope() {
        return getAttribute(SCOPE);
    }

    /**
     * This always return true
     */
    @Override
    public boolean isConsistent() {
        return true;
    }
}
