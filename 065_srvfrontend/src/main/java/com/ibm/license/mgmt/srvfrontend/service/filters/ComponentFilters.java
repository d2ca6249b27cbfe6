/*
 * Declares the filter keys for components: name and version as separate keys, plus a further
 * separate component_name_full key.
 */
package com.ibm.license.mgmt.srvfrontend.service.filters;

import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;

public class ComponentFilters extends FiltersContainer{
	static final String COPYRIGHT =
		"(C) Copyright IBM Corporation 2001,2008. All rights reserved.";
	
	public static final String COMPONENT_NAME = "component_name";
	public static final String COMPONENT_VERSION = "component_version";
	public static final String FULL_COMPONENT_NAME = "component_name_full";
}
