/*
 * Holds one lazily created, process-wide instance with a single boolean. The constructor sets it
 * false, and it changes only through setAggregationWaiting. getInstance is synchronized, so
 * concurrent first calls get the same object.
 */
package com.ibm.license.mgmt.util.synchronization;

/**
 * 
 * Singleton that checks whether data aggregation is waiting for merge data step to end.
 * 
 * 
 */
public class MergeDataStepLockSingleton
{
    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001, 2011. All rights reserved.";

    private static MergeDataStepLockSingleton instance = null;

    private boolean aggregationWaiting;

    private MergeDataStepLockSingleton()
    {
        aggregationWaiting = false;
    }

    public static synchronized MergeDataStepLockSingleton getInstance()
    {
        if (instance == null)
        {
            instance = new MergeDataStepLockSingleton();
        }
        return instance;
    }

    public boolean isAggregationWaiting()
    {
        return aggregationWaiting;
    }

    public void setAggregationWaiting(boolean aggregationWaiting)
    {
        this.aggregationWaiting = aggregationWaiting;
    }
}
