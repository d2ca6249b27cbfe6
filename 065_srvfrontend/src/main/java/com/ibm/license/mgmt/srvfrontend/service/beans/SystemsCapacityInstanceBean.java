package com.ibm.license.mgmt.srvfrontend.service.beans;

import com.ibm.license.mgmt.util.EqualsUtil;
import com.ibm.license.mgmt.util.HashCodeUtil;
import com.ibm.license.mgmt.util.properties.aggr.ExclusionReason;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;

/**
 * DTO class for product instance details in systems capacity table.
 */
public final class SystemsCapacityInstanceBean implements IReassignableInstanceBean {

    /**
     * Instance ids and their modification times travel with the bean but take no part in equals or
     * hashCode, so beans that differ only in these arrays compare equal. The setter stores the
     * array reference as given.
     */
    private long[] prodInvIds;

    /**
     * Also left out of equals and hashCode, and handed to the grouped bean together with the ids.
     */
    private Timestamp[] prodInvLastModifiedTimes;

    // CHECKSTYLE:OFF - all fields are private
    private long agentId;

    private String hostname;

    private String path;

    private long chargedEntityId;

    private String chargedEntityDisplayId;

    /**
     * Null means the capacity is unknown, and isAggregationDataAvailable depends on that.
     * Defaulting it to zero would make data look available when it is not.
     */
    private Integer cpuCoreCapacity;

    private String systemModel;

    private String tier;

    private long componentId;

    private String componentName;

    private String componentVersion;

    private long vmId;

    /**
     * Null means not reported. Together with cpuCoreCapacity, this decides
     * isAggregationDataAvailable. The maximum below plays no part there.
     */
    private Double cpuCoresOnPartition;

    private Double maxCpuCoresOnPartition;

    private boolean aggrPending;

    private boolean installedOnSharedDisk;

    private ExclusionReason exclusionReason;

    private String exclusionComment;

    private ExclusionReason vmExclusionReason;

    private String vmExclusionComment;

    /**
     * included and vmIncluded are independent flags. Nothing here derives them from the exclusion
     * reasons.
     */
    private boolean included;

    private boolean vmIncluded;

    private boolean unconfirmed;

    private boolean isDeleted;
    
    /**
     * Read only when isDeleted is true. The conversion into the grouped bean passes it to
     * Calendar.setTime, so it must be non-null whenever the deleted flag is set.
     */
    private Date agentDeletedTime;

    // CHECKSTYLE:ON

    /**
     * Gets charged entity id
     * 
     * @return charged entity id
     */
    public long getChargedEntityId() {
        return chargedEntityId;
    }

    /**
     * Sets charged entity id
     * 
     * @param chargedEntityId - charged entity id to be set
     */
    public void setChargedEntityId(long chargedEntityId) {
        this.chargedEntityId = chargedEntityId;
    }

    /**
     * Gets charged entity display id
     * 
     * @return charged entity display id
     */
    public String getChargedEntityDisplayId() {
        return chargedEntityDisplayId;
    }

    /**
     * Sets charged entity display id
     * 
     * @param chargedEntityDisplayId - charged entity display id to be set
     */
    public void setChargedEntityDisplayId(String chargedEntityDisplayId) {
        this.chargedEntityDisplayId = chargedEntityDisplayId;
    }

    /**
     * Gets system model
     * 
     * @return system model
     */
    public String getSystemModel() {
        return systemModel;
    }

    /**
     * Sets system model
     * 
     * @param systemModel - system model to be set
     */
    public void setSystemModel(String systemModel) {
        this.systemModel = systemModel;
    }

    /**
     * Gets tier
     * 
     * @return tier
     */
    public String getTier() {
        return tier;
    }

    /**
     * Sets tier
     * 
     * @param tier - tier to be set
     */
    public void setTier(String tier) {
        this.tier = tier;
    }

    /**
     * Gets cpu cores capacity
     * 
     * @return cpu cores capacity
     */
    public Integer getCpuCoreCapacity() {
        return cpuCoreCapacity;
    }

    /**
     * Sets cpu cores capacity
     * 
     * @param cpuCoresSubCapacity - cpu cores capacity to be set
     */
    public void setCpuCoreCapacity(Integer cpuCoresSubCapacity) {
        cpuCoreCapacity = cpuCoresSubCapacity;
    }

    /**
     * Gets cpu cores value from the partition on which instance is installed
     * 
     * @return value of cpu cores on partition
     */
    public Double getCpuCoresOnPartition() {
        return cpuCoresOnPartition;
    }

    /**
     * Sets cpu cores value from partition
     * 
     * @param cpuCoresOnPartition new value of cpu cores on partition
     */
    public void setCpuCoresOnPartition(Double cpuCoresOnPartition) {
        this.cpuCoresOnPartition = cpuCoresOnPartition;
    }

