package com.ibm.itim.ws.model;

import com.ibm.itim.ws.services.ArrayOfTns1WSOrganizationalContainer;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for WSOrganizationalContainer complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <p>
 * <pre>
 * &lt;complexType name="WSOrganizationalContainer">
 *   &lt;complexContent>
 *     &lt;extension base="{http://model.ws.itim.ibm.com}WSObject">
 *       &lt;sequence>
 *         &lt;element name="children" type="{http://services.ws.itim.ibm.com}ArrayOf_tns1_WSOrganizationalContainer"/>
 *         &lt;element name="parentDN" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="profileName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="supervisorDN" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WSOrganizationalContainer", namespace = "http://model.ws.itim.ibm.com", propOrder = {
    "children",
    "parentDN",
    "profileName",
    "supervisorDN"
})
public class WSOrganizationalContainer
    extends WSObject
{

    // children makes the type recursive, so a container holds its whole subtree. A container must
    // not appear among its own descendants, because marshalling walks the whole graph and fails on
    // a cycle. A null children is written as xsi:nil, unlike an empty array.
    @XmlElement(namespace = "http://model.ws.itim.ibm.com", required = true, nillable = true)
    protected ArrayOfTns1WSOrganizationalContainer children;
    // parentDN is stored as given. Nothing keeps it consistent with which container lists this one
    // among its children.
    @XmlElement(namespace = "http://model.ws.itim.ibm.com", required = true, nillable = true)
    protected String parentDN;
    @XmlElement(namespace = "http://model.ws.itim.ibm.com", required = true, nillable = true)
    protected String profileName;
    // All four elements are qualified with the model namespace explicitly and are written after
    // the inherited WSObject elements, in propOrder order.
    @XmlElement(namespace = "http://model.ws.itim.ibm.com", required = true, nillable = true)
    protected String supervisorDN;

    /**
     * Gets the value of the children property.
     *
     * @return
     *     possible object is
     *     {@link ArrayOfTns1WSOrganizationalContainer }
     *
     */
    public ArrayOfTns1WSOrganizationalContainer getChildren() {
        return children;
    }

    /**
     * Sets the value of the children property.
     *
     * @param value
     *     allowed object is
     *     {@link ArrayOfTns1WSOrganizationalContainer }
     *
     */
    public void setChildren(ArrayOfTns1WSOrganizationalContainer value) {
        this.children = value;
    }

    /**
     * Gets the value of the parentDN property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getParentDN() {
        return parentDN;
    }

    /**
     * Sets the value of the parentDN property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setParentDN(String value) {
        this.parentDN = value;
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

    /**
     * Gets the value of the supervisorDN property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getSupervisorDN() {
        return supervisorDN;
    }

    /**
     * Sets the value of the supervisorDN property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setSupervisorDN(String value) {
        this.supervisorDN = value;
    }

}
