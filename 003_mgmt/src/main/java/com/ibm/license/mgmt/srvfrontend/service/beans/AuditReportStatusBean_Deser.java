package com.ibm.license.mgmt.srvfrontend.service.beans;

import com.ibm.ws.webservices.engine.description.TypeDesc;
import com.ibm.ws.webservices.engine.encoding.ser.BeanDeserializer;
import com.ibm.ws.webservices.engine.encoding.ser.SimpleDeserializer;
import com.ibm.ws.webservices.engine.utils.QNameTable;

import java.util.List;

import javax.xml.namespace.QName;

/**
 * The AuditReportStatusBean_Deser class deserializes AuditReportStatusBean beans
 * from their XML representation.
 */
public class AuditReportStatusBean_Deser extends BeanDeserializer
{

    /****** Fields ******/
    private static final QName PERIOD_END_QNAME =
        QNameTable.createQName(
            "",
            "periodEnd");

    /**
     * All twelve names are in the empty namespace. They are tested with ==, so an incoming name
     * matches only when it is the same QName object as one of these constants.
     */
    private static final QName REPORT_GROUP_NAME_QNAME =
        QNameTable.createQName(
            "",
            "reportGroupName");

    private static final QName DELTA_STATUS_QNAME =
        QNameTable.createQName(
            "",
            "deltaStatus");

    private static final QName APPROVER_QNAME =
        QNameTable.createQName(
            "",
            "approver");

    private static final QName STATUS_QNAME =
        QNameTable.createQName(
            "",
            "status");

    private static final QName SIGNATURE_DATE_QNAME =
        QNameTable.createQName(
            "",
            "signatureDate");

    private static final QName REPORT_GROUP_ID_QNAME =
        QNameTable.createQName(
            "",
            "reportGroupId");

    private static final QName COMMENT_QNAME =
        QNameTable.createQName(
            "",
            "comment");

    private static final QName PERIOD_BEGIN_QNAME =
        QNameTable.createQName(
            "",
            "periodBegin");

    private static final QName VERSION_QNAME =
        QNameTable.createQName(
            "",
            "version");

    private static final QName REPORT_ID_QNAME =
        QNameTable.createQName(
            "",
            "reportId");

    private static final QName SYSTEMS_COMMENT_QNAME =
        QNameTable.createQName(
            "",
            "systemsComment");

    /**
     * Creates a new instance of AuditReportStatusBean_Deser
     *
     * @param AuditReportStatusBean_javaType The java class of the AuditReportStatusBean value deserialized.
     * @param AuditReportStatusBean_xmlType The XML type of the AuditReportStatusBean value deserialized.
     * @param AuditReportStatusBean_typeDesc The type description of the AuditReportStatusBean value deserialized.
     */
    public AuditReportStatusBean_Deser(
        Class          AuditReportStatusBean_javaType,
        QName          AuditReportStatusBean_xmlType,
        TypeDesc       AuditReportStatusBean_typeDesc)
    {
        // Invoke the base class constructor to setup the deserializer.
        super(AuditReportStatusBean_javaType, AuditReportStatusBean_xmlType, AuditReportStatusBean_typeDesc);
    }

    /**
     * Create an instance of AuditReportStatusBean deserialized.
     */
    public void createValue()
    {
        // Instanciate a new Java AuditReportStatusBean object to be setup.
        this.value = new AuditReportStatusBean();
    }

