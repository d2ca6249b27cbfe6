package com.ibm.license.mgmt.admin.aggregation.utils;

/**
 * This interface represents records from the aggregated node relation tables.
 */
public interface INodeRelRecord extends IAggrRecord {
	/**
	 * Adds only the node id to IAggrRecord.
	 */
	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

	long getNodeId();
}
