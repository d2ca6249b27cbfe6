package com.ibm.license.mgmt.srvfrontend.service.beans;

import com.ibm.license.mgmt.util.properties.aggr.ExclusionReason;

import java.util.Date;

/**
 *  This is the STG Audit Report Partition bean class.
 */
public class STGAuditReportPartitionBean
{
    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2012. All rights reserved.";
    
    /**
     * A primitive, so 0 when never set, while the boxed ids below stay null.
     */
    private long agentId;
    private String serverId;
    /**
     * Null means no partition was set, which keeps it apart from partition 0.
     */
    private Long partitionId;
    private Long productId;
    private String systemModel;
    private String tierType;
    /**
     * May be null when the server capacity is unknown.
     */
    private Integer serverCpuCoreCapacity;
    private String networkAddress;
    private ExclusionReason exclusionReason;
    private boolean isIncluded;
    private boolean unconfirmedInstance;

    /**
     * Fractional core counts are allowed. Null, and only null, makes isVmNotIncludedInPeakDate()
     * true.
     */
    private Double cpuCoresOnPartition;  
    /**
     * This is the highest value since the report started. It is set apart from the current value
     * and may be null on its own.
     */
    private Double maxCpuCoresOnPartition;  
    
    private String exclusionComment;
    
    /**
     * The deleted flag and agentDeletedTime are set separately. Nothing here keeps them
     * consistent.
     */
    private boolean agentDeleted;
    private Date agentDeletedTime;
    
    /**
     * This method sets the agent ID of the partition
     * @param agentId
     */
    public void setAgentId( long agentId )
    {
        this.agentId = agentId;
    }
    
    /**
     * This method returns the agent ID of the partition
     * @return
     */
    public long getAgentId()
    {
        return agentId;
    }
    
    /**
     * This method sets the serverId of the partition
     * @param serverId
     */
    public void setServerId( String serverId )
    {
        this.serverId = serverId;
    }
    
    /**
     * This method returns the serverId of the partition
     * @return
     */
    public String getServerId()
    {
        return serverId;
    }
    
    /**
     * This method sets the partitionNumber of the partition the product is on.
     * @param partitionId
     */
    public void setPartitionId( Long partitionId )
    {
        this.partitionId = partitionId;
    }
    
    /**
     * This method returns the partitionNumber of the partition the product is on.
     * @return
     */
    public Long getPartitionId()
    {
        return partitionId;
    }
    
    /**
     * This method sets the productId of the product on the partition.
     * @param productId
     */
    public void setProductId( Long productId )
    {
        this.productId = productId;
    }
    
    /**
     * This method returns the productId of the product on the partition.
     * @return
     */
    public Long getProductId()
    {
        return productId;
    }
    
    /**
     * This method sets the systemModel of the server that the product is on.
     * @param systemModel
     */
    public void setSystemModel( String systemModel )
    {
        this.systemModel = systemModel;
    }
    
    /**
     * This method returns the systemModel of the server that the product is on.
     */
    public String getSystemModel()
    {
        return systemModel;
    }

    /**
     * This method sets the tierType of the server that the product is on.
     * @param tierType
     */
    public void setTierType( String tierType )
    {
        this.tierType = tierType;
    }
    
    /**
     * This method returns the tierType of the server that the product is on.
     */
    public String getTierType()
    {
        return tierType;
    }
    
    /**
     * This method sets the serverCpuCoreCapacity of the server that the product is on.
     * @param serverCpuCoreCapacity
     */
    public void setServerCpuCoreCapacity(Integer serverCpuCoreCapacity)
    {
        this.serverCpuCoreCapacity = serverCpuCoreCapacity;
    }
    
    /**
     * This method returns the serverCpuCoreCapacity of the server that the product is on.
     */
    public Integer getServerCpuCoreCapacity()
    {
        return serverCpuCoreCapacity;
    }
    