    /**
     * Try to set the value from an element of the bean
     * being deserialized.
     *
     * @param name The qualified name of the element.
     * @param strValue The value of the element.
     * @return true if the element has been consumed.
     */
    protected boolean tryElementSetFromString(
                                    QName    name,
                                    String   strValue)
    {
        // Check if the name matches and try to retrieve the associated value.

        if(name == PERIOD_END_QNAME)
        {
            ((AuditReportStatusBean)this.value).setPeriodEnd(SimpleDeserializer.parselong(strValue));
            // periodEnd is parsed as a long, the xsd:long the serializer writes. Returning true
            // reports the element as consumed.
            return true;
        } else

        if(name == REPORT_GROUP_NAME_QNAME)
        {
            ((AuditReportStatusBean)this.value).setReportGroupName(strValue);
            // reportGroupName is stored exactly as received.
            return true;
        } else

        if(name == DELTA_STATUS_QNAME)
        {
            ((AuditReportStatusBean)this.value).setDeltaStatus(SimpleDeserializer.parseint(strValue));
            // deltaStatus is parsed as an int, not a long, matching its xsd:int on the write side.
            return true;
        } else

        if(name == APPROVER_QNAME)
        {
            ((AuditReportStatusBean)this.value).setApprover(strValue);
            // approver is stored as received, with no parsing.
            return true;
        } else

        if(name == STATUS_QNAME)
        {
            ((AuditReportStatusBean)this.value).setStatus(SimpleDeserializer.parseint(strValue));
            // status is also an int field.
            return true;
        } else

        if(name == SIGNATURE_DATE_QNAME)
        {
            ((AuditReportStatusBean)this.value).setSignatureDate(SimpleDeserializer.parselong(strValue));
            // signatureDate is a long, like periodBegin and periodEnd, not a date type.
            return true;
        } else

        if(name == REPORT_GROUP_ID_QNAME)
        {
            ((AuditReportStatusBean)this.value).setReportGroupId(SimpleDeserializer.parselong(strValue));
            // reportGroupId is parsed as a long.
            return true;
        } else

        if(name == COMMENT_QNAME)
        {
            ((AuditReportStatusBean)this.value).setComment(strValue);
            // comment is stored as received.
            return true;
        } else

        if(name == PERIOD_BEGIN_QNAME)
        {
            ((AuditReportStatusBean)this.value).setPeriodBegin(SimpleDeserializer.parselong(strValue));
            // periodBegin is parsed as a long.
            return true;
        } else

        if(name == VERSION_QNAME)
        {
            ((AuditReportStatusBean)this.value).setVersion(strValue);
            // version is kept as a string, not parsed as a number.
            return true;
        } else

        if(name == REPORT_ID_QNAME)
        {
            ((AuditReportStatusBean)this.value).setReportId(SimpleDeserializer.parselong(strValue));
            // reportId is parsed as a long.
            return true;
        } else

        if(name == SYSTEMS_COMMENT_QNAME)
        {
            ((AuditReportStatusBean)this.value).setSystemsComment(strValue);
            // systemsComment is stored as received. The names are all distinct, so the order of
            // these tests does not matter.
            return true;
        } else

        // The element expected was not found.
        {
            // Any other name, including one in a different namespace, is reported as not consumed.
            return false;
        }
    }

    /**
     * Try to set the value as an attribute.
     *
     * @param name The qualified name of the attribute.
     * @param strValue The value of the attribute.
     * @return true if the attribute has been consumed.
     */
    protected boolean tryAttributeSetFromString(
                                    QName    name,
                                    String   strValue)
    {
        // AuditReportStatusBean has no attribute-mapped properties; every field arrives as element
        // text.
        return false;
    }

    /**
     * Try to set the value as an object of the bean being deserialized.
     *
     * @param name The qualified name of the field.
     * @param value The value of the field.
     * @return true if the field has been consumed.
     */
    protected boolean tryElementSetFromObject(
                                    QName    name,
                                    Object   value)
    {
        // All twelve properties are simple values read from text, so none is set from an object.
        return false;
    }

    /**
     * Try to set the value as a list of arbitrary objects of a bean.
     *
     * @param name The qualified name of the field.
     * @param value A list of values the field needs to be set.
     * @return true if the field has been consumed.
     */
    protected boolean tryElementSetFromList(
                                    QName   name,
                                    List    value)
    {
        // No property is list-valued, so list input is never consumed here.
        return false;
    }
}
