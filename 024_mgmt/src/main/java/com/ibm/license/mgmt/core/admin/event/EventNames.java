/*
 * Gives the resource keys under the "name." prefix that LogHandler.getResource resolves into
 * localized event names; the constants run parallel to EventMessages, each event reading its name
 * here and its message there.
 */
package com.ibm.license.mgmt.core.admin.event;

public interface EventNames {
    public static final String THRESHOLD_EXCEEDING =    //$NON-NLS-1$
        "name.thresholdexceeding";
    public static final String ENROLLMENT_EXCEEDING =   //$NON-NLS-1$
        "name.enrollmentexceeding";
    public static final String PROCESSOR_UNRECOGNIZED = //$NON-NLS-1$
        "name.processorunrecognized";  
    public static final String DUPLICATE_NODES =        //$NON-NLS-1$ 
        "name.duplicatenodes";
    public static final String PURGE_DATABASE =         //$NON-NLS-1$ 
        "name.purgedatabase";
    public static final String SERVER_START =           //$NON-NLS-1$
        "name.serverstart";
    public static final String SERVER_STOP =            //$NON-NLS-1$
        "name.serverstop";
    public static final String SERVER_PLUGIN_FAILURE =  //$NON-NLS-1$
        "name.serverpluginfailure";
    public static final String SERVER_INACTIVE =        //$NON-NLS-1$
        "name.serverinactive";
    public static final String SERVER_TIME_SYNCHRONIZATION_ERROR = //$NON-NLS-1$
        "name.servertimesynchronizationerror";
    public static final String AGENT_VERSION_UNSUPPORTED = //$NON-NLS-1$
        "name.agentversionunsupported";        
    public static final String AGENT_INACTIVE =         //$NON-NLS-1$
        "name.agentinactive";        
    public static final String AGENT_PENDING =          //$NON-NLS-1$
        "name.agentpending";
    public static final String AGENT_MULTIINSTACE_ENABLED = //$NON-NLS-1$
        "name.agentmultiinstanceenabled";
    public static final String AGENT_MULTIINSTACE_DISABLED = //$NON-NLS-1$
        "name.agentmultiinstancedisabled";
    public static final String AGGREGATION_POSTPONED =  //$NON-NLS-1$
        "name.aggregationpostponed";
}
