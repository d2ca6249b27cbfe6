/*
 * JAXB root for the hosts list. Each host child becomes one Host in a list that starts empty, so a
 * response without hosts leaves the list empty rather than null.
 */
package com.ibm.license.mgmt.vmmanager.kvm.rhevm.beans;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The list of hosts (GET /api/hosts).
 */
@XmlRootElement(name = "hosts")
@XmlAccessorType(XmlAccessType.FIELD)
public class Hosts {

    @XmlElement(name = "host")
    private List<Host> hosts = new ArrayList<Host>();

    public List<Host> getHosts() {
        return hosts;
    }
}
