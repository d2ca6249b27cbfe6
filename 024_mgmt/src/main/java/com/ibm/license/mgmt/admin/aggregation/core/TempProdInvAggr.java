/*
 * Immutable carrier for one product inventory event: software, agent, component, scope, node,
 * time, type, remote flag with day mask, VM and release ids, and product type. The copy
 * constructor swaps in another software id while keeping everything else. Instances sort by event
 * time and then by event type, and isRemoteValid decides whether a remote row applies on a given
 * day.
 */
package com.ibm.license.mgmt.admin.aggregation.core;

import com.ibm.license.mgmt.admin.aggregation.cache.Software;
import com.ibm.license.mgmt.admin.aggregation.utils.CommonAggregatorUtility;

import java.util.Date;

/**
 * Holds the information of a row returned
 * from the Products Inventory SQL
 * 
 */

public class TempProdInvAggr
    implements Comparable<TempProdInvAggr>
{
    
    static final String COPYRIGHT = "(C) Copyright Example Corporation 2001,2010. All rights reserved.";
    
    final long softwareId;

    final long agentId;

    final long componentId;

    final String scopeId;

    final boolean defaultRuleApplied;

    final long nodeId;

    final Date eventTime;

    final byte eventType;

    final boolean isRemote;

    /**
     * Day mask checked by isRemoteValid. It can be null.
     */
    final Integer days;
    
    final Long vmId;
    
    /**
     * Kept through copies, so it still names the release after softwareId has been replaced.
     */
    final long releaseId;

    final AggrProductType productType;

    public TempProdInvAggr(
        long softwareId,
        long agentId,
        long componentId,
        String scopeId,
        boolean defaultRuleApplied,
        long nodeId,
        Date eventTime,
        byte eventType,
        boolean isRemote,
        Integer days,
        Long vmId,
        long releaseId,
        AggrProductType productType)
    {
        this.softwareId = softwareId;
        this.agentId = agentId;
        this.componentId = componentId;
        this.scopeId = scopeId;
        this.defaultRuleApplied = defaultRuleApplied;
        this.nodeId = nodeId;
        this.eventTime = eventTime;
        this.eventType = eventType;
        this.isRemote = isRemote;
        this.days = days;
        this.vmId = vmId;
        this.releaseId = releaseId;
        this.productType = productType;
    }
    
    public TempProdInvAggr(
        long softwareId,
        long agentId,
        long componentId,
        String scopeId,
        boolean defaultRuleApplied,
        long nodeId,
        Date eventTime,
        byte eventType,
        boolean isRemote,
        Integer days,
        AggrProductType productType)
    {    
        // The event starts as its own release: releaseId takes the softwareId value and vmId is
        // null.
        this(softwareId, agentId, componentId, scopeId, defaultRuleApplied, nodeId, 
            eventTime, eventType, isRemote, days, null, softwareId, productType);
    }
    
    public TempProdInvAggr(
        TempProdInvAggr temp,
        Software software)
    {
        // Only the software id changes. releaseId, vmId and productType come from the source
        // event.
        this(software.getId().longValue(), temp.agentId, temp.componentId, 
            temp.scopeId, temp.defaultRuleApplied, temp.nodeId, temp.eventTime, 
            temp.eventType, temp.isRemote, temp.days, temp.vmId, temp.getReleaseId(),
            temp.getProductType());
    }


    public String toString()
    {
        return "TempProdInvAggr: " + "softwareId: " + softwareId + ", "
            + "agentId: " + agentId + ", " + "componentId: " + componentId
            + ", " + "scopeId: " + scopeId + ", " + "defaultRuleApplied: "
            + defaultRuleApplied + ", " + "nodeId: " + nodeId + ", "
            + "eventTime: " + eventTime + ", " + "eventType: " + eventType
            + ", " + "isRemote: " + isRemote + ", " + "days: " + days + 
            ", " + "productType: " + productType;

    }

    /**
     * Return true if the node is not remote or the remote node is valid
     * according to the current day
     * 
     * @param currentDay
     * @return validity of the node
     */
    public boolean isRemoteValid(
        int currentDay)
    {
        boolean remoteNodeValidity = false;

        // A local node is always valid. A remote node is valid only when a day mask exists and the
        // utility reports the bit for currentDay as set.
        if (!isRemote || (isRemote && days != null && 
                    CommonAggregatorUtility.isTheBitEqualOneForEffProdInv(
                                            days,
                                            currentDay)))
        {
            remoteNodeValidity = true;
        }
        return remoteNodeValidity;
    }

    public byte getEventType()
    {
        return eventType;
    }

    public Date getEventTime()
    {
        return eventTime;
    }    

    public long getNodeId()
    {
        return nodeId;
    }

    public long getAgentId()
    {
        return agentId;
    }

    public long getComponentId()
    {
        return componentId;
    }

    public boolean getDefaultRuleApplied()
    {
        return defaultRuleApplied;
    }

    public long getSoftwareId()
    {
        return softwareId;
    }

    public String getScopeId()
    {
        return scopeId;
    }

    public Integer getDays()
    {
        return days;
    }
    
    public Long getVmId()
    {
        return vmId;
    }
    
    /**
     * Orders by event time. When times are equal, the event with the higher event type sorts after
     * the other one; with equal times and types the method returns -1.
     */
    public int compareTo(TempProdInvAggr entry)
    {
        //if time of events are different compare them
        if(this.eventTime.after(entry.eventTime))
        {
            return 1;
        }
        else if(this.eventTime.before(entry.eventTime))
        {
            return -1;
        }
        else
        {
            //if time is the same compare event types

            if(this.eventType > entry.eventType)
            {
                return 1;
            }
            else
            {
                return -1;
            }
        }
    }
    
    public long getReleaseId()
    {
        return releaseId;
    }

    public AggrProductType getProductType()
    {
        return productType;
    }
}
