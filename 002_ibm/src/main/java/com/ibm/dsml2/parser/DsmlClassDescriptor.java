/*
 * Subclass constructors call the protected helpers, and each helper adds a Castor field
 * descriptor. Its PropertyHandler finds the bean accessors by reflection right then, so a missing
 * accessor or container descriptor fails when the descriptor is built, not while parsing. Castor
 * then calls getValue when writing, and newInstance and setValue when reading. Containers nest:
 * building BatchResponseDescriptor also builds BatchResponseTypeChoiceDescriptor and, through it,
 * BatchResponseTypeChoiceItemDescriptor.
 */
package com.ibm.dsml2.parser;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.exolab.castor.xml.NodeType;
import org.exolab.castor.xml.XMLFieldHandler;
import org.exolab.castor.xml.util.XMLClassDescriptorImpl;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;

/**
 * Base of the Castor descriptors of the DSMLv2 binding classes: a descriptor names the element and
 * adds its XML attributes, child elements and choice containers, each read and written through the
 * bean's accessors (getX and setX, or addX for repeated fields). XML attribute values that are not
 * strings are converted with the bean's parameter type (int, boolean or a type class with a static
 * valueOf(String)).
 */
public class DsmlClassDescriptor extends XMLClassDescriptorImpl {

    /** The DSMLv2 namespace of all elements. */
    public static final String NS_URI = "urn:oasis:names:tc:DSML:2:0:core";

    /**
     * A null xmlName, as the choice holders pass, gives a class with no element of its own.
     */
    protected DsmlClassDescriptor(Class javaClass, String xmlName) {
        super(javaClass, xmlName);
        setNameSpaceURI(NS_URI);
    }

    /** An XML attribute held in bean property prop. */
    protected void attribute(String xmlName, String prop) {
        // The field name is an underscore plus prop, such as _dn. The value type is always String,
        // so getValue turns non-text getter results into text.
        XMLFieldDescriptorImpl desc = new XMLFieldDescriptorImpl(String.class, "_" + prop, xmlName, NodeType.Attribute);
        desc.setHandler(new PropertyHandler(getJavaClass(), prop, String.class, false));
        addFieldDescriptor(desc);
    }

    /** A child element held in bean property prop: text for String, else a bound class. */
    protected void element(String xmlName, String prop, Class type) {
        addElement(xmlName, prop, type, false, false);
    }

    /** A repeated child element, added with addX and read as an array. */
    protected void elements(String xmlName, String prop, Class type) {
        addElement(xmlName, prop, type, true, false);
    }

    /** A choice container: its own fields appear as children of this element. */
    protected void container(String prop, Class type) {
        addElement(null, prop, type, false, true);
    }

    /** A repeated choice container. */
    protected void containers(String prop, Class type) {
        addElement(null, prop, type, true, true);
    }

    /**
     * Single and repeated elements differ only in multi, which picks addX over setX and marks the
     * field multivalued.
     */
    private void addElement(String xmlName, String prop, Class type, boolean multi, boolean isContainer) {
        XMLFieldDescriptorImpl desc = new XMLFieldDescriptorImpl(type, "_" + prop, xmlName, NodeType.Element);
        desc.setHandler(new PropertyHandler(getJavaClass(), prop, type, multi));
        desc.setMultivalued(multi);
        desc.setContainer(isContainer);
        if (isContainer) {
            // Unmarshalling looks for the container's elements in its own descriptor.
            try {
                // The descriptor is the type's name plus Descriptor, as in
                // BatchRequestTypeChoiceItem to BatchRequestTypeChoiceItemDescriptor, created
                // through a no-argument constructor.
                desc.setClassDescriptor((XMLClassDescriptorImpl) Class.forName(type.getName() + "Descriptor").newInstance());
            } catch (Exception e) {
                // Any failure, from a missing class to a wrong type, becomes an
                // IllegalStateException while the outer descriptor is constructed.
                throw new IllegalStateException("No descriptor for " + type.getName() + ": " + e);
            }
        } else {
            // Only real elements get the namespace; a container has no tag of its own.
            desc.setNameSpaceURI(NS_URI);
        }
        addFieldDescriptor(desc);
    }