    /**
     * Gets maximum cpu cores value from partition
     * 
     * @return maximum cpu cores value
     */
    public Double getMaxCpuCoresOnPartition() {
        return maxCpuCoresOnPartition;
    }

    /**
     * Sets maximum cpu cores value from partition
     * 
     * @param maxCpuCoresOnPartition new maximum value of cpu cores on partition
     */
    public void setMaxCpuCoresOnPartition(Double maxCpuCoresOnPartition) {
        this.maxCpuCoresOnPartition = maxCpuCoresOnPartition;
    }

    /**
     * Gets agent id
     * 
     * @return agent id
     */
    public long getAgentId() {
        return agentId;
    }

    /**
     * Sets agent id
     * 
     * @param agentId - agent id to be set
     */
    public void setAgentId(long agentId) {
        this.agentId = agentId;
    }

    /**
     * Gets hostname
     * 
     * @return hostname
     */
    public String getHostname() {
        return hostname;
    }

    /**
     * Sets hostname
     * 
     * @param hostname - hostname to be set
     */
    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    /**
     * Gets virtual machine id
     * 
     * @return virtual machine id
     */
    public long getVmId() {
        return vmId;
    }

    /**
     * Sets virtual machine id
     * 
     * @param vmId - virtual machine id to be set
     */
    public void setVmId(long vmId) {
        this.vmId = vmId;
    }

    /**
     * Gets component id
     * 
     * @return compenent id
     */
    public long getComponentId() {
        return componentId;
    }

    /**
     * Sets component id
     * 
     * @param componentId - compenent id to be set
     */
    public void setComponentId(long componentId) {
        this.componentId = componentId;
    }

    /**
     * Gets product name
     * 
     * @return product name
     */
    public String getComponentName() {
        return componentName;
    }

    /**
     * Sets product name
     * 
     * @param componentName - product name to be set
     */
    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    /**
     * Gets product version
     * 
     * @return product version
     */
    public String getComponentVersion() {
        return componentVersion;
    }

    /**
     * Sets product version
     * 
     * @param componentVersion - product version to be set
     */
    public void setComponentVersion(String componentVersion) {
        this.componentVersion = componentVersion;
    }

    /**
     * Gets included value
     * 
     * @return included value
     */
    public boolean isIncluded() {
        return included;
    }

    /**
     * Sets included value
     * 
     * @param included - included value to be set
     */
    public void setIncluded(boolean included) {
        this.included = included;
    }

    /** Is unconfirmed value
     * @return is unconfirmed value */
    public boolean isUnconfirmed() {
        return unconfirmed;
    }

    /** Set is unconfirmed value
     * @param unconfirmed - is unconfirmed value to be set*/
    public void setUnconfirmed(boolean unconfirmed) {
        this.unconfirmed  = unconfirmed;
    }

    /**
     * Finds out if product instance is installed on shared disk
     * 
     * @return true if product instance is installed on shared disk, false otherwise
     */
    public boolean isInstalledOnSharedDisk() {
        return installedOnSharedDisk;
    }

    /**
     * Sets 'installed on shared disk' field
     * 
     * @param installedOnSharedDisk - 'installed on shared disk' field to be set
     */
    public void setInstalledOnSharedDisk(boolean installedOnSharedDisk) {
        this.installedOnSharedDisk = installedOnSharedDisk;
    }
    
    /**
     * Gets instance ids
     * 
     * @return instance ids
     */
    public long[] getProdInvIds() {
        return prodInvIds;
    }
    
    /**
     * Set instance ids
     * 
     * @param prodInvIds instance ids to set
     */
    public void setProdInvIds(long[] prodInvIds) {
        this.prodInvIds = prodInvIds;
    }    
    
    /**
     * Gets product instance last modification date
     * 
     * @return instance last modified date
     */
    public Timestamp[] getProdInvLastModifiedTimes() {
        return prodInvLastModifiedTimes;
    }

    /**
     * Set product instance last modification date
     * 
     * @param prodInvLastModifiedTimes instance last modification date to set
     */
    public void setProdInvLastModifiedTimes(Timestamp[] prodInvLastModifiedTimes) {
        this.prodInvLastModifiedTimes = prodInvLastModifiedTimes;
    }

    /**
     * Gets exclusion reason
     * 
     * @return exclusion reason
     */
    public ExclusionReason getExclusionReason() {
        return exclusionReason;
    }

    /**
     * Sets exclusion reason
     * 
     * @param exclusionReason - exclusion reason to be set
     */
    public void setExclusionReason(ExclusionReason exclusionReason) {
        this.exclusionReason = exclusionReason;
    }

