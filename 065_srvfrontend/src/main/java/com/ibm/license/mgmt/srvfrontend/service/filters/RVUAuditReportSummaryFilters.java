/*
 * Column names for filtering or sorting the summary: product identifier, full product name and
 * core capacity. The class adds no behaviour beyond FiltersContainer.
 */
package com.ibm.license.mgmt.srvfrontend.service.filters;

import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;

/**
 * 
 * Filters container for offering by offering level
 * 
 */
public class RVUAuditReportSummaryFilters extends FiltersContainer {
	static final String COPYRIGHT = "(C) Copyright Sample Co. 2001,2012. All rights reserved.";
	
	public static final String PRODUCT_ID = "product_id";
	
	public static final String PRODUCT_FULL_NAME  = "product_full_name";
	
	public static final String CPU_CORE_CAPACITY = "cpu_core_capacity";
	
}
