package com.ibm.license.mgmt.datacollector.dto.model;

import com.ibm.license.mgmt.vmmanager.model.VirtualizationType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>
 * Java class for decommissioning complex type.
 * 
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="decommissioning">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="uuid" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="timestamp" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
 *         &lt;element name="virtual_technology" type="{}virtualization_type" minOccurs="0"/>
 *         &lt;element name="decommissioning_type" type="{}decommissioning_type"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "decommissioning", propOrder = { "uuid", "timestamp", "virtualTechnology", "decommissioningType" })
public class Decommissioning {

    // Identifies the decommissioned host or guest. ConverterUtils stores it as guestExtId or
    // hostExtId, depending on decommissioningType.
    @XmlElement(required = true)
    protected String uuid;
    // ConverterUtils turns this into a Date with XMLGregorianCalendarConversionUtil.asDate.
    @XmlElement(required = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar timestamp;
    // Optional in the schema and may be null. The converter copies it without falling back to the
    // report technology.
    @XmlElement(name = "virtual_technology")
    protected VirtualizationType virtualTechnology;
    // Required by the schema, but if it is null after unmarshalling the converter treats the entry
    // as a host decommission.
    @XmlElement(name = "decommissioning_type", required = true)
    protected DecommissioningType decommissioningType;

    /**
     * Gets the value of the uuid property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getUuid() {
        return uuid;
    }

    /**
     * Sets the value of the uuid property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setUuid(String value) {
        this.uuid = value;
    }

    /**
     * Gets the value of the timestamp property.
     * 
     * @return possible object is {@link XMLGregorianCalendar }
     * 
     */
    public XMLGregorianCalendar getTimestamp() {
        return timestamp;
    }

    /**
     * Sets the value of the timestamp property.
     * 
     * @param value
     *            allowed object is {@link XMLGregorianCalendar }
     * 
     */
    public void setTimestamp(XMLGregorianCalendar value) {
        this.timestamp = value;
    }

    /**
     * Gets the value of the virtualTechnology property.
     * 
     * @return possible object is {@link VirtualizationType }
     * 
     */
    public VirtualizationType getVirtualTechnology() {
        return virtualTechnology;
    }

    /**
     * Sets the value of the virtualTechnology property.
     * 
     * @param value
     *            allowed object is {@link VirtualizationType }
     * 
     */
    public void setVirtualTechnology(VirtualizationType value) {
        this.virtualTechnology = value;
    }

    /**
     * Gets the value of the decommissioningType property.
     * <p>
     * Host/Guest decommission.
     * 
     * @return possible object is {@link DecommissioningType }
     * 
     */
    public DecommissioningType getDecommissioningType() {
        return decommissioningType;
    }

    /**
     * Sets the value of the decommissioningType property.
     * <p>
     * Host/Guest decommission.
     * 
     * @param value
     *            allowed object is {@link DecommissioningType }
     * 
     */
    public void setDecommissioningType(DecommissioningType value) {
        this.decommissioningType = value;
    }

}
