/*
 * Writes a StdasScanBean as an XML element by extending the agent-details serializer: the parent
 * writes the shared agent fields and this class appends the scan-specific ones. serialize opens
 * the element with the attributes from addAttributes, calls addElements, and then closes the
 * element. addElements runs the parent's addElements first, so the inherited children always come
 * before agentStatus and the rest, which follow in the order of the calls below. Strings use
 * simpleElement when they are set and no xsi:type is wanted; numbers and dates always go through
 * serializeChild with an XML Schema type.
 */
package com.ibm.license.mgmt.srvfrontend.service.beans;

import com.ibm.ws.webservices.engine.description.TypeDesc;
import com.ibm.ws.webservices.engine.encoding.SerializationContext;
import com.ibm.ws.webservices.engine.utils.QNameTable;

import java.io.IOException;

import javax.xml.namespace.QName;

import org.xml.sax.Attributes;

/**
 * Bean Serializer.
 */
public class StdasScanBean_Ser extends AgentDetailsBean_Ser {
    /**
     * Constructor.
     * @param javaType java type
     * @param xmlType xml type
     * @param typeDesc type description
     */
    public StdasScanBean_Ser(Class javaType, QName xmlType,
                                TypeDesc typeDesc) {
        // Hands all type information to AgentDetailsBean_Ser; no extra state is kept here.
        super(javaType, xmlType, typeDesc);
    }

    /**
     *
     * serialize
     * @param qName qname
     * @param attributes attributes
     * @param value value
     * @param context context
     * @throws IOException ioexception
     */
    public void serialize(QName qName, Attributes attributes, Object value,
            SerializationContext context) throws IOException {
        // The start tag must be written before addElements, whose children go inside the open
        // element, and endElement must close it after the last child.
        context.startElement(qName,
        addAttributes(attributes, value, context));
        addElements(value, context);
        context.endElement();
    }

    /**
     * addAtributes
     * @param attributes attributes
     * @param value value
     * @param context context
     * @return attributes
     * @throws IOException ioexception
     */
    protected Attributes addAttributes(Attributes attributes, Object value,
            SerializationContext context) throws IOException {
        // Attributes come only from the parent chain; this class adds none of its own.
        attributes = super.addAttributes(attributes, value, context);
        return attributes;
    }

    /**
     * addElements
     * @param value value
     * @param context context
     * @throws IOException ioexception
     */
    protected void addElements(Object value, SerializationContext context)
    throws IOException {
        // The parent's children are written first; moving this call below the fields that follow
        // would change the order of children in the output.
        super.addElements(value, context);
        StdasScanBean bean = (StdasScanBean) value;
        QName propQName = AGENT_STATUS_QNAME;

        // The int agent status is boxed for serializeChild; for example, status 2 is sent as
        // Integer 2 typed xsd:int.
        Object propValue = new Integer(bean.getAgentStatus());
        serializeChild(propQName, null,
        propValue, INT_TYPE_QNAME,
        true,
        null, context);
        propQName = FULL_HW_SCAN_TIME_QNAME;

        // Scan times are passed as the getter returns them, with type xsd:dateTime. A null time
        // also goes to serializeChild rather than being skipped, and StdasScanBean_Deser reads
        // these elements back with parseDateTimeToCalendar.
        propValue = bean.getFullHwScanTime();
        serializeChild(propQName, null,
        propValue, DATE_TIME_TYPE_QNAME,
        true,
        null, context);
        propQName = HW_SCAN_TIME_QNAME;

        propValue = bean.getHwScanTime();
        serializeChild(propQName, null,
        propValue, DATE_TIME_TYPE_QNAME,
        true,
        null, context);
        propQName = OS_NAME_QNAME;

        propValue = bean.getOsName();
        // Only a non-null name with no xsi:type request uses simpleElement; otherwise
        // serializeChild handles it, so toString is never called on null.
        if (propValue != null &&
                !context.shouldSendXSIType()) {
            context.simpleElement(propQName,
            null,
            propValue.toString());
        } else {
            serializeChild(propQName, null,
            propValue, STRING_TYPE_QNAME,
            true,
            null, context);
        }
        propQName = SCAN_GROUP_NAME_QNAME;

        propValue = bean.getScanGroupName();
        if (propValue != null &&
                !context.shouldSendXSIType()) {
            context.simpleElement(propQName,
            null,
            propValue.toString());
        } else {
            serializeChild(propQName, null,
            propValue, STRING_TYPE_QNAME,
            true,
            null, context);
        }
        propQName = SW_SCAN_TIME_QNAME;

        propValue = bean.getSwScanTime();
        serializeChild(propQName, null,
        propValue, DATE_TIME_TYPE_QNAME,
        true,
        null, context);
        propQName = CUSTOMER_OID_QNAME;

        // The customer id is boxed to Long to match xsd:long and the parselong call that reads it
        // back.
        propValue = new Long(bean.getCustomerOid());
        serializeChild(propQName, null,
        propValue, LONG_TYPE_QNAME,
        true,
        null, context);
        propQName = WORK_ID_QNAME;

        propValue = bean.getWorkId();
        if (propValue != null &&
                !context.shouldSendXSIType()) {
            context.simpleElement(propQName,
            null,
            propValue.toString());
        } else {
            serializeChild(propQName, null,
            propValue, STRING_TYPE_QNAME,
            true,
            null, context);
        }
        propQName = HOSTNAME_QNAME;

        propValue = bean.getHostname();
        if (propValue != null &&
                !context.shouldSendXSIType()) {
            context.simpleElement(propQName,
                    null,
                    propValue.toString());
        } else {
            serializeChild(propQName, null,
                    propValue, STRING_TYPE_QNAME,
                    true,
                    null, context);
        }
    }

    private static final QName FULL_HW_SCAN_TIME_QNAME = QNameTable.createQName("",
            "fullHwScanTime");
    private static final QName SW_SCAN_TIME_QNAME = QNameTable.createQName("",
            "swScanTime");
    private static final QName AGENT_STATUS_QNAME = QNameTable.createQName("",
            "agentStatus");
    private static final QName OS_NAME_QNAME = QNameTable.createQName("",
            "osName");
    private static final QName SCAN_GROUP_NAME_QNAME = QNameTable.createQName("",
            "scanGroupName");
    private static final QName CUSTOMER_OID_QNAME = QNameTable.createQName("",
            "customerOid");
    private static final QName WORK_ID_QNAME = QNameTable.createQName("",
            "workId");
    private static final QName HW_SCAN_TIME_QNAME = QNameTable.createQName("",
            "hwScanTime");
    private static final QName INT_TYPE_QNAME =
        QNameTable.createQName("http://www.w3.org/2001/XMLSchema",
                "int");
    private static final QName HOSTNAME_QNAME = QNameTable.createQName("",
            "hostname");
    private static final QName STRING_TYPE_QNAME =
        QNameTable.createQName("http://www.w3.org/2001/XMLSchema",
                "string");
    private static final QName LONG_TYPE_QNAME =
        QNameTable.createQName("http://www.w3.org/2001/XMLSchema",
                "long");
    /**
     * Shared by all three scan time fields.
     */
    private static final QName DATE_TIME_TYPE_QNAME =
        QNameTable.createQName("http://www.w3.org/2001/XMLSchema",
                "dateTime");

}
