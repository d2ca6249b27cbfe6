/*
 * Holds only string key constants, with no methods or state; as interface fields they are
 * constants, and any class implementing the interface can use them unqualified.
 */
package com.ibm.license.mgmt.msghandler.core.scp;

public interface ScpInt {
    public static final String COMPONENTS = "components";
    public static final String FILES = "files";
    public static final String REMOTE_FILE_SYSTEMS = "remoteFileSystems";
    /**
     * Values mix snake_case and camelCase, so each must be copied exactly; renaming a constant
     * keeps its key, but editing its text changes it.
     */
    public static final String INVENTORY_RECORDS = "inventory_records";
    public static final String OFFLINE_REQUEST = "offline_request";
    public static final String MEASURES = "measures";
    public static final String VMLAYERS = "vm_layers";
    public static final String VMSAMPLESLAYERS = "vm_samples_layers";
    public static final String SPBS = "spbs";
    public static final String REMOTE_INVENTORIES = "remoteInventories";
    public static final String INVENTORY_FILES = "inventoryFiles";
    public static final String SHARED_DISKS = "sharedDisks";
    public static final String PRODUCTS = "products";
    
}
