/*
 * JAXB root for the clusters list. Each repeated cluster child is added to a list that starts
 * empty, so a response with no clusters yields an empty list, not null.
 */
package com.ibm.license.mgmt.vmmanager.kvm.rhevm.beans;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The list of clusters (GET /api/clusters).
 */
@XmlRootElement(name = "clusters")
@XmlAccessorType(XmlAccessType.FIELD)
public class Clusters {

    @XmlElement(name = "cluster")
    private List<Cluster> clusters = new ArrayList<Cluster>();

    public List<Cluster> getClusters() {
        return clusters;
    }
}
