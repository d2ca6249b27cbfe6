/*
 * Deserializes an XML type into a Java bean by reusing BeanDeserializer unchanged; no methods are
 * overridden.
 */
package com.ibm.license.mgmt.srvfrontend.service;

import com.ibm.ws.webservices.engine.description.TypeDesc;
import com.ibm.ws.webservices.engine.encoding.ser.BeanDeserializer;

import javax.xml.namespace.QName;

public class ServiceException_Deser extends BeanDeserializer {
    /**
     * Constructor
     */
    public ServiceException_Deser(
        Class javaType, QName xmlType, TypeDesc typeDesc) {
        // Passes all three arguments to the superclass unchanged and adds no state of its own.
        super(javaType, xmlType, typeDesc);
    }

    
}
