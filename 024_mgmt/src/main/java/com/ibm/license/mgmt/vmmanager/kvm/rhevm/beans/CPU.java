/*
 * JAXB type for a cpu element, bound by field. Each isSet method tells whether its child element
 * was present, since an absent element leaves the field null.
 */
package com.ibm.license.mgmt.vmmanager.kvm.rhevm.beans;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * CPU of a VM or host: its name and topology.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class CPU {

    private String name;

    private CpuTopology topology;

    public String getName() {
        return name;
    }

    public boolean isSetName() {
        return name != null;
    }

    public CpuTopology getTopology() {
        return topology;
    }

    public boolean isSetTopology() {
        return topology != null;
    }
}
