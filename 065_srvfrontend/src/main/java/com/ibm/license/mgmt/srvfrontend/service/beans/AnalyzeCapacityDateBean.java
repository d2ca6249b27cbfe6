package com.ibm.license.mgmt.srvfrontend.service.beans;

import java.util.Date;

/**
 * Holds the Last Aggregated Date and Aggregation data availability flag.
 */
public class AnalyzeCapacityDateBean {
    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2008. All rights reserved.";
    
    /**
     * Until the setters are called, lastAggregatedDay is null and aggregationDataAvailable is
     * false.
     */
    private Date lastAggregatedDay;
    private boolean aggregationDataAvailable;
    
    /**
     * Sets the Last Aggregated Inventory Date.
     * @param lastAggregatedDay the Last Aggregated Inventory Date
     */
    public void setLastAggregatedDay(Date lastAggregatedDay) {
        // The Date is stored by reference, so later changes to the caller's Date object also show
        // up here.
        this.lastAggregatedDay = lastAggregatedDay;
    }
    
    /**
     * Returns the Last Aggregated Inventory Date. 
     * @return the Last Aggregated Inventory Date
     */
    public Date getLastAggregatedDay() {
        return lastAggregatedDay;
    }
    
    /**
     * Sets the aggregation data availability flag.
     * @param aggregationDataAvailable true if aggregation data is available, false otherwise.
     */
    public void setAggregationDataAvailable(boolean aggregationDataAvailable) {
        this.aggregationDataAvailable = aggregationDataAvailable;
    }
    
    /**
     * Returns the aggregation data availability flag.
     * @return the aggregation data availability flag.
     */
    public boolean isAggregationDataAvailable() {
        return aggregationDataAvailable;
    }
}
