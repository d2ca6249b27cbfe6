/*
 * Column names that the detailed report can filter or sort on: the charged entity's display
 * identifier, processor type, brand, model and vendor held as display values, a combined processor
 * column, and core sub-capacity figures. Pass this class to FiltersContainerBuilder to get an
 * instance.
 */
package com.ibm.license.mgmt.srvfrontend.service.filters;

import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;

/**
 * 
 * Filters container for charged entities level detailed report
 * 
 */
public class RVUAuditReportDetailsServerFilters extends FiltersContainer {
	static final String COPYRIGHT = "(C) Copyright Sample Co. 2001,2012. All rights reserved.";
	
	public static final String CHARGED_ENTITY_DISPLAY_ID = "charged_entity_disp_id";
	
	public static final String PROCESSOR_TYPE  = "type_disp_value";
	
	public static final String PROCESSOR_BRAND = "brand_disp_value";
	
	public static final String PROCESSOR_MODEL = "model_disp_value";

	public static final String PROCESSOR_VENDOR = "vendor_disp_value";

	public static final String PROCESSOR_FULL = "processor_full";

	public static final String CPU_CORE_SUB_CAP_LIMIT = "cores_limit";

	public static final String CPU_CORE_SUB_CAP = "hwm_cores_sub";
}
