package com.ibm.license.mgmt.admin.aggregation.utils;

/**
 * This interface represents records from the aggregated product node relation table.
 */
public interface IProductAggrNodeRelRecord extends AggregationRecord {
	/**
	 * Declares no methods; all behaviour comes from AggregationRecord.
	 */
	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";
}
