/*
 * Holds the attributes of one ComponentID or HostComponentID element of a hardware scan as
 * name/value strings in the base class map. Each getter reads one entry by its constant key and
 * returns null when that attribute was never put. The supported-attributes array lets the base
 * class's isAttributeSupported accept exactly these seven names.
 */
package com.ibm.license.mgmt.core.parser.hwscan;

/**
 * This class stores information about the component id.
 */
public class ComponentID extends HwScanXmlElement {

    // nls_ignore
    static final String COPYRIGHT = "(C) Copyright Acme Software 2001,2010. All rights reserved.";

    /**
     * Constants for the XML attribute names
     */
    public static final String MANUFACTURER = "Manufacturer";
    /**
     * These keys are compared with String.equals in isAttributeSupported, so they must match the
     * XML attribute spelling and case exactly; "serialnumber" would be rejected.
     */
    public static final String PRODUCT = "Product";
    public static final String TYPE = "Type";
    public static final String SERIAL_NUMBER = "SerialNumber";
    public static final String HW_SERIAL = "HWSerial";
    public static final String PLATFORM = "Platform";
    public static final String MODEL_CLASS = "ModelClass";

    // a value used to express the unknown value of a string parameter
    public static final String UNKNOWN_STRING = "-";

    // nls_ignore
    private static final String[] SUPPORTED_ATTRIBUTES = { MANUFACTURER,
            PRODUCT, TYPE, SERIAL_NUMBER, HW_SERIAL, PLATFORM, MODEL_CLASS };

    /**
     * The array returned is the single static instance shared by every ComponentID, and
     * isAttributeSupported scans it linearly.
     */
    @Override
    public String[] getSupportedAttributes() {
        return SUPPORTED_ATTRIBUTES;
    }

    public String getManufacturer() {
        return getAttribute(MANUFACTURER);
    }

    public String getProduct() {
        return getAttribute(PRODUCT);
    }

    public String getType() {
        return getAttribute(TYPE);
    }

    public String getSerialNumber() {
        return getAttribute(SERIAL_NUMBER);
    }

    public String getHwSerial() {
        return getAttribute(HW_SERIAL);
    }

    public String getPlatform() {
        return getAttribute(PLATFORM);
    }

    public String getModelClass() {
        return getAttribute(MODEL_CLASS);
    }

    /**
     * This always return true
     */
    @Override
    public boolean isConsistent() {
        // No cross-attribute check is made, so missing attributes or the UNKNOWN_STRING
        // placeholder still count as consistent.
        return true;
    }
}
