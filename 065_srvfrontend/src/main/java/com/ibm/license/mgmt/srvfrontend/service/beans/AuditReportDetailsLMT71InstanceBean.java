/*
 * Carries one row of per-instance audit details: a system's agent, addresses, OS, division and
 * partition combined with one component, its inclusion state and exclusion reason, and the product
 * inventory ids and modification times behind it. equals and hashCode are built from the same
 * fields through helpers inherited from AbstractCustomEqualBean, and compareTo sorts by agent id,
 * then component id, falling back to hash order when both ids tie but the beans differ. The
 * remaining members are plain field reads and writes.
 */
package com.ibm.license.mgmt.srvfrontend.service.beans;

import com.ibm.license.mgmt.util.properties.aggr.ExclusionReason;

import java.sql.Timestamp;
import java.util.Date;

public final class AuditReportDetailsLMT71InstanceBean extends AbstractCustomEqualBean
                                                  implements Comparable {
    private long agentId;
    private String networkAddress;
    private String ipAddress;
    private String osVersion;
    private Date lastSoftwareScan;
    private Date lastAgentActivity;
    private long componentId;
    private String componentName;
    private String componentVersion;
    /**
     * Boxed and therefore nullable; it is compared and hashed through the inherited helpers.
     */
    private Long partitionId;
    private String division;
    private long divisionId;
    private ExclusionReason exclusionReason;
    private String exclusionComment;
    /**
     * Read and written through isIncluded and setIncluded; in the hash, true adds 0 and false adds
     * 1.
     */
    private boolean isIncluded;
    private boolean defaultRuleApplied;
    /**
     * This array and prodInvLastModifiedTimes play no part in equals, hashCode or compareTo, and
     * the getters return the stored arrays themselves.
     */
    private long[] prodInvIds;
    private Timestamp[] prodInvLastModifiedTimes;
    /**
     * agentDeleted and agentDeletedTime, like divisionId, lie outside equals and hashCode, so two
     * rows that differ only in them are equal.
     */
    private boolean agentDeleted;
    private Date agentDeletedTime;

    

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
    
    /**
     *{@inheritDoc} 
     */
    public boolean equals(Object object) {
        // True for the same object, or for another bean of this class that agrees on inclusion,
        // default-rule flag, agent and component ids, and on division, exclusion comment and
        // reason, activity and scan dates, network and IP address, partition, component name and
        // version and OS version.
        boolean result = false;
        if (object == this) {
          result = true;
        } else if (object instanceof AuditReportDetailsLMT71InstanceBean) {
          AuditReportDetailsLMT71InstanceBean that = ((AuditReportDetailsLMT71InstanceBean) object);
          // The chain stops at the first mismatch; object fields use the inherited equal helper
          // and primitives use ==.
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
              && (this.defaultRuleApplied == that.defaultRuleApplied);
        }
        return result;
    }

    /**
     *{@inheritDoc} 
     */
    public int hashCode() {
        // Seeds 17 and, for each field compared in equals and in the same order, multiplies by 37
        // and adds that field's hash, wrapping on int overflow; keep it in step with equals so
        // equal beans hash alike.
        int result = 17;
        // After this step an included bean holds 37 * 17 + 0 = 629 and an excluded one 630.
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
        // true adds 0 and false adds 1, as for the inclusion flag.
        result = 37 * result + ((defaultRuleApplied) ? 0 : 1);
        return result;
    }
    /**
     * 
     * {@inheritDoc}
     */
    public int compareTo(Object o) {
        // Identity returns 0 before the cast.
        if (this == o) {
            return 0;
        }
        // A non-null argument of another class throws ClassCastException here; null passes the
        // cast and fails with NullPointerException at the agentId read below.
        AuditReportDetailsLMT71InstanceBean other = (AuditReportDetailsLMT71InstanceBean) o;
        // Equal beans compare as 0, matching equals.
        if (this.equals(other)) {
            return 0;
        }
        // The long difference is narrowed to int; agentId 8 against 11 gives -3, so this bean
        // sorts first.
        int result = (int) (agentId - other.agentId);
        if (result == 0) {
            // Only for the same agent: componentId 20 against 14 gives 6, so this bean sorts after
            // the other.
            result = (int) (componentId - other.componentId);
        }
        // When both ids match but the beans are not equal, the result falls back to a comparison
        // of their hash codes.
        if (result == 0) {
            // Each hash is computed once into a local; o.hashCode() dispatches to this class's
            // override, so both sides hash the same fields.
            int thisHash = hashCode();
            int otherHash = o.hashCode();
            return (thisHash < otherHash) ? -1 : ((thisHash == otherHash) ? 0 : 1);
        }
        return result;
    }

}
