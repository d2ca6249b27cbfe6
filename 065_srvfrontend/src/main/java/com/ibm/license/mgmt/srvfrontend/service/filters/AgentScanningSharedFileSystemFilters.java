/*
 * Declares the filter keys for shared file systems seen by agents, one unqualified string per
 * field. SHARED_DISK_ID and AGENT_ID have the same values as ID and AGT_ID in FSAssignmentFilters.
 */
package com.ibm.license.mgmt.srvfrontend.service.filters;

import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;

public class AgentScanningSharedFileSystemFilters extends FiltersContainer {
	static final String COPYRIGHT =
		"(C) Copyright IBM Corporation 2001,2008. All rights reserved.";

	public static final String SHARED_DISK_ID = "sd_id";
	public static final String AGENT_ID = "agt_id";
	public static final String AGENT_HOSTNAME = "agent_hostname";
	public static final String MOUNT_POINT = "mount_point";
	public static final String EXPORTED_DIRECTORY = "exported_directory";
	public static final String DESIGNATION = "designation";
	
}
