/*
 * Writes a KeyValueBean as one XML element holding nine child elements in a fixed order. serialize
 * opens the element, addElements emits each property, and then the element is closed. Primitive
 * int and boolean getters are wrapped in objects before they reach serializeChild. A non-null
 * string is written as a bare text element when the context asks for no xsi:type, and otherwise
 * goes through serializeChild. The element-name constants use the same empty namespace and local
 * names that KeyValueBean_Deser matches on when reading.
 */
package com.ibm.license.mgmt.srvfrontend.service.beans;

/**
 * Serializer class for com.ibm.license.mgmt.srvfrontend.service.beans.KeyValueBean.
 */
public class KeyValueBean_Ser extends
		com.ibm.ws.webservices.engine.encoding.ser.BeanSerializer {
	/**
	 * Constructor. @param javaType java type to be serialized 
	 * @param xmlType XML type 
	 * @param typeDesc type description 
	 */
	public KeyValueBean_Ser(java.lang.Class javaType, javax.xml.namespace.QName xmlType,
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
		// The order matters: the start tag must be written before addElements so the children nest
		// inside it, and endElement must come last to close it. addAttributes passes the caller's
		// attributes through unchanged, including null.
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
		// No attributes are added, because every KeyValueBean property is written as a child
		// element.
		return attributes;
	}

	/**
	 *  addElements method used to serialize the sub-elements on the field element
	 * @param value name-value mapped components @throws IOException
	 */
	protected void addElements(
			java.lang.Object value,
			com.ibm.ws.webservices.engine.encoding.SerializationContext context) throws java.io.IOException {
		// If value is not a KeyValueBean, this cast throws ClassCastException before anything is
		// written for the children.
		com.ibm.license.mgmt.srvfrontend.service.beans.KeyValueBean bean = (com.ibm.license.mgmt.srvfrontend.service.beans.KeyValueBean) value;
		javax.xml.namespace.QName propQName;
		java.lang.Object propValue;

		propQName = EFFECTIVE_VALUE_LEVEL_QNAME;
		// serializeChild takes an Object, so the primitive is boxed first. For example, a level of
		// 3 becomes Integer 3 and is written as xsd:int "3".
		propValue = new java.lang.Integer(bean.getEffectiveValueLevel());
		serializeChild(propQName, null, propValue, XSD_INT_QNAME, true, null, context);

		propQName = EFFECTIVE_VALUE_QNAME;
		propValue = bean.getEffectiveValue();
		// Both ValueBean properties are handed to serializeChild with the ValueBean type name, so
		// nested beans are serialized with their own type.
		serializeChild(propQName, null, propValue, VALUE_BEAN_QNAME, true, null, context);

		propQName = VALUE_QNAME;
		propValue = bean.getValue();
		serializeChild(propQName, null, propValue, VALUE_BEAN_QNAME, true, null, context);

		propQName = KEY_QNAME;
		propValue = bean.getKey();
		// Fast path for strings: a non-null key with no xsi:type requested is written directly as
		// text. A null key, or a context that wants typed output, falls through to serializeChild.
		if (propValue != null
				&& !context.shouldSendXSIType()) {
			context.simpleElement(propQName, null, propValue.toString());
		}
		else {
			serializeChild(propQName, null, propValue, XSD_STRING_QNAME, true, null, context);
		}

		propQName = ACTIVE_QNAME;
		// Unlike stateOnly, the getter's result is passed on directly with no new wrapper.
		// Whatever it returns, including null, is what serializeChild receives.
		propValue = bean.getActive();
		serializeChild(propQName, null, propValue, XSD_BOOLEAN_QNAME, true, null, context);

		propQName = TARGET_NAME_QNAME;
		propValue = bean.getTargetName();
		if (propValue != null
				&& !context.shouldSendXSIType()) {
			context.simpleElement(propQName, null, propValue.toString());
		}
		else {
			serializeChild(propQName, null, propValue, XSD_STRING_QNAME, true, null, context);
		}

		propQName = EFFECTIVE_LEVEL_QNAME;
		propValue = new java.lang.Integer(bean.getEffectiveLevel());
		serializeChild(propQName, null, propValue, XSD_INT_QNAME, true, null, context);

		propQName = IS_ACTIVE_QNAME;
		propValue = bean.getIsActive();
		serializeChild(propQName, null, propValue, XSD_BOOLEAN_QNAME, true, null, context);

		propQName = STATE_ONLY_QNAME;
		// isStateOnly returns a primitive that is always wrapped here, so this element always
		// carries true or false.
		propValue = new java.lang.Boolean(bean.isStateOnly());
		serializeChild(propQName, null, propValue, XSD_BOOLEAN_QNAME, true, null, context);
	}
	/**
	 * The XSD and ValueBean type names below are the xmlType arguments given to serializeChild.
	 * The element names in the empty namespace must match those in KeyValueBean_Deser, or the
	 * values will not round-trip.
	 */
	private static final javax.xml.namespace.QName VALUE_BEAN_QNAME = com.ibm.ws.webservices.engine.utils.QNameTable
			.createQName(
					"http://beans.service.srvfrontend.mgmt.license.ibm.com",
					"ValueBean");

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

	private static final javax.xml.namespace.QName XSD_BOOLEAN_QNAME = com.ibm.ws.webservices.engine.utils.QNameTable
			.createQName(
					"http://www.w3.org/2001/XMLSchema",
					"boolean");

	private static final javax.xml.namespace.QName EFFECTIVE_LEVEL_QNAME = com.ibm.ws.webservices.engine.utils.QNameTable
			.createQName(
					"",
					"effectiveLevel");

	private static final javax.xml.namespace.QName EFFECTIVE_VALUE_LEVEL_QNAME = com.ibm.ws.webservices.engine.utils.QNameTable
			.createQName(
					"",
					"effectiveValueLevel");

	private static final javax.xml.namespace.QName XSD_INT_QNAME = com.ibm.ws.webservices.engine.utils.QNameTable
			.createQName(
					"http://www.w3.org/2001/XMLSchema",
					"int");

	private static final javax.xml.namespace.QName XSD_STRING_QNAME = com.ibm.ws.webservices.engine.utils.QNameTable
			.createQName(
					"http://www.w3.org/2001/XMLSchema",
					"string");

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
