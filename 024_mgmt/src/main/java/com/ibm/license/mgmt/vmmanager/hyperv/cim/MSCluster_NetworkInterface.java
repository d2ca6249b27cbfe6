/*
 * Maps the two constants to the property names SystemName and Address, which toString returns, so
 * they can be used wherever those MSCluster_NetworkInterface property names are needed as text.
 */
package com.ibm.license.mgmt.vmmanager.hyperv.cim;

/**
 * Enum managing some constants used from MSCluster_NetworkInterface
 */
public enum MSCluster_NetworkInterface {

	/**
	 * 
	 * Property containing an instance name of MSCluster_Node. 
	 * MSCluster_Node contains information about cluster node	 
	 * 
	 */
    HOST_ID("SystemName"),
    
	/**
	 * 
	 * IP address for the host
	 * 
	 */
    HOST_IP_ADDRESS("Address");

    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

    private String name;

    private MSCluster_NetworkInterface(String name) {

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
