/*
 * Declares the filter keys for discovered hosts and lets an instance be created empty or from
 * another FiltersContainer. Operating system name, version and os_full_name are three separate
 * keys.
 */
package com.ibm.license.mgmt.srvfrontend.service.filters;

import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;

public class DiscoveredHostFilters extends FiltersContainer {
	static final String COPYRIGHT =
		"(C) Copyright IBM Corporation 2001,2008. All rights reserved.";
	
	public static final String IP_ADDRESS = "ip_address";
	public static final String OPERATING_SYSTEM = "operating_system";
	public static final String OS_VERSION = "os_version";
	public static final String OS_NAME_VERSION = "os_full_name";
	public static final String MAC_ADDRESS = "mac_address";
	public static final String COMMENT = "comment";
	/**
	 * The constant name says exclusion status while its value is agt_not_available.
	 */
	public static final String AGENT_EXCLUSION_STATUS = "agt_not_available";
	public static final String TIME = "time";
	public static final String ACCURACY = "accuracy";
	public static final String HOSTNAME = "hostname";
	public static final String AGENT_INSTALLED_STATUS = "agent_installed";
	
    /**
     * @param fc to clone.
     */
    public DiscoveredHostFilters(FiltersContainer fc) {
        super(fc);
    }
    /**
     * Needed because the copying constructor above removes Java's implicit no-argument
     * constructor.
     */
    public DiscoveredHostFilters() {
    }

}
