package com.ibm.license.mgmt.srvfrontend.service.beans;

import com.ibm.ws.webservices.engine.description.TypeDesc;
import com.ibm.ws.webservices.engine.encoding.ser.BeanDeserializer;
import com.ibm.ws.webservices.engine.encoding.ser.SimpleDeserializer;
import com.ibm.ws.webservices.engine.utils.QNameTable;

import java.util.List;

import javax.xml.namespace.QName;

/**
 * The AgentExclusionBean_Deser class deserializes AgentExclusionBean beans
 * from their XML representation.
 */
public class AgentExclusionBean_Deser extends BeanDeserializer
{

    /****** Fields ******/
    private static final QName EXCLUSION_PATH_QNAME =
        QNameTable.createQName(
            "",
            "exclusionPath");

    /**
     * All three names are in the empty namespace and are matched by reference with ==, not with
     * equals().
     */
    private static final QName HOSTNAME_QNAME =
        QNameTable.createQName(
            "",
            "hostname");

    private static final QName AGENT_ID_QNAME =
        QNameTable.createQName(
            "",
            "agentId");

    /**
     * Creates a new instance of AgentExclusionBean_Deser
     *
     * @param AgentExclusionBean_javaType The java class of the AgentExclusionBean value deserialized.
     * @param AgentExclusionBean_xmlType The XML type of the AgentExclusionBean value deserialized.
     * @param AgentExclusionBean_typeDesc The type description of the AgentExclusionBean value deserialized.
     */
    public AgentExclusionBean_Deser(
        Class          AgentExclusionBean_javaType,
        QName          AgentExclusionBean_xmlType,
        TypeDesc       AgentExclusionBean_typeDesc)
    {
        // Invoke the base class constructor to setup the deserializer.
        super(AgentExclusionBean_javaType, AgentExclusionBean_xmlType, AgentExclusionBean_typeDesc);
    }

    /**
     * Create an instance of AgentExclusionBean deserialized.
     */
    public void createValue()
    {
        // Instanciate a new Java AgentExclusionBean object to be setup.
        this.value = new AgentExclusionBean();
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

        if(name == EXCLUSION_PATH_QNAME)
        {
            ((AgentExclusionBean)this.value).setExclusionPath(strValue);
            // exclusionPath is stored exactly as received. Returning true reports the element as
            // consumed.
            return true;
        } else

        if(name == HOSTNAME_QNAME)
        {
            ((AgentExclusionBean)this.value).setHostname(strValue);
            // hostname is stored as received, with no parsing.
            return true;
        } else

        if(name == AGENT_ID_QNAME)
        {
            ((AgentExclusionBean)this.value).setAgentId(SimpleDeserializer.parselong(strValue));
            // agentId is the only numeric field here and is parsed as a long.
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
        // AgentExclusionBean has no attribute-mapped properties; every field arrives as element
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
