/*
 * JAXB binding of a SOAP map: a repeated item element, each one bound to a MapItem.
 */
package org.apache.xml.xml_soap;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A SOAP map (the xml-soap Map type of the service description): its entries as items.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Map", namespace = "http://xml.apache.org/xml-soap", propOrder = {
    "item"
})
public class Map {

    // nillable lets a null entry in the list be written as an element marked xsi:nil.
    @XmlElement(nillable = true)
    protected List<MapItem> item;

    /** The live list; add to it to add items. */
    public List<MapItem> getItem() {
        // Created lazily, so getItem never returns null; JAXB writes from and fills this same
        // list.
        if (item == null) {
            item = new ArrayList<MapItem>();
        }
        return item;
    }
}
