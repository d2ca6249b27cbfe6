/*
 * Carries the product data for one component found by a scan, keyed by the agent and host where it
 * was found and the install path. All fields are set and read through plain accessors; the class
 * holds no logic.
 */
package com.ibm.license.mgmt.srvfrontend.service.beans;

/**
 * Bean holding product data retrieved for a component
 * found during the scan.
 */
public class ProductForComponentBean {
    
    final static String COPYRIGHT = "(C) Copyright Example Company 2001,2012. All rights reserved.";

    /**
     * Primitive, so it reads 0 until setAgentId is called.
     */
    private long agentId;
    
    private String hostName;
    
    private String installPath;
    
    private String osNameVersion;
    
    private String productNameVersion;
    
    /**
     * Boxed Short, so null can stand for no exclusion reason having been set, unlike a primitive
     * that would default to 0.
     */
    private Short exclusionReason;
    
    /**
     * Free text kept beside the exclusion reason; stored unchanged and may be null.
     */
    private String comment;

    public long getAgentId() {
        return agentId;
    }

    public void setAgentId(long agentId) {
        this.agentId = agentId;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getInstallPath() {
        return installPath;
    }

    public void setInstallPath(String installPath) {
        this.installPath = installPath;
    }

    public String getOsNameVersion() {
        return osNameVersion;
    }

    public void setOsNameVersion(String osNameVersion) {
        this.osNameVersion = osNameVersion;
    }

    public String getProductNameVersion() {
        return productNameVersion;
    }

    public void setProductNameVersion(String productNameVersion) {
        this.productNameVersion = productNameVersion;
    }

    public Short getExclusionReason() {
        return exclusionReason;
    }

    public void setExclusionReason(Short exclusionReason) {
        this.exclusionReason = exclusionReason;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

}
