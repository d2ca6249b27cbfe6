/*
 * Groups usage events into one UsageFilter per customer and software id, creating each filter on
 * that pair's first event and passing every event to it.
 */
package com.ibm.license.mgmt.admin.aggregation.usage;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public class ProductUsageFilterHandler {
    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2012. All rights reserved.";
    
    private final int MAX_PRODUCTS = 1500;
    
    private Map<Long, Map<Long, UsageFilter>> customerMap = new HashMap<Long, Map<Long, UsageFilter>>();
    
    /**
     * Adds usage event to filter
     * 
     * @param customerId
     * @param softwareId
     * @param eventTime
     * @param eventType
     */
    public void addEvent(Long customerId, Long softwareId, Timestamp eventTime, byte eventType) {
        
        Map<Long, UsageFilter> productMap = customerMap.get(customerId);
        
        if (productMap == null) {
            // A new product map is sized for MAX_PRODUCTS and stored only at the end of addEvent.
            productMap = new HashMap<Long, UsageFilter>(MAX_PRODUCTS);
        }
        
        UsageFilter filter = productMap.get(softwareId);

        if (filter == null) {
            filter = new UsageFilter(eventTime);
        }
         
        // Each call counts as one event, timed in epoch milliseconds, so eventTime must be
        // non-null.
        filter.addEvent(eventType, 1, eventTime.getTime());
        
        productMap.put(softwareId, filter);

        // Needed only for newly created maps; for existing ones the put stores the same object
        // again.
        customerMap.put(customerId, productMap);
        
    }
    
    public UsageFilter getPerCustomerProduct(Long customerId, Long softwareId) {
        // Throws NullPointerException for a customer with no events, and returns null for an
        // unseen software id.
        return customerMap.get(customerId).get(softwareId);
    }
    
    public Map<Long, Map<Long, UsageFilter>> getCustomersMap() {
        return customerMap;
    }

}
