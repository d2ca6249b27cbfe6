/*
 * Writes a ServerParameterBean as an XML element for the web-services engine, using the same
 * unqualified child names that ServerParameterBean_Deser matches when reading one back. serialize
 * opens the element with whatever addAttributes returns, lets addElements write one child per bean
 * property in a fixed order (name, value, permittedValues, rangeMaxValue, rangeMinValue, type,
 * units), then closes the element. String properties take a short path through simpleElement when
 * they are set and no xsi:type is requested. Everything else, including null strings, goes through
 * serializeChild with an explicit schema type.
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
 * Bean Serializer.
 */
public class ServerParameterBean_Ser extends BeanSerializer {
    /**
     * Constructor.
     * @param javaType java type
     * @param xmlType xml type
     * @param typeDesc type description
     */
    public ServerParameterBean_Ser(Class javaType, QName xmlType,
                                TypeDesc typeDesc) {
        // Passes the Java type, XML type and type description to BeanSerializer unchanged; this
        // class keeps no state of its own.
        super(javaType, xmlType, typeDesc);
    }

    /**
     *
     * serialize
     * @param qName qname
     * @param attributes attributes
     * @param value value
     * @param context context
     * @throws IOException ioexception
     */
    public void serialize(QName qName, Attributes attributes, Object value,
                          SerializationContext context) throws IOException {

        // The start tag has to be written before addElements, whose children go inside the element
        // that is currently open, and endElement must close it after the last child.
        context.startElement(qName,
                addAttributes(attributes, value, context));
        addElements(value, context);
        context.endElement();
    }

    /**
     * addAtributes
     * @param attributes attributes
     * @param value value
     * @param context context
     * @return attributes
     * @throws IOException ioexception
     */
    protected Attributes addAttributes(Attributes attributes, Object value,
                                       SerializationContext context)
            throws IOException {
        // The bean has no XML attributes, so the caller's attributes are returned as they came in.
        return attributes;
    }

    /**
     * addElements
     * @param value value
     * @param context context
     * @throws IOException ioexception
     */
    protected void addElements(Object value, SerializationContext context)
            throws IOException {
        // A value that is not a ServerParameterBean fails here with a ClassCastException before
        // any child is written.
        ServerParameterBean bean = (ServerParameterBean) value;
        QName propQName = NAME_QNAME;

        Object propValue = bean.getName();
        // The shortcut writes the text directly with no type information; a null name or a context
        // that wants xsi:type falls through to serializeChild, so toString is never called on
        // null.
        if (propValue != null &&
                !context.shouldSendXSIType()) {
            context.simpleElement(propQName,
                    null,
                    propValue.toString());
        } else {
            serializeChild(propQName, null,
                    propValue, STRING_TYPE_QNAME,
                    true,
                    null, context);
        }
        propQName = VALUE_QNAME;

        propValue = bean.getValue();
        if (propValue != null &&
                !context.shouldSendXSIType()) {
            context.simpleElement(propQName,
                    null,
                    propValue.toString());
        } else {
            serializeChild(propQName, null,
                    propValue, STRING_TYPE_QNAME,
                    true,
                    null, context);
        }
        propQName = PERMITTED_VALUES_QNAME;

        // The permitted values array always goes through serializeChild with the array type, null
        // or not; the deserializer accepts it either as a List or as a String array.
        propValue = bean.getPermittedValues();
        serializeChild(propQName, null,
                propValue, STRING_ARRAY_TYPE_QNAME,
                true,
                null, context);
        propQName = RANGE_MAX_VALUE_QNAME;

        // The primitive long and int getters are boxed because serializeChild takes an Object; for
        // example, a range maximum of 100 is sent as Long 100 with type xsd:long.
        propValue = new Long(bean.getRangeMaxValue());
        serializeChild(propQName, null,
                propValue, LONG_TYPE_QNAME,
                true,
                null, context);
        propQName = RANGE_MIN_VALUE_QNAME;

        propValue = new Long(bean.getRangeMinValue());
        serializeChild(propQName, null,
                propValue, LONG_TYPE_QNAME,
                true,
                null, context);
        propQName = TYPE_QNAME;

        propValue = new Integer(bean.getType());
        serializeChild(propQName, null,
                propValue, INT_TYPE_QNAME,
                true,
                null, context);
        propQName = UNITS_QNAME;

        propValue = bean.getUnits();
        if (propValue != null &&
                !context.shouldSendXSIType()) {
            context.simpleElement(propQName,
                    null,
                    propValue.toString());
        } else {
            serializeChild(propQName, null,
                    propValue, STRING_TYPE_QNAME,
                    true,
                    null, context);
        }
    }

    private static final QName NAME_QNAME = QNameTable.createQName("",
            "name");
    private static final QName RANGE_MIN_VALUE_QNAME = QNameTable.createQName("",
            "rangeMinValue");
    private static final QName PERMITTED_VALUES_QNAME = QNameTable.createQName("",
            "permittedValues");
    private static final QName UNITS_QNAME = QNameTable.createQName("",
            "units");
    /**
     * Schema type for the permitted values array, in the service's own bean namespace rather than
     * the XML Schema namespace.
     */
    private static final QName STRING_ARRAY_TYPE_QNAME =
        QNameTable.createQName("http://beans.service.srvfrontend.mgmt.license.ibm.com",
            "ArrayOf_358514584_nillable_string");
    private static final QName RANGE_MAX_VALUE_QNAME = QNameTable.createQName("",
            "rangeMaxValue");
    private static final QName TYPE_QNAME = QNameTable.createQName("",
            "type");
    private static final QName INT_TYPE_QNAME =
        QNameTable.createQName("http://www.w3.org/2001/XMLSchema",
            "int");
    private static final QName STRING_TYPE_QNAME =
        QNameTable.createQName("http://www.w3.org/2001/XMLSchema",
            "string");
    private static final QName LONG_TYPE_QNAME =
        QNameTable.createQName("http://www.w3.org/2001/XMLSchema",
            "long");
    private static final QName VALUE_QNAME = QNameTable.createQName("",
            "value");

}
