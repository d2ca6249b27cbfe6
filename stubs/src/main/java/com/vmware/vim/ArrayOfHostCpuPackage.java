/*
 * Stand-in for the VMware VI SDK (not served by any registry): array wrapper of CPU packages.
 */
package com.vmware.vim;

public class ArrayOfHostCpuPackage {

    private HostCpuPackage[] hostCpuPackage;

    public ArrayOfHostCpuPackage(HostCpuPackage[] hostCpuPackage) {
        this.hostCpuPackage = hostCpuPackage;
    }

    public HostCpuPackage getHostCpuPackage(int i) {
        return hostCpuPackage[i];
    }
}
