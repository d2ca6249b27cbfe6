/*
 * Version is the middle software tree level and keeps a link to its parent Product. It mirrors
 * Product's PVU, sub-capacity, storage-group and charge-unit data.
 */
package com.ibm.license.mgmt.admin.aggregation.cache;

import com.ibm.license.mgmt.admin.aggregation.core.AggrProductType;

public class Version implements Software {
	static final String COPYRIGTH = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";
	
	private final Long id;
	private final Product parentProduct;
	private final boolean isPvu;
	private final boolean isSubCap;
	private final String stgGroup;
	/**
	 * Only the type-based constructor assigns it; with the flag-based one it remains null.
	 */
	private String chargeUnit;
	private final int treeLevel = Software.VERSION;

    public Version(final Long id, final Product parentProduct, final boolean isPvu,
    		final boolean isSubCap, final String stgGroup) {
        this.id = id;
        this.parentProduct = parentProduct;
        this.isPvu = isPvu;
        this.isSubCap = isSubCap;
        this.stgGroup = stgGroup;
    }

    /**
     * The type is the product type's database value (see AggrProductType); only the PVU type
     * makes a PVU item.
     */
    public Version(final Long id, final Product parentProduct, final int type, final boolean isSubCap,
            final String stgGroup, final String chargeUnit) {
        // The type code decides the PVU flag. Example: 0 matches PVU and gives true, while 1 gives
        // false.
        this(id, parentProduct, type == AggrProductType.PVU.getDbValue(), isSubCap, stgGroup);
        this.chargeUnit = chargeUnit;
    }

    public Long getId() {
        return id;
    }
    
    public Product getParentProduct() {
    	return parentProduct;
    }

	public String toString() {
		return "Version (" + id + ")";
	}

	public boolean isPvu() {
		return isPvu;
	}

	public boolean isSubCap() {
		return isSubCap;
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
