/*
 * Wraps a list of WSAttribute for JAXB as repeated item elements, read and written straight
 * through the field.
 */
package com.ibm.itim.ws.services;

import com.ibm.itim.ws.model.WSAttribute;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A SOAP array of WSAttribute, one item element each.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOf_tns1_WSAttribute", namespace = "http://services.ws.itim.ibm.com", propOrder = {
    "item"
})
public class ArrayOfTns1WSAttribute {

    // Null until getItem or unmarshalling fills it. With no setter, contents change only through
    // the list getItem returns.
    @XmlElement(nillable = true)
    protected List<WSAttribute> item;

    /** The live list; add to it to add items. */
    public List<WSAttribute> getItem() {
        // Lazy creation means getItem never returns null, and an untouched array marshals with no
        // item elements.
        if (item == null) {
            item = new ArrayList<WSAttribute>();
        }
        return item;
    }
}
