/*
 * Declares the server filter keys for audit report details: the charged entity display id, four
 * processor attributes plus a processor_full key, and for both cores and PVU a limit key next to a
 * sub-capacity key. Constant names and values are worded differently, such as
 * CPU_CORE_SUB_CAP_LIMIT for cores_limit.
 */
package com.ibm.license.mgmt.srvfrontend.service.filters;

import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;

public class AuditReportDetailsServerFilters extends FiltersContainer {
	static final String COPYRIGHT =
			"(C) Copyright IBM Corporation 2001,2008. All rights reserved.";
	
	public static final String CHARGED_ENTITY_DISPLAY_ID = "charged_entity_disp_id";
	public static final String PROCESSOR_TYPE = "type_disp_value";
	public static final String PROCESSOR_BRAND = "brand_disp_value";
	public static final String PROCESSOR_MODEL = "model_disp_value";
	public static final String PROCESSOR_VENDOR = "vendor_disp_value";
	public static final String PROCESSOR_FULL = "processor_full";
	public static final String CPU_CORE_SUB_CAP_LIMIT = "cores_limit";
	public static final String CPU_CORE_SUB_CAP = "hwm_cores_sub";
	public static final String PVU_SUB_CAP_LIMIT = "pvu_limit";
	public static final String PVU_SUB_CAP = "hwm_pvu_sub";
}
