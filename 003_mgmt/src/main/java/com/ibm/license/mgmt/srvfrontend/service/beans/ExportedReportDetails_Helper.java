/*
 * Builds one static type descriptor for ExportedReportDetails and hands it to every serializer and
 * deserializer this class creates. The static block runs once at class load and registers four
 * element fields: two string arrays and two plain strings, each tying a bean property to an
 * element name with no namespace and to an XML type. getSerializer and getDeserializer each return
 * a new ExportedReportDetails_Ser or ExportedReportDetails_Deser bound to that same shared
 * typeDesc, so both directions use one field list.
 */
package com.ibm.license.mgmt.srvfrontend.service.beans;

/**
 * Helper class for com.ibm.license.mgmt.srvfrontend.service.beans.ExportedReportDetails.
 */
public class ExportedReportDetails_Helper {
	// Type metadata
	private static final com.ibm.ws.webservices.engine.description.TypeDesc typeDesc =
			new com.ibm.ws.webservices.engine.description.TypeDesc(
					com.ibm.license.mgmt.srvfrontend.service.beans.ExportedReportDetails.class);

	static {
		typeDesc.setOption("buildNum", "cf050925.09");
		// The one variable is reused by all four blocks. This works because each block creates a
		// fresh ElementDesc before configuring it, and the earlier descriptor has already been
		// added to typeDesc.
		com.ibm.ws.webservices.engine.description.FieldDesc field;
		{
			field = new com.ibm.ws.webservices.engine.description.ElementDesc();
			field.setFieldName("eligibleRoles");
			field.setXmlName(com.ibm.ws.webservices.engine.utils.QNameTable.createQName("", "eligibleRoles"));
			// This array type name must stay equal to ARRAY_OF_STRING_QNAME in
			// ExportedReportDetails_Ser, or the metadata and the written xsi types will disagree.
			field.setXmlType(
					com.ibm.ws.webservices.engine.utils.QNameTable.createQName(
							"http://beans.service.srvfrontend.mgmt.license.ibm.com",
							"ArrayOf_358514584_nillable_string"));
			typeDesc.addFieldDesc(field);
		}
		{
			field = new com.ibm.ws.webservices.engine.description.ElementDesc();
			field.setFieldName("reportName");
			// Element names here use an empty namespace, like the QName constants in the Ser and
			// Deser classes that match these fields by name.
			field.setXmlName(com.ibm.ws.webservices.engine.utils.QNameTable.createQName("", "reportName"));
			field.setXmlType(
					com.ibm.ws.webservices.engine.utils.QNameTable.createQName(
							"http://www.w3.org/2001/XMLSchema",
							"string"));
			typeDesc.addFieldDesc(field);
		}
		{
			field = new com.ibm.ws.webservices.engine.description.ElementDesc();
			field.setFieldName("requiredReportParameters");
			field.setXmlName(com.ibm.ws.webservices.engine.utils.QNameTable.createQName("", "requiredReportParameters"));
			field.setXmlType(
					com.ibm.ws.webservices.engine.utils.QNameTable.createQName(
							"http://www.w3.org/2001/XMLSchema",
							"string"));
			typeDesc.addFieldDesc(field);
		}
		{
			field = new com.ibm.ws.webservices.engine.description.ElementDesc();
			field.setFieldName("supportedFormats");
			field.setXmlName(com.ibm.ws.webservices.engine.utils.QNameTable.createQName("", "supportedFormats"));
			field.setXmlType(
					com.ibm.ws.webservices.engine.utils.QNameTable.createQName(
							"http://beans.service.srvfrontend.mgmt.license.ibm.com",
							"ArrayOf_358514584_nillable_string"));
			typeDesc.addFieldDesc(field);
		}
	};

	/**
	 * Return type metadata object
	 */
	public static com.ibm.ws.webservices.engine.description.TypeDesc getTypeDesc() {
		return typeDesc;
	}

	/**
	 * Get Serializer
	 */
	public static com.ibm.ws.webservices.engine.encoding.Serializer getSerializer(
			java.lang.String mechType,
			java.lang.Class _javaType,
			javax.xml.namespace.QName _xmlType) {
		// mechType is ignored, and every call builds a new serializer around the shared typeDesc.
		return new com.ibm.license.mgmt.srvfrontend.service.beans.ExportedReportDetails_Ser(
				_javaType, _xmlType, typeDesc);
	}

	/**
	 * Get Deserializer
	 */
	public static com.ibm.ws.webservices.engine.encoding.Deserializer getDeserializer(
			java.lang.String mechType,
			java.lang.Class _javaType,
			javax.xml.namespace.QName _xmlType) {
		// As with getSerializer, each call returns a new deserializer that reads its field list
		// from the one static typeDesc.
		return new com.ibm.license.mgmt.srvfrontend.service.beans.ExportedReportDetails_Deser(
				_javaType, _xmlType, typeDesc);
	}

}
