/*
 * Maps VM_ID to the property name Name through toString. TYPE and VM_TYPE are plain strings beside
 * the enum: TYPE names the Caption property and VM_TYPE is the value that property holds for a
 * virtual machine.
 */
package com.ibm.license.mgmt.vmmanager.hyperv.cim;

/**
 * Enum managing some constants used from msvm_ComputerSystem
 */
public enum Msvm_ComputerSystem {

    /**
     * 
     * VM ID, used as identifier of the virtual machine
     * 
     */
    VM_ID("Name");
    
	
    /**
     * 
     * Type of the object. Used to check if it is a virtual machine
     * 
     */
    public static final String TYPE = "Caption";
    
    /**
     * 
     * Virtual machine type.
     * 
     */
    public static final String VM_TYPE = "Virtual Machine";
    
    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

    private String name;

    private Msvm_ComputerSystem(String name) {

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
