/*
 * Defines two string keys, full product name and CPU core capacity, for filtering product-level
 * capacity data; all behaviour comes from FiltersContainer.
 */
package com.ibm.license.mgmt.srvfrontend.service.filters;

import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;

public class SystemsCapacityProductFilters extends FiltersContainer {

	static final String COPYRIGHT = 
		"(C) Copyright Example Vendor 2001, 2013. " +
		"All rights reserved.";
	
	public static final String PRODUCT_NAME_FULL = "product_name_full";
	
	public static final String CPU_CORE_CAPACITY = "cpu_core_capacity";

}
