/*
 * Maps host properties requested from the VMware service to constants whose toString is the
 * property path. getByName does the reverse by exact, case-sensitive match and throws
 * IllegalArgumentException for an unknown or null name.
 */
package com.ibm.license.mgmt.vmmanager.vmware.enumeration;

public enum HostAttribute {
    HS_NAME ("name"),
    HS_VM ("vm"),
    /**
     * Dotted names are paths into nested host properties, kept as one string and compared whole by
     * getByName.
     */
    HS_UUID ("hardware.systemInfo.uuid"),
    HS_VENDOR ("hardware.systemInfo.vendor"),
    HS_MODEL ("hardware.systemInfo.model"),
    HS_CPUS ("hardware.cpuPkg"),
    HS_CPU_PKGS ("hardware.cpuInfo.numCpuPackages"),
    HS_CPU_CORES ("hardware.cpuInfo.numCpuCores"),
    HS_RUNTIME_STATE ("runtime.connectionState");

    private String name;

    HostAttribute(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    public static HostAttribute getByName(String name) {
        for (HostAttribute ha : values()) {
            if (ha.name.equals(name)) {
                return ha;
            }
        }
        throw new IllegalArgumentException("Incorrect parameter name passed");
    }
}
