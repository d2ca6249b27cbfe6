/*
 * Wraps a list of WSSystemUser for JAXB as repeated item elements, bound directly through the
 * field.
 */
package com.ibm.itim.ws.services;

import com.ibm.itim.ws.model.WSSystemUser;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A SOAP array of WSSystemUser, one item element each.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOf_tns1_WSSystemUser", namespace = "http://services.ws.itim.ibm.com", propOrder = {
    "item"
})
public class ArrayOfTns1WSSystemUser {

    // Null until getItem or unmarshalling fills it. A null entry in the list is written as a nil
    // item element.
    @XmlElement(nillable = true)
    protected List<WSSystemUser> item;

    /** The live list; add to it to add items. */
    public List<WSSystemUser> getItem() {
        // Created on first use so that callers can add items without a null check.
        if (item == null) {
            item = new ArrayList<WSSystemUser>();
        }
        return item;
    }
}
