package com.ibm.license.mgmt.catalog.importer.enums;

/**
 * All product levels in the software resources' hierarchy.
 */
public enum ProductLevel {
	/**
	 * Values give hierarchy depth; each level's parent is the level numbered one less.
	 */
	PRODUCT(1),
	VERSION(2),
	RELEASE(3),
	VARIATION(4);
	
	private int value;
	
	ProductLevel(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
	
}
