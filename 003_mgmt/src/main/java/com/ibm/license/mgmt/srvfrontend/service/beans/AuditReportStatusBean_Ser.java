package com.ibm.license.mgmt.srvfrontend.service.beans;

import com.ibm.ws.webservices.engine.description.TypeDesc;
import com.ibm.ws.webservices.engine.encoding.SerializationContext;
import com.ibm.ws.webservices.engine.encoding.ser.BeanSerializer;
import com.ibm.ws.webservices.engine.utils.QNameTable;

import java.io.IOException;

import javax.xml.namespace.QName;

import org.xml.sax.Attributes;

/**
 * The AuditReportStatusBean_Ser class serializes AuditReportStatusBean beans
 * to their XML representation.
 */
public class AuditReportStatusBean_Ser extends BeanSerializer
{

    /****** Fields ******/
    private static final QName PERIOD_END_QNAME =
            QNameTable.createQName(
                "",
                "periodEnd");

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

    /**
     * These XML Schema type names tag each child passed to serializeChild: xsd:int for status and
     * deltaStatus, xsd:long for the ids and dates, and xsd:string for the text fields.
     */
    private static final QName XSD_INT_QNAME =
            QNameTable.createQName(
                "http://www.w3.org/2001/XMLSchema",
                "int");

    private static final QName XSD_STRING_QNAME =
            QNameTable.createQName(
                "http://www.w3.org/2001/XMLSchema",
                "string");

    private static final QName SYSTEMS_COMMENT_QNAME =
            QNameTable.createQName(
                "",
                "systemsComment");

    private static final QName XSD_LONG_QNAME =
            QNameTable.createQName(
                "http://www.w3.org/2001/XMLSchema",
                "long");

    /**
     * Creates a new instance of AuditReportStatusBean_Ser
     *
     * @param AuditReportStatusBean_javaType The java class of the AuditReportStatusBean value serialized.
     * @param AuditReportStatusBean_xmlType The XML type of the AuditReportStatusBean value serialized.
     * @param AuditReportStatusBean_typeDesc The type description of the AuditReportStatusBean value serialized.
     */
    public AuditReportStatusBean_Ser(
        Class          AuditReportStatusBean_javaType,
        QName          AuditReportStatusBean_xmlType,
        TypeDesc       AuditReportStatusBean_typeDesc)
    {
        // Invoke the base class constructor to setup the serializer.
        super(AuditReportStatusBean_javaType, AuditReportStatusBean_xmlType, AuditReportStatusBean_typeDesc);
    }

    /**
     * Serialize the value of the AuditReportStatusBean bean to an XML document.
     *
     * @param qName The qualified name of the XML element.
     * @param attributes The attributes of the XML element.
     * @param value The value of the AuditReportStatusBean bean.
     * @param context The serialization context to write it to.
     * @throws IOException Thrown in IO errors during serialization.
     */
    public void serialize(
        QName qName,
        Attributes attributes,
        Object value,
        SerializationContext context)
        throws IOException
    {
        // The start tag must be written before addElements and closed after it, so all twelve
        // properties nest inside qName.
        context.startElement(
            qName, 
            addAttributes(attributes, value, context));
        addElements(value, context);
        context.endElement();
    }

    /**
     * Add the attributes of the value java bean
     * to the attributes of the XML serialization
     *
     * @param attributes The attributes of the XML element.
     * @param value The value of the AuditReportStatusBean bean.
     * @param context The serialization context to write it to.
     * @throws IOException Thrown in IO errors during serialization.
     */
    protected Attributes addAttributes(
        Attributes attributes,
        Object value,
        SerializationContext context)
        throws IOException
    {
        // AuditReportStatusBean adds no attributes; the caller's attributes pass through
        // unchanged.
        return attributes;
    }

