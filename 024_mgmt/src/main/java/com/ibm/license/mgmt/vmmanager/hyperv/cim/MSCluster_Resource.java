/*
 * Maps three constants to the property names PrivateProperties, Type and Flags through toString.
 * The public string constants are plain values, not enum members: two are values of the Type
 * property and three are keys inside the private property set, so they are compared or looked up
 * directly without toString.
 */
package com.ibm.license.mgmt.vmmanager.hyperv.cim;

/**
 * Enum managing some constants used from MSCluster_Resource
 */
public enum MSCluster_Resource {

	/**
	 * 
	 * Private Properties. List of private properties for MSCluster_Resource object
	 * 
	 */
	CL_RES_PROPERTIES("PrivateProperties"),
    
	/**
	 * 
	 * Resource type. Used to check if the resource is a virtual machine or a network name
	 * 
	 */
	CL_RES_TYPE("Type"),

	/**
	 * 
	 * Resource flags. Flag 1 marks a core resource of the cluster
	 * 
	 */
	CL_RES_FLAGS("Flags");

	
	/**
	 * Network name resource type
	 */
	public static final String CL_RES_TYPE_NETWORK_NAME = "Network Name";
	
	/**
	 * Virtual machine resource type
	 */
	public static final String CL_RES_TYPE_VM = "Virtual Machine";
	
	/**
	 * Key for Name private property
	 */
	public static final String PRIVATE_PROPERTY_CLUSTER_NAME = "Name";
	
	/**
	 * Key for ObjectGUID private property
	 */
	public static final String PRIVATE_PROPERTY_CLUSTER_GUID = "ObjectGUID";
	
	/**
	 * Key for VmID private property
	 */
	public static final String PRIVATE_PROPERTY_VM_ID = "VmID";
	
	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

    private String name;

    private MSCluster_Resource(String name) {

        this.name = name;
    }

    /* (non-Javadoc)
     * @see java.lang.Enum#toString()
     */
    @Override
    public String toString() {

        // Returns the property name rather than the constant name, e.g. CL_RES_TYPE prints as
        // Type.
        return name;
    }

}
