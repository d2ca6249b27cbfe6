package com.ibm.license.mgmt.admin.aggregation.cache;

/**
 * This is the top of the software tree. Unlike Version and Release, it holds no parent reference.
 */
public class Product implements Software {
	static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";
	
	private final Long id;
	private final boolean isPvu;
	private final boolean isSubCap;
	private final String stgGroup;
	/**
	 * Fixed at product level. PVU_TREE_LEVELS in Software lists only this level.
	 */
	private final int treeLevel = Software.PRODUCT;

    public Product(final Long id, final boolean isPvu, final boolean isSubCap, final String stgGroup) {
        this.id = id;
        this.isPvu = isPvu;
        this.isSubCap = isSubCap;
        this.stgGroup = stgGroup;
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
}
