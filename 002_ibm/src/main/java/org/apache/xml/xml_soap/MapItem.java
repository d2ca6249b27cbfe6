/*
 * JAXB binding of one map entry: key and value elements in that order, each of any type.
 */
package org.apache.xml.xml_soap;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One entry of a SOAP map.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "mapItem", namespace = "http://xml.apache.org/xml-soap", propOrder = {
    "key",
    "value"
})
public class MapItem {

    // required and nillable: the element is always written, and a null key appears as xsi:nil
    // instead of being left out.
    @XmlElement(required = true, nillable = true)
    protected Object key;

    // Same rule as key, so a null value is also written as an xsi:nil element.
    @XmlElement(required = true, nillable = true)
    protected Object value;

    public Object getKey() {
        return key;
    }

    public void setKey(Object value) {
        this.key = value;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
