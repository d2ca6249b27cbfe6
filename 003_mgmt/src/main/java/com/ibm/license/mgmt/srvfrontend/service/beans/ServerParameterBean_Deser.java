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
public class ServerParameterBean_Deser extends BeanDeserializer {
    /**
     * Constructor
     * @param javaType java type
     * @param xmlType xml type
     * @param typeDesc type description
     */
    public ServerParameterBean_Deser(
            Class javaType, QName xmlType, TypeDesc typeDesc) {
        super(javaType, xmlType, typeDesc);
    }

    /**
     * createValue: creates value object
     */
    public void createValue() {
        // Each setter branch casts value to ServerParameterBean, so value must hold one first.
        value = new ServerParameterBean();
    }

    /**
     * tryAttributeSetFromString
     * @param attrQName attrQName
     * @param strValue strValue
     * @return true if the value was set
     */
    protected boolean tryAttributeSetFromString(QName attrQName, String strValue) {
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
        // == compares references; an equal QName from elsewhere would not match and would fall
        // through to false.
        if (propQName == NAME_QNAME) {
            ((ServerParameterBean) value).setName(strValue);
            return true;
        }
        if (propQName == VALUE_QNAME) {
            ((ServerParameterBean) value).setValue(strValue);
            return true;
        }
        // Range bounds are parsed as long and type as int; they are stored exactly as received.
        if (propQName == RANGE_MAX_VALUE_QNAME) {
            ((ServerParameterBean) value).setRangeMaxValue(
                    SimpleDeserializer.parselong(strValue));
            return true;
        }
        if (propQName == RANGE_MIN_VALUE_QNAME) {
            ((ServerParameterBean) value).setRangeMinValue(
                    SimpleDeserializer.parselong(strValue));
            return true;
        }
        if (propQName == TYPE_QNAME) {
            ((ServerParameterBean) value).setType(
                    SimpleDeserializer.parseint(strValue));
            return true;
        }
        if (propQName == UNITS_QNAME) {
            ((ServerParameterBean) value).setUnits(strValue);
            return true;
        }
        return false;
    }

    /**
     * tryElementSetFromObject
     * @param propQName property Q name
     * @param objValue object value
     * @return true if the value was set
     */
    protected boolean tryElementSetFromObject(QName propQName, Object objValue) {
        // permittedValues is the only property taken as an object, since it is an array.
        if (propQName == PERMITTED_VALUES_QNAME) {
            // A List is copied into a String array of its own size, and a non-String element makes
            // toArray throw ArrayStoreException. Anything else must already be a String array or
            // the cast throws ClassCastException. A null value passes through as a null array.
            if (objValue instanceof List) {
                String[] array = new String[((List) objValue).size()];
                ((List) objValue).toArray(array);
                ((ServerParameterBean) value).setPermittedValues(array);
            } else {
                ((ServerParameterBean) value).setPermittedValues(
                        (String[]) objValue);
            }
            return true;
        }
        return false;
    }

 /**
     * tryElementSetFromList
     * @param propQName property Q name
     * @param listValue list value
     * @return true if the value was set
     */
    protected boolean tryElementSetFromList(QName propQName, List listValue) {
        // This deserializer accepts no list values directly.
        return false;
    }

    /**
     * Unqualified names in the empty namespace.
     */
    private static final QName UNITS_QNAME = QNameTable.createQName("",
            "units");
    private static final QName PERMITTED_VALUES_QNAME = QNameTable.createQName("",
            "permittedValues");
    private static final QName VALUE_QNAME = QNameTable.createQName("",
            "value");
    private static final QName RANGE_MAX_VALUE_QNAME = QNameTable.createQName("",
            "rangeMaxValue");
    private static final QName NAME_QNAME = QNameTable.createQName("",
            "name");
    private static final QName TYPE_QNAME = QNameTable.createQName("",
            "type");
    private static final QName RANGE_MIN_VALUE_QNAME = QNameTable.createQName("",
            "rangeMinValue");

}
