/*
 * Stand-in for the SOAP engine's field description: a bean field's Java name, XML name and XML type.
 */
package com.ibm.ws.webservices.engine.description;

import javax.xml.namespace.QName;

public class FieldDesc {

    private String fieldName;

    private QName xmlName;

    private QName xmlType;

    private final boolean element;

    protected FieldDesc(boolean element) {
        this.element = element;
    }

    public boolean isElement() {
        return element;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public QName getXmlName() {
        return xmlName;
    }

    public void setXmlName(QName xmlName) {
        this.xmlName = xmlName;
    }

    public QName getXmlType() {
        return xmlType;
    }

    public void setXmlType(QName xmlType) {
        this.xmlType = xmlType;
    }
}
