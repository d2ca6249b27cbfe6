package com.ibm.license.mgmt.srvfrontend.service.beans;

import com.ibm.ws.webservices.engine.description.TypeDesc;
import com.ibm.ws.webservices.engine.encoding.SerializationContext;
import com.ibm.ws.webservices.engine.encoding.ser.BeanSerializer;
import com.ibm.ws.webservices.engine.utils.QNameTable;

import java.io.IOException;

import javax.xml.namespace.QName;

import org.xml.sax.Attributes;

/**
 * The DeleteAgentStatusBean_Ser class serializes DeleteAgentStatusBean beans
 * to their XML representation.
 */
public class DeleteAgentStatusBean_Ser extends BeanSerializer
{

    /****** Fields ******/
    private static final QName XSD_LONG_QNAME =
            QNameTable.createQName(
                "http://www.w3.org/2001/XMLSchema",
                "long");

    /**
     * XML Schema types used for the children: xsd:long for agentID, xsd:int for deletionStatus and
     * xsd:string for hostname.
     */
    private static final QName DELETION_STATUS_QNAME =
            QNameTable.createQName(
                "",
                "deletionStatus");

    private static final QName HOSTNAME_QNAME =
            QNameTable.createQName(
                "",
                "hostname");

    private static final QName XSD_INT_QNAME =
            QNameTable.createQName(
                "http://www.w3.org/2001/XMLSchema",
                "int");

    private static final QName XSD_STRING_QNAME =
            QNameTable.createQName(
                "http://www.w3.org/2001/XMLSchema",
                "string");

    /**
     * The element is agentID with a capital D. It must stay identical to the name the deserializer
     * tests for.
     */
    private static final QName AGENT_ID_UPPER_QNAME =
            QNameTable.createQName(
                "",
                "agentID");

    /**
     * Creates a new instance of DeleteAgentStatusBean_Ser
     *
     * @param DeleteAgentStatusBean_javaType The java class of the DeleteAgentStatusBean value serialized.
     * @param DeleteAgentStatusBean_xmlType The XML type of the DeleteAgentStatusBean value serialized.
     * @param DeleteAgentStatusBean_typeDesc The type description of the DeleteAgentStatusBean value serialized.
     */
    public DeleteAgentStatusBean_Ser(
        Class          DeleteAgentStatusBean_javaType,
        QName          DeleteAgentStatusBean_xmlType,
        TypeDesc       DeleteAgentStatusBean_typeDesc)
    {
        // Invoke the base class constructor to setup the serializer.
        super(DeleteAgentStatusBean_javaType, DeleteAgentStatusBean_xmlType, DeleteAgentStatusBean_typeDesc);
    }

    /**
     * Serialize the value of the DeleteAgentStatusBean bean to an XML document.
     *
     * @param qName The qualified name of the XML element.
     * @param attributes The attributes of the XML element.
     * @param value The value of the DeleteAgentStatusBean bean.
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
        // The start tag must be written before addElements and closed after it, so the three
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
     * @param value The value of the DeleteAgentStatusBean bean.
     * @param context The serialization context to write it to.
     * @throws IOException Thrown in IO errors during serialization.
     */
    protected Attributes addAttributes(
        Attributes attributes,
        Object value,
        SerializationContext context)
        throws IOException
    {
        // DeleteAgentStatusBean adds no attributes; the caller's attributes pass through
        // unchanged.
        return attributes;
    }

    /**
     * Add the elements of the value java bean
     * to the XML serialization
     *
     * @param value The value of the DeleteAgentStatusBean bean.
     * @param context The serialization context to write it to.
     * @throws IOException Thrown in IO errors during serialization.
     */
    protected void addElements(
        Object value,
        SerializationContext context)
        throws IOException
    {
        // Cast the value to the bean object type.
        DeleteAgentStatusBean bean = (DeleteAgentStatusBean)value;

        // Initialize the name and value used for invoking the serializer.
        QName qName = null;
        // propValue is reused for every property. Primitive getters are boxed into it because
        // serializeChild takes an Object.
        Object propValue = null;

        // Serialize the DeleteAgentStatusBean property agentID.
        qName = AGENT_ID_UPPER_QNAME;
        // Output order is fixed: agentID, deletionStatus, hostname. Moving these blocks changes
        // the element order in the output, while the deserializer matches by name.
        propValue = new Long(bean.getAgentID());
        serializeChild(qName, null, propValue, XSD_LONG_QNAME, true, null, context);

        // Serialize the DeleteAgentStatusBean property deletionStatus.
        qName = DELETION_STATUS_QNAME;
        // deletionStatus is an int, so it is boxed as Integer and typed xsd:int.
        propValue = new Integer(bean.getDeletionStatus());
        serializeChild(qName, null, propValue, XSD_INT_QNAME, true, null, context);

        // Serialize the DeleteAgentStatusBean property hostname.
        qName = HOSTNAME_QNAME;
        // hostname is the only string property, and the only one that can be null.
        propValue = bean.getHostname();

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
            // A null hostname is still passed to serializeChild rather than skipped here.
            serializeChild(qName, null, propValue, XSD_STRING_QNAME, true, null, context);
        }
    }
}
