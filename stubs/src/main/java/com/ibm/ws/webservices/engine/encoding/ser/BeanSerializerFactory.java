/*
 * Stand-in for the SOAP engine's bean serializer factory: the serializer of a bean type is the one
 * its _Helper gives (getSerializer), else the generated <type>_Ser class (built with the helper's
 * type description, or an empty one), else Axis's own bean serializer.
 */
package com.ibm.ws.webservices.engine.encoding.ser;

import javax.xml.namespace.QName;

import org.apache.axis.encoding.Serializer;

public class BeanSerializerFactory extends org.apache.axis.encoding.ser.BeanSerializerFactory {

    private static final long serialVersionUID = 1L;

    public BeanSerializerFactory(Class javaType, QName xmlType) {
        super(javaType, xmlType);
    }

    @Override
    protected Serializer getGeneralPurpose(String mechanismType) {
        Object generated = BeanDeserializerFactory.generated(javaType, xmlType, "_Ser");
        return generated != null ? (Serializer) generated : super.getGeneralPurpose(mechanismType);
    }
}
