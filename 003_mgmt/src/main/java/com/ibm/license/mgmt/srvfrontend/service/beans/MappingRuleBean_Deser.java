package com.ibm.license.mgmt.srvfrontend.service.beans;

/**
 * Deserializer class for com.ibm.license.mgmt.srvfrontend.service.beans.MappingRuleBean.
 */
public class MappingRuleBean_Deser extends
		com.ibm.ws.webservices.engine.encoding.ser.BeanDeserializer {
	/**
	 * Constructor. @param javaType - java type to deserialize to @param 
	 * xmlType - XML QName for field @param typeDesc - type description instance 
	 */
	public MappingRuleBean_Deser(java.lang.Class javaType, javax.xml.namespace.QName xmlType,
			com.ibm.ws.webservices.engine.description.TypeDesc typeDesc) {
		super(javaType, xmlType, typeDesc);
	}

	/**
	 * Create value instance of object.
	 */
	public void createValue() {
		// Each try method casts value to MappingRuleBean, so createValue must create exactly that
		// type first.
		value = new com.ibm.license.mgmt.srvfrontend.service.beans.MappingRuleBean();
	}
	/**
	 * Try to set a field from String. @param QName qName
	 * @param String propValue
	 * @return boolean
	 * if true is returned, then the field was set
	 */
	protected boolean tryElementSetFromString(javax.xml.namespace.QName qName, java.lang.String propValue) {
		// Names are matched by reference, so each constant must be the same QName instance the
		// engine passes in.
		if (qName == ALGORITHM_NAME_QNAME) {
			((com.ibm.license.mgmt.srvfrontend.service.beans.MappingRuleBean) value)
					.setAlgorithmName(propValue);
			return true;
		}
		// enabled is parsed to a boolean with parseboolean. The other three fields are strings
		// handed to their setters as given.
		if (qName == ENABLED_QNAME) {
			((com.ibm.license.mgmt.srvfrontend.service.beans.MappingRuleBean) value)
					.setEnabled(com.ibm.ws.webservices.engine.encoding.ser.SimpleDeserializer.parseboolean(propValue));
			return true;
		}
		if (qName == MAPPING_RULE_NAME_QNAME) {
			((com.ibm.license.mgmt.srvfrontend.service.beans.MappingRuleBean) value)
					.setMappingRuleName(propValue);
			return true;
		}
		if (qName == TARGET_QNAME) {
			((com.ibm.license.mgmt.srvfrontend.service.beans.MappingRuleBean) value)
					.setTarget(propValue);
			return true;
		}
		return false;
	}

	/**
	 * Try to set an attribute from String.
	 * 
	 * @param QName qName
	 * @param String propValue
	 * @return boolean
	 * if true is returned, then the field was set
	 */
	protected boolean tryAttributeSetFromString(javax.xml.namespace.QName qName,
			java.lang.String propValue)	{
		// No attributes are mapped for this bean.
		return false;
	}

	/**
	 * Try to set a field from an Object.
	 * 
	 * @param QName qName
	 * @param Object propValue
	 * @return boolean
	 * if true is returned, then the field was set
	 */
	protected boolean tryElementSetFromObject(javax.xml.namespace.QName qName,
			java.lang.Object propValue)	{
		// No field of this bean is set from an object, because every one is handled as a string
		// above.
		return false;
	}
	/**
	 * Try to set a field from a List.
	 * 
	 * @param QName qName
	 * @param java.util.List list
	 * @return boolean
	 * if true is returned, then the field was set
	 */
	protected boolean tryElementSetFromList(javax.xml.namespace.QName qName,
			java.util.List list) {
		// List-valued elements are not handled for this bean.
		return false;
	}
	private static final javax.xml.namespace.QName ENABLED_QNAME = com.ibm.ws.webservices.engine.utils.QNameTable
			.createQName(
					"",
					"enabled");

	private static final javax.xml.namespace.QName ALGORITHM_NAME_QNAME = com.ibm.ws.webservices.engine.utils.QNameTable
			.createQName(
					"",
					"algorithmName");

	private static final javax.xml.namespace.QName TARGET_QNAME = com.ibm.ws.webservices.engine.utils.QNameTable
			.createQName(
					"",
					"target");

	private static final javax.xml.namespace.QName MAPPING_RULE_NAME_QNAME = com.ibm.ws.webservices.engine.utils.QNameTable
			.createQName(
					"",
					"mappingRuleName");
}
