/*
 * A JAXB-bound attribute: field access maps name and then values to elements, both required but
 * allowed to be nil, with the values wrapped in an ArrayOfXsdString.
 */
package com.ibm.itim.ws.model;

import com.ibm.itim.ws.services.ArrayOfXsdString;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A named attribute with its string values.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WSAttribute", namespace = "http://model.ws.itim.ibm.com", propOrder = {
    "name",
    "values"
})
public class WSAttribute {

    @XmlElement(required = true, nillable = true)
    protected String name;

    // Stays null until set, and unlike the wrapper's own list nothing creates it on demand, so
    // readers must check it for null.
    @XmlElement(required = true, nillable = true)
    protected ArrayOfXsdString values;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public ArrayOfXsdString getValues() {
        return values;
    }

    public void setValues(ArrayOfXsdString value) {
        this.values = value;
    }
}
