package com.ibm.license.mgmt.core.parser.hwscan;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * Base class for al element that appear in the hw scan result info.
 *
 */
public abstract class HwScanXmlElement {

    // nls_ignore
    static final String COPYRIGHT = "(C) Copyright Acme Software 2001,2010. All rights reserved.";

    /**
     * constants for tags
     */
    public static final String HARDWARE = "Hardware";
    public static final String COMPONENT_ID = "ComponentID";
    public static final String HOST_COMPONENT_ID = "HostComponentID";
    public static final String PROCESSOR = "Processor";
    public static final String PHYSICAL_PROCESSOR = "PhysicalProcessor";
    public static final String LPAR = "Lpar";
    public static final String IP_ADDRESS = "IPAddress";
    public static final String IPV6_ADDRESS = "IPv6Address";
    public static final String OPERATING_SYSTEM = "OperatingSystem";
    public static final String VIRTUAL_MACHINE = "VirtualMachine";
    public static final String VIRTUAL_MACHINE_GUEST = "VirtualMachineGuest";
    public static final String UNIX_SYSTEM_PARAMS = "UNIXSystemParams";
    public static final String PARTITION = "Partition";

    // a structure to hold the attributes and their values
    private Map<String, String> attributes = new HashMap<String, String>();

    /**
     * @return a list of the supported attributes for this object
     */
    public abstract String[] getSupportedAttributes();

    /**
     * Checks if the attribute is supported by the hardware scann api at the
     * current time.
     *
     * @param attributeName
     *            the name of the attribute we want to check
     * @return true if the attribute is supported by the hardware scann at the
     *         current time.
     */
    public boolean isAttributeSupported(String attributeName) {
        // This is a linear, case-sensitive scan of the supported names. A null name gives false,
        // because equals(null) is false.
        boolean isAttributeSupported = false;
        String[] supportedAttributes = getSupportedAttributes();
        for (String attribute : supportedAttributes) {
            if (attribute.equals(attributeName)) {
                isAttributeSupported = true;
                break;
            }
        }

        return isAttributeSupported;
    }

    /**
     * put a value in the attribute map.
     *
     * @param attributeName
     *            the attribute name
     * @param attributeValue
     *            te attribute value
     */
    public void putAttribute(String attributeName, String attributeValue) {
        // Any name is stored here, supported or not; checking is left to callers through
        // isAttributeSupported. A null value is stored as given, and getAttribute then cannot tell
        // it from an absent one.
        this.attributes.put(attributeName, attributeValue);
    }

    /**
     * Get an attribute value
     *
     * @param attributeName
     * @return The attribute value or <code>null</code> if the attribute is not
     *         present.
     */
    protected String getAttribute(String attributeName) {
        return this.attributes.get(attributeName);
    }

    /**
     * Checks if the internal data is consistent.
     *
     * @return <code>true</code> if the data is consitent
     */
    public abstract boolean isConsistent();
}
