package com.ibm.license.mgmt.srvfrontend.service.filters;

import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;

/**
 * Holds the filters that can be used to retrieve unrecognized product
 * information.
 * 
 * @see AbstractFilter
 * @see FiltersContainer
 */
public class UnrecognizedProductFilters extends
		FiltersContainer {

	/**
	 * NAME and VERSION map to package_name and package_version. NUMBER_OF_INSTANCES is the
	 * camel-case "numberOfInstances", not the "number_of_instances" used in
	 * SoftwareInventoryProductCountFilters.
	 */
	static final String COPYRIGHT = "(C) Copyright Example Vendor Ltd. 2001,2008. All rights reserved.";

	/**
	 * Filter for the vendor name.
	 */
	public static final String VENDOR = "vendor";

	/**
	 * Filter for the product name.
	 */
	public static final String NAME = "package_name";

	/**
	 * Filter for the product version.
	 */
	public static final String VERSION = "package_version";

	/**
	 * Filter for the number of software product instances.
	 */
	public static final String NUMBER_OF_INSTANCES = "numberOfInstances";

}
