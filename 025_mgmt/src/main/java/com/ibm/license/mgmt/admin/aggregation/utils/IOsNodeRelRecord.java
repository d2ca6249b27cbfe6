/*
 * Subtype of IAggrRecord that adds no methods beyond the ones it inherits.
 */
package com.ibm.license.mgmt.admin.aggregation.utils;

public interface IOsNodeRelRecord extends IAggrRecord {
	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";
}