    /**
     * Gets exclusion comment
     * 
     * @return exclusion comment
     */
    public String getExclusionComment() {
        return exclusionComment;
    }

    /**
     * Sets exclusion comment
     * 
     * @param exclusionComment - exclusion comment to be set
     */
    public void setExclusionComment(String exclusionComment) {
        this.exclusionComment = exclusionComment;
    }

    /**
     * Gets vm exclusion reason
     * 
     * @return vm exclusion reason
     */
    public ExclusionReason getVmExclusionReason() {
        return vmExclusionReason;
    }

    /**
     * Sets vm exclusion reason
     * 
     * @param vmExclusionReason - vm exclusion reason to be set
     */
    public void setVmExclusionReason(ExclusionReason vmExclusionReason) {
        this.vmExclusionReason = vmExclusionReason;
    }

    /**
     * Gets vm exclusion comment
     * 
     * @return vm exclusion comment
     */
    public String getVmExclusionComment() {
        return vmExclusionComment;
    }

    /**
     * Sets vm exclusion comment
     * 
     * @param vmExclusionComment - vm exclusion comment to be set
     */
    public void setVmExclusionComment(String vmExclusionComment) {
        this.vmExclusionComment = vmExclusionComment;
    }

    /**
     * Checks if cpu cores capacity or cpu cores value from partition is known for product instance
     * 
     * @return true if any of these values is set, false otherwise
     */
    public boolean isAggregationDataAvailable() {
        // Either value alone is enough. A null capacity with 2.0 cores on the partition gives
        // true, and both null gives false. maxCpuCoresOnPartition is not consulted.
        return cpuCoreCapacity != null || cpuCoresOnPartition != null;
    }

    /**
     * Gets aggregation pending flag
     * 
     * @return aggregation pending flag
     */
    public boolean isAggrPending() {
        return aggrPending;
    }

    /**
     * Sets aggregation pending flag
     * 
     * @param aggrPending - aggregation pending flag to be set
     */
    public void setAggrPending(boolean aggrPending) {
        this.aggrPending = aggrPending;
    }

    /**
     * Gets vm included value
     * 
     * @return vm included value
     */
    public boolean isVmIncluded() {
        return vmIncluded;
    }

    /**
     * Sets vm included value
     * 
     * @param vmIncluded - vm included value to be set
     */
    public void setVmIncluded(boolean vmIncluded) {
        this.vmIncluded = vmIncluded;
    }

    /**
     * Gets isDeleted value
     * 
     * @return isDeleted from agent
     */
    public boolean isDeleted() {
        return isDeleted;
    }

