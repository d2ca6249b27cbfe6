/*
 * Maps NAME and NUM_OF_CORES to the property names Name and NumberOfCores, which toString returns
 * in place of the constant names.
 */
package com.ibm.license.mgmt.vmmanager.hyperv.cim;

/**
 * Enum managing some constants used from win32_Processor
 */
public enum Win32_Processor {
	
    /**
     * 
     * Processor name
     * 
     */
    NAME("Name"),

    /**
     * 
     * Number of cores.
     * 
     */
    NUM_OF_CORES("NumberOfCores");

    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

    private String name;

    private Win32_Processor(String name) {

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
