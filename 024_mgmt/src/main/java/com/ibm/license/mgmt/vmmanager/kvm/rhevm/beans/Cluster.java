/*
 * JAXB binding of a cluster element: id comes from the XML attribute and name from the child
 * element. Either getter returns null when the XML leaves that value out.
 */
package com.ibm.license.mgmt.vmmanager.kvm.rhevm.beans;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A cluster (GET /api/clusters), or the reference of a host to its cluster.
 */
@XmlRootElement(name = "cluster")
@XmlAccessorType(XmlAccessType.FIELD)
public class Cluster {

    @XmlAttribute
    private String id;

    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
