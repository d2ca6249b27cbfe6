/*
 * Wraps a list of WSServiceAttributeParameter for JAXB as repeated item elements, bound directly
 * through the field.
 */
package com.ibm.itim.ws.services;

import com.ibm.itim.ws.model.WSServiceAttributeParameter;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A SOAP array of WSServiceAttributeParameter, one item element each.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOf_tns1_WSServiceAttributeParameter", namespace = "http://services.ws.itim.ibm.com", propOrder = {
    "item"
})
public class ArrayOfTns1WSServiceAttributeParameter {

    // Only getItem or unmarshalling sets the list. A null entry is written as a nil item element.
    @XmlElement(nillable = true)
    protected List<WSServiceAttributeParameter> item;

    /** The live list; add to it to add items. */
    public List<WSServiceAttributeParameter> getItem() {
        // Lazy creation means getItem never returns null, and an untouched array marshals with no
        // item elements.
        if (item == null) {
            item = new ArrayList<WSServiceAttributeParameter>();
        }
        return item;
    }
}
