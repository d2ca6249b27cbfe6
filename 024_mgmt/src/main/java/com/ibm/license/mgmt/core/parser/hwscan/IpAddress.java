package com.ibm.license.mgmt.core.parser.hwscan;

/**
 * Stores the data for the IP address elements
 */
public class IpAddress extends HwScanXmlElement {

    // nls_ignore
    static final String COPYRIGHT = "(C) Copyright Acme Software 2001,2010. All rights reserved.";

    // the attribute names for this xml element
    public static final String HOSTNAME = "Hostname";
    public static final String ADDRESS = "Address";

    /**
     * The IPv4 loopback is given only in dotted form for comparison with getAddress.
     */
    public static final String LOOPBACK_ADDRESS = "127.0.0.1";

    // nls_ignore
    private static final String[] SUPPORTED_ATTRIBUTES = { HOSTNAME, ADDRESS };

    @Override
    public String[] getSupportedAttributes() {
        return SUPPORTED_ATTRIBUTES;
    }

    /**
     *
     * @return the hostname of this address
     */
    public String getHostname() {
        return getAttribute(HOSTNAME);
    }

    /**
     *
     * @return the ip address in a dotted notation
     */
    public String getAddress() {
        return getAttribute(ADDRESS);
    }

    /**
     * This is always true
     *
     * @return true if we pass the test tha means always true.
     */
    @Override
    public boolean isConsistent() {
        // No rule links the hostname and the address, so this is always consistent.
        return true;
    }
}
