/*
 * Holds one immutable product inventory event for a software id, agent, component, scope and node,
 * optionally on a VM, with its time and event type. The recalculation code builds these from
 * database rows and drops remote records that isRemoteValid rejects for the day. It then sorts the
 * rest in a TreeSet through compareTo, so events are replayed in time order. The copy constructor
 * reuses every field of an existing event but swaps in another software id.
 */
package com.ibm.license.mgmt.admin.aggregation.core;

import com.ibm.license.mgmt.admin.aggregation.cache.Software;
import com.ibm.license.mgmt.admin.aggregation.utils.CommonAggregatorUtility;
import com.ibm.license.mgmt.core.system.SlmSystem;

import java.util.Date;

public class TempProdInvAggr implements Comparable<TempProdInvAggr> {
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    final long softwareId;

    final long agentId;

    final long componentId;

    final String scopeId;

    final boolean defaultRuleApplied;

    final long nodeId;

    final Date eventTime;

    /**
     * Second ordering key after eventTime; the recalculation code uses 1 for a start event and 0
     * for an end event.
     */
    final byte eventType;

    final boolean isRemote;

    /**
     * Per-day flags from the eff_prod_inv join, read by isRemoteValid; null when that outer join
     * found no row.
     */
    final Integer days;

    final Long vmId;

    /**
     * Equals softwareId unless given explicitly; the copy constructor keeps the old release id
     * while replacing softwareId.
     */
    final long releaseId;

    final AggrProductType productType;

    public TempProdInvAggr(final long softwareId, final long agentId, final long componentId, final String scopeId,
    final boolean defaultRuleApplied, final long nodeId, final Date eventTime,
    final byte eventType, final boolean isRemote, final Integer days, final Long vmId, final long relaseId,
    final AggrProductType productType) {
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
        this.releaseId = relaseId;
        this.productType = productType;
    }

    public TempProdInvAggr(final long softwareId, final long agentId, final long componentId, final String scopeId,
                           final boolean defaultRuleApplied, final long nodeId, final Date startTime,
                           final byte eventType, final boolean isRemote, final Integer days, AggrProductType productType) {
        this(softwareId, agentId, componentId, scopeId, defaultRuleApplied, nodeId, startTime, eventType, isRemote,
             days, null, softwareId, productType);
    }

    public TempProdInvAggr(TempProdInvAggr prodInv, Software soft) {
        this(soft.getId(), prodInv.agentId, prodInv.componentId, prodInv.scopeId, prodInv.defaultRuleApplied,
             prodInv.nodeId, prodInv.eventTime, prodInv.eventType, prodInv.isRemote, prodInv.days, prodInv.vmId,
             prodInv.getReleaseId(), prodInv.getProductType());
    }

    @Override
    public String toString() {
        return "TempProdInvAggr: " + "softwareId: " + softwareId + ", " + "agentId: " + agentId + ", " + "componentId: "
            + componentId + ", " + "scopeId: " + scopeId + ", " + "defaultRuleApplied: " + defaultRuleApplied + ", "
            + "nodeId: " + nodeId + ", " + "eventTime: " + eventTime + ", " + "eventType: " + eventType + ", "
            + "isRemote: " + isRemote + ", " + "days: " + days + ", " + "productType: " + productType;
    }

    /**
     * True when shared products are always included, when the record is local, or when it is
     * remote, has days, and CommonAggregatorUtility reports this day's flag set; a remote record
     * with null days is rejected unless shared products are always included.
     */
    public boolean isRemoteValid(final int day) {
        boolean result = false;
        if (SlmSystem.ifAlwaysIncludeSharedProducts() || !isRemote
        || isRemote && (days != null) && (CommonAggregatorUtility.isTheBitEqualOneForEffProdInv(this.days, day))) {
            result = true;
        }

        return result;
    }

    public byte getEventType() {
        return this.eventType;
    }

    public Date getEventTime() {
        return this.eventTime;
    }

    public long getNodeId() {
        return this.nodeId;
    }

    public long getAgentId() {
        return this.agentId;
    }

    public long getComponentId() {
        return this.componentId;
    }

    public boolean getDefaultRuleApplied() {
        return this.defaultRuleApplied;
    }

    public long getSoftwareId() {
        return this.softwareId;
    }

    public String getScopeId() {
        return this.scopeId;
    }

    public Integer getDays() {
        return this.days;
    }

    public Long getVmId() {
        return this.vmId;
    }

    /**
     * Sorts by eventTime, then by eventType, so at 10:00 an end event (0) comes before a start
     * event (1) and usage ends before it restarts at the same instant. It never returns 0, so a
     * TreeSet keeps every record even when time and type are equal. Both eventTime values must be
     * non-null.
     */
    public int compareTo(TempProdInvAggr o) {
        if (eventTime.after(o.eventTime)) {
            return 1;
        } else if (eventTime.before(o.eventTime)) {
            return -1;
        } else {
            if (eventType > o.eventType) {
                return 1;
            } else {
                return -1;
            }
        }
    }

    public long getReleaseId() {
        return releaseId;
    }

    public AggrProductType getProductType() {
        return productType;
    }

}
