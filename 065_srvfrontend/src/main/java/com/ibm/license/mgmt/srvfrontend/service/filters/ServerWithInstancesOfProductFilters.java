package com.ibm.license.mgmt.srvfrontend.service.filters;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;

/**
 * Holds the filters that can be used to retrieve servers which have
 * instances of specific products information.
 * 
 * @see AbstractFilter
 * @see FiltersContainer
 */
public class ServerWithInstancesOfProductFilters extends FiltersContainer {
    /**
     * Keys are bare names. Each limit and its measured value use separate keys, for example
     * PVU_SUB_CAPACITY_LIMIT and PVU_SUB_CAPACITY, so filtering on one leaves the other
     * unconstrained.
     */
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	/**
	 * Filter for the charged entity representative ID.
	 */
	public static final String CHARGED_ENTITY_DISPLAY_ID = "charged_entity_disp_id"; 
	
	/**
	 * Filter for the charged entity representative processor description.
	 */
	public static final String PROCESSOR = "processor";  

	/**
	 * Filter for the charged entity representative processor core sub capacity limit.
	 */
	public static final String CPU_CORE_SUB_CAPACITY_LIMIT = "cpu_core_sub_capacity_limit";  

	/**
	 * Filter for the charged entity representative processor core sub capacity.
	 */
	public static final String CPU_CORE_SUB_CAPACITY = "cpu_core_sub_capacity";

	/**
	 * Filter for the charged entity representative PVU sub capacity limit.
	 */
	public static final String PVU_SUB_CAPACITY_LIMIT = "pvu_sub_capacity_limit";

	/**
	 * Filter for the charged entity representative PVU sub capacity.
	 */
	public static final String PVU_SUB_CAPACITY = "pvu_sub_capacity";

	/**
	 * Filter for the charged entity representative number of product instances.
	 */
	public static final String INSTANCE_COUNT = "instance_count";

}
