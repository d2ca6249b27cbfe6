/*
 * Declares the filter keys for classified instances. OFFERING_NAME and INSTANCE_NAME hold the
 * values product_name_full and component_name_full, so these constant names do not repeat their
 * values.
 */
package com.ibm.license.mgmt.srvfrontend.service.filters;

import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;

public class ClassifiedInstanceFilters extends FiltersContainer {
	static final String COPYRIGHT =
		"(C) Copyright IBM Corporation 2001,2008. All rights reserved.";
	
    public static final String NETWORK_ADDRESS = "network_address";
	public static final String DIVISION_NAME = "division_name";
	public static final String OFFERING_NAME = "product_name_full";
    public static final String INSTANCE_NAME = "component_name_full";
    public static final String CURRENT_CLASSIFICATION =  "current_classification";
}
