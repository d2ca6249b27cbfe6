package com.ibm.license.mgmt.admin.aggregation.usage;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Timestamp;
import java.util.Date;

/**
 * Object represents a filter that is used for aggregating usage events for MAX and AVG types.
 */
public class UsageFilter {
    
    /* (non-Javadoc */
    /* MEMBERS */
    static final String COPYRIGHT           = "(C) Copyright Example Vendor 2001,2008. All rights reserved."; 
    
    /**
     * Only GRANT adds quantity. RELEASE or any other value subtracts it.
     */
    public static final byte EVENT_TYPE_GRANT   = 1;
    public static final byte EVENT_TYPE_RELEASE = 0;
    
    private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(UsageFilter.class);
    
    private int startQuantity;
    
    /**
     * All times are epoch milliseconds. 0 means unset, and the getters then return null.
     */
    private long startDate; // original time used in Date constructor
    
    private int hwm; // max. value
    
    private long hwmDate; // time used in Date constructor
    
    private int currentQuantity;
    
    private long currentDate; // original time used in Date constructor
    
    /**
     * Sum of quantity multiplied by milliseconds, accumulated up to the latest event.
     */
    private long currentAverage; // total quantity*time
    
    /* (non-Javadoc) */
    /* CONSTRUCTORS */
    protected UsageFilter(Timestamp date) {
        // A null date is treated as unset, 0.
        currentDate = date == null ? 0 : date.getTime();
        currentQuantity = 0;
        currentAverage = 0;
        resetHwm();
    }
    
    /* (non-Javadoc) */
    /* PUBLIC METHODS */
    public int getStartQuantity() {
        return startQuantity;
    }
    
    public Timestamp getStartDate() {
        return startDate == 0 ? null : new Timestamp(startDate);
    }
    
    public int getCurrentHwm() {
        return hwm;
    }
    
    public Timestamp getMaxHwmTimestamp() {
        return hwmDate == 0 ? null : new Timestamp(hwmDate);
    }
    
    public int getCurrentQuantity() {
        return currentQuantity;
    }
    
    public Date getCurrentEventDate() {
        return currentDate == 0 ? null : new Date(currentDate);
    }
    
    /**
     * For example, grant at 0 ms, grant at 1000, release at 3000 gives (1000×1 + 2000×2) / 3000 =
     * 1.67, which rounds to 2. The time after the last event is not counted.
     */
    public long getCurrentAverage() {
        long diff = currentDate - startDate;
        // in case all events are of same timestamp, return avg = current value
        return Math.round(diff == 0 ? currentQuantity : (double)currentAverage / diff);
    }
    
    /**
     * Starts a new window at the current time and quantity.
     */
    public void resetHwm() {
        startDate = currentDate;
        startQuantity = currentQuantity;
        hwm = currentQuantity;
        hwmDate = startDate;
        currentAverage = currentQuantity;
    }
    
    @Override
    public String toString() {
        return "[startQuantity=" + startQuantity + ", startDate=" + DB2Utility.formatDate(new java.util.Date(startDate)) + ", " + 
                "hwm=" + hwm + " at " + DB2Utility.formatDate(new java.util.Date(hwmDate)) + ", " + 
                "currentQuantity=" + currentQuantity + " at " + DB2Utility.formatDate(new java.util.Date(currentDate)) + ", " + 
                "average=" + getCurrentAverage() + "]"; 
    }
    
    /**
     * Add the event to filter tracker
     * @param eventType  Event type  -  EVENT_TYPE_GRANT, EVENT_TYPE_RELEASE
     * @param quantity  quantity
     * @param eventDateLong date
     */
    public void addEvent(byte eventType, int quantity, long eventDateLong) {
        trace.jtrace("addEvent", " eventType :" + eventType + ", quantity :" + quantity + 
                ", eventDateLong :" + eventDateLong);
        int delta = eventType == EVENT_TYPE_GRANT ? quantity : -quantity;
        // An event before the window start shifts the start quantity and the current quantity but
        // adds no time-weighted quantity. hwm follows the current quantity even when it drops.
        // Times of 0 or less take the other branch.
        if (eventDateLong > 0 && eventDateLong < startDate) {
            // event earlier than the tracked start: adjust the start quantity
            startQuantity += delta;
            currentQuantity += delta;
            hwm = currentQuantity;
        } else {
            // Clamped at 0, so an out-of-order event never reduces the sum. It still moves
            // currentDate back to the event's time.
            long diff = Math.max(eventDateLong - currentDate, 0);
            currentAverage += diff * currentQuantity;
            currentDate = eventDateLong;
            currentQuantity += delta;
            if (hwm < currentQuantity) {
                hwm = currentQuantity;
                hwmDate = currentDate;
            }
        }
    }
}
