package com.ibm.license.mgmt.srvfrontend.service.filters;

import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;

/**
 * Keys use the "sware." prefix. The scan group name maps to "sware.divName", and the execution
 * path maps to "sware.install_path".
 */
public class UnrecognizedInstanceFilters extends FiltersContainer {

	static final String COPYRIGHT = "(C) Copyright Example Vendor Ltd. 2001,2008. All rights reserved.";

	/**
	 * Filter for product hostname.
	 */
	public static final String NETWORK_ADDRESS  = "sware.hostname";

	/**
	 * Filter for product OS name.
	 */
	public static final String OS_NAME_VERSION  = "sware.osNameVersion"; // OS name + OS version / architecture

	/**
	 * Filter for product scan group name.
	 */
	public static final String SCAN_GROUP_NAME = "sware.divName";
	
	/**
	 * Filter for execution path.
	 */
	public static final String EXECUTION_PATH = "sware.install_path";
}
