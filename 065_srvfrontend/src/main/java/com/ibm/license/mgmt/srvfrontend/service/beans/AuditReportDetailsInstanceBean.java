/*
 * Carries one row of an audit report's per-instance details: a system (agent, addresses, OS,
 * division, partition) paired with one installed component, its release naming, its inclusion or
 * exclusion state and the product inventory ids behind it. equals and hashCode are built from the
 * same subset of fields through helpers inherited from AbstractCustomEqualBean, and compareTo
 * orders rows by agent id, then component id, so a sorted collection keeps a system's components
 * together. toGroupedProductInstanceBean projects a row into a GroupedProductInstanceBean
 * describing a system-component relationship.
 */
package com.ibm.license.mgmt.srvfrontend.service.beans;

import com.ibm.license.mgmt.util.properties.aggr.ExclusionReason;

import java.sql.Timestamp;
import java.util.Date;

/**
 * Responsible for storing Audit Report Details per Instance.
 */
public final class AuditReportDetailsInstanceBean extends AbstractCustomEqualBean
                                                  implements Comparable {
    /**
     * Primary sort key in compareTo and copied as the agent id of the grouped bean.
     */
    private long agentId;
    /**
     * Secondary sort key in compareTo; it becomes the product id in toGroupedProductInstanceBean.
     */
    private long componentId;
    private String networkAddress;
    private String ipAddress;
    private String componentName;
    private String componentVersion;
    private String osVersion;
    /**
     * Boxed, so it can be null; equals and hashCode pass it to the inherited helpers instead of
     * comparing with ==.
     */
    private Long partitionId;
    private String releaseName;
    private String releaseVersion;
    private String fullReleaseName;
    private String division;
    private Date lastSoftwareScan;
    private Date lastAgentActivity;
    private ExclusionReason exclusionReason;
    private String exclusionComment;
    /**
     * The field is named isIncluded, so the accessors are isIncluded and setIncluded; equals
     * compares it with == and hashCode maps true to 0 and false to 1.
     */
    private boolean isIncluded;
    private boolean defaultRuleApplied;
    /**
     * Neither this array nor prodInvLastModifiedTimes takes part in equals, hashCode or compareTo;
     * both are handed on to the grouped bean's setters.
     */
    private long[] prodInvIds;
    private Timestamp[] prodInvLastModifiedTimes;
    /**
     * divisionId and the five fields after it are left out of equals and hashCode, so two rows
     * differing only there count as equal.
     */
    private long divisionId;
    private String executionPath;
    private boolean installedOnSharedDisk;
    private boolean vmsExcluded;
    private boolean agentDeleted;
    private Date agentDeletedTime;

    

    /**
     * Returns the stored array itself, so a caller that changes its elements changes this bean's
     * contents.
     */
    public long[] getProdInvIds() {
        return prodInvIds;
    }
    
    public void setProdInvIds(long[] prodInvIds) {
        this.prodInvIds = prodInvIds;
    }

    public boolean isIncluded() {
        return isIncluded;
    }

    public void setIncluded(boolean isIncluded) {
        this.isIncluded = isIncluded;
    }

    public ExclusionReason getExclusionReason() {
        return exclusionReason;
    }

    public void setExclusionReason(ExclusionReason exclusionReason) {
        this.exclusionReason = exclusionReason;
    }

    public Date getLastAgentActivity() {
        return lastAgentActivity;
    }

    public void setLastAgentActivity(Date lastActivity) {
        this.lastAgentActivity = lastActivity;
    }

    public Date getLastSoftwareScan() {
        return lastSoftwareScan;
    }

    public void setLastSoftwareScan(Date lastSoftwareScan) {
        this.lastSoftwareScan = lastSoftwareScan;
    }

    public String getNetworkAddress() {
        return networkAddress;
    }

    public void setNetworkAddress(String networkAddress) {
        this.networkAddress = networkAddress;
    }

    public String getExclusionComment() {
        return exclusionComment;
    }

    public void setExclusionComment(String exclusionComment) {
        this.exclusionComment = exclusionComment;
    }

    public Long getPartitionId() {
        return partitionId;
    }

    public void setPartitionId(Long partitionId) {
        this.partitionId = partitionId;
    }

    public String getDivision() {
        return division;
    }

    public void setDivision(String division) {
        this.division = division;
    }
    
    public long getAgentId() {
        return agentId;
    }

    public void setAgentId(long agentId) {
        this.agentId = agentId;
    }
    
    public String getComponentName() {
        return componentName;
    }
    
    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }
    
    public String getComponentVersion() {
        return componentVersion;
    }
    
    public void setComponentVersion(String componentVersion) {
        this.componentVersion = componentVersion;
    }
    
    public long getComponentId() {
        return componentId;
    }
    
    public void setComponentId(long componentId) {
        this.componentId = componentId;
    }
    
    public boolean isDefaultRuleApplied() {
        return defaultRuleApplied;
    }
    
    public void setDefaultRuleApplied(boolean defaultRuleApplied) {
        this.defaultRuleApplied = defaultRuleApplied;
    }
    
    public String getOsVersion() {
        return osVersion;
    }
    
    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }
    
    /**
     * Like getProdInvIds, this hands back the stored array rather than a fresh one.
     */
    public Timestamp[] getProdInvLastModifiedTimes() {
        return prodInvLastModifiedTimes;
    }

    public void setProdInvLastModifiedTimes(Timestamp[] prodInvLastModifiedTimes) {
        this.prodInvLastModifiedTimes = prodInvLastModifiedTimes;
    }
    
    public long getDivisionId() {
        return divisionId;
    }
    
    public void setDivisionId(long divisionId) {
        this.divisionId = divisionId;
    }
    
    public String getIpAddress() {
        return ipAddress;
    }
    
    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }
    
    /**
     * Sets the execution path.
     * @param executionPath the execution path.
     */
    public void setExecutionPath(String executionPath) {
        this.executionPath = executionPath;
    }
    
    /**
     * Returns the execution path.
     * @return the execution path.
     */
    public String getExecutionPath() {
        return executionPath;
    }
    
    /**
     * Returns true if the installation is on a Shared Disk.
     * @return true if the installation is on a Shared Disk.
     */
    public boolean isInstalledOnSharedDisk() {
        return installedOnSharedDisk;
    }
    
    /**
     * Sets the installedOnSharedDisk property.
     *  
     * @param installedOnSharedDisk 
     *  Value of the installedOnSharedDisk.
     */
    public void setInstalledOnSharedDisk(boolean installedOnSharedDisk) {
        this.installedOnSharedDisk = installedOnSharedDisk;
    }
    
    /**
     * Returns true if the Virtual Machines are excluded.
     * @return true if the Virtual Machines are excluded.
     */
    public boolean areVmsExcluded() {
        // Read through areVmsExcluded rather than an is-prefixed getter, unlike the other boolean
        // accessors here.
        return vmsExcluded;
    }
    
    /**
     * Sets the Virtual Machines exclusion.
     *  
     * @param vmsExcluded 
     *  Exclude Virtual Machine.
     */
    public void setVmsExcluded(boolean vmsExcluded) {
        this.vmsExcluded = vmsExcluded;
    }
    
    /**
     * Return the release version
     * @return the release version
     */
    public String getReleaseVersion() {
        return releaseVersion;
    }
    
    /**
     * Sets the release version.
     * @param version the release version
     */
    public void setReleaseVersion(String version) {
        releaseVersion = version;
    }
    
    /**
     * Returns the release name.
     * @return the release name
     */
    public String getReleaseName() {
        return releaseName;
    }

    /**
     * Sets the release name.
     * @param releaseName the release name
     */
    public void setReleaseName(String releaseName) {
        this.releaseName = releaseName;
    }
    
    /**
     * Returns the full release name.
     * @return the full release name
     */
    public String getFullReleaseName() {
        return fullReleaseName;
    }

    /**
     * Sets the full release name.
     * @param fullReleaseName the full release name
     */
    public void setFullReleaseName(String fullReleaseName) {
        this.fullReleaseName = fullReleaseName;
    }

    public Date getAgentDeletedTime() {
        return agentDeletedTime;
    }

    public void setAgentDeletedTime(Date agentDeletedTime) {
        this.agentDeletedTime = agentDeletedTime;
    }

    public boolean isAgentDeleted() {
        return agentDeleted;
    }

    public void setAgentDeleted(boolean agentDeleted) {
        this.agentDeleted = agentDeleted;
    }
    
    /* (non-Javadoc)
     * @see com.ibm.license.mgmt.srvfrontend.service.beans.AbstractCustomEqualBean#equals(java.lang.Object)
     */
    public boolean equals(Object object) {
        // True for the same object, or for another bean of this class that matches on inclusion,
        // the default-rule flag, agent and component ids and every compared string, date, reason
        // and partition field listed below.
        boolean result = false;
        if (object == this) {
          result = true;
        } else if (object instanceof AuditReportDetailsInstanceBean) {
          AuditReportDetailsInstanceBean that = ((AuditReportDetailsInstanceBean) object);
          // The && chain stops at the first differing field; object-typed fields go through the
          // inherited equal helper while primitives use ==.
          result = (this.isIncluded == that.isIncluded) 
              && this.equal(this.division, that.division) 
              && this.equal(this.exclusionComment, that.exclusionComment) 
              && this.equal(this.exclusionReason, that.exclusionReason) 
              && this.equal(this.lastAgentActivity, that.lastAgentActivity) 
              && this.equal(this.lastSoftwareScan, that.lastSoftwareScan) 
              && this.equal(this.networkAddress, that.networkAddress) 
              && this.equal(this.ipAddress, that.ipAddress)
              && this.equal(this.partitionId, that.partitionId) 
              && (this.agentId == that.agentId) 
              && this.equal(this.componentName, that.componentName) 
              && this.equal(this.componentVersion, that.componentVersion) 
              && (this.componentId == that.componentId) 
              && this.equal(this.osVersion, that.osVersion) 
              && (this.defaultRuleApplied == that.defaultRuleApplied) 
              && this.equal(this.executionPath, that.executionPath)
              && this.equal(this.releaseName, that.releaseName) 
              && this.equal(this.releaseVersion, that.releaseVersion) 
              && this.equal(this.fullReleaseName, that.fullReleaseName);
        }
        return result;
    }

    /* (non-Javadoc)
     * @see com.ibm.license.mgmt.srvfrontend.service.beans.AbstractCustomEqualBean#hashCode()
     */
    public int hashCode() {
        // Must cover exactly the fields equals compares, so equal beans share a hash code; a field
        // added to equals needs a matching step here. Each step multiplies the running value by 37
        // and adds the next field's hash, and int arithmetic wraps on overflow.
        int result = 17;
        // An included bean gives 37 * 17 + 0 = 629 after this step, an excluded one 630.
        result = 37 * result + ((isIncluded) ? 0 : 1);
        result = 37 * result + this.hashCode(division);
        result = 37 * result + this.hashCode(exclusionComment);
        result = 37 * result + this.hashCode(exclusionReason);
        result = 37 * result + this.hashCode(lastAgentActivity);
        result = 37 * result + this.hashCode(lastSoftwareScan);
        result = 37 * result + this.hashCode(networkAddress);
        result = 37 * result + this.hashCode(ipAddress);
        result = 37 * result + this.hashCode(partitionId);
        result = 37 * result + this.hashCode(agentId);
        result = 37 * result + this.hashCode(componentName);
        result = 37 * result + this.hashCode(componentVersion);
        result = 37 * result + this.hashCode(componentId);
        result = 37 * result + this.hashCode(osVersion);
        // Same mapping as the inclusion flag: true adds 0, false adds 1.
        result = 37 * result + ((defaultRuleApplied) ? 0 : 1);
        result = 37 * result + this.hashCode(executionPath);
        result = 37 * result + this.hashCode(releaseName);
        result = 37 * result + this.hashCode(releaseVersion);
        result = 37 * result + this.hashCode(fullReleaseName);
        // The field order matches equals, from isIncluded down to fullReleaseName.
        return result;
    }

    /**
     * Returns a system - component relationship.
     * 
     * @return a system - component relationship.
     */
    public GroupedProductInstanceBean toGroupedProductInstanceBean() {
        // Copies system and component identity, the division name, the inventory arrays and the
        // execution path; componentId, componentName and componentVersion become the product id,
        // name and version. Exclusion data, partition, release names, IP address and scan or
        // activity dates are not carried over.
        GroupedProductInstanceBean groupedProductInstanceBean = new GroupedProductInstanceBean();
        groupedProductInstanceBean.setAgentId(agentId);
        groupedProductInstanceBean.setDivisionName(division);
        groupedProductInstanceBean.setNetworkAddress(networkAddress);
        groupedProductInstanceBean.setOsVersion(osVersion);
        groupedProductInstanceBean.setProdInvIds(prodInvIds);
        groupedProductInstanceBean.setProdInvLastModifiedTimes(prodInvLastModifiedTimes);
        groupedProductInstanceBean.setProductId(componentId);
        groupedProductInstanceBean.setProductName(componentName);
        groupedProductInstanceBean.setProductVersion(componentVersion);
        groupedProductInstanceBean.setExecutionPath(executionPath);
        return groupedProductInstanceBean;
    }

    /**
     * 
     * {@inheritDoc}
     */
    public int compareTo(Object o) {
        // Comparing a bean with itself returns 0 before the cast and the field checks.
        if (this == o) {
            return 0;
        }
        // A non-null argument of another class fails here with ClassCastException; null passes the
        // cast, then equals returns false and the read of other.agentId throws
        // NullPointerException.
        AuditReportDetailsInstanceBean other = (AuditReportDetailsInstanceBean) o;
        // Returning 0 for equal beans keeps the ordering consistent with equals.
        if (this.equals(other)) {
            return 0;
        }
        // The difference is computed as a long and narrowed to int; agentId 5 against 3 gives 2,
        // so this bean sorts after the other.
        int result = (int) (agentId - other.agentId);
        if (result == 0) {
            // Reached only for the same agent: componentId 10 against 12 gives -2, so this bean
            // sorts first.
            result = (int) (componentId - other.componentId);
        }
        // When both ids match but the beans are not equal, the result falls back to a comparison
        // of their hash codes.
        if (result == 0) {
            // Yields -1, 0 or 1; o.hashCode() dispatches to this class's override, so both sides
            // hash the same field set.
            return (hashCode() < o.hashCode()) ? -1 : ((hashCode() == o.hashCode()) ? 0 : 1);
        }
        return result;
    }

}
