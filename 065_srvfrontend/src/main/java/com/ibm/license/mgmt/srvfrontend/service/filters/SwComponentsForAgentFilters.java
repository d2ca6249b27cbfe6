/*
 * Lists four string keys for filtering software components per agent: install path, full component
 * name, full product name and the shared disk flag. It adds no state or methods to
 * FiltersContainer.
 */
package com.ibm.license.mgmt.srvfrontend.service.filters;

import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;

public class SwComponentsForAgentFilters extends FiltersContainer {

	static final String COPYRIGHT = 
		"(C) Copyright Example Vendor 2001,2012. " +
		"All rights reserved.";

	public static final String INSTAL_PATH = "install_path";

	public static final String COMPONENT_NAME = "component_full_name";

	public static final String PRODUCT_NAME = "product_full_name";
	
	public static final String INSTALLED_ON_SHARED_DISK = "shared_disk";

}
