/*
 * JAXB root for the vms list. Each vm child becomes one VM, and the list starts empty, so a
 * response without VMs returns an empty list.
 */
package com.ibm.license.mgmt.vmmanager.kvm.rhevm.beans;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The list of virtual machines (GET /api/vms).
 */
@XmlRootElement(name = "vms")
@XmlAccessorType(XmlAccessType.FIELD)
public class VMs {

    @XmlElement(name = "vm")
    private List<VM> vms = new ArrayList<VM>();

    public List<VM> getVMs() {
        return vms;
    }
}
