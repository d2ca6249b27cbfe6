/*
 * Declares the filter keys for an agent scan report, each qualified with a prefix before the dot.
 * AGENT_ID, NETWORK_ADDRESS and LAST_SW_SCAN hold the same values as keys in AgentSummaryFilters,
 * while OS_NAME and SERVER_ID use prefixes that differ there.
 */
package com.ibm.license.mgmt.srvfrontend.service.filters;

import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;

public class AgentScanReportFilters extends FiltersContainer {
	static final String COPYRIGHT =
		"(C) Copyright IBM Corporation 2001,2008. All rights reserved.";

	public static final String AGENT_ID = "agent.id";
	public static final String SCAN_STATUS = "agent.status";
	public static final String NETWORK_ADDRESS = "agent.hostname";
	public static final String OS_NAME = "agent.os_full";
	public static final String SERVER_ID = "agent_node.tag";
	public static final String LAST_SW_SCAN = "agent.scan_time";
	public static final String LAST_HW_SCAN = "agent.hwscan_time";
}
