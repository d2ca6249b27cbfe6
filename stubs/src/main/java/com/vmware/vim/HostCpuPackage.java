/*
 * Stand-in for the VMware VI SDK (not served by any registry): one CPU package of a host.
 */
package com.vmware.vim;

public class HostCpuPackage {

    private String vendor;

    private String description;

    public HostCpuPackage(String vendor, String description) {
        this.vendor = vendor;
        this.description = description;
    }

    public String getVendor() {
        return vendor;
    }

    public String getDescription() {
        return description;
    }
}
