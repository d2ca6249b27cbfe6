/*
 * Declares the filter keys for the instance rows of audit report details.
 * AuditReportDetailsLMT71InstanceFilters holds the same seven values under the same names in its
 * own constants, so an edit here does not reach that class.
 */
package com.ibm.license.mgmt.srvfrontend.service.filters;

import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;

public class AuditReportDetailsInstanceFilters extends FiltersContainer {
	static final String COPYRIGHT =
		"(C) Copyright IBM Corporation 2001,2008. All rights reserved.";
	
	public static final String NETWORK_ADDRESS = "ip_address";
	public static final String PARTITION_ID = "vm_id";
	public static final String RELEASE_NAME = "release_name";
	public static final String RELEASE_VERSION = "release_version";
	public static final String FULL_RELEASE_NAME = "full_release_name";
	public static final String LAST_SW_SCAN = "scan_time";
	public static final String LAST_AGENT_ACTIVITY = "alive_time";
}
