/*
 * Wraps a list of WSOrganizationalContainer for JAXB as repeated item elements, bound directly
 * through the field.
 */
package com.ibm.itim.ws.services;

import com.ibm.itim.ws.model.WSOrganizationalContainer;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A SOAP array of WSOrganizationalContainer, one item element each.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOf_tns1_WSOrganizationalContainer", namespace = "http://services.ws.itim.ibm.com", propOrder = {
    "item"
})
public class ArrayOfTns1WSOrganizationalContainer {

    // There is no setter; the list is filled by unmarshalling or by adding to getItem's result,
    // and null entries become nil items.
    @XmlElement(nillable = true)
    protected List<WSOrganizationalContainer> item;

    /** The live list; add to it to add items. */
    public List<WSOrganizationalContainer> getItem() {
        // Lazy creation means getItem never returns null and an untouched array writes no items.
        if (item == null) {
            item = new ArrayList<WSOrganizationalContainer>();
        }
        return item;
    }
}
