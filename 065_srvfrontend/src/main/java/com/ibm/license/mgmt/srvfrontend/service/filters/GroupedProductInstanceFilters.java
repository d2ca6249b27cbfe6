/*
 * Declares the filter keys for grouped product instances. EXECUTION_PATH maps to scope and
 * FULL_BUNDLE_NAME to product_name_full, so these names do not match their values.
 */
package com.ibm.license.mgmt.srvfrontend.service.filters;

import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;

public class GroupedProductInstanceFilters extends FiltersContainer {
	
	static final String COPYRIGHT =
		"(C) Copyright IBM Corporation 2001,2008. All rights reserved.";
	public static final String DIVISION_NAME = "division_name";
	public static final String FULL_COMPONENT_NAME = "component_name_full";
	public static final String FULL_BUNDLE_NAME = "product_name_full";
	public static final String FULL_OS_NAME = "os_name_full";
	public static final String NETWORK_ADDRESS = "network_address";
	public static final String EXECUTION_PATH = "scope";	
}
