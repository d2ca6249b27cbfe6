package com.ibm.license.mgmt.util.synchronization;

/**
 * Singleton for making sure that the VMManagerTask and DeleteInactiveAgentsTask do not work at the
 * same time
 */
public class VMManagerAndDeleteAgentsSingleton {

    private static VMManagerAndDeleteAgentsSingleton instance = null;

    private VMManagerAndDeleteAgentsSingleton() {
    }

    /**
     * Synchronized so concurrent first calls cannot create two instances; later calls return the
     * same object.
     */
    public static synchronized VMManagerAndDeleteAgentsSingleton getInstance() {
        if (instance == null) {
            instance = new VMManagerAndDeleteAgentsSingleton();
        }
        return instance;
    }

}
