package com.ibm.license.mgmt.srvfrontend.service.beans;

import com.ibm.ws.webservices.engine.description.TypeDesc;
import com.ibm.ws.webservices.engine.encoding.ser.BeanDeserializer;
import com.ibm.ws.webservices.engine.encoding.ser.SimpleDeserializer;
import com.ibm.ws.webservices.engine.utils.QNameTable;

import java.util.List;

import javax.xml.namespace.QName;

/**
 * The DeleteAgentStatusBean_Deser class deserializes DeleteAgentStatusBean beans
 * from their XML representation.
 */
public class DeleteAgentStatusBean_Deser extends BeanDeserializer
{

    /****** Fields ******/
    private static final QName DELETION_STATUS_QNAME =
        QNameTable.createQName(
            "",
            "deletionStatus");

    /**
     * All three names are in the empty namespace and are matched by reference with ==, not with
     * equals().
     */
    private static final QName HOSTNAME_QNAME =
        QNameTable.createQName(
            "",
            "hostname");

    /**
     * This element name is agentID with a capital D. Names are case-sensitive, so an agentId
     * element does not match here.
     */
    private static final QName AGENT_ID_UPPER_QNAME =
        QNameTable.createQName(
            "",
            "agentID");

    /**
     * Creates a new instance of DeleteAgentStatusBean_Deser
     *
     * @param DeleteAgentStatusBean_javaType The java class of the DeleteAgentStatusBean value deserialized.
     * @param DeleteAgentStatusBean_xmlType The XML type of the DeleteAgentStatusBean value deserialized.
     * @param DeleteAgentStatusBean_typeDesc The type description of the DeleteAgentStatusBean value deserialized.
     */
    public DeleteAgentStatusBean_Deser(
        Class          DeleteAgentStatusBean_javaType,
        QName          DeleteAgentStatusBean_xmlType,
        TypeDesc       DeleteAgentStatusBean_typeDesc)
    {
        // Invoke the base class constructor to setup the deserializer.
        super(DeleteAgentStatusBean_javaType, DeleteAgentStatusBean_xmlType, DeleteAgentStatusBean_typeDesc);
    }

    /**
     * Create an instance of DeleteAgentStatusBean deserialized.
     */
    public void createValue()
    {
        // Instanciate a new Java DeleteAgentStatusBean object to be setup.
        this.value = new DeleteAgentStatusBean();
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

        if(name == DELETION_STATUS_QNAME)
        {
            ((DeleteAgentStatusBean)this.value).setDeletionStatus(SimpleDeserializer.parseint(strValue));
            // deletionStatus is parsed as an int, matching its xsd:int on the write side.
            // Returning true reports the element as consumed.
            return true;
        } else

        if(name == HOSTNAME_QNAME)
        {
            ((DeleteAgentStatusBean)this.value).setHostname(strValue);
            // hostname is stored exactly as received.
            return true;
        } else

        if(name == AGENT_ID_UPPER_QNAME)
        {
            ((DeleteAgentStatusBean)this.value).setAgentID(SimpleDeserializer.parselong(strValue));
            // agentID is parsed as a long and stored through setAgentID.
            return true;
        } else

        // The element expected was not found.
        {
            // Any other name, including a differently cased agentId, is reported as not consumed.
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
        // DeleteAgentStatusBean has no attribute-mapped properties; every field arrives as element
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
