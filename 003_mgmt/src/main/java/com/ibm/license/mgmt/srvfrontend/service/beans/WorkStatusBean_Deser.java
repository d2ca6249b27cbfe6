/*
 * Rebuilds a WorkStatusBean from parsed XML. createValue supplies the empty bean, then each child
 * element is offered to the try methods, which set the matching property and return true, or
 * return false to leave it unhandled. Text children go through tryElementSetFromString, while
 * statusCodeParams arrives as an already built object.
 */
package com.ibm.license.mgmt.srvfrontend.service.beans;

import com.ibm.license.mgmt.srvfrontend.service.MsgParam;
import com.ibm.ws.webservices.engine.description.TypeDesc;
import com.ibm.ws.webservices.engine.encoding.ser.BeanDeserializer;
import com.ibm.ws.webservices.engine.encoding.ser.SimpleDeserializer;
import com.ibm.ws.webservices.engine.utils.QNameTable;

import java.util.List;

import javax.xml.namespace.QName;

public class WorkStatusBean_Deser extends BeanDeserializer {
    public WorkStatusBean_Deser(Class javaType, QName xmlType, TypeDesc typeDesc) {
        super(javaType, xmlType, typeDesc);
    }

    public void createValue() {
        // Must run before any try method, since each one casts value to WorkStatusBean.
        value = new WorkStatusBean();
    }

    protected boolean tryElementSetFromString(QName qName, String strValue) {
        // Names are compared by reference, so a match needs the very QName instances created
        // below; progress and workStatus text is parsed as an int, statusCode is stored as is.
        if (qName == PROGRESS_QNAME ) {
            ((WorkStatusBean)value).setProgress(SimpleDeserializer.parseint(strValue));
        return true;
        } else if (qName == STATUS_CODE_QNAME ) {
            ((WorkStatusBean)value).setStatusCode(strValue);
        return true;
        } else if (qName == WORK_STATUS_QNAME) {
            ((WorkStatusBean)value).setWorkStatus(SimpleDeserializer.parseint(strValue));
            return true;
        }
        return false;
    }

    protected boolean tryAttributeSetFromString(QName qName, String strValue) {
        return false;
    }

    protected boolean tryElementSetFromObject(QName qName, Object objValue) {
        if (qName == STATUS_CODE_PARAMS_QNAME) {
            // A List is copied into a MsgParam array of the same size, for example two entries
            // give a two-element array, and toArray throws ArrayStoreException if an entry is not
            // a MsgParam; anything else, null included, is cast directly.
            if( objValue instanceof List ) {
                MsgParam[] msgParams = new MsgParam[((List)objValue).size()];
                ((List) objValue).toArray(msgParams);
                ((WorkStatusBean)value).setStatusCodeParams(msgParams);
            } else
                ((WorkStatusBean)value).setStatusCodeParams(
                      (MsgParam[])objValue);
            return true;
        }
        return false;
    }

    protected boolean tryElementSetFromList(QName qName, List listValue) {
        return false;
    }

    private static final QName STATUS_CODE_PARAMS_QNAME = QNameTable.createQName("", "statusCodeParams");
    private static final QName PROGRESS_QNAME = QNameTable.createQName("", "progress");
    private static final QName WORK_STATUS_QNAME = QNameTable.createQName("", "workStatus");
    private static final QName STATUS_CODE_QNAME = QNameTable.createQName("", "statusCode");
}
