/*
 * Maps the cluster properties asked of the API to their property strings: toString gives the
 * string to request and getByName maps a returned string back to its constant.
 */
package com.ibm.license.mgmt.vmmanager.vmware.enumeration;

/**
 * Properties of a cluster (ClusterComputeResource) read from the VMware API.
 * 
 */
public enum ClusterAttribute {
    CL_NAME ("name"),
    CL_HOST ("host");

    private String name;

    ClusterAttribute(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Exact, case-sensitive match, so "Name" finds nothing; an unknown or null name ends in
     * IllegalArgumentException.
     */
    public static ClusterAttribute getByName(String name) {
        for (ClusterAttribute ca : values()) {
            if (ca.name.equals(name)) {
                return ca;
            }
        }
        throw new IllegalArgumentException("Incorrect parameter name passed");
    }
}
