/*
 * Extends AggregationRecord with a single setter for a default-rule-applied flag.
 */
package com.ibm.license.mgmt.admin.aggregation.utils;

public interface IOsNodeAggrRelRecord extends AggregationRecord {
	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

	void setDefaultRuleApplied(boolean defaultRuleApplied);
}
