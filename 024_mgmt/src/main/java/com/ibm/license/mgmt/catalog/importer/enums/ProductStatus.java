/*
 * Maps each product state to the fixed integer stored in the database; getValue returns that
 * integer, so reordering the constants changes no stored value.
 */
package com.ibm.license.mgmt.catalog.importer.enums;

/**
 * Status of a product in swcat.swproduct: active, superseded by a newer release, or moved to
 * another place of the catalog hierarchy.
 */
public enum ProductStatus {
	ACTIVE(1),
	SUPERSEDED(2),
	MOVED(3);

	/**
	 * Value being stored in database for this status.
	 */
	private int value;

	ProductStatus(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
