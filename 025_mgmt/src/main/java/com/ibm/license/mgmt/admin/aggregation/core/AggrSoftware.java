/*
 * Wraps a software item with the product type it is aggregated under, so one item counted as PVU
 * and as STG gives two distinct keys. Equality and hash code use both the item and the type, and
 * the other queries delegate to the item.
 */
package com.ibm.license.mgmt.admin.aggregation.core;

import com.ibm.license.mgmt.admin.aggregation.cache.Software;
import com.ibm.license.mgmt.util.HashCodeUtil;

public class AggrSoftware {

	static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";
	
	private Software software = null;
	private AggrProductType type;
	
	public boolean equals(Object o) {
		if (!( o instanceof AggrSoftware )) {
			return false;
		}
		AggrSoftware aggrSoftware = (AggrSoftware) o;
		return aggrSoftware.getType() == type && aggrSoftware.software.equals(software);
	}
	
	public int hashCode() {
		int result = 23;
		result = HashCodeUtil.hash( result, software.hashCode());
		result = HashCodeUtil.hash( result, type.getDbValue());
		return result;
	}
	
	public AggrSoftware( Software software, AggrProductType type  ) {
		this.software = software;
		this.type = type;
	}
	
	
	public Long getId() {
		return software.getId();
	}
	
	public String toString() {
		return type + " " +software.toString();
	}

	public boolean isPvu() {
		return software.isPvu();
	}

	public boolean isSubCap() {
		return software.isSubCap();
	}
	
	public boolean isFullCap() {
		// Under PVU every item counts as full capacity; under STG only items without the
		// sub-capacity flag do.
		if (  type == AggrProductType.STG ) {
			return ! software.isSubCap();
		}
		return true;
	}
	
	public int getTreeLevel() {
		return software.getTreeLevel();
	}

	public Software getSoftware() {
		return software;
	}

	public AggrProductType getType() {
		return type;
	}

	public String getStgGroup() {
		return software.getStgGroup();
	}
}