    /**
     * This method sets the networkAddress of the server that the product is on.
     * @param networkAddress
     */
    public void setNetworkAddress( String networkAddress )
    {
        this.networkAddress = networkAddress;
    }
    
    /**
     * This method returns the networkAddress of the server that the product is on.
     */
    public String getNetworkAddress()
    {
        return networkAddress;
    }
    
    /**
     * This method sets the number of cpu cores on the partition that the product is on.
     * @param cpuCoresOnPartition
     */
    public void setCpuCoresOnPartition( Double cpuCoresOnPartition )
    {
        this.cpuCoresOnPartition = cpuCoresOnPartition;
    }
    
    /**
     * This method returns the number of cpu cores on the partition that the product is on.
     */
    public Double getCpuCoresOnPartition()
    {
        return cpuCoresOnPartition;
    }
    
    /**
     * This method sets the maximum number of cpu cores on the partition that the product was on,
     * since the start of the report.
     * @param maxCpuCoresOnPartition
     */
    public void setMaxCpuCoresOnPartition( Double maxCpuCoresOnPartition )
    {
        this.maxCpuCoresOnPartition = maxCpuCoresOnPartition;
    }
    
    /**
     * This method returns the maximum number of cpu cores on the partition that the product 
     * was on, since the start of the report.
     */
    public Double getMaxCpuCoresOnPartition()
    {
        return maxCpuCoresOnPartition;
    }
    
    /**
     * This method returns true if the product on this partition is included in the report.
     */
    public boolean isIncluded()
    {
        return isIncluded;
    }
    
    /**
     * This method sets the isIncluded variable of the partition that the product is on.
     * @param isIncluded
     */
    public void setIncluded( boolean isIncluded )
    {
        this.isIncluded = isIncluded;
    }
    
    
    /**
     * This method returns the exclusionReason of the partition that the product is on.
     */
    public ExclusionReason getExclusionReason()
    {
        return exclusionReason;
    }
    
    /**
     * This method sets the exclusionReason for the partition that the product is on.
     * @param exclusionReason
     */
    public void setExclusionReason( ExclusionReason exclusionReason )
    {
        this.exclusionReason = exclusionReason;
    }
    
    
    /**
     * This method returns the exclusionComment of the partition that the product is on.
     */
    public String getExclusionComment()
    {
        return exclusionComment;
    }

    /**
     * This method sets the exclusion comment of the partition that the product is on.
     * @param exclusionComment
     */
    public void setExclusionComment(String exclusionComment)
    {
        this.exclusionComment = exclusionComment;
    }
    
    /**
     * @return Returns the unconfirmedInstance.
     */
    public boolean isUnconfirmedInstance()
    {
        return unconfirmedInstance;
    }

    /**
     * @return Returns true if the number of cpu cores on the partition is not set.
     */
    public boolean isVmNotIncludedInPeakDate()
    {
        // Only null counts. A partition with 0.0 cores is still treated as included in the peak
        // date.
        return cpuCoresOnPartition == null;
    }
    
    /**
     * @param unconfirmedInstance The unconfirmedInstance to set.
     */
    public void setUnconfirmedInstance(boolean unconfirmedInstance)
    {
        this.unconfirmedInstance = unconfirmedInstance;
    }

    /**
     * @return Returns the agentDeletedTime.
     */
    public Date getAgentDeletedTime()
    {
        // The stored Date object itself is returned, so changes made by the caller show through in
        // this bean.
        return agentDeletedTime;
    }

    /**
     * @param agentDeletedTime The agentDeletedTime to set.
     */
    public void setAgentDeletedTime( Date agentDeletedTime )
    {
        // The given Date is kept as is, not copied.
        this.agentDeletedTime = agentDeletedTime;
    }

    /**
     * @return Returns the deleted flag.
     */
    public boolean isAgentDeleted()
    {
        return agentDeleted;
    }

    /**
     * @param agentDeleted The deleted flag to set.
     */
    public void setAgentDeleted( boolean agentDeleted )
    {
        this.agentDeleted = agentDeleted;
    }

    

}
