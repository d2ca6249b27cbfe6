package com.ibm.license.mgmt.srvfrontend.service.beans;

import com.ibm.ws.webservices.engine.description.TypeDesc;
import com.ibm.ws.webservices.engine.encoding.ser.SimpleDeserializer;
import com.ibm.ws.webservices.engine.utils.QNameTable;

import java.util.List;

import javax.xml.namespace.QName;

/**
 * Bean Deserializer.
 */
public class StdasScanBean_Deser extends AgentDetailsBean_Deser {
    /**
     * Constructor
     * @param javaType java type
     * @param xmlType xml type
     * @param typeDesc type description
     */
    public StdasScanBean_Deser(
            Class javaType, QName xmlType, TypeDesc typeDesc) {
        super(javaType, xmlType, typeDesc);
    }

    /**
     * createValue: creates value object
     */
    public void createValue() {
        // value must be a StdasScanBean, as every branch below casts it to one; the inherited
        // properties are set on this same object.
        value = new StdasScanBean();
    }

    /**
     * tryAttributeSetFromString
     * @param attrQName attrQName
     * @param strValue strValue
     * @return true if the value was set
     */
    protected boolean tryAttributeSetFromString(QName attrQName, String strValue) {
        // Attributes are all left to the parent deserializer.
        return super.tryAttributeSetFromString(attrQName, strValue);
    }

    /**
     * tryElementSetFromString
     * @param propQName property Q name
     * @param strValue strValue
     * @return true if the value was set
     */
    protected boolean tryElementSetFromString(
            QName propQName, String strValue) {
        // Own names are checked first, by reference (==); anything unmatched goes to the parent
        // for the inherited properties.
        if (propQName == AGENT_STATUS_QNAME) {
            ((StdasScanBean) value).setAgentStatus(SimpleDeserializer.parseint(strValue));
            return true;
        }
        // Scan times are xsd:dateTime text parsed into a Calendar.
        if (propQName == FULL_HW_SCAN_TIME_QNAME) {
            ((StdasScanBean) value).setFullHwScanTime(SimpleDeserializer.parseDateTimeToCalendar(strValue));
            return true;
        }
        if (propQName == HW_SCAN_TIME_QNAME) {
            ((StdasScanBean) value).setHwScanTime(SimpleDeserializer.parseDateTimeToCalendar(strValue));
            return true;
        }
        if (propQName == OS_NAME_QNAME) {
            ((StdasScanBean) value).setOsName(strValue);
            return true;
        }
        if (propQName == SCAN_GROUP_NAME_QNAME) {
            ((StdasScanBean) value).setScanGroupName(strValue);
            return true;
        }
        if (propQName == SW_SCAN_TIME_QNAME) {
            ((StdasScanBean) value).setSwScanTime(SimpleDeserializer.parseDateTimeToCalendar(strValue));
            return true;
        }
        // customerOid is parsed as a long.
        if (propQName == CUSTOMER_OID_QNAME) {
            ((StdasScanBean) value).setCustomerOid(
                    SimpleDeserializer.parselong(strValue));
            return true;
        }
        if (propQName == WORK_ID_QNAME) {
            ((StdasScanBean) value).setWorkId(strValue);
            return true;
        }
        if (propQName == HOSTNAME_QNAME) {
            ((StdasScanBean) value).setHostname(strValue);
            return true;
        }
        // Returning the parent's result keeps the inherited element names settable; returning
        // false instead would drop them.
        return super.tryElementSetFromString(propQName, strValue);
    }

    /**
     * tryElementSetFromObject
     * @param propQName property Q name
     * @param objValue object value
     * @return true if the value was set
     */
    protected boolean tryElementSetFromObject(QName propQName, Object objValue) {
        // There are no object-valued properties here; all go to the parent.
        return super.tryElementSetFromObject(propQName, objValue);
    }

    /**
     * tryElementSetFromList
     * @param propQName property Q name
     * @param listValue list value
     * @return true if the value was set
     */
    protected boolean tryElementSetFromList(QName propQName, List listValue) {
        return super.tryElementSetFromList(propQName, listValue);
    }

    /**
     * These names must stay the same as in StdasScanBean_Ser so that written elements are read
     * back.
     */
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
    private static final QName HOSTNAME_QNAME = QNameTable.createQName("",
            "hostname");

}
