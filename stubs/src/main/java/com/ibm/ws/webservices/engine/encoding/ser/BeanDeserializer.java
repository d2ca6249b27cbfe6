/*
 * Stand-in for the SOAP engine's bean deserializer, the base class of generated deserializers:
 * an Axis deserializer that creates the value (createValue), reads each child element with the
 * deserializer of its type and hands the result to the generated tryElementSetFrom... methods by
 * element name (the names are the QNameTable's shared instances). Simple-typed children are
 * handed on as their text. The defaults set the fields of the type description through the
 * bean's setters; a type whose _Helper has createProxy() is read into that proxy and converted
 * (convert()) into the value once complete.
 */
package com.ibm.ws.webservices.engine.encoding.ser;

import com.ibm.ws.webservices.engine.description.FieldDesc;
import com.ibm.ws.webservices.engine.description.TypeDesc;
import com.ibm.ws.webservices.engine.encoding.Deserializer;
import com.ibm.ws.webservices.engine.utils.QNameTable;

import java.lang.reflect.Method;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.axis.Constants;
import org.apache.axis.encoding.DeserializationContext;
import org.apache.axis.encoding.DeserializerImpl;
import org.apache.axis.encoding.Target;
import org.apache.axis.message.SOAPHandler;
import org.apache.axis.utils.JavaUtils;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class BeanDeserializer extends DeserializerImpl implements Deserializer {

    private static final long serialVersionUID = 1L;

    protected Class javaType;

    protected QName xmlType;

    protected TypeDesc typeDesc;

    private boolean proxied;

    public BeanDeserializer(Class javaType, QName xmlType, TypeDesc typeDesc) {
        this.javaType = javaType;
        this.xmlType = xmlType;
        this.typeDesc = typeDesc;
    }

    /** Sets value to a new instance: the type's serialization proxy if it has one. */
    public void createValue() {
        try {
            Method createProxy = helperMethod("createProxy");
            if (createProxy != null) {
                value = createProxy.invoke(null);
                proxied = true;
            } else {
                value = javaType.newInstance();
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create a " + javaType.getName() + ": " + e, e);
        }
    }

    private Method helperMethod(String name) {
        try {
            Class<?> helper = Class.forName(javaType.getName() + "_Helper", true, javaType.getClassLoader());
            return helper.getMethod(name);
        } catch (ClassNotFoundException e) {
            return null;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    @Override
    public void onStartElement(String namespace, String localName, String prefix, Attributes attributes,
            DeserializationContext context) throws SAXException {
        createValue();
        for (int i = 0; i < attributes.getLength(); i++) {
            tryAttributeSetFromString(QNameTable.createQName(attributes.getURI(i), attributes.getLocalName(i)),
                    attributes.getValue(i));
        }
    }

    @Override
    public SOAPHandler onStartChild(String namespace, String localName, String prefix, Attributes attributes,
            DeserializationContext context) throws SAXException {
        final QName name = QNameTable.createQName(namespace, localName);
        QName type = context.getTypeFromAttributes(namespace, localName, attributes);
        if (type == null && typeDesc != null) {
            FieldDesc field = typeDesc.getFieldByXmlName(name);
            if (field != null) {
                type = field.getXmlType();
            }
        }
        org.apache.axis.encoding.Deserializer child = null;
        if (attributes.getValue(context.getSOAPConstants().getAttrHref()) != null) {
            // a reference: the referenced element tells its type
            child = new DeserializerImpl();
        } else if (type != null && !isSimple(type)) {
            child = context.getDeserializerForType(type);
        }
        if (child == null) {
            child = new org.apache.axis.encoding.ser.SimpleDeserializer(String.class, Constants.XSD_STRING);
            child.registerValueTarget(new Target() {
                public void set(Object text) throws SAXException {
                    if (text == null) {
                        setChild(name, null);
                    } else if (!tryElementSetFromString(name, (String) text)) {
                        tryElementSetFromObject(name, text);
                    }
                }
            });
        } else {
            child.registerValueTarget(new Target() {
                public void set(Object object) throws SAXException {
                    setChild(name, object);
                }
            });
        }
        addChildDeserializer(child);
        return (SOAPHandler) child;
    }

    private void setChild(QName name, Object object) {
        if (!tryElementSetFromObject(name, object) && object instanceof List) {
            tryElementSetFromList(name, (List) object);
        }
    }

    private static boolean isSimple(QName type) {
        String ns = type.getNamespaceURI();
        return Constants.isSchemaXSD(ns) || (Constants.isSOAP_ENC(ns) && !"Array".equals(type.getLocalPart()));
    }

    @Override
    public void valueComplete() throws SAXException {
        if (proxied && value != null && componentsReady()) {
            try {
                value = value.getClass().getMethod("convert").invoke(value);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            proxied = false;
        }
        super.valueComplete();
    }

    protected boolean tryAttributeSetFromString(QName name, String value) {
        return setField(name, value, false);
    }

    protected boolean tryElementSetFromString(QName name, String value) {
        return setField(name, value, true);
    }

    protected boolean tryElementSetFromObject(QName name, Object value) {
        return setField(name, value, true);
    }

    protected boolean tryElementSetFromList(QName name, List value) {
        return setField(name, value, true);
    }

    /** Sets the described field of that XML name through its setter, converting the value. */
    private boolean setField(QName name, Object fieldValue, boolean element) {
        if (typeDesc == null || value == null) {
            return false;
        }
        FieldDesc field = typeDesc.getFieldByXmlName(name);
        if (field == null || field.isElement() != element) {
            return false;
        }
        String setterName = "set" + Character.toUpperCase(field.getFieldName().charAt(0))
                + field.getFieldName().substring(1);
        for (Method setter : value.getClass().getMethods()) {
            if (setter.getName().equals(setterName) && setter.getParameterTypes().length == 1) {
                Class<?> type = setter.getParameterTypes()[0];
                if (fieldValue == null && type.isPrimitive()) {
                    return true;
                }
                try {
                    setter.invoke(value, fieldValue == null ? null : JavaUtils.convert(fieldValue, type));
                    return true;
                } catch (Exception e) {
                    throw new IllegalArgumentException("Cannot set " + field.getFieldName() + ": " + e, e);
                }
            }
        }
        return false;
    }
}
