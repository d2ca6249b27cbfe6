package com.ibm.license.mgmt.admin.aggregation.core;

import com.ibm.license.mgmt.admin.aggregation.cache.AbstractChargedEntity;
import com.ibm.license.mgmt.admin.aggregation.cache.Agent;
import com.ibm.license.mgmt.admin.aggregation.cache.Cache;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.util.Date;

/**
 * Tracks a running quantity and its high water mark since the last reset.
 */
public abstract class AbstractHWMFilter extends AbstractFilter implements IHWMFilter {

    /* -------------------- constants -------------------- */

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    /* -------------------- private members -------------------- */

    private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(
            AbstractHWMFilter.class);

    private int startQuantity;

    private int hwm;

    private long hwmDate;

    /**
     * Value of the current quantity for a product on a given agent. This
     * quantity can be either positive or negative.
     */
    private int currentQuantity = 0;

    protected AbstractHWMFilter() {
        // The field initializer has already run, so the start quantity and HWM both begin at 0.
        resetHwm();
    }

    // ---------------------------------- getters and setters
    // --------------------------

    public int getStartQuantity() {
        return startQuantity;
    }

    public int getCurrentHwm() {
        return hwm;
    }

    public Date getCurrentHwmDate() {
        // A zero timestamp means no HWM date has been set, and it is reported as null.
        return hwmDate == 0 ? null : new Date(hwmDate);
    }

    public int getCurrentQuantity() {
        return currentQuantity;
    }

    public void setCurrentQuantity(int value) {
        currentQuantity = value;
    }

    // ---------------------------------------- public methods
    // -----------------------------------

    /**
     * Resets high water mark on an instance
     */
    public void resetHwm() {
        // Starts a new period at the current quantity. The HWM can only rise from there until the
        // next reset or setHWM. hwmDate is not changed.
        startQuantity = currentQuantity;
        hwm = currentQuantity;
    }

    /**
     * Returns a string representation of an agent HWM.
     * 
     * @return string
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append("startQuantity=").append(startQuantity);
        sb.append(", hwm=").append(hwm);
        sb.append(" at ").append(DB2Utility.formatDate(new Date(hwmDate)));
        sb.append(", currentQuantity=").append(
                currentQuantity);
        sb.append("]");
        return sb.toString();
    }

    /**
     * Adds an event (either create or delete) to the aggregation of the given
     * agent
     * 
     * @param eventType
     *            the event type
     * @param quantity
     *            the quantity value
     */
    public void addEvent(byte eventType, int quantity) {
        trace.jtrace("addEvent", " eventType :" + eventType + ", quantity :"
                + quantity);
        // event type 1 adds the quantity, any other type removes it
        int delta = (eventType == 1 ? quantity
                : -quantity);
        currentQuantity += delta;
        // The HWM only ever rises here. Example: current 3 and HWM 5, addEvent(1, 4) gives 7 and
        // 7, then addEvent(0, 2) gives current 5 with the HWM still 7. The current quantity may go
        // negative.
        if (hwm < currentQuantity) {
            hwm = currentQuantity;
        }
    }

    /**
     * Sets the high water mark for the aggregation
     * 
     * @param quantity
     *            the reference quantity
     */
    protected void setHWM(int quantity) {
        // Replaces the HWM without comparing, so unlike addEvent this can lower it.
        hwm = quantity;
    }

    /**
     * Defines whether an event for the given charged entity and agent
     * defintion should be included into the aggregation or not.
     * 
     * @param agentDef
     *            the current definition for the agent
     * @param piu
     *            the product inventory event
     * @param processedTarget
     *            the charged entity of the event
     * @return TRUE if the event is taken into account, FALSE otherwise
     */
    protected boolean isIncluded(Agent agentDef,
            TempProdInvAggr piu, AbstractChargedEntity processedTarget) {

        /* check event exclusion regarding the node */
        boolean nodeExcluded = processedTarget.isExcluded(piu.getReleaseId());

        /* check event exclusion regarding the agent */
        boolean isExclusionForZeroQuantityOrNegative = (piu.getEventType() == 0);
        // Event type 0 is passed to the agent check as the zero-or-negative quantity case.
        boolean agentExcluded = agentDef.isExcluded(piu.getReleaseId(),
                processedTarget, piu.getEventTime(),
                isExclusionForZeroQuantityOrNegative);
        // Both checks always run. The event counts only if neither the node nor the agent excludes
        // its release.
        if (!agentExcluded && !nodeExcluded) {
            return true;
        }

        return false;
    }

    /**
     * Get total cores sum.
     * 
     * @return get total cores sum stored on this instance
     */
    public abstract int getCoresQuantity();

    /**
     * Gets Pvu quantity for a node or evaluates it in case of an AppServer/DB
     * (using calculation formula).
     * 
     * @return the PVU quantity
     */
    public abstract int getPvuQuantity(AbstractChargedEntity processedTarget,
            Date date);

    /**
     * Calculates the quantity that an included event adds to the aggregation.
     * 
     * @return the quantity to add to the global one
     */
    protected abstract int calculateEvent(byte eventType,
            Date eventTime, Agent def, TempProdInvAggr prodInstallUsage);

    /**
     * Inserts an event in the aggregation (only if it is not excluded)
     * 
     * @param eventType
     *            the event type (creation/deletion)
     * @param eventTime
     *            the event time
     * @param def
     *            the agent aggregation definition
     * @param prodInstallUsage
     *            the product inventory event
     * @return the quantity to add to the global one
     */
    public int insertEvent(byte eventType,
            Date eventTime, Agent def, TempProdInvAggr prodInstallUsage) {
        int quantityToAdd = 0;
        AbstractChargedEntity processedTarget = Cache.getInstance()
                .getChargedEntity(prodInstallUsage.getNodeId());
        // First, we check the exclusion conditions
        if (! isIncluded(def, prodInstallUsage, processedTarget)) {
            // For an excluded event, calculateEvent is never called, so subclass state such as
            // capping totals stays unchanged.
            return 0;
        }
        // Calculate the aggregation
        int hwmBefore = hwm;
        quantityToAdd = calculateEvent(eventType, eventTime, def,
                prodInstallUsage);
        if (hwm > hwmBefore && eventTime != null) {
            hwmDate = eventTime.getTime();
        }
        return quantityToAdd;
    }

}
