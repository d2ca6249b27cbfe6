/*
 * Writes a ValueBean as an XML element whose six children carry its properties, each under an
 * unqualified name and typed with an XML Schema simple type. serialize opens the element with the
 * attributes returned by addAttributes, has addElements write the children, then closes it, so
 * every child sits between the start and end tags. The QName constants are built once per class
 * and shared by all calls.
 */
package com.ibm.license.mgmt.srvfrontend.service.beans;

import com.ibm.ws.webservices.engine.description.TypeDesc;
import com.ibm.ws.webservices.engine.encoding.SerializationContext;
import com.ibm.ws.webservices.engine.encoding.ser.BeanSerializer;
import com.ibm.ws.webservices.engine.utils.QNameTable;

import java.io.IOException;

import javax.xml.namespace.QName;

import org.xml.sax.Attributes;

public class ValueBean_Ser extends BeanSerializer {
    public ValueBean_Ser(Class javaType, QName xmlType, TypeDesc typeDesc) {
        super(javaType, xmlType, typeDesc);
    }

    public void serialize(QName name, Attributes attributes,
            Object value, SerializationContext context)
            throws IOException {
        // addAttributes runs before startElement because its result becomes the element's
        // attribute set.
        context.startElement(name, addAttributes(attributes, value, context));
        addElements(value, context);
        context.endElement();
    }

    protected Attributes addAttributes(Attributes attributes, Object value, 
                                    SerializationContext context)
                                    throws IOException {
        // No attributes are added; the caller's set is returned as is.
        return attributes;
    }

    protected void addElements(Object value, SerializationContext context)
          throws IOException {
        // The children come out in the fixed order of the blocks below, so reordering them changes
        // the document layout.
        ValueBean bean = (ValueBean) value;
        QName propQName;
        Object propValue;
        
        propQName = VALUE_DATE_QNAME;
        // Primitive getters are boxed so serializeChild can take them as Object; valueDate goes
        // out as an xsd:long, not as a date type.
        propValue = new Long(bean.getValueDate());
        serializeChild(propQName, null, propValue, XSD_LONG_QNAME, true, null, context);
        
        propQName = VALUE_INT_QNAME;
        propValue = new Integer(bean.getValueInt());
        serializeChild(propQName, null, propValue, XSD_INT_QNAME, true, null, context);
        
        propQName = VALUE_LONG_QNAME;
        propValue = new Long(bean.getValueLong());
        serializeChild(propQName, null, propValue, XSD_LONG_QNAME, true, null, context);
        
        propQName = VALUE_STRING_QNAME;
        propValue = bean.getValueString();
        // A non-null string is written as a plain text element when the context needs no xsi:type
        // attribute; a null string, or a context that wants type information, goes to
        // serializeChild with xsd:string instead.
        if (propValue != null && !context.shouldSendXSIType()) {
            context.simpleElement(propQName, null, propValue.toString());
        } else {
            serializeChild(propQName, null, propValue, XSD_STRING_QNAME, true, null, context);
        }
        
        propQName = VALUE_BOOLEAN_QNAME;
        propValue = new Boolean(bean.getValueBoolean());
        serializeChild(propQName, null, propValue, XSD_BOOLEAN_QNAME, true, null, context);
        
        propQName = VALUE_TYPE_QNAME;
        propValue = new Integer(bean.getValueType());
        serializeChild(propQName, null, propValue, XSD_INT_QNAME, true, null, context);

    }
    
    private static final QName VALUE_STRING_QNAME = QNameTable.createQName("", "valueString");
    private static final QName VALUE_TYPE_QNAME = QNameTable.createQName("", "valueType");
    private static final QName VALUE_BOOLEAN_QNAME = QNameTable.createQName("", "valueBoolean");
    private static final QName XSD_BOOLEAN_QNAME = QNameTable.createQName("http://www.w3.org/2001/XMLSchema", "boolean");
    private static final QName VALUE_INT_QNAME = QNameTable.createQName("", "valueInt");
    private static final QName XSD_INT_QNAME = QNameTable.createQName("http://www.w3.org/2001/XMLSchema", "int");
    private static final QName XSD_STRING_QNAME = QNameTable.createQName("http://www.w3.org/2001/XMLSchema", "string");
    private static final QName XSD_LONG_QNAME = QNameTable.createQName("http://www.w3.org/2001/XMLSchema", "long");
    private static final QName VALUE_LONG_QNAME = QNameTable.createQName("", "valueLong");
    private static final QName VALUE_DATE_QNAME = QNameTable.createQName("", "valueDate");
}
