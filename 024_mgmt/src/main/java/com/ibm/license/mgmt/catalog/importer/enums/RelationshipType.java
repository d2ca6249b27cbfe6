package com.ibm.license.mgmt.catalog.importer.enums;

/**
 * Represents relationship type of relationship between two products. 
 * 
 */
public enum RelationshipType {
	
	/**
	 * Database values do not follow declaration order (FREE is 10, CHARGED 11), so ordinal() is
	 * not the stored value.
	 */
	CHARGED(11, "CHARGED"),
	FREE(10, "FREE"),
	MANAGED(20, "MANAGED"),
	PARENT_PROGRAM(21, "PARENT_PROGRAM");
	

	/**
	 * Numeric value for this relationship type (as used in database).
	 */
	private int dbValue;
	
	
	/**
	 * Name of this relationship type (as used in source XML files).
	 */
	private String xmlName;
	
	
	RelationshipType(int dbValue, String xmlName) {
		this.dbValue = dbValue;
		this.xmlName = xmlName;
	}

	
	public static RelationshipType getByXmlName(final String xmlName) {
        for (RelationshipType relT : RelationshipType.values()) {
            // Case-sensitive; an unknown or null name throws with the value in the message, e.g.
            // "Unexpected attribute value: null".
            if (relT.xmlName.equals(xmlName)) {
                return relT;
            }
        }
        throw new IllegalArgumentException(String.format("Unexpected attribute value: %s", xmlName));
    }
	
	
	public int getDbValue() {
		return this.dbValue;
	}
}
