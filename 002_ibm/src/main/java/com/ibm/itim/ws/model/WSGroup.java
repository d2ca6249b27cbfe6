package com.ibm.itim.ws.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for WSGroup complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <p>
 * <pre>
 * &lt;complexType name="WSGroup">
 *   &lt;complexContent>
 *     &lt;extension base="{http://model.ws.itim.ibm.com}WSObject">
 *       &lt;sequence>
 *         &lt;element name="serviceDN" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="description" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="id" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="profileName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WSGroup", namespace = "http://model.ws.itim.ibm.com", propOrder = {
    "serviceDN",
    "description",
    "id",
    "profileName"
})
public class WSGroup
    extends WSObject
{

    // Each element is qualified with the model namespace explicitly, so its XML name does not
    // depend on the package default. All four are required and nillable: a null field is written
    // as xsi:nil and is never left out. They follow the inherited WSObject elements, in propOrder
    // order.
    @XmlElement(namespace = "http://model.ws.itim.ibm.com", required = true, nillable = true)
    protected String serviceDN;
    @XmlElement(namespace = "http://model.ws.itim.ibm.com", required = true, nillable = true)
    protected String description;
    // id is a separate element from the inherited name and itimDN, and setting one leaves the
    // others unchanged.
    @XmlElement(namespace = "http://model.ws.itim.ibm.com", required = true, nillable = true)
    protected String id;
    // profileName is stored exactly as given, with no check against known profiles.
    @XmlElement(namespace = "http://model.ws.itim.ibm.com", required = true, nillable = true)
    protected String profileName;

    /**
     * Gets the value of the serviceDN property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getServiceDN() {
        return serviceDN;
    }

    /**
     * Sets the value of the serviceDN property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setServiceDN(String value) {
        this.serviceDN = value;
    }

    /**
     * Gets the value of the description property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the value of the description property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setDescription(String value) {
        this.description = value;
    }

    /**
     * Gets the value of the id property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setId(String value) {
        this.id = value;
    }

    /**
     * Gets the value of the profileName property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getProfileName() {
        return profileName;
    }

    /**
     * Sets the value of the profileName property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setProfileName(String value) {
        this.profileName = value;
    }

}
