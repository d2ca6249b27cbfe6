/*
 * Declares four filter keys for file system assignments; ID and AGT_ID equal the shared disk and
 * agent keys of AgentScanningSharedFileSystemFilters.
 */
package com.ibm.license.mgmt.srvfrontend.service.filters;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;

public class FSAssignmentFilters extends FiltersContainer {
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
	
	public static final String ID = "sd_id";
	public static final String AGT_ID = "agt_id";
	public static final String MOUNT_POINT = "mount_point";
	public static final String UNMOUNTED_SINCE = "unmounted_since";
}
