/*
 * Maps VMware managed object type names, such as "HostSystem", to constants. toString returns the
 * type name and getByIdentifier maps it back.
 */
package com.ibm.license.mgmt.vmmanager.vmware.enumeration;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;

public enum ObjectType {
    HOST_SYSTEM ("HostSystem"),
    VM ("VirtualMachine"),
    CLUSTER ("ClusterComputeResource"),
    RESOURCE_POOL ("ResourcePool"),
    COMPUTE_RESOURCE ("ComputeResource"),
    DATACENTER ("Datacenter"),
    FOLDER ("Folder");

    /**
     * Static, so it is set up after the constants. It is only used from the static lookup, which
     * runs once the class is initialized.
     */
    private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(ObjectType.class);
    private String identifier;

    ObjectType(String identifier) {
        this.identifier = identifier;
    }

    public static ObjectType getByIdentifier(String identifier) {
        for (ObjectType ot : values()) {
            if (ot.identifier.equals(identifier)) {
                return ot;
            }
        }
        // An unknown type name is traced before the exception is thrown, so the offending value
        // shows in the trace log.
        String errMessage = "Unrecognized identifier: " + identifier;
        trace.jlog("getByIdentifier", errMessage);
        throw new IllegalArgumentException(errMessage);
    }

    @Override
    public String toString() {
        return identifier;
    }
}
