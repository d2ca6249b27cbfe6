/*
 * Lists the known virtualization types, each paired with the display name returned by getName.
 */
package com.ibm.license.mgmt.core.blaction;

public enum VirtualizationType {
    
    HYPER_V ("Hyper-V"),
    VM_WARE ("VMware"),
    MSVS ("MSVS"),
    INTEGRITY_VM ("Integrity VM"),
    XEN ("XEN"),
    WPAR ("WPAR");
    
    private String name;

    private VirtualizationType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
    
}
