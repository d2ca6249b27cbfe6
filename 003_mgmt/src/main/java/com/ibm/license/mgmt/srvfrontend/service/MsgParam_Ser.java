package com.ibm.license.mgmt.srvfrontend.service;

import com.ibm.ws.webservices.engine.description.TypeDesc;
import com.ibm.ws.webservices.engine.encoding.SerializationContext;
import com.ibm.ws.webservices.engine.encoding.ser.BeanSerializer;
import com.ibm.ws.webservices.engine.utils.QNameTable;

import java.io.IOException;

import javax.xml.namespace.QName;

import org.xml.sax.Attributes;

/**
 * The MsgParam_Ser class serializes MsgParam beans
 * to their XML representation.
 */
public class MsgParam_Ser extends BeanSerializer
{

    /****** Fields ******/
    private static final QName MSG_TYPE_QNAME =
            QNameTable.createQName(
                "",
                "msgType");

    /**
     * These XML Schema type names tag the int, long and string children passed to serializeChild.
     */
    private static final QName XSD_INT_QNAME =
            QNameTable.createQName(
                "http://www.w3.org/2001/XMLSchema",
                "int");

    private static final QName MSG_DATE_QNAME =
            QNameTable.createQName(
                "",
                "msgDate");

    private static final QName XSD_LONG_QNAME =
            QNameTable.createQName(
                "http://www.w3.org/2001/XMLSchema",
                "long");

    private static final QName MSG_LONG_QNAME =
            QNameTable.createQName(
                "",
                "msgLong");

    private static final QName MSG_STRING_QNAME =
            QNameTable.createQName(
                "",
                "msgString");

    private static final QName XSD_STRING_QNAME =
            QNameTable.createQName(
                "http://www.w3.org/2001/XMLSchema",
                "string");

    /**
     * Creates a new instance of MsgParam_Ser
     *
     * @param MsgParam_javaType The java class of the MsgParam value serialized.
     * @param MsgParam_xmlType The XML type of the MsgParam value serialized.
     * @param MsgParam_typeDesc The type description of the MsgParam value serialized.
     */
    public MsgParam_Ser(
        Class          MsgParam_javaType,
        QName          MsgParam_xmlType,
        TypeDesc       MsgParam_typeDesc)
    {
        // Invoke the base class constructor to setup the serializer.
        super(MsgParam_javaType, MsgParam_xmlType, MsgParam_typeDesc);
    }

    /**
     * Serialize the value of the MsgParam bean to an XML document.
     *
     * @param qName The qualified name of the XML element.
     * @param attributes The attributes of the XML element.
     * @param value The value of the MsgParam bean.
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
        // The start tag must be written before addElements and closed after it, so the four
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
     * @param value The value of the MsgParam bean.
     * @param context The serialization context to write it to.
     * @throws IOException Thrown in IO errors during serialization.
     */
    protected Attributes addAttributes(
        Attributes attributes,
        Object value,
        SerializationContext context)
        throws IOException
    {
        // MsgParam adds no attributes; the caller's attributes pass through unchanged.
        return attributes;
    }

    /**
     * Add the elements of the value java bean
     * to the XML serialization
     *
     * @param value The value of the MsgParam bean.
     * @param context The serialization context to write it to.
     * @throws IOException Thrown in IO errors during serialization.
     */
    protected void addElements(
        Object value,
        SerializationContext context)
        throws IOException
    {
        // Cast the value to the bean object type.
        MsgParam bean = (MsgParam)value;

        // Initialize the name and value used for invoking the serializer.
        QName qName = null;
        // propValue is reused for every property. Primitive getters are boxed into it because
        // serializeChild takes an Object.
        Object propValue = null;

        // Serialize the MsgParam property msgDate.
        qName = MSG_DATE_QNAME;
        // Elements are written in the fixed order msgDate, msgLong, msgString, msgType. Moving
        // these blocks changes the element order in the output. The deserializer matches by name,
        // so it accepts any order.
        propValue = new Long(bean.getMsgDate());
        serializeChild(qName, null, propValue, XSD_LONG_QNAME, true, null, context);

        // Serialize the MsgParam property msgLong.
        qName = MSG_LONG_QNAME;
        propValue = new Long(bean.getMsgLong());
        serializeChild(qName, null, propValue, XSD_LONG_QNAME, true, null, context);

        // Serialize the MsgParam property msgString.
        qName = MSG_STRING_QNAME;
        propValue = bean.getMsgString();

        // Check if the value is null.
        if(propValue != null)
        {
            // Check the default serialization.
            if(context.shouldSendXSIType())
            {
                // When xsi types are requested, the string goes through serializeChild tagged as
                // xsd:string.
                serializeChild(qName, null, propValue, XSD_STRING_QNAME, true, null, context);

            // Use the basic type of the serializer to dump the value as a string.
            } else {
                // Without xsi types, the value is written as a plain text element with no type
                // information.
                context.simpleElement(qName, null, propValue.toString());
            }
        } else {
            // A null msgString is still passed to serializeChild rather than skipped here.
            serializeChild(qName, null, propValue, XSD_STRING_QNAME, true, null, context);
        }

        // Serialize the MsgParam property msgType.
        qName = MSG_TYPE_QNAME;
        // msgType is an int, so it is boxed as Integer and typed xsd:int, unlike msgDate and
        // msgLong.
        propValue = new Integer(bean.getMsgType());
        serializeChild(qName, null, propValue, XSD_INT_QNAME, true, null, context);
    }
}
