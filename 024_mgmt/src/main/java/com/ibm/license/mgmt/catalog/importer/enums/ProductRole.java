package com.ibm.license.mgmt.catalog.importer.enums;

/**
 * <p>Specifies whether product is "real" software product 
 * or just a component</p>
 * 
 */
public enum ProductRole {

	/**
	 * The XML name equals the constant name; the stored value is 1 for a product and 0 for a
	 * component.
	 */
	SOFTWARE_PRODUCT("SOFTWARE_PRODUCT", 1),
	COMPONENT("COMPONENT", 0);
	
	/**
	 * Value read from XML file for this product role.
	 */
	private String xmlName;
	
	/**
	 * Value being stored in database for this product role.
	 */
	private int dbValue;
	
	ProductRole(String xmlName, int dbValue) {
		this.xmlName = xmlName;
		this.dbValue = dbValue;	
	}
	
	public int getDbValue() {
		return this.dbValue;
	}
	
	public static ProductRole getByXmlName(final String xmlName) {
        for (ProductRole productRole : ProductRole.values()) {
            // Exact, case-sensitive match; null or any other text throws IllegalArgumentException
            // instead of returning null.
            if (productRole.xmlName.equals(xmlName)) {
                return productRole;
            }
        }
        throw new IllegalArgumentException("Unknown xmlName passed as an argument");
    }
	
}
