package com.ibm.license.mgmt.admin.aggregation.usage;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

/**
 * Special object that holds the map of MAX usage per product per customer
 */
public class ProductUsageFilterHandler {
    
    /* (non-Javadoc) */
    /* MEMBERS */
    static final String COPYRIGHT         = "(C) Copyright Example Vendor 2001,2008. All rights reserved."; 
    
    /**
     * Initial capacity of each product map only. More products are still accepted.
     */
    private final int MAX_PRODUCTS        = 1500;
    
    /**
     * Customer ID mapped to product ID mapped to filter. Plain HashMaps, so instances are not
     * thread safe.
     */
    private Map <Long, Map <Long, UsageFilter>> customerMap;
    
    /* (non-Javadoc) */
    /* CONSTRUCTORS */
    public ProductUsageFilterHandler() {
        customerMap = new HashMap<Long, Map<Long, UsageFilter>>();
    }
    
    /* (non-Javadoc) */
    /* PUBLIC METHODS */
    /**
     * Add the event to be tracked
     * @param customerID
     * @param prodID
     * @param eventTime
     * @param eventType
     */
    public void addEvent(Long customerID, Long prodID, Timestamp eventTime, byte eventType) {
        
        Map <Long, UsageFilter> productsMap = customerMap.get(customerID);
        if (productsMap == null) {
            productsMap = new HashMap<Long, UsageFilter>(MAX_PRODUCTS);
        }
        
        UsageFilter filter = productsMap.get(prodID);
        
        if (filter == null) {
            // A new filter starts at the first event's time, so that event adds no time-weighted
            // quantity.
            filter = new UsageFilter(eventTime);
        }

        // Every event counts as quantity 1.
        filter.addEvent(eventType, 1, eventTime.getTime());
        
        // Storing back is needed for newly created filters and maps, and is harmless for existing
        // ones.
        productsMap.put(prodID, filter);
        
        customerMap.put(customerID, productsMap);
    }
    
    /**
     * Return the UsageFilter object for customer and product combination
     * @param customerID
     * @param prodID
     * @return
     */
    public UsageFilter getPerCustomerProduct(Long customerID, Long prodID) {
        Map <Long, UsageFilter> perCustomerMap = customerMap.get(customerID);
        // An unknown customer throws NullPointerException. An unknown product returns null.
        return perCustomerMap.get(prodID);
    } // end of getPerCustomerProduct() 

    /**
     * Returns the map where key is customerID and value is map where key is productID and 
     * value is corresponding UsageFilter object 
     * @return
     */
    public Map<Long , Map <Long , UsageFilter>> getCustomersMap() {
        return customerMap;
    }
}
