/*
 * A JAXB-bound target with an int type code and a name, written as elements in that order.
 */
package com.ibm.itim.ws.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The services a provisioning policy entitlement applies to: a target type and the name of the
 * service, service profile or service selection policy.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WSServiceTarget", namespace = "http://model.ws.itim.ibm.com", propOrder = {
    "type",
    "name"
})
public class WSServiceTarget {

    // Being primitive, it defaults to 0 when never set and is always written.
    protected int type;

    // Required, yet a null name is sent as a nil element.
    @XmlElement(required = true, nillable = true)
    protected String name;

    public int getType() {
        return type;
    }

    public void setType(int value) {
        this.type = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }
}
