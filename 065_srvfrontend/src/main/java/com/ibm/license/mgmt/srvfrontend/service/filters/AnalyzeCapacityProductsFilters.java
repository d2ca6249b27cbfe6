/*
 * Declares the filter keys for a product capacity analysis listing, one unqualified string per
 * field. Capacity keys come in full and sub pairs for CPU cores and PVU, and the two product name
 * keys differ, product_name_full against product_name.
 */
package com.ibm.license.mgmt.srvfrontend.service.filters;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;

public class AnalyzeCapacityProductsFilters extends FiltersContainer {
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	public static final String PRODUCT_NAME_FULL = "product_name_full";
	public static final String PRODUCT_NAME = "product_name";
	public static final String CPU_CORE_FULL_CAPACITY = "cpu_core_full_capacity";
	public static final String CPU_CORE_SUB_CAPACITY = "cpu_core_sub_capacity";
	public static final String PVU_FULL_CAPACITY = "pvu_full_capacity";
	public static final String PVU_SUB_CAPACITY = "pvu_sub_capacity";
	public static final String HAS_DEFAULT_ASSIGNMENTS = "has_default_assignments";
	public static final String AGGREGATION_PENDING = "aggregation_pending";
}
