package com.ibm.license.mgmt.srvfrontend.service.filters;

import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;

/**
 * Holds the filters that can be used to retrieve product instances on server
 * information.
 * 
 * @see AbstractFilter
 * @see FiltersContainer
 */
public class ProductInstancesOnServerFilters extends FiltersContainer {

	/**
	 * Keys here carry no prefix. EXECUTION_PATH uses "scope", where ProductInstanceFilters uses
	 * "prod_inv.scope".
	 */
	static final String COPYRIGHT = "(C) Copyright Example Vendor Ltd. 2001,2008. All rights reserved.";

	/**
	 * Filter for product name.
	 */
	public static final String COMPONENT_NAME_FULL = "component_name_full"; // product
																			// name
																			// +
																			// version
	/**
	 * Filter for product hostname.
	 */
	public static final String NETWORK_ADDRESS = "hostname";

	/**
	 * Filter for product OS name.
	 */
	public static final String OS_NAME_FULL = "os_name_full"; // OS name + OS
																// version /
																// architecture

	/**
	 * Filter for product scan group name.
	 */
	public static final String DIVISION_NAME = "division_name";
	
	
	/**
	 * Filter on the current_classification value. Like the other keys in this class, it is a bare
	 * name.
	 */
	public static final String CURRENT_CLASSIFICATION = "current_classification";
	
	/**
	 * Filter for search string on execution path, considered with "like" operator
	 */
	public static final String EXECUTION_PATH = "scope";
}
