package com.ibm.license.mgmt.srvfrontend.service.beans;

/**
 * Pairs a platform with an exclusion path. Neither value is checked, and both start null.
 */
public class PlatformExclusionBean {
    public static final String COPYRIGHT = "(C) Copyright Example Company 2001,2012. All rights reserved.";

    private String platform;

    private String exclusionPath;

    /**
     * @return the platform
     */
    public String getPlatform() {
        return platform;
    }

    /**
     * @param platform
     *            the platform to set
     */
    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * @return the exclusionPath
     */
    public String getExclusionPath() {
        return exclusionPath;
    }

    /**
     * @param exclusionPath
     *            the exclusionPath to set
     */
    public void setExclusionPath(String exclusionPath) {
        this.exclusionPath = exclusionPath;
    }

}
