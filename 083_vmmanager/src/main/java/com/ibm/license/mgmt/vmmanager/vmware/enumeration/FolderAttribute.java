/*
 * Names the two folder properties read from the VMware service. toString yields the property name,
 * and getByName maps a name back to its constant, throwing IllegalArgumentException for any other
 * string, null included.
 */
package com.ibm.license.mgmt.vmmanager.vmware.enumeration;

public enum FolderAttribute {
    FOLDER_CHILD_ENTITY ("childEntity"),
    FOLDER_CHILD_TYPE ("childType");

    private String name;

    FolderAttribute(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    public static FolderAttribute getByName(String name) {
        for (FolderAttribute fa : values()) {
            if (fa.name.equals(name)) {
                return fa;
            }
        }
        throw new IllegalArgumentException("Incorrect parameter name passed");
    }
}