    /**
     * Sets isDeleted value
     * 
     * @param isDeleted - isDeleted value to be set
     */
    public void setDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }
    
    /**
     * Get agentDeletedTime
     * @return the agentDeletedTime
     */
    public Date getAgentDeletedTime() {
        return agentDeletedTime;
    }

    /**
     * Set the agentDeletedTime
     * @param agentDeletedTime the agentDeletedTime to set
     */
    public void setAgentDeletedTime(Date agentDeletedTime) {
        this.agentDeletedTime = agentDeletedTime;
    }

    /**
     * Gets product instance execution path
     * @return execution path
     */
    public String getPath() {
        return path;
    }

    /** Sets product instance execution path
     * @param path - path to set
     */
    public void setPath(String path) {
        this.path = path;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object o) {
        // Compares every field except the two instance arrays. A null or non-bean argument leaves
        // the result false. Because the class is final, the instanceof test keeps equality
        // symmetric.
        boolean equals = false;

        if (o instanceof SystemsCapacityInstanceBean) {
            SystemsCapacityInstanceBean that = (SystemsCapacityInstanceBean) o;

            // Each field compared here must also feed hashCode, and the reverse. Otherwise equal
            // beans could get different hash codes and be lost in hash-based collections.
            equals = EqualsUtil.areEqual(agentId, that.agentId) && EqualsUtil.areEqual(hostname, that.hostname)
                    && EqualsUtil.areEqual(path, that.path)
                    && EqualsUtil.areEqual(chargedEntityId, that.chargedEntityId)
                    && EqualsUtil.areEqual(chargedEntityDisplayId, that.chargedEntityDisplayId)
                    && EqualsUtil.areEqual(cpuCoreCapacity, that.cpuCoreCapacity)
                    && EqualsUtil.areEqual(systemModel, that.systemModel) && EqualsUtil.areEqual(tier, that.tier)
                    && EqualsUtil.areEqual(componentId, that.componentId)
                    && EqualsUtil.areEqual(componentName, that.componentName)
                    && EqualsUtil.areEqual(componentVersion, that.componentVersion)
                    && EqualsUtil.areEqual(vmId, that.vmId)
                    && EqualsUtil.areEqual(cpuCoresOnPartition, that.cpuCoresOnPartition)
                    && EqualsUtil.areEqual(maxCpuCoresOnPartition, that.maxCpuCoresOnPartition)
                    && EqualsUtil.areEqual(aggrPending, that.aggrPending)
                    && EqualsUtil.areEqual(installedOnSharedDisk, that.installedOnSharedDisk)
                    && EqualsUtil.areEqual(exclusionReason, that.exclusionReason)
                    && EqualsUtil.areEqual(exclusionComment, that.exclusionComment)
                    && EqualsUtil.areEqual(vmExclusionReason, that.vmExclusionReason)
                    && EqualsUtil.areEqual(vmExclusionComment, that.vmExclusionComment)
                    && EqualsUtil.areEqual(included, that.included) && EqualsUtil.areEqual(vmIncluded, that.vmIncluded)
                    && EqualsUtil.areEqual(unconfirmed, that.unconfirmed)
                    && EqualsUtil.areEqual(isDeleted, that.isDeleted)
                    && EqualsUtil.areEqual(agentDeletedTime, that.agentDeletedTime);

        }

        return equals;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Seeded with 23 and folded over exactly the fields that equals compares. Adding a field
        // to one method without the other breaks the equals and hashCode contract.
        int hashCode = 23;

        hashCode = HashCodeUtil.hash(hashCode, agentId);
        hashCode = HashCodeUtil.hash(hashCode, hostname);
        hashCode = HashCodeUtil.hash(hashCode, path);
        hashCode = HashCodeUtil.hash(hashCode, chargedEntityId);
        hashCode = HashCodeUtil.hash(hashCode, chargedEntityDisplayId);
        hashCode = HashCodeUtil.hash(hashCode, cpuCoreCapacity);
        hashCode = HashCodeUtil.hash(hashCode, systemModel);
        hashCode = HashCodeUtil.hash(hashCode, tier);
        hashCode = HashCodeUtil.hash(hashCode, componentId);
        hashCode = HashCodeUtil.hash(hashCode, componentName);
        hashCode = HashCodeUtil.hash(hashCode, componentVersion);
        hashCode = HashCodeUtil.hash(hashCode, vmId);
        hashCode = HashCodeUtil.hash(hashCode, cpuCoresOnPartition);
        hashCode = HashCodeUtil.hash(hashCode, maxCpuCoresOnPartition);
        hashCode = HashCodeUtil.hash(hashCode, aggrPending);
        hashCode = HashCodeUtil.hash(hashCode, installedOnSharedDisk);
        hashCode = HashCodeUtil.hash(hashCode, exclusionReason);
        hashCode = HashCodeUtil.hash(hashCode, exclusionComment);
        hashCode = HashCodeUtil.hash(hashCode, vmExclusionReason);
        hashCode = HashCodeUtil.hash(hashCode, vmExclusionComment);
        hashCode = HashCodeUtil.hash(hashCode, included);
        hashCode = HashCodeUtil.hash(hashCode, vmIncluded);
        hashCode = HashCodeUtil.hash(hashCode, unconfirmed);
        hashCode = HashCodeUtil.hash(hashCode, isDeleted);
        hashCode = HashCodeUtil.hash(hashCode, agentDeletedTime);
        
        return hashCode;
    }
    
    /**
     * Builds the grouped view: hostname becomes the network address, and path becomes the
     * execution path. Capacity, tier, exclusion and VM fields are not carried over.
     */
    @Override
    public GroupedProductInstanceBean toGroupedProductInstanceBean() {
        GroupedProductInstanceBean bean = new GroupedProductInstanceBean();
        
        bean.setAgentId(agentId);
        bean.setNetworkAddress(hostname);
        bean.setProdInvIds(prodInvIds);
        bean.setProdInvLastModifiedTimes(prodInvLastModifiedTimes);
        bean.setProductId(componentId);
        bean.setProductName(componentName);
        bean.setProductVersion(componentVersion);
        bean.setAgentDeleted(isDeleted);
        bean.setExecutionPath(path);
        
        // The deleted time is set only for deleted agents. For other agents, the grouped bean
        // keeps whatever default it has.
        if (isDeleted) {
            // The Calendar round trip keeps the same millisecond instant, because the default time
            // zone from getInstance does not affect getTimeInMillis. For example, a Date at 1000
            // ms gives a Timestamp at 1000 ms.
            Calendar cal = Calendar.getInstance();
            cal.setTime(agentDeletedTime);
            bean.setAgentDeletedTime(new Timestamp(cal.getTimeInMillis()));
        }
        
        return bean;
    }
}
