/*
 * Binds the cores and sockets attributes of a topology element to nullable Integers, which the int
 * getters unbox.
 */
package com.ibm.license.mgmt.vmmanager.kvm.rhevm.beans;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * CPU topology: number of sockets and cores per socket.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class CpuTopology {

    @XmlAttribute
    private Integer cores;

    @XmlAttribute
    private Integer sockets;

    /**
     * Throws NullPointerException when the cores attribute was missing, so call isSetCores first.
     */
    public int getCores() {
        return cores;
    }

    public boolean isSetCores() {
        return cores != null;
    }

    /**
     * Throws NullPointerException when the sockets attribute was missing, so call isSetSockets
     * first.
     */
    public int getSockets() {
        return sockets;
    }

    public boolean isSetSockets() {
        return sockets != null;
    }
}
