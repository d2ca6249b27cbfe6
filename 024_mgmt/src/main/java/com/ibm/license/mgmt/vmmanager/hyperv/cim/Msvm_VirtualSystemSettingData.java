/*
 * Maps VM_ID and BIOS_SN to the property names SystemName and BIOSSerialNumber, which toString
 * returns, so the virtual machine id is read from SystemName.
 */
package com.ibm.license.mgmt.vmmanager.hyperv.cim;

/**
 * Enum managing some constants used from msvm_VirtualSystemSettingData
 */
public enum Msvm_VirtualSystemSettingData {

    /**
     * 
     * Virtual Machine ID  
     * 
     */
    VM_ID("SystemName"),

    /**
     * 
     * BIOS Serial Number.
     * 
     */
    BIOS_SN("BIOSSerialNumber");
    
	
    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

    private String name;

    private Msvm_VirtualSystemSettingData(String name) {

        this.name = name;
    }

    /* (non-Javadoc)
     * @see java.lang.Enum#toString()
     */
    @Override
    public String toString() {

        // Returns the property name, e.g. BIOS_SN prints as BIOSSerialNumber.
        return name;
    }

}
