/*
 * Represents a provisioning policy membership for SOAP transport through JAXB, pairing a nillable
 * name with a long type code.
 */
package com.ibm.itim.ws.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WSProvisioningPolicyMembership", namespace = "http://model.ws.itim.ibm.com", propOrder = {
    "name",
    "type"
})
public class WSProvisioningPolicyMembership {

    @XmlElement(required = true, nillable = true)
    protected String name;
    // Primitive long, so it is always marshalled and reads 0 until set.
    protected long type;


    public String getName() {
        return name;
    }


    public void setName(String value) {
        this.name = value;
    }


    public long getType() {
        return type;
    }


    public void setType(long value) {
        this.type = value;
    }

}
