/*
 * Stand-in for the SOAP engine's serialization context, as generated serializers use it: it
 * writes through the Axis serialization context of the message being written.
 */
package com.ibm.ws.webservices.engine.encoding;

import java.io.IOException;

import javax.xml.namespace.QName;

import org.xml.sax.Attributes;

public class SerializationContext {

    private final org.apache.axis.encoding.SerializationContext axisContext;

    public SerializationContext(org.apache.axis.encoding.SerializationContext axisContext) {
        this.axisContext = axisContext;
    }

    /** The Axis context written to. */
    public org.apache.axis.encoding.SerializationContext getAxisContext() {
        return axisContext;
    }

    public void startElement(QName name, Attributes attributes) throws IOException {
        axisContext.startElement(name, attributes);
    }

    public void endElement() throws IOException {
        axisContext.endElement();
    }

    /** An element holding only the text given (escaped). */
    public void simpleElement(QName name, Attributes attributes, String value) throws IOException {
        axisContext.startElement(name, attributes);
        axisContext.writeSafeString(value);
        axisContext.endElement();
    }

    /** Whether values are written with their xsi:type. */
    public boolean shouldSendXSIType() {
        return axisContext.shouldSendXSIType();
    }
}
