/*
 * Writes a WorkStatusBean as an XML element with four unqualified children: progress, statusCode,
 * statusCodeParams and workStatus, in that order. serialize wraps the element around addElements,
 * and addAttributes leaves the caller's attributes unchanged. The status code parameters are
 * handed whole to serializeChild with an array type QName in the beans namespace, rather than
 * written item by item here.
 */
package com.ibm.license.mgmt.srvfrontend.service.beans;

import com.ibm.ws.webservices.engine.description.TypeDesc;
import com.ibm.ws.webservices.engine.encoding.SerializationContext;
import com.ibm.ws.webservices.engine.encoding.ser.BeanSerializer;
import com.ibm.ws.webservices.engine.utils.QNameTable;

import java.io.IOException;

import javax.xml.namespace.QName;

import org.xml.sax.Attributes;

public class WorkStatusBean_Ser extends BeanSerializer {
    public WorkStatusBean_Ser(Class javaType, QName xmlType, TypeDesc typeDesc) {
        super(javaType, xmlType, typeDesc);
    }

    public void serialize(QName name, Attributes attributes,
            Object value, SerializationContext context)
            throws IOException {
        context.startElement(name, addAttributes(attributes, value, context));
        addElements(value, context);
        context.endElement();
    }

    protected Attributes addAttributes(Attributes attributes, Object value, 
                                    SerializationContext context)
                                    throws IOException {
        return attributes;
    }

    protected void addElements(Object value, SerializationContext context)
          throws IOException {
        WorkStatusBean bean = (WorkStatusBean) value;
        QName propQName;
        Object propValue;
        
        propQName = PROGRESS_QNAME;
        // progress and workStatus are boxed into Integer and written as xsd:int.
        propValue = new Integer(bean.getProgress());
        serializeChild(propQName, null, propValue, XSD_INT_QNAME, true, null, context);
        
        propQName = STATUS_CODE_QNAME;
        propValue = bean.getStatusCode();
        // A non-null code is written as a plain text element when no xsi:type is needed; otherwise
        // serializeChild gets it with xsd:string, which also covers a null code.
        if (propValue != null && !context.shouldSendXSIType()) {
            context.simpleElement(propQName, null, propValue.toString());
        } else {
            serializeChild(propQName, null, propValue, XSD_STRING_QNAME, true, null, context);
        }
        
        propQName = STATUS_CODE_PARAMS_QNAME;
        propValue = bean.getStatusCodeParams();
        // No per-element work happens here; the whole array goes to serializeChild under the array
        // type.
        serializeChild(propQName, null, propValue, ARRAY_OF_MSG_PARAM_QNAME, true, null, context);
        
        propQName = WORK_STATUS_QNAME;
        propValue = new Integer(bean.getWorkStatus());
        serializeChild(propQName, null, propValue, XSD_INT_QNAME, true, null, context);
        
    }
    
    private static final QName STATUS_CODE_PARAMS_QNAME = QNameTable.createQName("", "statusCodeParams");
    private static final QName PROGRESS_QNAME = QNameTable.createQName("", "progress");
    private static final QName XSD_INT_QNAME = QNameTable.createQName(
            "http://www.w3.org/2001/XMLSchema", "int");
    private static final QName WORK_STATUS_QNAME = QNameTable.createQName("", "workStatus");
    private static final QName STATUS_CODE_QNAME = QNameTable.createQName("", "statusCode");
    private static final QName XSD_STRING_QNAME = QNameTable.createQName(
            "http://www.w3.org/2001/XMLSchema", "string");
    private static final QName ARRAY_OF_MSG_PARAM_QNAME = QNameTable.createQName(
            "http://beans.service.srvfrontend.mgmt.license.ibm.com",
            "ArrayOf_358514584_nillable_MsgParam");
}
