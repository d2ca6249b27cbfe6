/*
 * Release is the lowest software tree level and keeps a link to its parent Version. It carries the
 * same id, PVU, sub-capacity, storage-group and charge-unit data as Product and Version.
 */
package com.ibm.license.mgmt.admin.aggregation.cache;

import com.ibm.license.mgmt.admin.aggregation.core.AggrProductType;

public class Release implements Software {
	static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";
	
	private final Long id;
	private final Version parentVersion;
	private final boolean isPvu;
	private final boolean isSubCap;
	private final String stgGroup;
	/**
	 * Stays null when the flag-based constructor is used, because only the type-based one assigns
	 * it.
	 */
	private String chargeUnit;
	private final int treeLevel = Software.RELEASE;

    public Release(final Long id, final Version parentVersion, final boolean isPvu,
    		final boolean isSubCap, final String stgGroup) {
        this.id = id;
        this.parentVersion = parentVersion;
        this.isPvu = isPvu;
        this.isSubCap = isSubCap;
        this.stgGroup = stgGroup;
    }

    /**
     * The type is the product type's database value (see AggrProductType); only the PVU type
     * makes a PVU item.
     */
    public Release(final Long id, final Version parentVersion, final int type, final boolean isSubCap,
            final String stgGroup, final String chargeUnit) {
        // The int type becomes the PVU flag by comparing it with PVU's db value. Example: 0 gives
        // true, and 1 gives false.
        this(id, parentVersion, type == AggrProductType.PVU.getDbValue(), isSubCap, stgGroup);
        this.chargeUnit = chargeUnit;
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
		// The parent's id is printed, or null when there is no parent version, so a release
		// without a parent can still be printed.
		return new StringBuilder().append("Release (").append(id).append("): ").append(
				"parentVersion=").append(parentVersion == null ? null : parentVersion.getId()).toString();
	}

	public int getTreeLevel() {
		return treeLevel;
	}

	public String getStgGroup() {
		return stgGroup;
	}

	public String getChargeUnit() {
		return chargeUnit;
	}
}
