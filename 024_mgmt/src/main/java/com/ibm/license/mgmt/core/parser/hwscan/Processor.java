/*
 * Wraps a scanned processor element that carries a single CPUEnabled attribute, returned as raw
 * text; isConsistent accepts any content.
 */
package com.ibm.license.mgmt.core.parser.hwscan;

// class to hold information about cpu
public class Processor extends HwScanXmlElement {
    
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
    
    public static final String CPU_ENABLED = "CPUEnabled";
    public final static String[] SUPPORTED_ATTRIBUTES = new String[] { CPU_ENABLED };

    @Override
    public String[] getSupportedAttributes() {
        return SUPPORTED_ATTRIBUTES;
    }

    /**
     * Null when the element carries no CPUEnabled attribute, as far as getAttribute returns null
     * then.
     */
    public String getCpuEnabled() {
        return getAttribute(Processor.CPU_ENABLED);
    }

    public boolean isConsistent() {
        return true;
    }
}
