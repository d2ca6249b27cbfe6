/*
 * Writes an AgentDetailsBean as one XML element. serialize opens the element with whatever
 * attributes addAttributes returns, which here are the caller's, unchanged. addElements then
 * writes agentId as an xsd:long child and the three custom data strings as children, and serialize
 * closes the element. The QName constants are built once and shared by every call. The child order
 * agentId, customData1, customData2, customData3 is set only by the order of the calls in
 * addElements.
 */
package com.ibm.license.mgmt.srvfrontend.service.beans;

import com.ibm.ws.webservices.engine.description.TypeDesc;
import com.ibm.ws.webservices.engine.encoding.SerializationContext;
import com.ibm.ws.webservices.engine.encoding.ser.BeanSerializer;
import com.ibm.ws.webservices.engine.utils.QNameTable;

import java.io.IOException;

import javax.xml.namespace.QName;

import org.xml.sax.Attributes;

/**
 * The AgentDetailsBean_Ser class serializes AgentDetailsBean beans to their XML representation:
 * agentId, customData1, customData2, customData3, the elements AgentDetailsBean_Deser reads.
 * StdasScanBean_Ser writes these first, then its own.
 */
public class AgentDetailsBean_Ser extends BeanSerializer
{

    /****** Fields ******/
    private static final QName AGENT_ID_QNAME =
        QNameTable.createQName(
            "",
            "agentId");

    private static final QName CUSTOM_DATA1_QNAME =
        QNameTable.createQName(
            "",
            "customData1");

    private static final QName CUSTOM_DATA2_QNAME =
        QNameTable.createQName(
            "",
            "customData2");

    private static final QName CUSTOM_DATA3_QNAME =
        QNameTable.createQName(
            "",
            "customData3");

    /**
     * The XML Schema types passed to serializeChild for the long child and for the string children
     * that take that path; the element names above have an empty namespace, so every child is
     * unqualified.
     */
    private static final QName XSD_LONG_QNAME =
        QNameTable.createQName(
            "http://www.w3.org/2001/XMLSchema",
            "long");

    private static final QName XSD_STRING_QNAME =
        QNameTable.createQName(
            "http://www.w3.org/2001/XMLSchema",
            "string");

    /**
     * Creates a new instance of AgentDetailsBean_Ser
     *
     * @param AgentDetailsBean_javaType The java class of the AgentDetailsBean value serialized.
     * @param AgentDetailsBean_xmlType The XML type of the AgentDetailsBean value serialized.
     * @param AgentDetailsBean_typeDesc The type description of the AgentDetailsBean value serialized.
     */
    public AgentDetailsBean_Ser(
        Class          AgentDetailsBean_javaType,
        QName          AgentDetailsBean_xmlType,
        TypeDesc       AgentDetailsBean_typeDesc)
    {
        // Hands the Java class, XML type and type description to BeanSerializer; this class adds
        // no fields besides the static names, so one instance can write any number of beans.
        super(AgentDetailsBean_javaType, AgentDetailsBean_xmlType, AgentDetailsBean_typeDesc);
    }

    /**
     * Serialize the value of the AgentDetailsBean bean to an XML document.
     */
    public void serialize(
        QName qName,
        Attributes attributes,
        Object value,
        SerializationContext context)
        throws IOException
    {
        // addAttributes runs before any child is written, because attributes belong to the start
        // tag.
        context.startElement(
            qName,
            addAttributes(attributes, value, context));
        // Children go between the start and the end; endElement closes the element opened above,
        // so the two calls must stay paired around addElements.
        addElements(value, context);
        context.endElement();
    }

    /**
     * AgentDetailsBean adds no attributes.
     */
    protected Attributes addAttributes(
        Attributes attributes,
        Object value,
        SerializationContext context)
        throws IOException
    {
        // The start tag carries exactly the attributes serialize received, nothing added or
        // removed.
        return attributes;
    }

    /**
     * Add the elements of the AgentDetailsBean to the XML serialization.
     */
    protected void addElements(
        Object value,
        SerializationContext context)
        throws IOException
    {
        // The cast throws ClassCastException for any value that is not an AgentDetailsBean.
        AgentDetailsBean bean = (AgentDetailsBean)value;
        QName qName = null;
        Object propValue = null;

        // Serialize the AgentDetailsBean property agentId.
        qName = AGENT_ID_QNAME;
        // The getter's primitive long is boxed because serializeChild takes an Object; for example
        // 42 is written as an agentId element whose text is 42, typed xsd:long.
        propValue = new Long(bean.getAgentId());
        serializeChild(qName, null, propValue, XSD_LONG_QNAME, true, null, context);

        // Serialize the string properties customData1, customData2, customData3.
        writeString(CUSTOM_DATA1_QNAME, bean.getCustomData1(), context);
        // Each string goes through writeString, in this fixed order after agentId.
        writeString(CUSTOM_DATA2_QNAME, bean.getCustomData2(), context);
        writeString(CUSTOM_DATA3_QNAME, bean.getCustomData3(), context);
    }

    /**
     * Writes one string child in one of two ways. A non-null value, when the context does not ask
     * for xsi:type, goes out as a bare simple element with no serializer lookup. A null value, or
     * any value when types must be sent, goes through serializeChild with xsd:string, which
     * handles those cases.
     */
    private void writeString(QName qName, String propValue, SerializationContext context)
        throws IOException
    {
        if(propValue != null && !context.shouldSendXSIType())
        {
            // No attributes are passed, so the element holds only its name and the text of the
            // string.
            context.simpleElement(qName, null, propValue);
        } else {
            serializeChild(qName, null, propValue, XSD_STRING_QNAME, true, null, context);
        }
    }
}
