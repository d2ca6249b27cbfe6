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
public class ValueBean_Deser extends BeanDeserializer {
    /**
     * Constructor
     * @param javaType java type
     * @param xmlType xml type
     * @param typeDesc type description
     */
    public ValueBean_Deser(
            Class javaType, QName xmlType, TypeDesc typeDesc) {
        super(javaType, xmlType, typeDesc);
    }

    /**
     * createValue: creates value object
     */
    public void createValue() {
        // Every setter branch casts value to ValueBean, so this must run first.
        value = new ValueBean();
    }

    /**
     * tryAttributeSetFromString
     * @param attrQName attrQName
     * @param strValue strValue
     * @return true if the value was set
     */
    protected boolean tryAttributeSetFromString(QName attrQName, String strValue) {
        // No attributes map to this bean; false means nothing was set.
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
        // Matched by reference (==), so only the QNameTable instances below will hit. valueDate is
        // carried as a long and parsed with parselong, not read as an xsd:dateTime.
        if (propQName == VALUE_DATE_QNAME) {
            ((ValueBean) value).setValueDate(
                    SimpleDeserializer.parselong(strValue));
            return true;
        }
        if (propQName == VALUE_INT_QNAME) {
            ((ValueBean) value).setValueInt(
                    SimpleDeserializer.parseint(strValue));
            return true;
        }
        if (propQName == VALUE_LONG_QNAME) {
            ((ValueBean) value).setValueLong(
                    SimpleDeserializer.parselong(strValue));
            return true;
        }
        if (propQName == VALUE_STRING_QNAME) {
            ((ValueBean) value).setValueString(strValue);
            return true;
        }
        if (propQName == VALUE_BOOLEAN_QNAME) {
            ((ValueBean) value).setValueBoolean(
                    SimpleDeserializer.parseboolean(strValue));
            return true;
        }
        // valueType is parsed as an int like valueInt; this code does not tie it to which value
        // field is filled.
        if (propQName == VALUE_TYPE_QNAME) {
            ((ValueBean) value).setValueType(
                    SimpleDeserializer.parseint(strValue));
            return true;
        }
        // Other element names are left unset here.
        return false;
    }

    /**
     * tryElementSetFromObject
     * @param propQName property Q name
     * @param objValue object value
     * @return true if the value was set
     */
    protected boolean tryElementSetFromObject(QName propQName, Object objValue) {
        // All properties arrive as strings; objects and lists are never accepted.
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
     * Unqualified names in the empty namespace.
     */
    private static final QName VALUE_LONG_QNAME = QNameTable.createQName("",
            "valueLong");
    private static final QName VALUE_STRING_QNAME = QNameTable.createQName("",
            "valueString");
    private static final QName VALUE_INT_QNAME = QNameTable.createQName("",
            "valueInt");
    private static final QName VALUE_DATE_QNAME = QNameTable.createQName("",
            "valueDate");
    private static final QName VALUE_BOOLEAN_QNAME = QNameTable.createQName("",
            "valueBoolean");
    private static final QName VALUE_TYPE_QNAME = QNameTable.createQName("",
            "valueType");

}
