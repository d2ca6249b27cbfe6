/*
 * Holds a single constant whose toString returns the property name Name, used as text where the
 * MSCluster_Node name property is needed.
 */
package com.ibm.license.mgmt.vmmanager.hyperv.cim;

/**
 * Enum managing some constants used from MSCluster_Node
 */
public enum MSCluster_Node {

	/**
	 * 
	 * Name. Useful to search MSCluster_Node object in MSCluster_NetworkInterface table
	 * 
	 */
    NODE_NAME("Name");

    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

    private String name;

    private MSCluster_Node(String name) {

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
