/*
 * Declares three string keys for filtering an audit report summary by product identifier, full
 * product name and CPU core capacity; all behaviour comes from FiltersContainer.
 */
package com.ibm.license.mgmt.srvfrontend.service.filters;

import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;

public class STGAuditReportSummaryFilters extends FiltersContainer {

	static final String COPYRIGHT = 
		"(C) Copyright Example Vendor 2001,2012. " +
		"All rights reserved.";

	public static final String PRODUCT_ID = "product_id";

	public static final String PRODUCT_FULL_NAME = "product_full_name";

	public static final String CPU_CORE_CAPACITY = "cpu_core_capacity";

}
