/*
 * Serializes a ServiceException through the BeanSerializer hooks. serialize opens the element,
 * addElements writes each property, and endElement closes it, so these calls must stay in that
 * order for the XML to nest correctly. String properties take a plain-text shortcut when possible
 * and otherwise go through serializeChild with an explicit schema type, while the array property
 * always uses serializeChild. The QName constants are built once and shared by every call.
 */
package com.ibm.license.mgmt.srvfrontend.service;

import com.ibm.ws.webservices.engine.description.TypeDesc;
import com.ibm.ws.webservices.engine.encoding.SerializationContext;
import com.ibm.ws.webservices.engine.encoding.ser.BeanSerializer;
import com.ibm.ws.webservices.engine.utils.QNameTable;

import java.io.IOException;

import javax.xml.namespace.QName;

import org.xml.sax.Attributes;

/**
 * The ServiceException_Ser class serializes ServiceException faults to their XML representation:
 * the fields of ServiceException_Helper's type description, in its order (messageCode, msgParams,
 * varLenParamFormatStrLabel).
 */
public class ServiceException_Ser extends BeanSerializer
{

    /****** Fields ******/
    private static final QName MESSAGE_CODE_QNAME =
            QNameTable.createQName(
                "",
                "messageCode");

    /**
     * Like messageCode, an empty namespace URI, so the property elements are written unqualified.
     */
    private static final QName MSG_PARAMS_QNAME =
            QNameTable.createQName(
                "",
                "msgParams");

    private static final QName VAR_LEN_PARAM_FORMAT_STR_LABEL_QNAME =
            QNameTable.createQName(
                "",
                "varLenParamFormatStrLabel");

    /**
     * Declared type of the two string properties when serializeChild writes them.
     */
    private static final QName XSD_STRING_QNAME =
            QNameTable.createQName(
                "http://www.w3.org/2001/XMLSchema",
                "string");

    /**
     * Schema type of msgParams, in the service's own namespace.
     */
    private static final QName ARRAY_OF_MSG_PARAM_QNAME =
            QNameTable.createQName(
                "http://service.srvfrontend.mgmt.license.ibm.com",
                "ArrayOfMsgParam");

    /**
     * Creates a new instance of ServiceException_Ser
     *
     * @param ServiceException_javaType The java class of the ServiceException value serialized.
     * @param ServiceException_xmlType The XML type of the ServiceException value serialized.
     * @param ServiceException_typeDesc The type description of the ServiceException value serialized.
     */
    public ServiceException_Ser(
        Class          ServiceException_javaType,
        QName          ServiceException_xmlType,
        TypeDesc       ServiceException_typeDesc)
    {
        // All three values go to BeanSerializer unchanged.
        super(ServiceException_javaType, ServiceException_xmlType, ServiceException_typeDesc);
    }

    /**
     * Serialize the value of the ServiceException to an XML document.
     */
    public void serialize(
        QName qName,
        Attributes attributes,
        Object value,
        SerializationContext context)
        throws IOException
    {
        // addAttributes runs before the element starts, because its result belongs to the start
        // tag.
        context.startElement(
            qName,
            addAttributes(attributes, value, context));
        // Children go between start and end, so endElement must come last to close this element
        // and not an outer one.
        addElements(value, context);
        context.endElement();
    }

    /**
     * ServiceException adds no attributes.
     */
    protected Attributes addAttributes(
        Attributes attributes,
        Object value,
        SerializationContext context)
        throws IOException
    {
        return attributes;
    }

    /**
     * Add the elements of the ServiceException to the XML serialization.
     */
    protected void addElements(
        Object value,
        SerializationContext context)
        throws IOException
    {
        // value must be a ServiceException; anything else fails with ClassCastException.
        ServiceException bean = (ServiceException)value;
        QName qName = null;
        Object propValue = null;

        // Serialize the ServiceException property messageCode.
        qName = MESSAGE_CODE_QNAME;
        propValue = bean.getMessageCode();
        // Shortcut: a non-null value is written as plain text when the context does not ask for
        // xsi:type. Otherwise, null included, serializeChild writes it with the xsd:string type.
        if(propValue != null && !context.shouldSendXSIType())
        {
            context.simpleElement(qName, null, propValue.toString());
        } else {
            serializeChild(qName, null, propValue, XSD_STRING_QNAME, true, null, context);
        }

        // Serialize the ServiceException property msgParams.
        qName = MSG_PARAMS_QNAME;
        propValue = bean.getMsgParams();
        // No shortcut here: msgParams always goes through serializeChild as ArrayOfMsgParam, and a
        // null is passed on as well.
        serializeChild(qName, null, propValue, ARRAY_OF_MSG_PARAM_QNAME, true, null, context);

        // Serialize the ServiceException property varLenParamFormatStrLabel.
        qName = VAR_LEN_PARAM_FORMAT_STR_LABEL_QNAME;
        propValue = bean.getVarLenParamFormatStrLabel();
        // Same rule as messageCode.
        if(propValue != null && !context.shouldSendXSIType())
        {
            context.simpleElement(qName, null, propValue.toString());
        } else {
            serializeChild(qName, null, propValue, XSD_STRING_QNAME, true, null, context);
        }
    }
}
