package com.ibm.license.mgmt.srvfrontend.service.beans;

import com.ibm.ws.webservices.engine.description.TypeDesc;
import com.ibm.ws.webservices.engine.encoding.ser.BeanDeserializer;
import com.ibm.ws.webservices.engine.utils.QNameTable;

import java.util.List;

import javax.xml.namespace.QName;

/**
 * Bean Deserializer.
 */
public class PlatformExclusionBean_Deser extends BeanDeserializer {
    /**
     * Constructor
     * @param javaType java type
     * @param xmlType xml type
     * @param typeDesc type description
     */
    public PlatformExclusionBean_Deser(
            Class javaType, QName xmlType, TypeDesc typeDesc) {
        super(javaType, xmlType, typeDesc);
    }

    /**
     * createValue: creates value object
     */
    public void createValue() {
        // Every setter branch below casts value to PlatformExclusionBean, so value must hold one
        // before any property is set.
        value = new PlatformExclusionBean();
    }

    /**
     * tryAttributeSetFromString
     * @param attrQName attrQName
     * @param strValue strValue
     * @return true if the value was set
     */
    protected boolean tryAttributeSetFromString(QName attrQName, String strValue) {
        // No XML attributes map to this bean; false tells the caller nothing was set.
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
        // Names are compared by reference, not equals(), so a match needs the very QName instance
        // built through QNameTable below.
        if (propQName == PLATFORM_QNAME) {
            ((PlatformExclusionBean) value).setPlatform(strValue);
            return true;
        }
        if (propQName == EXCLUSION_PATH_QNAME) {
            ((PlatformExclusionBean) value).setExclusionPath(strValue);
            return true;
        }
        // Any other element name is left unhandled here.
        return false;
    }

    /**
     * tryElementSetFromObject
     * @param propQName property Q name
     * @param objValue object value
     * @return true if the value was set
     */
    protected boolean tryElementSetFromObject(QName propQName, Object objValue) {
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
     * Empty namespace: the element names are unqualified.
     */
    private static final QName EXCLUSION_PATH_QNAME = QNameTable.createQName("",
            "exclusionPath");
    private static final QName PLATFORM_QNAME = QNameTable.createQName("",
            "platform");

}
