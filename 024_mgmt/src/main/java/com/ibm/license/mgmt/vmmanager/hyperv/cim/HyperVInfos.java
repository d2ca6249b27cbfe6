/*
 * Maps each constant to the property name passed to its constructor, and toString returns that
 * name, so the constants stand in as text for the protocol version, product vendor and product
 * version property names.
 */
package com.ibm.license.mgmt.vmmanager.hyperv.cim;

/**
 * Enum managing some constants describing the protocol and product of the VM manager
 */
public enum HyperVInfos {

    PROTOCOL_VERSION("ProtocolVersion"),
    PRODUCT_VENDOR("ProductVendor"),
    PRODUCT_VERSION("ProductVersion");

    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

    private String name;

    private HyperVInfos(String name) {

        this.name = name;
    }

    /* (non-Javadoc)
     * @see java.lang.Enum#toString()
     */
    @Override
    public String toString() {

        return name;
    }
}
