/*
 * Declares the filter keys for classified agents; SERVER_TAG is node_tag here, while
 * AgentSummaryFilters uses agent_props.tag for the constant of the same name.
 */
package com.ibm.license.mgmt.srvfrontend.service.filters;

import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;

public class ClassifiedAgentFilters extends FiltersContainer {
	static final String COPYRIGHT =
		"(C) Copyright IBM Corporation 2001,2008. All rights reserved.";
	
    public static final String SERVER_TAG = "node_tag";
    public static final String FULL_OS_NAME = "os_name_full";
    public static final String NETWORK_ADDRESS = "network_address";
	public static final String DIVISION = "division_name";
}
