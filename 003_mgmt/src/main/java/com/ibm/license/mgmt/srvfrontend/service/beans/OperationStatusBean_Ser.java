package com.ibm.license.mgmt.srvfrontend.service.beans;

/**
 * Serializer class for com.ibm.license.mgmt.srvfrontend.service.beans.OperationStatusBean.
 */
public class OperationStatusBean_Ser extends
		com.ibm.ws.webservices.engine.encoding.ser.BeanSerializer {
	/**
	 * Constructor. @param javaType java type to be serialized 
	 * @param xmlType XML type 
	 * @param typeDesc type description 
	 */
	public OperationStatusBean_Ser(java.lang.Class javaType, javax.xml.namespace.QName xmlType,
			com.ibm.ws.webservices.engine.description.TypeDesc typeDesc) {
		super(javaType, xmlType, typeDesc);
	}

	/**
	 * Serialize an element named name, with the indicated attribute values and element value.
	 * @param name element name 
	 * @param attributes null if no attributes
	 * @param value name-value mapped components
	 * @throws IOException
	 */
	public void serialize(
			javax.xml.namespace.QName name,
			org.xml.sax.Attributes attributes,
			java.lang.Object value,
			com.ibm.ws.webservices.engine.encoding.SerializationContext context) throws java.io.IOException {
		// addAttributes runs first because its result goes on the opening tag. The children must
		// be written between startElement and endElement.
		context.startElement(name, addAttributes(attributes, value, context));
		addElements(value, context);
		context.endElement();
	}

	/**
	 * addAttributes   method used to collect all the attributes on the field element
	 */
	protected org.xml.sax.Attributes addAttributes(
			org.xml.sax.Attributes attributes,
			java.lang.Object value,
			com.ibm.ws.webservices.engine.encoding.SerializationContext context) throws java.io.IOException {
		// Attributes pass through unchanged, null included.
		return attributes;
	}

	/**
	 *  addElements method used to serialize the sub-elements on the field element
	 * @param value name-value mapped components @throws IOException
	 */
	protected void addElements(
			java.lang.Object value,
			com.ibm.ws.webservices.engine.encoding.SerializationContext context) throws java.io.IOException {
		// A value of any other type fails here with ClassCastException.
		com.ibm.license.mgmt.srvfrontend.service.beans.OperationStatusBean bean = (com.ibm.license.mgmt.srvfrontend.service.beans.OperationStatusBean) value;
		javax.xml.namespace.QName propQName;
		java.lang.Object propValue;

		// Statement order sets element order in the output: targetType, target, status,
		// errorMsgKey. The int is boxed because serializeChild takes an Object.
		propQName = TARGET_TYPE_QNAME;
		propValue = new java.lang.Integer(bean.getTargetType());
		serializeChild(propQName, null, propValue, XSD_INT_QNAME, true, null, context);

		propQName = TARGET_QNAME;
		propValue = bean.getTarget();
		// A non-null target, when the context wants no xsi:type, is written as a bare element.
		// Otherwise, including null, it goes through serializeChild as xsd:string.
		if (propValue != null
				&& !context.shouldSendXSIType()) {
			context.simpleElement(propQName, null, propValue.toString());
		}
		else {
			serializeChild(propQName, null, propValue, XSD_STRING_QNAME, true, null, context);
		}

		propQName = STATUS_QNAME;
		// status is an int, so serializeChild always receives a non-null Integer for it.
		propValue = new java.lang.Integer(bean.getStatus());
		serializeChild(propQName, null, propValue, XSD_INT_QNAME, true, null, context);

		propQName = ERROR_MSG_KEY_QNAME;
		propValue = bean.getErrorMsgKey();
		// Same string shortcut as target.
		if (propValue != null
				&& !context.shouldSendXSIType()) {
			context.simpleElement(propQName, null, propValue.toString());
		}
		else {
			serializeChild(propQName, null, propValue, XSD_STRING_QNAME, true, null, context);
		}
	}
	private static final javax.xml.namespace.QName STATUS_QNAME = com.ibm.ws.webservices.engine.utils.QNameTable
			.createQName(
					"",
					"status");

	private static final javax.xml.namespace.QName ERROR_MSG_KEY_QNAME = com.ibm.ws.webservices.engine.utils.QNameTable
			.createQName(
					"",
					"errorMsgKey");

	private static final javax.xml.namespace.QName XSD_INT_QNAME = com.ibm.ws.webservices.engine.utils.QNameTable
			.createQName(
					"http://www.w3.org/2001/XMLSchema",
					"int");

	private static final javax.xml.namespace.QName XSD_STRING_QNAME = com.ibm.ws.webservices.engine.utils.QNameTable
			.createQName(
					"http://www.w3.org/2001/XMLSchema",
					"string");

	private static final javax.xml.namespace.QName TARGET_TYPE_QNAME = com.ibm.ws.webservices.engine.utils.QNameTable
			.createQName(
					"",
					"targetType");

	private static final javax.xml.namespace.QName TARGET_QNAME = com.ibm.ws.webservices.engine.utils.QNameTable
			.createQName(
					"",
					"target");
}
