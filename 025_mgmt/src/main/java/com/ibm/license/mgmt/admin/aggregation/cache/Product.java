/*
 * Product is the top software tree level. It holds its id, PVU and sub-capacity flags, storage
 * group and an optional charge unit, and reports PRODUCT as its tree level.
 */
package com.ibm.license.mgmt.admin.aggregation.cache;

import com.ibm.license.mgmt.admin.aggregation.core.AggrProductType;

public class Product implements Software {
	static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";
	
	private final Long id;
	private final boolean isPvu;
	private final boolean isSubCap;
	private final String stgGroup;
	/**
	 * Not final because only the type-based constructor sets it; the flag-based constructor leaves
	 * it null.
	 */
	private String chargeUnit;
	private final int treeLevel = Software.PRODUCT;

    public Product(final Long id, final boolean isPvu, final boolean isSubCap, final String stgGroup) {
        this.id = id;
        this.isPvu = isPvu;
        this.isSubCap = isSubCap;
        this.stgGroup = stgGroup;
    }

    /**
     * The type is the product type's database value (see AggrProductType); only the PVU type
     * makes a PVU item.
     */
    public Product(final Long id, final int type, final boolean isSubCap, final String stgGroup,
            final String chargeUnit) {
        // Example: a type of 0, PVU's db value, sets isPvu true; 1 (STG) or any other value sets
        // it false.
        this(id, type == AggrProductType.PVU.getDbValue(), isSubCap, stgGroup);
        this.chargeUnit = chargeUnit;
    }

	public Long getId() {
		return id;
	}

	public String toString() {
		return "Product (" + id + ")";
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
