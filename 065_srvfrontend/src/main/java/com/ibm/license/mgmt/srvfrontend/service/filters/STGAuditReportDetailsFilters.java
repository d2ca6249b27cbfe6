/*
 * Holds string constants for filtering audit report details, each value a lowercase snake_case
 * name; the class adds no state or methods to what FiltersContainer provides.
 */
package com.ibm.license.mgmt.srvfrontend.service.filters;

import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;

public class STGAuditReportDetailsFilters extends FiltersContainer {

	static final String COPYRIGHT = 
		"(C) Copyright Example Vendor 2001,2012. " +
		"All rights reserved.";

	public static final String SERVER_ID = "server_id";

	public static final String PARTITION_ID = "partition_id";

	public static final String SYSTEM_MODEL = "system_model";

	public static final String TIER = "tier";

	public static final String SERVER_CPU_CORE_CAPACITY = "server_cpu_core_capacity";

	public static final String NETWORK_ADDRESS = "network_address";
	
	/**
	 * Paired with MAX_CPU_CORES_ON_PARTITION below; the two strings differ only by the "max_"
	 * prefix.
	 */
	public static final String CPU_CORES_ON_PARTITION  = "cpu_cores_on_partition";
	
	public static final String MAX_CPU_CORES_ON_PARTITION = "max_cpu_cores_on_partition";

}
