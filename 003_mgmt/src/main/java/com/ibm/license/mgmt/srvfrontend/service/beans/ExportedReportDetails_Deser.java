package com.ibm.license.mgmt.srvfrontend.service.beans;

/**
 * Deserializer class for com.ibm.license.mgmt.srvfrontend.service.beans.ExportedReportDetails.
 */
public class ExportedReportDetails_Deser extends
		com.ibm.ws.webservices.engine.encoding.ser.BeanDeserializer {
	/**
	 * Constructor. @param javaType - java type to deserialize to @param 
	 * xmlType - XML QName for field @param typeDesc - type description instance 
	 */
	public ExportedReportDetails_Deser(Class javaType, javax.xml.namespace.QName xmlType,
			com.ibm.ws.webservices.engine.description.TypeDesc typeDesc) {
		super(javaType, xmlType, typeDesc);
	}

	/**
	 * Create value instance of object.
	 */
	public void createValue() {
		// Each try method below casts value to ExportedReportDetails, so createValue must create
		// exactly that type before any field is set.
		value = new com.ibm.license.mgmt.srvfrontend.service.beans.ExportedReportDetails();
	}
	/**
	 * Try to set a field from String. @param QName qName
	 * @param String propValue
	 * @return boolean
	 * if true is returned, then the field was set
	 */
	protected boolean tryElementSetFromString(javax.xml.namespace.QName qName, java.lang.String propValue) {
		// Names are compared with ==, not equals(). Each constant must be the very QName instance
		// the engine passes in, because an equal QName built separately would not match.
		if (qName == REPORT_NAME_QNAME) {
			((com.ibm.license.mgmt.srvfrontend.service.beans.ExportedReportDetails) value)
					.setReportName(propValue);
			return true;
		}
		if (qName == REQUIRED_REPORT_PARAMETERS_QNAME) {
			((com.ibm.license.mgmt.srvfrontend.service.beans.ExportedReportDetails) value)
					.setRequiredReportParameters(propValue);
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
		// No attributes are mapped for this bean, so every field is carried as an element.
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
		// A List, a String[] or null may arrive here. A List of three Strings becomes a String[3],
		// and a non-String element makes toArray throw ArrayStoreException. Any other type fails
		// the cast with ClassCastException, while null passes the cast and reaches the setter as
		// null.
		if (qName == ELIGIBLE_ROLES_QNAME) {
			if (propValue instanceof java.util.List) {
				java.lang.String[] array;
				array = new java.lang.String[((java.util.List) propValue)
						.size()];
				((java.util.List) propValue).toArray(array);
				((com.ibm.license.mgmt.srvfrontend.service.beans.ExportedReportDetails)value)
						.setEligibleRoles(array);
			} else {
				((com.ibm.license.mgmt.srvfrontend.service.beans.ExportedReportDetails) value)
						.setEligibleRoles((java.lang.String[]) propValue);
			}
			return true;
		}
		// Same List-or-array handling as eligibleRoles.
		if (qName == SUPPORTED_FORMATS_QNAME) {
			if (propValue instanceof java.util.List) {
				java.lang.String[] array;
				array = new java.lang.String[((java.util.List) propValue)
						.size()];
				((java.util.List) propValue).toArray(array);
				((com.ibm.license.mgmt.srvfrontend.service.beans.ExportedReportDetails) value)
						.setSupportedFormats(array);
			} else {
				((com.ibm.license.mgmt.srvfrontend.service.beans.ExportedReportDetails) value)
						.setSupportedFormats((java.lang.String[]) propValue);
			}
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
	private static final javax.xml.namespace.QName REQUIRED_REPORT_PARAMETERS_QNAME = com.ibm.ws.webservices.engine.utils.QNameTable
			.createQName(
					"",
					"requiredReportParameters");

	private static final javax.xml.namespace.QName ELIGIBLE_ROLES_QNAME = com.ibm.ws.webservices.engine.utils.QNameTable
			.createQName(
					"",
					"eligibleRoles");

	private static final javax.xml.namespace.QName SUPPORTED_FORMATS_QNAME = com.ibm.ws.webservices.engine.utils.QNameTable
			.createQName(
					"",
					"supportedFormats");

	private static final javax.xml.namespace.QName REPORT_NAME_QNAME = com.ibm.ws.webservices.engine.utils.QNameTable
			.createQName(
					"",
					"reportName");
}
