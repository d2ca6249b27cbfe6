/*
 * Immutable bottom node of the software tree, at tree level 3 (Software.RELEASE), holding an id,
 * PVU and sub-capacity flags, and a link up to its parent Version.
 */
package com.ibm.license.mgmt.admin.aggregation.cache;

public class Release implements Software {		
	
	static final String COPYRIGHT 
		= "(C) Copyright IBM Corporation 2001,2008. All rights reserved.";
	
	private final Long id;
	
	private final boolean isPvu;

	private final boolean isSubCap;
	
	private final int treeLevel = 3;

	/**
	 * Keeps the parent version for that release 
	 */
	private final Version parentVersion;
	
	public Release(
		Long id, 
		Version parentVersion, 
		boolean isPvu, 
		boolean isSubCap
		) {
		
		this.id = id;
		this.parentVersion = parentVersion;
		this.isPvu = isPvu;
		this.isSubCap = isSubCap;
	}

	public Long getId() {
		return id;
	}

	public boolean isPvu() {
		return isPvu;
	}
	
	public boolean isSubCap() {
		return isSubCap;
	}
	
	public Version getParentVersion() {
		return parentVersion;
	}

	public String toString() {
		// The null check lets a release built without a parent still print, as "Release (7):
		// parentVersion=null".
		return "Release (" + id + "): " + "parentVersion="
			+ ((parentVersion == null)? null : parentVersion.getId());
	}

	public int getTreeLevel() {
		return treeLevel;
	}
	
}
