/*
 * Declares the filter keys for an agent summary and lets an instance be built empty or from
 * another FiltersContainer. Keys mix two prefixes, agent. and agent_props., so OS_NAME_AND_VERSION
 * and AgentScanReportFilters.OS_NAME share the suffix os_full yet are different strings.
 */
package com.ibm.license.mgmt.srvfrontend.service.filters;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;

public class AgentSummaryFilters extends FiltersContainer {
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
	
	public static final String ID = "agent.id";
	public static final String OS_NAME = "agent.os_name";
	public static final String OS_VERSION = "agent.os_version";
	public static final String OS_NAME_AND_VERSION = "agent_props.os_full";
	public static final String AGENT_VERSION = "agent.version";
	public static final String DIVISION = "division.name";
	public static final String LAST_SOFTWARE_SCAN = "agent.scan_time";
	public static final String LAST_ACTIVITY = "agent_props.alive_time";
	public static final String STATUS = "agent_props.status";
	public static final String SERVER_TAG = "agent_props.tag";
	public static final String NETWORK_ADDRESS = "agent.hostname";
	public static final String CATALOG_TIME = "agent.catalog_time";
	public static final String LAST_MODIFIED = "agent.last_modified";
	public static final String CATALOG_STATUS = "agent_props.cat_status";
	
	/**
	 * Written out because declaring the copying constructor removes Java's implicit no-argument
	 * one.
	 */
	public AgentSummaryFilters() {
	}

	/**
	 * @param fc to clone.
	 */
	public AgentSummaryFilters(FiltersContainer fc) {
		super(fc);
	}
}
