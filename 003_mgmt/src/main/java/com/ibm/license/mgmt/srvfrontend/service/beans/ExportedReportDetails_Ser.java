package com.ibm.license.mgmt.srvfrontend.service.beans;

/**
 * Serializer class for com.ibm.license.mgmt.srvfrontend.service.beans.ExportedReportDetails.
 */
public class ExportedReportDetails_Ser extends
		com.ibm.ws.webservices.engine.encoding.ser.BeanSerializer {
	/**
	 * Constructor. @param javaType java type to be serialized 
	 * @param xmlType XML type 
	 * @param typeDesc type description 
	 */
	public ExportedReportDetails_Ser(java.lang.Class javaType, javax.xml.namespace.QName xmlType,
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
		// Attributes pass through unchanged, null included, because this bean adds none of its
		// own.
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
		com.ibm.license.mgmt.srvfrontend.service.beans.ExportedReportDetails bean = (com.ibm.license.mgmt.srvfrontend.service.beans.ExportedReportDetails) value;
		javax.xml.namespace.QName propQName;
		java.lang.Object propValue;

		// Elements are written in statement order: eligibleRoles, reportName,
		// requiredReportParameters, supportedFormats. This matches the field order in
		// ExportedReportDetails_Helper, and moving a block changes the element order in the
		// output.
		propQName = ELIGIBLE_ROLES_QNAME;
		propValue = bean.getEligibleRoles();
		// Arrays always go through serializeChild with the array type, whether they are null or
		// not.
		serializeChild(propQName, null, propValue, ARRAY_OF_STRING_QNAME, true, null, context);

		propQName = REPORT_NAME_QNAME;
		propValue = bean.getReportName();
		// A non-null string, when the context wants no xsi:type, is written as a bare element
		// holding its text. A null string, or a context that wants xsi:type, goes through
		// serializeChild as xsd:string.
		if (propValue != null
				&& !context.shouldSendXSIType()) {
			context.simpleElement(propQName, null, propValue.toString());
		}
		else {
			serializeChild(propQName, null, propValue, XSD_STRING_QNAME, true, null, context);
		}

		propQName = REQUIRED_REPORT_PARAMETERS_QNAME;
		propValue = bean.getRequiredReportParameters();
		// Same shortcut as reportName.
		if (propValue != null
				&& !context.shouldSendXSIType()) {
			context.simpleElement(propQName, null, propValue.toString());
		}
		else {
			serializeChild(propQName, null, propValue, XSD_STRING_QNAME, true, null, context);
		}

		propQName = SUPPORTED_FORMATS_QNAME;
		propValue = bean.getSupportedFormats();
		serializeChild(propQName, null, propValue, ARRAY_OF_STRING_QNAME, true, null, context);
	}
	private static final javax.xml.namespace.QName ARRAY_OF_STRING_QNAME = com.ibm.ws.webservices.engine.utils.QNameTable
			.createQName(
					"http://beans.service.srvfrontend.mgmt.license.ibm.com",
					"ArrayOf_358514584_nillable_string");

	private static final javax.xml.namespace.QName REQUIRED_REPORT_PARAMETERS_QNAME = com.ibm.ws.webservices.engine.utils.QNameTable
			.createQName(
					"",
					"requiredReportParameters");

	private static final javax.xml.namespace.QName ELIGIBLE_ROLES_QNAME = com.ibm.ws.webservices.engine.utils.QNameTable
			.createQName(
					"",
					"eligibleRoles");

	private static final javax.xml.namespace.QName XSD_STRING_QNAME = com.ibm.ws.webservices.engine.utils.QNameTable
			.createQName(
					"http://www.w3.org/2001/XMLSchema",
					"string");

	private static final javax.xml.namespace.QName SUPPORTED_FORMATS_QNAME = com.ibm.ws.webservices.engine.utils.QNameTable
			.createQName(
					"",
					"supportedFormats");

	private static final javax.xml.namespace.QName REPORT_NAME_QNAME = com.ibm.ws.webservices.engine.utils.QNameTable
			.createQName(
					"",
					"reportName");
}
