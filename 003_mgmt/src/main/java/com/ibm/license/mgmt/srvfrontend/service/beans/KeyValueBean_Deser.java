package com.ibm.license.mgmt.srvfrontend.service.beans;

/**
 * Deserializer class for com.ibm.license.mgmt.srvfrontend.service.beans.KeyValueBean.
 */
public class KeyValueBean_Deser extends
		com.ibm.ws.webservices.engine.encoding.ser.BeanDeserializer {
	/**
	 * Constructor. @param javaType - java type to deserialize to @param 
	 * xmlType - XML QName for field @param typeDesc - type description instance 
	 */
	public KeyValueBean_Deser(java.lang.Class javaType, javax.xml.namespace.QName xmlType,
			com.ibm.ws.webservices.engine.description.TypeDesc typeDesc) {
		super(javaType, xmlType, typeDesc);
	}

	/**
	 * Create value instance of object.
	 */
	public void createValue() {
		// Each try method casts value to KeyValueBean, so createValue must create exactly that
		// type first.
		value = new com.ibm.license.mgmt.srvfrontend.service.beans.KeyValueBean();
	}
	/**
	 * Try to set a field from String. @param QName qName
	 * @param String propValue
	 * @return boolean
	 * if true is returned, then the field was set
	 */
	protected boolean tryElementSetFromString(javax.xml.namespace.QName qName, java.lang.String propValue) {
		// Matching is by reference, so the constant and the incoming name must be one QName
		// instance. effectiveValueLevel and effectiveLevel are read as ints with parseint.
		if (qName == EFFECTIVE_VALUE_LEVEL_QNAME) {
			((com.ibm.license.mgmt.srvfrontend.service.beans.KeyValueBean) value)
					.setEffectiveValueLevel(com.ibm.ws.webservices.engine.encoding.ser.SimpleDeserializer.parseint(propValue));
			return true;
		}
		if (qName == KEY_QNAME) {
			((com.ibm.license.mgmt.srvfrontend.service.beans.KeyValueBean) value)
					.setKey(propValue);
			return true;
		}
		// active and isActive are read with parseBoolean, but stateOnly is read with parseboolean.
		// The serializer wraps isStateOnly() in a new Boolean yet passes getActive() and
		// getIsActive() as they are, so keep each parser matched to its setter's parameter type.
		if (qName == ACTIVE_QNAME) {
			((com.ibm.license.mgmt.srvfrontend.service.beans.KeyValueBean) value)
					.setActive(com.ibm.ws.webservices.engine.encoding.ser.SimpleDeserializer.parseBoolean(propValue));
			return true;
		}
		if (qName == TARGET_NAME_QNAME) {
			((com.ibm.license.mgmt.srvfrontend.service.beans.KeyValueBean) value)
					.setTargetName(propValue);
			return true;
		}
		if (qName == EFFECTIVE_LEVEL_QNAME) {
			((com.ibm.license.mgmt.srvfrontend.service.beans.KeyValueBean) value)
					.setEffectiveLevel(
							com.ibm.ws.webservices.engine.encoding.ser.SimpleDeserializer.parseint(propValue));
			return true;
		}
		if (qName == IS_ACTIVE_QNAME) {
			((com.ibm.license.mgmt.srvfrontend.service.beans.KeyValueBean) value)
					.setIsActive(
							com.ibm.ws.webservices.engine.encoding.ser.SimpleDeserializer.parseBoolean(propValue));
			return true;
		}
		// stateOnly uses the parseboolean variant, unlike active and isActive.
		if (qName == STATE_ONLY_QNAME) {
			((com.ibm.license.mgmt.srvfrontend.service.beans.KeyValueBean) value)
					.setStateOnly(
							com.ibm.ws.webservices.engine.encoding.ser.SimpleDeserializer.parseboolean(propValue));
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
		// value and effectiveValue arrive as ValueBean objects. Another type throws
		// ClassCastException, and null is passed through to the setter.
		if (qName == VALUE_QNAME) {
			((com.ibm.license.mgmt.srvfrontend.service.beans.KeyValueBean) value)
					.setValue((com.ibm.license.mgmt.srvfrontend.service.beans.ValueBean) propValue);
			return true;
		}
		if (qName == EFFECTIVE_VALUE_QNAME) {
			((com.ibm.license.mgmt.srvfrontend.service.beans.KeyValueBean) value)
					.setEffectiveValue((com.ibm.license.mgmt.srvfrontend.service.beans.ValueBean) propValue);
			return true;
		}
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
	private static final javax.xml.namespace.QName ACTIVE_QNAME = com.ibm.ws.webservices.engine.utils.QNameTable
			.createQName(
					"",
					"active");

	private static final javax.xml.namespace.QName EFFECTIVE_VALUE_QNAME = com.ibm.ws.webservices.engine.utils.QNameTable
			.createQName(
					"",
					"effectiveValue");

	private static final javax.xml.namespace.QName TARGET_NAME_QNAME = com.ibm.ws.webservices.engine.utils.QNameTable
			.createQName(
					"",
					"targetName");

	private static final javax.xml.namespace.QName EFFECTIVE_LEVEL_QNAME = com.ibm.ws.webservices.engine.utils.QNameTable
			.createQName(
					"",
					"effectiveLevel");

	private static final javax.xml.namespace.QName EFFECTIVE_VALUE_LEVEL_QNAME = com.ibm.ws.webservices.engine.utils.QNameTable
			.createQName(
					"",
					"effectiveValueLevel");

	private static final javax.xml.namespace.QName VALUE_QNAME = com.ibm.ws.webservices.engine.utils.QNameTable
			.createQName(
					"",
					"value");

	private static final javax.xml.namespace.QName KEY_QNAME = com.ibm.ws.webservices.engine.utils.QNameTable
			.createQName(
					"",
					"key");

	private static final javax.xml.namespace.QName IS_ACTIVE_QNAME = com.ibm.ws.webservices.engine.utils.QNameTable
			.createQName(
					"",
					"isActive");

	private static final javax.xml.namespace.QName STATE_ONLY_QNAME = com.ibm.ws.webservices.engine.utils.QNameTable
			.createQName(
					"",
					"stateOnly");
}
