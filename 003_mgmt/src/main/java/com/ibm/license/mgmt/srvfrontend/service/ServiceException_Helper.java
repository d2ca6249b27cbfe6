/*
 * Builds, once when the class loads, a type description for ServiceException with three XML
 * elements in the order added: messageCode and varLenParamFormatStrLabel as XML Schema strings,
 * and msgParams as ArrayOfMsgParam in the service namespace. The static factory methods hand that
 * single shared description to each new serializer and deserializer, so the static block has
 * filled it before any of them is built.
 */
package com.ibm.license.mgmt.srvfrontend.service;

import com.ibm.ws.webservices.engine.description.ElementDesc;
import com.ibm.ws.webservices.engine.description.FieldDesc;
import com.ibm.ws.webservices.engine.description.TypeDesc;
import com.ibm.ws.webservices.engine.encoding.Deserializer;
import com.ibm.ws.webservices.engine.encoding.Serializer;
import com.ibm.ws.webservices.engine.utils.QNameTable;

import javax.xml.namespace.QName;

public class ServiceException_Helper
{
    // Type metadata
    private static final TypeDesc typeDesc =
        new TypeDesc(ServiceException.class);

    static {
        typeDesc.setOption("buildNum","cf050925.09");

        FieldDesc field;

            field = new ElementDesc();
            field.setFieldName("messageCode");
            field.setXmlName(QNameTable.createQName("", "messageCode"));
            field.setXmlType(QNameTable.createQName("http://www.w3.org/2001/XMLSchema", "string"));
            typeDesc.addFieldDesc(field);

            field = new ElementDesc();
            field.setFieldName("msgParams");
            field.setXmlName(QNameTable.createQName("", "msgParams"));
            // Only msgParams takes its XML type from the service namespace; the other two fields
            // use the XML Schema string type.
            field.setXmlType(QNameTable.createQName("http://service.srvfrontend.mgmt.license.ibm.com", "ArrayOfMsgParam"));
            typeDesc.addFieldDesc(field);

            field = new ElementDesc();
            field.setFieldName("varLenParamFormatStrLabel");
            field.setXmlName(QNameTable.createQName("", "varLenParamFormatStrLabel"));
            field.setXmlType(QNameTable.createQName("http://www.w3.org/2001/XMLSchema", "string"));
            typeDesc.addFieldDesc(field);

        }

    /**
     * Return type metadata object
     */
    public static TypeDesc getTypeDesc() {
        return typeDesc;
        }

    /**
     * Get Custom Serializer
     */
    public static Serializer getSerializer(String mechType, Class _javaType,QName _xmlType) {
        // mechType is not used; each call returns a new serializer, all sharing the one typeDesc.
        return new ServiceException_Ser(_javaType,_xmlType,typeDesc);
    }

    /**
     * Get Custom Deserializer
     */
    public static Deserializer getDeserializer(String mechType, Class _javaType,QName _xmlType) {
        // Like getSerializer, this ignores mechType and builds a new deserializer over the shared
        // typeDesc.
        return new ServiceException_Deser(_javaType,_xmlType,typeDesc);
        }

    /**
     * Create Custom Deserializer proxy
     */
    public static Object createProxy()
    {
        return new ServiceException_DeserProxy();
    }
}
