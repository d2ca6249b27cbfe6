package com.ibm.license.mgmt.srvfrontend.service.beans;

import com.ibm.ws.webservices.engine.description.TypeDesc;
import com.ibm.ws.webservices.engine.encoding.ser.BeanDeserializer;
import com.ibm.ws.webservices.engine.encoding.ser.SimpleDeserializer;
import com.ibm.ws.webservices.engine.utils.QNameTable;

import java.util.List;

import javax.xml.namespace.QName;

/**
 * Bean Deserializer.
 */
public class ServerInfoStatusBean_Deser extends BeanDeserializer {
    /**
     * Constructor
     * @param javaType java type
     * @param xmlType xml type
     * @param typeDesc type description
     */
    public ServerInfoStatusBean_Deser(
            Class javaType, QName xmlType, TypeDesc typeDesc) {
        super(javaType, xmlType, typeDesc);
    }

    /**
     * createValue: creates value object
     */
    public void createValue() {
        // Every setter branch casts value to ServerInfoStatusBean, so this must run before
        // tryElementSetFromString.
        value = new ServerInfoStatusBean();
    }

    /**
     * tryAttributeSetFromString
     * @param attrQName attrQName
     * @param strValue strValue
     * @return true if the value was set
     */
    protected boolean tryAttributeSetFromString(QName attrQName, String strValue) {
        // The bean takes no XML attributes; false means none was set.
        return false;
    }

    /**
     * tryElementSetFromString
     * @param propQName property Q name
     * @param strValue strValue
     * @return true if the value was set
     */
    protected boolean tryElementSetFromString(
            QName propQName, String strValue) {
        // Matching is by QName reference (==), so it only succeeds for the shared instances from
        // QNameTable, not for an equal copy.
        if (propQName == DB_NAME_QNAME) {
            ((ServerInfoStatusBean) value).setDbName(strValue);
            return true;
        }
        if (propQName == INSTALL_PATH_QNAME) {
            ((ServerInfoStatusBean) value).setInstallPath(strValue);
            return true;
        }
        if (propQName == SERVER_VER_QNAME) {
            ((ServerInfoStatusBean) value).setServerVer(strValue);
            return true;
        }
        if (propQName == BUILD_VER_QNAME) {
            ((ServerInfoStatusBean) value).setBuildVer(strValue);
            return true;
        }
        // The install date travels as a long number, not an xsd:dateTime, and is parsed with
        // parselong.
        if (propQName == INSTALL_DATE_QNAME) {
            ((ServerInfoStatusBean) value).setInstallDate(
                    SimpleDeserializer.parselong(strValue));
            return true;
        }
        // Same long form as installDate.
        if (propQName == START_DATE_FOR_FIRST_REPORT_QNAME) {
            ((ServerInfoStatusBean) value).setStartDateForFirstReport(
                    SimpleDeserializer.parselong(strValue));
            return true;
        }
        // Stored as the raw string, unlike the two dates above.
        if (propQName == SERVER_RELEASE_NAME_QNAME) {
            ((ServerInfoStatusBean) value).setServerReleaseName(strValue);
            return true;
        }
        // Unknown element names fall through as unset.
        return false;
    }

    /**
     * tryElementSetFromObject
     * @param propQName property Q name
     * @param objValue object value
     * @return true if the value was set
     */
    protected boolean tryElementSetFromObject(QName propQName, Object objValue) {
        // All properties arrive as strings; object and list values are never accepted here.
        return false;
    }

    /**
     * tryElementSetFromList
     * @param propQName property Q name
     * @param listValue list value
     * @return true if the value was set
     */
    protected boolean tryElementSetFromList(QName propQName, List listValue) {
        return false;
    }

    /**
     * All property names use the empty namespace, so the child elements are unqualified.
     */
    private static final QName SERVER_RELEASE_NAME_QNAME = QNameTable.createQName("",
            "serverReleaseName");
    private static final QName START_DATE_FOR_FIRST_REPORT_QNAME = QNameTable.createQName("",
            "startDateForFirstReport");
    private static final QName INSTALL_PATH_QNAME = QNameTable.createQName("",
            "installPath");
    private static final QName DB_NAME_QNAME = QNameTable.createQName("",
            "dbName");
    private static final QName BUILD_VER_QNAME = QNameTable.createQName("",
            "buildVer");
    private static final QName SERVER_VER_QNAME = QNameTable.createQName("",
            "serverVer");
    private static final QName INSTALL_DATE_QNAME = QNameTable.createQName("",
            "installDate");

}
