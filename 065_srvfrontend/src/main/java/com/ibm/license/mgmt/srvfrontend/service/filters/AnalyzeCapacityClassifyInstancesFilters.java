/*
 * Declares three filter keys for classifying instances during capacity analysis; here
 * NETWORK_ADDRESS is the key hostname, not the network_address used by ClassifiedInstanceFilters.
 */
package com.ibm.license.mgmt.srvfrontend.service.filters;

import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;

public class AnalyzeCapacityClassifyInstancesFilters extends FiltersContainer {
	static final String COPYRIGHT =
		"(C) Copyright IBM Corporation 2001,2008. All rights reserved.";
	
    public static final String NETWORK_ADDRESS = "hostname";
	public static final String DIVISION_NAME = "division_name";
	public static final String COMPONENT_NAME_FULL = "component_name_full";
}