    /**
     * Add the elements of the value java bean
     * to the XML serialization
     *
     * @param value The value of the AuditReportStatusBean bean.
     * @param context The serialization context to write it to.
     * @throws IOException Thrown in IO errors during serialization.
     */
    protected void addElements(
        Object value,
        SerializationContext context)
        throws IOException
    {
        // Cast the value to the bean object type.
        AuditReportStatusBean bean = (AuditReportStatusBean)value;

        // Initialize the name and value used for invoking the serializer.
        QName qName = null;
        // propValue is reused for every property. Primitive getters are boxed into it because
        // serializeChild takes an Object.
        Object propValue = null;

        // Serialize the AuditReportStatusBean property periodBegin.
        qName = PERIOD_BEGIN_QNAME;
        // Output order is fixed: periodBegin, periodEnd, reportId, signatureDate, status,
        // approver, comment, systemsComment, version, deltaStatus, reportGroupId, reportGroupName.
        // It differs from the order of the constants above. Moving these blocks changes the
        // element order in the output, while the deserializer accepts any order.
        propValue = new Long(bean.getPeriodBegin());
        serializeChild(qName, null, propValue, XSD_LONG_QNAME, true, null, context);

        // Serialize the AuditReportStatusBean property periodEnd.
        qName = PERIOD_END_QNAME;
        propValue = new Long(bean.getPeriodEnd());
        serializeChild(qName, null, propValue, XSD_LONG_QNAME, true, null, context);

        // Serialize the AuditReportStatusBean property reportId.
        qName = REPORT_ID_QNAME;
        propValue = new Long(bean.getReportId());
        serializeChild(qName, null, propValue, XSD_LONG_QNAME, true, null, context);

        // Serialize the AuditReportStatusBean property signatureDate.
        qName = SIGNATURE_DATE_QNAME;
        propValue = new Long(bean.getSignatureDate());
        serializeChild(qName, null, propValue, XSD_LONG_QNAME, true, null, context);

        // Serialize the AuditReportStatusBean property status.
        qName = STATUS_QNAME;
        // status is an int, so it is boxed as Integer and typed xsd:int.
        propValue = new Integer(bean.getStatus());
        serializeChild(qName, null, propValue, XSD_INT_QNAME, true, null, context);

        // Serialize the AuditReportStatusBean property approver.
        qName = APPROVER_QNAME;
        // The string properties follow one pattern. A non-null value is typed only when xsi types
        // are requested, and a null value is still passed to serializeChild rather than skipped.
        propValue = bean.getApprover();

        // Check if the value is null.
        if(propValue != null)
        {
            // Check the default serialization.
            if(context.shouldSendXSIType())
            {
                serializeChild(qName, null, propValue, XSD_STRING_QNAME, true, null, context);

            // Use the basic type of the serializer to dump the value as a string.
            } else {
                // Without xsi types, the value is written as a plain text element with no type
                // information.
                context.simpleElement(qName, null, propValue.toString());
            }
        } else {
            // A null approver still goes through serializeChild, so the property is not dropped
            // here.
            serializeChild(qName, null, propValue, XSD_STRING_QNAME, true, null, context);
        }

        // Serialize the AuditReportStatusBean property comment.
        qName = COMMENT_QNAME;
        // comment uses the same null and xsi-type handling as approver.
        propValue = bean.getComment();

        // Check if the value is null.
        if(propValue != null)
        {
            // Check the default serialization.
            if(context.shouldSendXSIType())
            {
                serializeChild(qName, null, propValue, XSD_STRING_QNAME, true, null, context);

            // Use the basic type of the serializer to dump the value as a string.
            } else {
                context.simpleElement(qName, null, propValue.toString());
            }
        } else {
            serializeChild(qName, null, propValue, XSD_STRING_QNAME, true, null, context);
        }

        // Serialize the AuditReportStatusBean property systemsComment.
        qName = SYSTEMS_COMMENT_QNAME;
        // systemsComment uses the same null and xsi-type handling as approver.
        propValue = bean.getSystemsComment();

        // Check if the value is null.
        if(propValue != null)
        {
            // Check the default serialization.
            if(context.shouldSendXSIType())
            {
                serializeChild(qName, null, propValue, XSD_STRING_QNAME, true, null, context);

            // Use the basic type of the serializer to dump the value as a string.
            } else {
                context.simpleElement(qName, null, propValue.toString());
            }
        } else {
            serializeChild(qName, null, propValue, XSD_STRING_QNAME, true, null, context);
        }

        // Serialize the AuditReportStatusBean property version.
        qName = VERSION_QNAME;
        // version is serialized as xsd:string, matching the deserializer, which stores it
        // unparsed.
        propValue = bean.getVersion();

        // Check if the value is null.
        if(propValue != null)
        {
            // Check the default serialization.
            if(context.shouldSendXSIType())
            {
                serializeChild(qName, null, propValue, XSD_STRING_QNAME, true, null, context);

            // Use the basic type of the serializer to dump the value as a string.
            } else {
                context.simpleElement(qName, null, propValue.toString());
            }
        } else {
            serializeChild(qName, null, propValue, XSD_STRING_QNAME, true, null, context);
        }

        // Serialize the AuditReportStatusBean property deltaStatus.
        qName = DELTA_STATUS_QNAME;
        // deltaStatus is an int, like status, so it is boxed as Integer and typed xsd:int.
        propValue = new Integer(bean.getDeltaStatus());
        serializeChild(qName, null, propValue, XSD_INT_QNAME, true, null, context);

        // Serialize the AuditReportStatusBean property reportGroupId.
        qName = REPORT_GROUP_ID_QNAME;
        // reportGroupId is a long and is always written.
        propValue = new Long(bean.getReportGroupId());
        serializeChild(qName, null, propValue, XSD_LONG_QNAME, true, null, context);

        // Serialize the AuditReportStatusBean property reportGroupName.
        qName = REPORT_GROUP_NAME_QNAME;
        // reportGroupName uses the same null and xsi-type handling as approver.
        propValue = bean.getReportGroupName();

        // Check if the value is null.
        if(propValue != null)
        {
            // Check the default serialization.
            if(context.shouldSendXSIType())
            {
                serializeChild(qName, null, propValue, XSD_STRING_QNAME, true, null, context);

            // Use the basic type of the serializer to dump the value as a string.
            } else {
                context.simpleElement(qName, null, propValue.toString());
            }
        } else {
            serializeChild(qName, null, propValue, XSD_STRING_QNAME, true, null, context);
        }
    }
}
