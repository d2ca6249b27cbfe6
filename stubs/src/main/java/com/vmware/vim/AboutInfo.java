/*
 * Stand-in for the VMware VI SDK (not served by any registry): product information of the VM manager.
 */
package com.vmware.vim;

public class AboutInfo {

    private String apiType;

    private String version;

    private String fullName;

    public AboutInfo(String apiType, String version, String fullName) {
        this.apiType = apiType;
        this.version = version;
        this.fullName = fullName;
    }

    public String getApiType() {
        return apiType;
    }

    public String getVersion() {
        return version;
    }

    public String getFullName() {
        return fullName;
    }
}
