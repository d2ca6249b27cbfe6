/*
 * Wraps a list of strings for JAXB as repeated item elements, used for attribute and parameter
 * values.
 */
package com.ibm.itim.ws.services;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A SOAP array of strings, one item element each.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOf_xsd_string", namespace = "http://services.ws.itim.ibm.com", propOrder = {
    "item"
})
public class ArrayOfXsdString {

    // Null until filled. A null string in the list becomes a nil item element.
    @XmlElement(nillable = true)
    protected List<String> item;

    /** The live list; add to it to add items. */
    public List<String> getItem() {
        // Lazy creation means getItem never returns null, and an untouched array writes no items.
        if (item == null) {
            item = new ArrayList<String>();
        }
        return item;
    }
}
