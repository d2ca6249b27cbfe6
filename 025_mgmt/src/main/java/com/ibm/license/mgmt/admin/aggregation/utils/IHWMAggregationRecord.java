/*
 * Subtype of AggregationRecord that declares no methods of its own.
 */
package com.ibm.license.mgmt.admin.aggregation.utils;

public interface IHWMAggregationRecord extends AggregationRecord {
	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";
}
