/*
 * Stand-in for the SOAP engine's bean serializer, the base class of generated serializers: Axis
 * calls it as one of its serializers, and the generated code writes the bean's elements through
 * the engine's serialization context; each child value is written by Axis with its XML type.
 */
package com.ibm.ws.webservices.engine.encoding.ser;

import com.ibm.ws.webservices.engine.description.TypeDesc;
import com.ibm.ws.webservices.engine.encoding.SerializationContext;
import com.ibm.ws.webservices.engine.encoding.Serializer;

import java.io.IOException;

import javax.xml.namespace.QName;

import org.apache.axis.Constants;
import org.apache.axis.wsdl.fromJava.Types;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

public abstract class BeanSerializer implements Serializer {

    private static final long serialVersionUID = 1L;

    protected Class javaType;

    protected QName xmlType;

    protected TypeDesc typeDesc;

    public BeanSerializer(Class javaType, QName xmlType, TypeDesc typeDesc) {
        this.javaType = javaType;
        this.xmlType = xmlType;
        this.typeDesc = typeDesc;
    }

    public void serialize(QName name, Attributes attributes, Object value,
            org.apache.axis.encoding.SerializationContext context) throws IOException {
        serialize(name, attributes, value, new SerializationContext(context));
    }

    /** Writes the element of the bean: generated per bean type. */
    public abstract void serialize(QName name, Attributes attributes, Object value, SerializationContext context)
            throws IOException;

    /**
     * Writes one child element holding the value given, with the XML type given; a null value is
     * written as a nil element when sendNull is set, and sendType (null: the context's default)
     * tells whether the xsi:type goes with it.
     */
    protected void serializeChild(QName name, Attributes attributes, Object value, QName xmlType,
            boolean sendNull, Boolean sendType, SerializationContext context) throws IOException {
        context.getAxisContext().serialize(name, attributes, value, xmlType, sendNull, sendType);
    }

    public String getMechanismType() {
        return Constants.AXIS_SAX;
    }

    /** No schema is written for these types. */
    public Element writeSchema(Class javaType, Types types) throws Exception {
        return null;
    }
}
