/*
 * Maps INSTANCE_ID and CPU_NUM to the property names InstanceID and VirtualQuantity, which
 * toString returns, so the CPU count is read from the VirtualQuantity property.
 */
package com.ibm.license.mgmt.vmmanager.hyperv.cim;

/**
 * Enum managing some constants used from msvm_processorSettingData
 */
public enum Msvm_ProcessorSettingData {

    /**
     * 
     * Instance ID.
     * 
     */
    INSTANCE_ID("InstanceID"),
    
	/**
	 * 
	 * Number of CPUs.
	 * 
	 */
    CPU_NUM("VirtualQuantity");

    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

    private String name;

    private Msvm_ProcessorSettingData(String name) {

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
