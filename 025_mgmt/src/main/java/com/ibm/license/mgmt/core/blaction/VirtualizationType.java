package com.ibm.license.mgmt.core.blaction;

/**
 * Virtualization Type codes
 */
public enum VirtualizationType {
    /**
     * Hyper-V
     */
    HYPER_V("Hyper-V"),

    /**
     * VMware
     */
    VM_WARE("VMware"),

    /**
     * MSVS
     */
    MSVS("MSVS"),

    /**
     * Integrity VM
     */
    INTEGRITY_VM("Integrity VM"),

     /**
     * XEN
     */
    XEN("XEN"),
    /**
     * IBM AIX Workload Partition (WPAR)
     */
    WPAR("WPAR"),
    /**
     * Kernel-based Virtual Machine (KVM)
     */
    KVM ( "KVM");


    /**
     * getName returns the display text, which can differ from the constant's own name(), e.g.
     * VM_WARE gives "VMware".
     */
    VirtualizationType (String nm) {
        name = nm;
    }

    public String getName() {
        return name;
    }

    private String name;
}
