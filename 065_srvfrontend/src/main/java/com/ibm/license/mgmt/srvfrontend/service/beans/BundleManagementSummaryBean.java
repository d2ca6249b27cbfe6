package com.ibm.license.mgmt.srvfrontend.service.beans;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

/**
 * The counts are fixed at construction because there are no setters. The constructor checks
 * nothing, so any int values, including negatives, are stored exactly as given and returned
 * unchanged by the getters.
 */
public class BundleManagementSummaryBean {
    /** Copyright */
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
    
    /** Number of confirmed bundles */ 
    private int confirmedBundlesCount;
    
    /** Number of unconfirmed bundles */
    private int unconfirmedBundlesCount;
    
    /** Number of unconfirmed instances */
    private int unconfirmedInstancesCount;
    
    /**
     * Bundle management summary bean constructor
     * @param confirmedBundlesCount a int that is the number of confirmed bundles
     * @param unconfirmedBundlesCount a int that is the number of unconfirmed bundles
     * @param unconfirmedInstancesCount a int that is the number of unconfirmed instances
     */
    public BundleManagementSummaryBean(int confirmedBundlesCount, int unconfirmedBundlesCount,
            int unconfirmedInstancesCount) {
        super();
        this.confirmedBundlesCount = confirmedBundlesCount;
        this.unconfirmedBundlesCount = unconfirmedBundlesCount;
        this.unconfirmedInstancesCount = unconfirmedInstancesCount;
    }
    
    /**
     * Confirmed bundles count getter
     * @return a int that is the confirmed bundles count
     */
    public int getConfirmedBundlesCount() {
        return confirmedBundlesCount;
    }
    
    /**
     * Unconfirmed bundles count getter
     * @return a int that is the unconfirmed bundles count
     */
    public int getUnconfirmedBundlesCount() {
        return unconfirmedBundlesCount;
    }
    
    /**
     * Unconfirmed instances count getter
     * @return a int that is the unconfirmed instances count
     */
    public int getUnconfirmedInstancesCount() {
        return unconfirmedInstancesCount;
    }
}
