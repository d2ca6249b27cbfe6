/*
 * JAXB root for a vm element: id comes from its attribute, and name, status, cpu and the nested
 * host come from child elements. Absent elements stay null. Status and cpu have isSet tests, while
 * the caller must null-check id, name and host.
 */
package com.ibm.license.mgmt.vmmanager.kvm.rhevm.beans;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A virtual machine (GET /api/vms).
 */
@XmlRootElement(name = "vm")
@XmlAccessorType(XmlAccessType.FIELD)
public class VM {

    @XmlAttribute
    private String id;

    private String name;

    private Status status;

    private CPU cpu;

    private Host host;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Status getStatus() {
        return status;
    }

    public boolean isSetStatus() {
        return status != null;
    }

    public CPU getCpu() {
        return cpu;
    }

    public boolean isSetCpu() {
        return cpu != null;
    }

    public Host getHost() {
        return host;
    }
}
