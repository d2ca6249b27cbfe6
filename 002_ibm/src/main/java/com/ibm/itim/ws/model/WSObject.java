package com.ibm.itim.ws.model;

import com.ibm.itim.ws.services.ArrayOfTns1WSAttribute;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * This is the base of the model entity types, and its four elements come first in every subclass,
 * in propOrder order. A subclass must be known to the JAXB context to be read back through
 * xsi:type, and the XmlSeeAlso list supplies the ones named here.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WSObject", namespace = "http://model.ws.itim.ibm.com", propOrder = {
    "attributes",
    "select",
    "name",
    "itimDN"
})
@XmlSeeAlso({
    WSAccount.class,
    WSPerson.class,
    WSRole.class,
    WSOrganizationalContainer.class,
    WSService.class,
    WSDelegatePerson.class,
    WSSystemUser.class
})
public class WSObject {

    @XmlElement(namespace = "http://model.ws.itim.ibm.com", required = true, nillable = true)
    protected ArrayOfTns1WSAttribute attributes;
    // select is primitive, so it is always written, and a missing element reads as false.
    @XmlElement(namespace = "http://model.ws.itim.ibm.com")
    protected boolean select;
    @XmlElement(namespace = "http://model.ws.itim.ibm.com", required = true, nillable = true)
    protected String name;
    // itimDN and name are separate elements, and changing one leaves the other as it was.
    @XmlElement(namespace = "http://model.ws.itim.ibm.com", required = true, nillable = true)
    protected String itimDN;

    /**
     * Gets the value of the attributes property.
     *
     * @return
     *     possible object is
     *     {@link ArrayOfTns1WSAttribute }
     *
     */
    public ArrayOfTns1WSAttribute getAttributes() {
        return attributes;
    }

    /**
     * Sets the value of the attributes property.
     *
     * @param value
     *     allowed object is
     *     {@link ArrayOfTns1WSAttribute }
     *
     */
    public void setAttributes(ArrayOfTns1WSAttribute value) {
        this.attributes = value;
    }

    /**
     * Gets the value of the select property.
     *
     */
    public boolean isSelect() {
        return select;
    }

    /**
     * Sets the value of the select property.
     *
     */
    public void setSelect(boolean value) {
        this.select = value;
    }

    /**
     * Gets the value of the name property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the itimDN property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getItimDN() {
        return itimDN;
    }

    /**
     * Sets the value of the itimDN property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setItimDN(String value) {
        this.itimDN = value;
    }

}
