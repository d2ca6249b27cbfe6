/*
 * Lists the virtualization kinds, each with its display text; for example, VPAR_ON_LPAR returns
 * "VPAR/NPAR" from getName.
 */
package com.ibm.license.mgmt.core.blaction;

public enum LparType {
    VM_WARE("VMware"),
    MSVS("MSVS"),
    HYPER_V("Hyper-V"),
    ZONE("Zone"),
    LPAR("LPAR"),
    NPAR("NPAR"),
    VPAR("VPAR"),
    VPAR_ON_LPAR("VPAR/NPAR");

    private String name;

    private LparType(String nameSet) {
        this.name = nameSet;
    }

    public String getName() {
        return name;
    }
}
