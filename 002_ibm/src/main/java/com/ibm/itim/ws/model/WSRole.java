/*
 * Extends the WSObject model type with one description element, bound by JAXB in the model
 * namespace.
 */
package com.ibm.itim.ws.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WSRole", namespace = "http://model.ws.itim.ibm.com", propOrder = {
    "description"
})
public class WSRole
    extends WSObject
{

    // Required and nillable, so the element is always written, marked xsi:nil when description is
    // null.
    @XmlElement(namespace = "http://model.ws.itim.ibm.com", required = true, nillable = true)
    protected String description;


    public String getDescription() {
        return description;
    }


    public void setDescription(String value) {
        this.description = value;
    }

}
