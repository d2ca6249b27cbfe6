/*
 * JAXB root for a host element, also used where VM nests its host. The id comes from an attribute,
 * and name, type, status, cpu and cluster come from child elements; any absent element stays null.
 * The isSet methods let callers test type, status and cpu before using them. Id, name and cluster
 * have no such test, so callers must null-check them.
 */
package com.ibm.license.mgmt.vmmanager.kvm.rhevm.beans;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A host (GET /api/hosts), or the reference of a VM to the host it runs on.
 */
@XmlRootElement(name = "host")
@XmlAccessorType(XmlAccessType.FIELD)
public class Host {

    @XmlAttribute
    private String id;

    private String name;

    private String type;

    private Status status;

    private CPU cpu;

    private Cluster cluster;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public boolean isSetType() {
        return type != null;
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

    public Cluster getCluster() {
        return cluster;
    }
}
