/*
 * Holds the event type strings that event constructors pass to their base class, for example
 * AggregationPostponed passing AGGREGATION_POSTPONED.
 */
package com.ibm.license.mgmt.core.admin.event;

public interface EventID {
    /**
     * The constant names and their text values differ in places, as with DUPLICATE_NODES whose
     * value is "Duplicated Nodes"; changing a value changes the type string every constructor
     * sends, not only a label.
     */
    public static final String SERVER_START = "Server Start";   //$NON-NLS-1$
    public static final String SERVER_STOP = "Server Stop";     //$NON-NLS-1$
    public static final String SERVER_INACTIVE =                //$NON-NLS-1$
        "Server Inactive";
    public static final String SERVER_PLUGIN_FAILURE =          //$NON-NLS-1$
        "Server Plugin Failure";
    public static final String SERVER_TIME_SYNCHRONIZATION_ERROR = //$NON-NLS-1$ 
        "Server Times Synchronization Error";
    public static final String AGENT_INACTIVE =                 //$NON-NLS-1$
        "Agent Inactive";
    public static final String AGENT_PENDING =                  //$NON-NLS-1$
        "Agent Pending";
    public static final String AGENT_VERSION_UNSUPPORTED =  //$NON-NLS-1$
        "Agent Version Unsupported";  
    public static final String AGENT_MULTIINSTACE_ENABLED =     //$NON-NLS-1$
        "Agent Multiple Instance Enabled";
    public static final String AGENT_MULTIINSTACE_DISABLED =    //$NON-NLS-1$
        "Agent Multiple Instance Disabled";
    public static final String THRESHOLD_EXCEEDING =            //$NON-NLS-1$
        "Threshold Exceeding";
    public static final String ENROLLMENT_EXCEEDING =           //$NON-NLS-1$
        "Enrollment Exceeding"; 
    public static final String PROCESSOR_UNRECOGNIZED =         //$NON-NLS-1$
        "Processor Unrecognized"; 
    public static final String DUPLICATE_NODES =                //$NON-NLS-1$
        "Duplicated Nodes";     
    public static final String AGGREGATION_POSTPONED =          //$NON-NLS-1$
        "Aggregation Postponed";
    public static final String PURGE_DATABASE =                 //$NON-NLS-1$
        "Purge Database"; 
           
    /**
     * Lists all sixteen ids in declaration order. A new constant is not part of this array unless
     * it is added here as well, so any code that walks the array to enumerate events would miss
     * it.
     */
    public static final String[] EVENTS_DEFINED =   {
            SERVER_START, SERVER_STOP, SERVER_INACTIVE, SERVER_PLUGIN_FAILURE,
            SERVER_TIME_SYNCHRONIZATION_ERROR,
            AGENT_INACTIVE, AGENT_PENDING, AGENT_VERSION_UNSUPPORTED,
            AGENT_MULTIINSTACE_ENABLED, AGENT_MULTIINSTACE_DISABLED,
            THRESHOLD_EXCEEDING, ENROLLMENT_EXCEEDING,
            PROCESSOR_UNRECOGNIZED, DUPLICATE_NODES,
            AGGREGATION_POSTPONED, PURGE_DATABASE
    };
}
