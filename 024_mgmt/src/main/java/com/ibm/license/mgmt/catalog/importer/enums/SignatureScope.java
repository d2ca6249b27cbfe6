package com.ibm.license.mgmt.catalog.importer.enums;

/**
 * <p>Specifies scope of application of signature: 
 * identifying product during recognition or
 * during monitoring / constructing its discovered usage.</p>
 * 
 */
public enum SignatureScope {
	/**
	 * The any-scope constant is read from XML as "BOTH", not "ANY", and stored as 0.
	 */
	SCOPE_ANY("BOTH", 0),
	SCOPE_RECOGINITION("RECOGNITION", 1),
	SCOPE_MONITORING("MONITORING", 2);
	
	/**
	 * Value read from XML file for this signature scope.
	 */
	private final String xmlName;
	
	/**
	 * Value being stored in database for this signature scope.
	 */
	private final int dbValue;
	
	SignatureScope(String xmlName, int dbValue) {
		this.xmlName = xmlName;
		this.dbValue = dbValue;	
	}
	
	public static SignatureScope getByDbValue(final int dbValue) throws IllegalArgumentException {
        for (SignatureScope scope : values()) {
            // Only 0, 1 and 2 are accepted; any other stored value throws
            // IllegalArgumentException.
            if (scope.dbValue == dbValue) {
                return scope;
            }
        }
        throw new IllegalArgumentException("Illegal value passed as parameter");
    }
	
	public static SignatureScope getByXmlName(final String xmlName) throws IllegalArgumentException {
        for (SignatureScope scope : values()) {
            // Case-sensitive; null or an unlisted name throws rather than defaulting to SCOPE_ANY.
            if (scope.xmlName.equals(xmlName)) {
                return scope;
            }
        }
        throw new IllegalArgumentException("Illegal value passed as parameter");
    }
	
	public int getDbValue() {
		return dbValue;
	}
	
	public String getXmlName() {
		return xmlName;
	}

}
