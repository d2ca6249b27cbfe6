package com.ibm.license.mgmt.catalog.importer.enums;

/**
 * <p>Specifies operator (AND / OR) to be used for conjunction of 
 * signatures within one signature set.</p>
 * 
 */
public enum SignatureOperator {
	/**
	 * No database value; only the XML text is kept.
	 */
	AND("AND"),
	OR("OR");
	
	/**
	 * Value read from XML file for this signature operator.
	 */
	private final String xmlName;
	
	SignatureOperator(String xmlName) {
		this.xmlName = xmlName;
	}
	
	public String getXmlName() {
		return xmlName;
	}
	
	public static SignatureOperator getByXmlName(final String xmlName) {
        for (SignatureOperator signatureOperator : SignatureOperator.values()) {
            // Case-sensitive, so "and" throws IllegalArgumentException, as does null.
            if (signatureOperator.xmlName.equals(xmlName)) {
                return signatureOperator;
            }
        }
        throw new IllegalArgumentException("Unknown xmlName passed as an argument");
    }

}
