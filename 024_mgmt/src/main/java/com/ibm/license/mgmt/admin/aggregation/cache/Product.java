/*
 * Immutable top node of the software tree: an id plus PVU and sub-capacity flags fixed at
 * construction, with tree level 1.
 */
package com.ibm.license.mgmt.admin.aggregation.cache;

public class Product implements Software {
	
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2008. All rights reserved.";

	private final Long id;
	
	private final boolean isPvu;
	
	private final boolean isSubCap;
	
	/**
	 * Constant 1, the same value as Software.PRODUCT, and returned by getTreeLevel.
	 */
	private final int treeLevel = 1;

	public Product(
		Long id, 
		boolean pvu,
		boolean subCap) {
			
		this.id = id;
		this.isPvu = pvu;
		this.isSubCap = subCap;
	}
	
	public Long getId() {
		return id;
	}

	public String toString() {
		return "Product ("+id+")";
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
