/*
 * Lists the virtual machine properties read from the manager, each tied to a property path that
 * toString returns and getByName looks up.
 */
package com.ibm.license.mgmt.vmmanager.vmware.enumeration;

public enum VmAttribute {
	// Each value is the property path of the VM attribute in the vSphere API
	VM_NAME("name"),
	VM_UUID("config.uuid"),
	VM_IP_ADDRESS("guest.ipAddress"),
	VM_POWER_STATE("runtime.powerState"),
	VM_NUM_CPU ("config.hardware.numCPU");
	
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";
	private String name;

	VmAttribute (String name) {
		this.name = name;
	}
	
	public String toString() {
		return name;
	}
	
	/**
	 * Matches on the path, not the constant name: "config.uuid" gives VM_UUID, while "VM_UUID" or
	 * null throws IllegalArgumentException.
	 */
	public static VmAttribute getByName(String name){
		for (VmAttribute attr : values()) {
			if (attr.name.equals(name)) return attr;
		}
		throw new IllegalArgumentException("Incorrect parameter name passed");
	}
}
