package com.ibm.license.mgmt.srvfrontend.service;

import com.ibm.ws.webservices.engine.description.TypeDesc;
import com.ibm.ws.webservices.engine.encoding.ser.BeanDeserializer;
import com.ibm.ws.webservices.engine.encoding.ser.SimpleDeserializer;
import com.ibm.ws.webservices.engine.utils.QNameTable;

import java.util.List;

import javax.xml.namespace.QName;

/**
 * The MsgParam_Deser class deserializes MsgParam beans
 * from their XML representation.
 */
public class MsgParam_Deser extends BeanDeserializer
{

    /****** Fields ******/
    private static final QName MSG_TYPE_QNAME =
        QNameTable.createQName(
            "",
            "msgType");

    /**
     * All four names are in the empty namespace, so only unqualified child elements can match.
     * tryElementSetFromString tests them with ==, so an incoming name matches only when it is this
     * very QName object, not merely an equal one.
     */
    private static final QName MSG_LONG_QNAME =
        QNameTable.createQName(
            "",
            "msgLong");

    private static final QName MSG_STRING_QNAME =
        QNameTable.createQName(
            "",
            "msgString");

    private static final QName MSG_DATE_QNAME =
        QNameTable.createQName(
            "",
            "msgDate");

    /**
     * Creates a new instance of MsgParam_Deser
     *
     * @param MsgParam_javaType The java class of the MsgParam value deserialized.
     * @param MsgParam_xmlType The XML type of the MsgParam value deserialized.
     * @param MsgParam_typeDesc The type description of the MsgParam value deserialized.
     */
    public MsgParam_Deser(
        Class          MsgParam_javaType,
        QName          MsgParam_xmlType,
        TypeDesc       MsgParam_typeDesc)
    {
        // Invoke the base class constructor to setup the deserializer.
        super(MsgParam_javaType, MsgParam_xmlType, MsgParam_typeDesc);
    }

    /**
     * Create an instance of MsgParam deserialized.
     */
    public void createValue()
    {
        // Instanciate a new Java MsgParam object to be setup.
        this.value = new MsgParam();
    }

    /**
     * Try to set the value from an element of the bean
     * being deserialized.
     *
     * @param name The qualified name of the element.
     * @param strValue The value of the element.
     * @return true if the element has been consumed.
     */
    protected boolean tryElementSetFromString(
                                    QName    name,
                                    String   strValue)
    {
        // Check if the name matches and try to retrieve the associated value.

        if(name == MSG_DATE_QNAME)
        {
            ((MsgParam)this.value).setMsgDate(SimpleDeserializer.parselong(strValue));
            // msgDate is parsed as a long, the same xsd:long the serializer writes, not as a date
            // type. Returning true reports the element as consumed.
            return true;
        } else

        if(name == MSG_LONG_QNAME)
        {
            ((MsgParam)this.value).setMsgLong(SimpleDeserializer.parselong(strValue));
            // msgLong is parsed the same way as msgDate.
            return true;
        } else

        if(name == MSG_STRING_QNAME)
        {
            ((MsgParam)this.value).setMsgString(strValue);
            // msgString is stored exactly as received, with no parsing.
            return true;
        } else

        if(name == MSG_TYPE_QNAME)
        {
            ((MsgParam)this.value).setMsgType(SimpleDeserializer.parseint(strValue));
            // msgType is parsed as an int, matching the xsd:int the serializer writes.
            return true;
        } else

        // The element expected was not found.
        {
            // Any other name, including one that differs only by namespace, is reported as not
            // consumed.
            return false;
        }
    }

    /**
     * Try to set the value as an attribute.
     *
     * @param name The qualified name of the attribute.
     * @param strValue The value of the attribute.
     * @return true if the attribute has been consumed.
     */
    protected boolean tryAttributeSetFromString(
                                    QName    name,
                                    String   strValue)
    {
        // MsgParam has no attribute-mapped properties; every field arrives as element text.
        return false;
    }

    /**
     * Try to set the value as an object of the bean being deserialized.
     *
     * @param name The qualified name of the field.
     * @param value The value of the field.
     * @return true if the field has been consumed.
     */
    protected boolean tryElementSetFromObject(
                                    QName    name,
                                    Object   value)
    {
        // All four properties are simple values read from text, so none is set from an object.
        return false;
    }

    /**
     * Try to set the value as a list of arbitrary objects of a bean.
     *
     * @param name The qualified name of the field.
     * @param value A list of values the field needs to be set.
     * @return true if the field has been consumed.
     */
    protected boolean tryElementSetFromList(
                                    QName   name,
                                    List    value)
    {
        // No property is list-valued, so list input is never consumed here.
        return false;
    }
}
