package com.ibm.license.mgmt.srvfrontend.service.beans;

/**
 * Deserializer class for com.ibm.license.mgmt.srvfrontend.service.beans.OperationStatusBean.
 */
public class OperationStatusBean_Deser extends
		com.ibm.ws.webservices.engine.encoding.ser.BeanDeserializer {
	/**
	 * Constructor. @param javaType - java type to deserialize to @param 
	 * xmlType - XML QName for field @param typeDesc - type description instance 
	 */
	public OperationStatusBean_Deser(java.lang.Class javaType, javax.xml.namespace.QName xmlType,
			com.ibm.ws.webservices.engine.description.TypeDesc typeDesc) {
		super(javaType, xmlType, typeDesc);
	}

	/**
	 * Create value instance of object.
	 */
	public void createValue() {
		// Each try method casts value to OperationStatusBean, so createValue must create exactly
		// that type first.
		value = new com.ibm.license.mgmt.srvfrontend.service.beans.OperationStatusBean();
	}
	/**
	 * Try to set a field from String. @param QName qName
	 * @param String propValue
	 * @return boolean
	 * if true is returned, then the field was set
	 */
	protected boolean tryElementSetFromString(javax.xml.namespace.QName qName, java.lang.String propValue) {
		// Matching is by reference, so the constant and the incoming name must be one QName
		// instance. targetType is read as an int with parseint.
		if (qName == TARGET_TYPE_QNAME) {
			((com.ibm.license.mgmt.srvfrontend.service.beans.OperationStatusBean) value)
					.setTargetType(com.ibm.ws.webservices.engine.encoding.ser.SimpleDeserializer.parseint(propValue));
			return true;
		}
		if (qName == TARGET_QNAME) {
			((com.ibm.license.mgmt.srvfrontend.service.beans.OperationStatusBean) value)
					.setTarget(propValue);
			return true;
		}
		// status is also read as an int with parseint.
		if (qName == STATUS_QNAME) {
			((com.ibm.license.mgmt.srvfrontend.service.beans.OperationStatusBean) value)
					.setStatus(
							com.ibm.ws.webservices.engine.encoding.ser.SimpleDeserializer.parseint(propValue));
			return true;
		}
		if (qName == ERROR_MSG_KEY_QNAME) {
			((com.ibm.license.mgmt.srvfrontend.service.beans.OperationStatusBean) value)
					.setErrorMsgKey(propValue);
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
		// No field of this bean is set from an object, because all four are handled as strings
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
	private static final javax.xml.namespace.QName STATUS_QNAME = com.ibm.ws.webservices.engine.utils.QNameTable
			.createQName(
					"",
					"status");

	private static final javax.xml.namespace.QName ERROR_MSG_KEY_QNAME = com.ibm.ws.webservices.engine.utils.QNameTable
			.createQName(
					"",
					"errorMsgKey");

	private static final javax.xml.namespace.QName TARGET_TYPE_QNAME = com.ibm.ws.webservices.engine.utils.QNameTable
			.createQName(
					"",
					"targetType");

	private static final javax.xml.namespace.QName TARGET_QNAME = com.ibm.ws.webservices.engine.utils.QNameTable
			.createQName(
					"",
					"target");
}