    /**
     * Reads and writes one bean property through its accessors.
     */
    static class PropertyHandler extends XMLFieldHandler {
        private final Method getter;
        private final Method setter;
        /**
         * valueType is the type the descriptor declared; paramType is the setter's actual
         * parameter type, used to convert text.
         */
        private final Class valueType;
        private final Class paramType;

        PropertyHandler(Class beanClass, String prop, Class valueType, boolean multi) {
            // Only the first letter is capitalized: requestID gives getRequestID and setRequestID,
            // and attr with multi gives addAttr.
            String name = Character.toUpperCase(prop.charAt(0)) + prop.substring(1);
            this.valueType = valueType;
            Method get = null;
            Method set = null;
            // getMethods includes public inherited methods, so LDAPResult's accessors serve
            // AddResponse; if both getX and isX exist, the one listed last wins.
            for (Method m : beanClass.getMethods()) {
                if (m.getParameterTypes().length == 0
                    && (m.getName().equals("get" + name) || m.getName().equals("is" + name))) {
                    get = m;
                } else if (m.getParameterTypes().length == 1
                           && m.getName().equals((multi ? "add" : "set") + name)
                           && !m.getParameterTypes()[0].isArray()) {
                    // Methods taking an array are skipped, so a bulk setter such as
                    // setAttr(Attr[]) is never bound.
                    set = m;
                }
            }
            // Both accessors must exist; otherwise building the descriptor fails.
            if (get == null || set == null) {
                throw new IllegalStateException("No accessors for " + prop + " in " + beanClass.getName());
            }
            getter = get;
            setter = set;
            paramType = set.getParameterTypes()[0];
        }

        public Object getValue(Object object) throws IllegalStateException {
            Object value = invoke(getter, object);
            // Returned unchanged: null, values of non-text fields, and values that are already
            // strings.
            if (value == null || valueType != String.class || value instanceof String) {
                return value;
            }
            // A repeated text field gives a new String array, each element made with
            // String.valueOf, so a null element becomes the text null.
            if (value.getClass().isArray()) {
                String[] texts = new String[Array.getLength(value)];
                for (int i = 0; i < texts.length; i++) {
                    texts[i] = String.valueOf(Array.get(value, i));
                }
                return texts;
            }
            // Any other value becomes its toString; an Integer 5 from an int getter gives 5.
            return value.toString();
        }

        public void setValue(Object object, Object value) throws IllegalStateException, IllegalArgumentException {
            // Only text bound for a typed parameter is converted; objects built by newInstance
            // pass straight through.
            if (value instanceof String && paramType != String.class && paramType != Object.class) {
                value = convert((String) value);
            }
            invoke(setter, object, value);
        }

        private Object convert(String text) {
            // Trims first, so the text " 42 " for an int setter becomes 42.
            String s = text.trim();
            if (paramType == int.class || paramType == Integer.class) {
                // Text that is not a number throws NumberFormatException, itself an
                // IllegalArgumentException.
                return Integer.valueOf(s);
            }
            if (paramType == boolean.class || paramType == Boolean.class) {
                // Boolean.valueOf gives true only for true in any letter case; yes or 1 give
                // false.
                return Boolean.valueOf(s);
            }
            try {
                // Other types need a public static valueOf(String); a missing or failing one
                // becomes an IllegalArgumentException that quotes the untrimmed text.
                return paramType.getMethod("valueOf", String.class).invoke(null, s);
            } catch (Exception e) {
                throw new IllegalArgumentException("Invalid value \"" + text + "\" for " + paramType.getName(), e);
            }
        }

        public Object newInstance(Object parent) throws IllegalStateException {
            // Text and primitive values have no object to build, so null is returned; other types
            // are created through a no-argument constructor.
            if (valueType == String.class || valueType.isPrimitive()) {
                return null;
            }
            try {
                return valueType.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e.toString());
            }
        }

        private static Object invoke(Method m, Object target, Object... args) {
            try {
                // Both failure kinds become IllegalStateException; for an exception thrown inside
                // the accessor, the message is that exception's own text, not the reflection
                // wrapper's.
                return m.invoke(target, args);
            } catch (InvocationTargetException e) {
                throw new IllegalStateException(e.getTargetException().toString());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e.toString());
            }
        }
    }
}
