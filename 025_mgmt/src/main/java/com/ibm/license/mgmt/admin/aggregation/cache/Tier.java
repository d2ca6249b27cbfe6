/*
 * Tier pairs an id with a storage group and a system model, and builds a lookup key from the last
 * two.
 */
package com.ibm.license.mgmt.admin.aggregation.cache;

public class Tier {
	static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";
	
	private long id;
	private String stgGroup;
	private String systemModel;
	
	/** Constructor */
	public Tier(final long id, final String stgGroup, final String systemModel) {
		this.id = id;
		this.systemModel = systemModel;
		this.stgGroup = stgGroup;
	}
	
	public String toString() {
		return new StringBuilder().append("Tier(").append(id).append("): ").append(
				" stgGroup=").append(stgGroup).append(", ").append(
				" systemModel=").append(systemModel).toString();
	}
	
	public long getId() {
		return id;
	}

	public String getSystemModel() {
		return systemModel;
	}

	public String getStgGroup() {
		return stgGroup;
	}

	public String getKey() {
		return generateKey(stgGroup, systemModel);
	}
	
	public static String generateKey(final String stgGroup, 
			final String systemModel) {
		// Example: group "a" and model "x1" give "A.X1". Upper-casing makes keys that differ only
		// in case equal, and a null part turns into "NULL".
		final String tmp = stgGroup + '.' + systemModel;
		return tmp.toUpperCase();
	}
}
