package com.ibm.license.mgmt.admin.aggregation.core;

import com.ibm.license.mgmt.admin.aggregation.utils.OsNodeAggRel;

import java.util.List;

/**
 * Exposes the aggregated OS/node records collected by an agent filter.
 */
public interface IAgentFilter {

	static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2008. All rights reserved.";
	
	/**
	 * Returns the list of aggregated records
	 * @return List
	 * @see com.ibm.license.mgmt.admin.aggregation.utils.OsNodeAggRel
	 */
	List<OsNodeAggRel> getAggregatedRecords();
}
