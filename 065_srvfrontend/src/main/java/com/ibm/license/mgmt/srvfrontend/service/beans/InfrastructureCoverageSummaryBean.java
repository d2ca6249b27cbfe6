package com.ibm.license.mgmt.srvfrontend.service.beans;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

/**
 * Contains infrastructure coverage summary information used in operational reports
 */
public class InfrastructureCoverageSummaryBean {
    
    /**
     * The counts are set only in the constructor and the class has no setters, so a bean keeps the
     * values it was built with.
     */
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
    
    //number of systems seen by agents ascribed to the scopeId(scope)
    private int monitoredSystemsCount;

    //number of systems with no agent running in the scopeId(scope) , excluded separately the systems contained in the Shared File Systems , 
    // existing in the scopeId(scope) 
    private int unmonitoredSystemsCount;
    
    //number of Shared File Systems existing in the todays scan that were not scanned in the scopeId(scope)
    private int unscannedSharedFileSystemsCount;
    
    //inidicates whether an alert is configured to inform the users when new systems are added to the current environment without a scope assigned to them
    private boolean discoveryNotificationSetUp;
    
    /**
     * Ctor.
     * @param monitoredSystemsCount the number of monitored systems
     * @param unmonitoredSystemsCount the number of unmonitored systems
     * @param unscannedSharedFileSystemsCount the number of unscanned Shared File Systems
     * @param discoveryNotificationSetUp indicates whether a notification for systems with no scope had been set up
     */
    public InfrastructureCoverageSummaryBean(
            int monitoredSystemsCount, 
            int unmonitoredSystemsCount, 
            int unscannedSharedFileSystemsCount,
            boolean discoveryNotificationSetUp) {
        this.monitoredSystemsCount = monitoredSystemsCount;
        // Kept separate from the unscanned shared file system count. The constructor does not add
        // the two together or check either for a negative value.
        this.unmonitoredSystemsCount = unmonitoredSystemsCount;
        this.unscannedSharedFileSystemsCount = unscannedSharedFileSystemsCount;
        // Records whether an alert exists for new systems without a scope. It has no effect on the
        // counts.
        this.discoveryNotificationSetUp = discoveryNotificationSetUp;
    }

    /**
     * Returns the number of monitored systems
     * @return number of monitored systems
     */
    public int getMonitoredSystemsCount() {
        return monitoredSystemsCount;
    }

    /**
     * Returns the number of unmonitored systems
     * @return number of unmonitored systems
     */
    public int getUnmonitoredSystemsCount() {
        return unmonitoredSystemsCount;
    }

    /**
     * Returns the number of shared file systems which were not scanned
     * @return the number of shared file systems which were not scanned
     */
    public int getUnscannedSharedFileSystemsCount() {
        return unscannedSharedFileSystemsCount;
    }

    /**
     * Returns whether a notification for systems with no scope assigned were set up
     * @return whether a notification for systems with no scope assigned were set up
     */
    public boolean isDiscoveryNotificationSetUp() {
        return discoveryNotificationSetUp;
    }
}
