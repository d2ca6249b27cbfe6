/*
 * Declares the filter keys for delta report details. Beside node, tag and processor keys, it has a
 * new, an old and a change key for each of four measures: cores limit, cores sub-capacity, PVU
 * limit and PVU sub-capacity.
 */
package com.ibm.license.mgmt.srvfrontend.service.filters;

import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;

public class DeltaReportDetailsFilters extends FiltersContainer {
	static final String COPYRIGHT =
			"(C) Copyright IBM Corporation 2001,2008. All rights reserved.";
	public static final String CHARGED_ENTITY_ID = "node_id";
	/**
	 * Here the display id is the key tag, unlike the charged_entity_disp_id used by the audit
	 * report detail classes.
	 */
	public static final String CHARGED_ENTITY_DISPLAY_ID = "tag";
	public static final String PROCESSOR_TYPE = "type_disp_value";
	public static final String PROCESSOR_BRAND = "brand_disp_value";
	public static final String PROCESSOR_MODEL = "model_disp_value";
	public static final String PROCESSOR_VENDOR = "vendor_disp_value";
	public static final String PVU_PER_CORE = "value_units";
	public static final String NEW_CPU_CORE_LIMIT = "new_cpu_cores_limit";
	public static final String NEW_CPU_CORE_SUB_CAP = "new_cpu_cores_sub_cap";
	public static final String NEW_PVU_LIMIT = "new_pvu_limit";
	public static final String NEW_PVU_SUB_CAP = "new_pvu_sub_cap";
	public static final String OLD_CPU_CORE_LIMIT = "old_cpu_cores_limit";
	public static final String OLD_CPU_CORE_SUB_CAP = "old_cpu_cores_sub_cap";
	public static final String OLD_PVU_LIMIT = "old_pvu_limit";
	public static final String OLD_PVU_SUB_CAP = "old_pvu_sub_cap";
	/**
	 * Constant names put CHANGE last while the values put change first, e.g. PVU_LIMIT_CHANGE is
	 * change_pvu_limit.
	 */
	public static final String PVU_LIMIT_CHANGE = "change_pvu_limit";
	public static final String PVU_SUB_CAP_CHANGE = "change_pvu_sub_cap";
	public static final String CPU_CORE_LIMIT_CHANGE = "change_cpu_cores_limit";
	public static final String CPU_CORE_SUB_CAP_CHANGE = "change_cpu_cores_sub_cap";
	
}
