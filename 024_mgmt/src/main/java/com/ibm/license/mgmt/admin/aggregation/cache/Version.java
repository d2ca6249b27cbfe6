/*
 * Immutable middle node of the software tree, at tree level 2 (Software.VERSION): an id with PVU
 * and sub-capacity flags and a link to its parent Product, so a Release reaches its product
 * through getParentVersion().getParentProduct().
 */
package com.ibm.license.mgmt.admin.aggregation.cache;

public class Version implements Software {
		
	static final String COPYRIGTH 
		= "(C) Copyright IBM Corporation 2001,2008. All rights reserved.";
	
	private final Long id;
	
	private final Product parentProduct;
	
	private final boolean isPvu;
	
	private final boolean isSubCap;

	private final int treeLevel = 2;
		
	public Version(
		Long id, 
		Product parentProduct, 
		boolean isPvu, 
		boolean isSubCap) {
			
		this.id = id;
		this.parentProduct = parentProduct;
		this.isPvu = isPvu;
		this.isSubCap = isSubCap;
	}
	
	public Long getId() {
		return id;
	}

	public Product getParentProduct() {
		return parentProduct;
	}

	/**
	 * Unlike Release, this prints only the id and not the parent.
	 */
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
}
