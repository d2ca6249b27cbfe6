/*
 * Declares twelve string keys for filtering instance-level capacity data, adding no state or
 * methods to FiltersContainer.
 */
package com.ibm.license.mgmt.srvfrontend.service.filters;

import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;

public class SystemsCapacityInstanceFilters extends FiltersContainer {

	static final String COPYRIGHT = 
		"(C) Copyright Example Vendor 2001, 2013. " +
		"All rights reserved.";

	public static final String CHARGED_ENTITY_DISPLAY_ID = "charged_entity_display_id";
	
	public static final String SYSTEM_MODEL = "system_model";
	
	/**
	 * Values here do not match the STGAuditReportDetailsFilters keys of the same name: TIER is
	 * "tier_name", and the core constants below are "hwm_cores", "vm_cores" and "max_vm_cores".
	 */
	public static final String TIER = "tier_name";
	
	public static final String CPU_CORE_CAPACITY = "hwm_cores";

	public static final String CPU_CORES_ON_PARTITION  = "vm_cores";
	
	public static final String MAX_CPU_CORES_ON_PARTITION = "max_vm_cores";

	public static final String HOSTNAME = "hostname";
	
	public static final String VM_ID = "vm_id";
	
	public static final String COMPONENT_NAME_FULL = "component_name_full";
	
	public static final String PATH = "path";
	
	public static final String CURRENT_CLASSIFICATION = "current_classification";
	
	public static final String AGENT_ID = "agent_id";

}
