/*
 * Stand-in for the SOAP engine's bean deserializer factory: the deserializer of a bean type is the
 * one its _Helper gives (getDeserializer), else the generated <type>_Deser class (built with the
 * helper's type description, or an empty one), else Axis's own bean deserializer.
 */
package com.ibm.ws.webservices.engine.encoding.ser;

import com.ibm.ws.webservices.engine.description.TypeDesc;

import java.lang.reflect.Constructor;

import javax.xml.namespace.QName;

import org.apache.axis.encoding.Deserializer;

public class BeanDeserializerFactory extends org.apache.axis.encoding.ser.BeanDeserializerFactory {

    private static final long serialVersionUID = 1L;

    public BeanDeserializerFactory(Class javaType, QName xmlType) {
        super(javaType, xmlType);
    }

    @Override
    protected Deserializer getGeneralPurpose(String mechanismType) {
        Object generated = generated(javaType, xmlType, "_Deser");
        return generated != null ? (Deserializer) generated : super.getGeneralPurpose(mechanismType);
    }

    /** A new generated <type><suffix> (de)serializer of the type, or null when there is none. */
    static Object generated(Class javaType, QName xmlType, String suffix) {
        ClassLoader loader = javaType.getClassLoader();
        Class<?> generatedClass;
        try {
            generatedClass = Class.forName(javaType.getName() + suffix, true, loader);
        } catch (ClassNotFoundException e) {
            return null;
        }
        TypeDesc typeDesc = null;
        try {
            Class<?> helper = Class.forName(javaType.getName() + "_Helper", true, loader);
            typeDesc = (TypeDesc) helper.getMethod("getTypeDesc").invoke(null);
        } catch (Exception e) {
            typeDesc = new TypeDesc(javaType);
        }
        try {
            Constructor<?> constructor = generatedClass.getConstructor(Class.class, QName.class, TypeDesc.class);
            return constructor.newInstance(javaType, xmlType, typeDesc);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create " + generatedClass.getName() + ": " + e, e);
        }
    }
}
