/*
 * Immutable, serializable holder of a part number, its description and an import flag, all set
 * once in the constructor.
 */
package com.ibm.license.mgmt.util.commons;

import java.io.Serializable;

/**
 * A part number of a product, with its description and whether it came from a part number
 * import.
 */
public class PartNumberDetails implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String partNumber;

	private final String description;

	/**
	 * A Boolean rather than a boolean, so it may be null, and unboxing a null value throws
	 * NullPointerException.
	 */
	private final Boolean imported;

	public PartNumberDetails(String partNumber, String description, Boolean imported) {
		this.partNumber = partNumber;
		this.description = description;
		this.imported = imported;
	}

	public String getPartNumber() {
		return partNumber;
	}

	public String getDescription() {
		return description;
	}

	public Boolean isImported() {
		return imported;
	}
}
