package com.ibm.license.mgmt.catalog.importer.enums;

/**
 * Represents type of product / content: either ProductType.SIMPLE
 * or ProductType.COMPLEX, each with its numeric database value.
 * 
 */
public enum ProductType {
	/**
	 * SIMPLE is stored as 1, COMPLEX as 2; nothing maps back.
	 */
	SIMPLE(1), COMPLEX(2);	
	
	private int dbValue;
	
	ProductType(int dbValue) {
		this.dbValue = dbValue;
	}
	
	public int getDbValue() {
		return dbValue;
	}
}
