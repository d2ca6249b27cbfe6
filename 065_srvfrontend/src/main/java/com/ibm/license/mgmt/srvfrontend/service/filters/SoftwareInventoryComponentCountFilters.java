/*
 * Supplies four string keys (component identifier, full component name, instance count and vendor)
 * for filtering software inventory component counts; FiltersContainer supplies all behaviour, and
 * this subclass adds only constants.
 */
package com.ibm.license.mgmt.srvfrontend.service.filters;

import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;

public class SoftwareInventoryComponentCountFilters extends FiltersContainer {

	static final String COPYRIGHT = 
		"(C) Copyright Example Vendor 2001,2012. " +
		"All rights reserved.";

	public static final String COMPONENT_ID = "component_id";

	public static final String COMPONENT_NAME_VERSION = "component_name_full";

	public static final String NUMBER_OF_INSTANCES = "number_of_instances";

	public static final String VENDOR = "vendor";

}
