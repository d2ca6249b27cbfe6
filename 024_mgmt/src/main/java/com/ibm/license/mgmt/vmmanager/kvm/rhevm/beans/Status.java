/*
 * JAXB binding that holds one state text; isSetState tells whether the state element was present,
 * because an absent element leaves it null.
 */
package com.ibm.license.mgmt.vmmanager.kvm.rhevm.beans;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * State of a VM or host, e.g. up or down.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Status {

    private String state;

    public String getState() {
        return state;
    }

    public boolean isSetState() {
        return state != null;
    }
}
