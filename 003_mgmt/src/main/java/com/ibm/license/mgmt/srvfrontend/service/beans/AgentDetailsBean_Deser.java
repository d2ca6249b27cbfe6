package com.ibm.license.mgmt.srvfrontend.service.beans;

import com.ibm.ws.webservices.engine.description.TypeDesc;
import com.ibm.ws.webservices.engine.encoding.ser.BeanDeserializer;
import com.ibm.ws.webservices.engine.encoding.ser.SimpleDeserializer;
import com.ibm.ws.webservices.engine.utils.QNameTable;

import java.util.List;

import javax.xml.namespace.QName;

/**
 * The AgentDetailsBean_Deser class deserializes AgentDetailsBean beans
 * from their XML representation.
 */
public class AgentDetailsBean_Deser extends BeanDeserializer
{

    /****** Fields ******/
    private static final QName CUSTOM_DATA3_QNAME =
        QNameTable.createQName(
            "",
            "customData3");

    /**
     * All names are in the empty namespace and are compared with ==. An incoming name matches only
     * if it is the same QName object as one of these constants.
     */
    private static final QName AGENT_ID_QNAME =
        QNameTable.createQName(
            "",
            "agentId");

    private static final QName CUSTOM_DATA2_QNAME =
        QNameTable.createQName(
            "",
            "customData2");

    private static final QName CUSTOM_DATA1_QNAME =
        QNameTable.createQName(
            "",
            "customData1");

    /**
     * Creates a new instance of AgentDetailsBean_Deser
     *
     * @param AgentDetailsBean_javaType The java class of the AgentDetailsBean value deserialized.
     * @param AgentDetailsBean_xmlType The XML type of the AgentDetailsBean value deserialized.
     * @param AgentDetailsBean_typeDesc The type description of the AgentDetailsBean value deserialized.
     */
    public AgentDetailsBean_Deser(
        Class          AgentDetailsBean_javaType,
        QName          AgentDetailsBean_xmlType,
        TypeDesc       AgentDetailsBean_typeDesc)
    {
        // Invoke the base class constructor to setup the deserializer.
        super(AgentDetailsBean_javaType, AgentDetailsBean_xmlType, AgentDetailsBean_typeDesc);
    }

    /**
     * Create an instance of AgentDetailsBean deserialized.
     */
    public void createValue()
    {
        // Instanciate a new Java AgentDetailsBean object to be setup.
        this.value = new AgentDetailsBean();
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

        if(name == CUSTOM_DATA3_QNAME)
        {
            ((AgentDetailsBean)this.value).setCustomData3(strValue);
            // customData3 is stored exactly as received. Returning true reports the element as
            // consumed.
            return true;
        } else

        if(name == AGENT_ID_QNAME)
        {
            ((AgentDetailsBean)this.value).setAgentId(SimpleDeserializer.parselong(strValue));
            // agentId is the only numeric field in this bean and is parsed as a long.
            return true;
        } else

        if(name == CUSTOM_DATA2_QNAME)
        {
            ((AgentDetailsBean)this.value).setCustomData2(strValue);
            // customData2 is stored as received, like customData3.
            return true;
        } else

        if(name == CUSTOM_DATA1_QNAME)
        {
            ((AgentDetailsBean)this.value).setCustomData1(strValue);
            // customData1 is stored as received. The names are all distinct, so the order of these
            // tests does not matter.
            return true;
        } else

        // The element expected was not found.
        {
            // Any other name, including one in a different namespace, is reported as not consumed.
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
        // AgentDetailsBean has no attribute-mapped properties; every field arrives as element
        // text.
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
        // Every property is a simple value read from text, so none is set from an object.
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
