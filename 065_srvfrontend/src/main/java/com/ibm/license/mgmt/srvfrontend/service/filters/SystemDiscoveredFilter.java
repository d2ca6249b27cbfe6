package com.ibm.license.mgmt.srvfrontend.service.filters;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;

/**
 * Filter for system discovered information in GUI.
 * 
 * @see AbstractFilter
 * @see FiltersContainer
 */
public class SystemDiscoveredFilter extends FiltersContainer
{
	/**
	 * COMMENT uses the same key "comment" as PIDFilters.COMMENTS. OPERATING_SYSTEM covers OS name
	 * and version together, DISCOVERY_TIME maps to "time", and agent exclusion maps to
	 * "agt_not_available".
	 */
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
	
	/**
	 * Filter to obtain objects based on IP Address.
	 */
    public static final String IP_ADDRESS  = "ip_address";
    
    /**
     * Filter to obtain objects based on Operating System version.
     */
    public static final String OPERATING_SYSTEM  = "operating_system"; // os_name + os_version
    
    /**
     * Filter to obtain objects based on Comment.
     */
    public static final String COMMENT = "comment";
    
    /**
     * Filter to obtain objects based on HostName.
     */
    public static final String HOSTNAME = "hostname";
    
    /**
     * Filter to obtain objects based on agent exclusion status.
     */
    public static final String AGENT_EXCLUSION_STATUS = "agt_not_available";
    
    /**
     * Filter to obtain objects based on Accuracy.
     */
    public static final String ACCURACY = "accuracy";
    
    /**
     * Filter to obtain objects based on discovered system's discovery time.
     */
    public static final String DISCOVERY_TIME = "time";
}
