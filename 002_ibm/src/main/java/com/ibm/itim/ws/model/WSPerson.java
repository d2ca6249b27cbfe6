/*
 * Extends the WSObject model type with one profile name element, bound by JAXB in the model
 * namespace.
 */
package com.ibm.itim.ws.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WSPerson", namespace = "http://model.ws.itim.ibm.com", propOrder = {
    "profileName"
})
public class WSPerson
    extends WSObject
{

    // Required and nillable, so the element is always written, marked xsi:nil when profileName is
    // null.
    @XmlElement(namespace = "http://model.ws.itim.ibm.com", required = true, nillable = true)
    protected String profileName;


    public String getProfileName() {
        return profileName;
    }


    public void setProfileName(String value) {
        this.profileName = value;
    }

}
