/*
 * Gives the resource keys under the "message." prefix that LogHandler.getResource resolves into
 * localized event message text, one key per event type plus six detail keys for plugin failures.
 */
package com.ibm.license.mgmt.core.admin.event;

public interface EventMessages {
    public static final String THRESHOLD_EXCEEDING =    //$NON-NLS-1$
        "message.thresholdexceeding";
    public static final String ENROLLMENT_EXCEEDING =   //$NON-NLS-1$
        "message.enrollmentexceeding";
    public static final String AGENT_MULTIINSTACE_ENABLED = //$NON-NLS-1$
        "message.agentmultiinstanceenabled";
    public static final String AGENT_MULTIINSTACE_DISABLED = //$NON-NLS-1$
        "message.agentmultiinstancedisabled";
    public static final String PROCESSOR_UNRECOGNIZED = //$NON-NLS-1$
        "message.processorunrecognized";  
    /**
     * Named with an IPLA prefix while EventNames and EventID use DUPLICATE_NODES, so code that
     * looks up keys by parallel constant name must use this name here.
     */
    public static final String IPLA_DUPLICATE_NODES =   //$NON-NLS-1$ 
        "message.duplicatenodes";
    public static final String PURGE_DATABASE =         //$NON-NLS-1$ 
        "message.purgedatabase";
    public static final String SERVER_START =           //$NON-NLS-1$
        "message.serverstart";
    public static final String SERVER_STOP =            //$NON-NLS-1$
        "message.serverstop";
    public static final String SERVER_PLUGIN_FAILURE =  //$NON-NLS-1$
        "message.serverpluginfailure";
    public static final String SERVER_INACTIVE =        //$NON-NLS-1$
        "message.serverinactive";
    public static final String SERVER_TIME_SYNCHRONIZATION_ERROR = //$NON-NLS-1$
        "message.servertimesynchronizationerror";        
    public static final String AGENT_VERSION_UNSUPPORTED = //$NON-NLS-1$
        "message.agentversionunsupported";        
    public static final String AGENT_INACTIVE =         //$NON-NLS-1$
        "message.agentinactive";        
    public static final String AGENT_PENDING =          //$NON-NLS-1$
        "message.agentpending";  
    public static final String AGGREGATION_POSTPONED =  //$NON-NLS-1$
        "message.aggregationpostponed";        

    /**
     * These six keys append a dotted suffix to the plugin failure message key, giving separate
     * texts for specific plugin failure causes.
     */
    public static final String SERVER_UNKNOWN = 
        "message.serverpluginfailure.serverunknown";        
    public static final String INTERNAL_ERROR         = 
        "message.serverpluginfailure.internalerror";        
    public static final String CUSTOMER_NAME_UNKNOWN  = 
        "message.serverpluginfailure.customernameunknown";        
    public static final String SERVER_NAME_UNKNOWN    = 
        "message.serverpluginfailure.servernameunknown";        
    public static final String SERVER_CUSTOMER_NOT_MATCH = 
        "message.serverpluginfailure.servercustomernotmatch";        
    public static final String WRONG_PASSWORD          = 
        "message.serverpluginfailure.wrongpassword";        
}
