package com.ibm.license.mgmt.util.synchronization;

/**
 * Singleton for making sure that the VMManagerTask and StatisticsAggregationPreInventoryStep do not
 * work at the same time
 */
public class VMManagerAndAggregationPreInvStepSingleton {

    private static VMManagerAndAggregationPreInvStepSingleton instance = null;

    private VMManagerAndAggregationPreInvStepSingleton() {
    }

    /**
     * Synchronized so threads making the first call at the same time still share one lazily
     * created instance.
     */
    public static synchronized VMManagerAndAggregationPreInvStepSingleton getInstance() {
        if (instance == null) {
            instance = new VMManagerAndAggregationPreInvStepSingleton();
        }
        return instance;
    }

}
