/*
 * JAXB binds the four numbers straight from XML attributes into the fields, because of field
 * access, and exposes them read-only. Any attribute absent from the XML leaves its getter
 * returning null rather than zero.
 */
package com.ibm.license.mgmt.vmmanager.kvm.rhevm.beans;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * Version of the RHEV-M product, as attributes major, minor, build and revision.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Version {

    @XmlAttribute
    private Integer major;

    @XmlAttribute
    private Integer minor;

    @XmlAttribute
    private Integer build;

    @XmlAttribute
    private Integer revision;

    public Integer getMajor() {
        return major;
    }

    public Integer getMinor() {
        return minor;
    }

    public Integer getBuild() {
        return build;
    }

    public Integer getRevision() {
        return revision;
    }
}
