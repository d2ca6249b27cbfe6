/*
 * Maps virtual machine properties requested from the VMware service to constants, and toString
 * gives the property path, such as "config.hardware.numCPU".
 */
package com.ibm.license.mgmt.vmmanager.vmware.enumeration;

public enum VmAttribute {
    VM_NAME ("name"),
    VM_UUID ("config.uuid"),
    VM_IP_ADDRESS ("guest.ipAddress"),
    VM_POWER_STATE ("runtime.powerState"),
    VM_NUM_CPU ("config.hardware.numCPU");
    
    static final String COPYRIGHT = "(C) Copyright Acme Software 2001,2010. All rights reserved.";
    private String name;

    VmAttribute(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Scans the five constants for an exact, case-sensitive match. A null or unknown name ends in
     * IllegalArgumentException.
     */
    public static VmAttribute getByName(String name) {
        for (VmAttribute va : values()) {
            if (va.name.equals(name)) {
                return va;
            }
        }
        throw new IllegalArgumentException("Incorrect parameter name passed");
    }
}
