/*
 * Maps five constants to Win32_ComputerSystem property names through toString. NAME prints as Name
 * and NUM_OF_PROC as NumberOfProcessors, so the constant names differ from the text they produce.
 */
package com.ibm.license.mgmt.vmmanager.hyperv.cim;

/**
 * Enum managing some constants used from win32_ComputerSystem
 */
public enum Win32_ComputerSystem {

    /**
     * 
     * Manufacturer
     * 
     */
    MANUFACTURER("Manufacturer"),
	
    /**
     * 
     * Model
     * 
     */
    MODEL("Model"),
	
    /**
     * 
     * Host name
     * 
     */
    NAME("Name"),
	
    /**
     * 
     * Number of processors
     * 
     */
    NUM_OF_PROC("NumberOfProcessors"),
	
    /**
     * 
     * Domain
     * 
     */
	DOMAIN("Domain");		
	
	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

    private String name;

    private Win32_ComputerSystem(String name) {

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
