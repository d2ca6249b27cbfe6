/*
 * Holds the attributes of one OperatingSystem element of a hardware scan as strings in the base
 * class map, with one getter per attribute, each returning null when that attribute was never put.
 * Version parts stay text rather than numbers, so nothing here is parsed, and isConsistent accepts
 * any content.
 */
package com.ibm.license.mgmt.core.parser.hwscan;

/**
 * This class stores information about the operating system.
 */
public class OperatingSystem extends HwScanXmlElement {

    // nls_ignore
    static final String COPYRIGHT = "(C) Copyright Acme Software 2001,2010. All rights reserved.";

    /**
     * Constants for the XML attribute names
     */
    public static final String NAME = "Name";
    public static final String OS_ARCH = "OSArch";
    public static final String TYPE = "Type";
    /**
     * MajorVersion, MinorVersion and SubVersion are separate keys; this class never combines them
     * into one version string.
     */
    public static final String MAJOR_VERSION = "MajorVersion";
    public static final String MINOR_VERSION = "MinorVersion";
    /**
     * Name and OSName are distinct keys; each getter reads only its own entry, with no fallback
     * from one to the other.
     */
    public static final String OS_NAME = "OSName";
    public static final String SUB_VERSION = "SubVersion";

    // nls_ignore
    private static final String[] SUPPORTED_ATTRIBUTES = { NAME, OS_ARCH, TYPE,
            MAJOR_VERSION, MINOR_VERSION, OS_NAME, SUB_VERSION };

    @Override
    public String[] getSupportedAttributes() {
        return SUPPORTED_ATTRIBUTES;
    }

    public String getName() {
        return getAttribute(NAME);
    }

    public String getOsArch() {
        return getAttribute(OS_ARCH);
    }

    public String getType() {
        return getAttribute(TYPE);
    }

    public String getMajorVersion() {
        return getAttribute(MAJOR_VERSION);
    }

    public String getMinorVersion() {
        return getAttribute(MINOR_VERSION);
    }

    public String getOsName() {
        return getAttribute(OS_NAME);
    }

    public String getSubVersion() {
        return getAttribute(SUB_VERSION);
    }

    /**
     * This always return true
     */
    @Override
    public boolean isConsistent() {
        return true;
    }
}
