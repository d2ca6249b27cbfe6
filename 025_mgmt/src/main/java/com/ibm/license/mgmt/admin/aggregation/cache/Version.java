package com.ibm.license.mgmt.admin.aggregation.cache;

/**
 * Middle of the software tree. The parent product link lets callers walk from a release up to its
 * product.
 */
public class Version implements Software {
	static final String COPYRIGTH = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";
	
	private final Long id;
	private final Product parentProduct;
	private final boolean isPvu;
	private final boolean isSubCap;
	private final String stgGroup;
	/**
	 * Fixed at version level, between product and release.
	 */
	private final int treeLevel = Software.VERSION;

    public Version(final Long id, final Product parentProduct, final boolean isPvu,
    		final boolean isSubCap, final String stgGroup) {
        this.id = id;
        this.parentProduct = parentProduct;
        this.isPvu = isPvu;
        this.isSubCap = isSubCap;
        this.stgGroup = stgGroup;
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
}
