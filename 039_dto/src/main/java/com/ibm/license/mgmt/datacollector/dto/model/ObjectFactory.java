package com.ibm.license.mgmt.datacollector.dto.model;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * JAXB scans this registry to create the model types and to resolve the element declaration below.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * The empty namespace means capacity_report is an unqualified root element.
     */
    private final static QName _CapacityReport_QNAME = new QName("", "capacity_report");

    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link HostLayer }
     * 
     */
    public HostLayer createHostLayer() {
        return new HostLayer();
    }

    /**
     * Create an instance of {@link Decommissioning }
     * 
     */
    public Decommissioning createDecommissioning() {
        return new Decommissioning();
    }

    /**
     * Create an instance of {@link GroupLayer }
     * 
     */
    public GroupLayer createGroupLayer() {
        return new GroupLayer();
    }

    /**
     * Create an instance of {@link GuestLayer }
     * 
     */
    public GuestLayer createGuestLayer() {
        return new GuestLayer();
    }

    /**
     * Create an instance of {@link CapacityReport }
     * 
     */
    public CapacityReport createCapacityReport() {
        return new CapacityReport();
    }

    /**
     * Create an instance of {@link CouldVmLayer }
     * 
     */
    public CouldVmLayer createCouldVmLayer() {
        return new CouldVmLayer();
    }

    /**
     * Create an instance of {@link ClusterLayer }
     * 
     */
    public ClusterLayer createClusterLayer() {
        return new ClusterLayer();
    }

    /**
     * Create an instance of {@link CloudLayer }
     * 
     */
    public CloudLayer createCloudLayer() {
        return new CloudLayer();
    }

    /**
     * Create an instance of {@link Resource }
     * 
     */
    public Resource createResource() {
        return new Resource();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Object }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "",  name = "capacity_report")
    public JAXBElement<Object> createCapacityReport(Object value) {
        // This wraps any value as the global capacity_report element. The null scope declares it
        // at top level rather than inside another type.
        return new JAXBElement<Object>(_CapacityReport_QNAME, Object.class, null, value);
    }

}
