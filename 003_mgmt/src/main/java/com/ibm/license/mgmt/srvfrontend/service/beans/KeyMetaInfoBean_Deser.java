package com.ibm.license.mgmt.srvfrontend.service.beans;

/**
 * Deserializer class for com.ibm.license.mgmt.srvfrontend.service.beans.KeyMetaInfoBean.
 */
public class KeyMetaInfoBean_Deser extends
		com.ibm.ws.webservices.engine.encoding.ser.BeanDeserializer {
	/**
	 * Constructor. @param javaType - java type to deserialize to @param 
	 * xmlType - XML QName for field @param typeDesc - type description instance 
	 */
	public KeyMetaInfoBean_Deser(java.lang.Class javaType, javax.xml.namespace.QName xmlType,
			com.ibm.ws.webservices.engine.description.TypeDesc typeDesc) {
		super(javaType, xmlType, typeDesc);
	}

	/**
	 * Create value instance of object.
	 */
	public void createValue() {
		// Each try method casts value to KeyMetaInfoBean, so createValue must create exactly that
		// type before any field arrives.
		value = new com.ibm.license.mgmt.srvfrontend.service.beans.KeyMetaInfoBean();
	}
	/**
	 * Try to set a field from String. @param QName qName
	 * @param String propValue
	 * @return boolean
	 * if true is returned, then the field was set
	 */
	protected boolean tryElementSetFromString(javax.xml.namespace.QName qName, java.lang.String propValue) {
		// Names are matched by reference. The constants below must be the same QName instances the
		// engine passes in, because an equal but distinct QName fails ==.
		if (qName == KEY_QNAME) {
			((com.ibm.license.mgmt.srvfrontend.service.beans.KeyMetaInfoBean) value)
					.setKey(propValue);
			return true;
		}
		if (qName == DESCRIPTION_MSG_KEY_QNAME) {
			((com.ibm.license.mgmt.srvfrontend.service.beans.KeyMetaInfoBean) value)
					.setDescriptionMsgKey(propValue);
			return true;
		}
		if (qName == AGENT_VERSION_QNAME) {
			((com.ibm.license.mgmt.srvfrontend.service.beans.KeyMetaInfoBean) value)
					.setAgentVersion(propValue);
			return true;
		}
		// All five string fields are handed to their setters unparsed.
		if (qName == PRE_DEFINED_VALUE_QNAME) {
			((com.ibm.license.mgmt.srvfrontend.service.beans.KeyMetaInfoBean) value)
					.setPreDefinedValue(propValue);
			return true;
		}
		if (qName == UNITS_QNAME) {
			((com.ibm.license.mgmt.srvfrontend.service.beans.KeyMetaInfoBean) value)
					.setUnits(propValue);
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
		// minValue and maxValue arrive already built as ValueBean objects. Any other type throws
		// ClassCastException, while null passes the cast and reaches the setter.
		if (qName == MIN_VALUE_QNAME) {
			((com.ibm.license.mgmt.srvfrontend.service.beans.KeyMetaInfoBean) value)
					.setMinValue((com.ibm.license.mgmt.srvfrontend.service.beans.ValueBean) propValue);
			return true;
		}
		if (qName == MAX_VALUE_QNAME) {
			((com.ibm.license.mgmt.srvfrontend.service.beans.KeyMetaInfoBean) value)
					.setMaxValue((com.ibm.license.mgmt.srvfrontend.service.beans.ValueBean) propValue);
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
	private static final javax.xml.namespace.QName DESCRIPTION_MSG_KEY_QNAME = com.ibm.ws.webservices.engine.utils.QNameTable
			.createQName(
					"",
					"descriptionMsgKey");

	private static final javax.xml.namespace.QName UNITS_QNAME = com.ibm.ws.webservices.engine.utils.QNameTable
			.createQName(
					"",
					"units");

	private static final javax.xml.namespace.QName KEY_QNAME = com.ibm.ws.webservices.engine.utils.QNameTable
			.createQName(
					"",
					"key");

	private static final javax.xml.namespace.QName MIN_VALUE_QNAME = com.ibm.ws.webservices.engine.utils.QNameTable
			.createQName(
					"",
					"minValue");

	private static final javax.xml.namespace.QName MAX_VALUE_QNAME = com.ibm.ws.webservices.engine.utils.QNameTable
			.createQName(
					"",
					"maxValue");

	private static final javax.xml.namespace.QName PRE_DEFINED_VALUE_QNAME = com.ibm.ws.webservices.engine.utils.QNameTable
			.createQName(
					"",
					"preDefinedValue");

	private static final javax.xml.namespace.QName AGENT_VERSION_QNAME = com.ibm.ws.webservices.engine.utils.QNameTable
			.createQName(
					"",
					"agentVersion");
}
