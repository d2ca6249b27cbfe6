package com.ibm.license.mgmt.admin.catalog.parser.filters;

/**
 * Auxiliary class used in providing attribute inheritance for inner classes
 * only.
 */
class InheritedAttribute {

	/**
	 * The Namespace URI, or the empty string if the element has no Namespace URI
	 * or if Namespace processing is not being performed.
	 */
	String uri;

	/**
	 * The local name, or the empty string if Namespace processing is not being
	 * performed.
	 */
	String localName;

	/**
	 * The qualified name, or the empty string if qualified names are not
	 * available.
	 */
	String qName;

	/**
	 * The attribute's type.
	 */
	String type;

	/**
	 * The attribute's value.
	 */
	String value;

	/**
	 * The nesting level at which the attribute is being inherited.
	 */
	int nestingLevel;

	/**
	 * nestingLevel is the level of the declaring element; InheritanceFilter discards the entry
	 * when that element ends. The name argument is stored as qName.
	 */
	public InheritedAttribute(String uri, String localName, String name,
			String type, String value, int nestingLevel) {
		this.uri = uri;
		this.localName = localName;
		this.qName = name;
		this.type = type;
		this.value = value;
		this.nestingLevel = nestingLevel;
	}
}
