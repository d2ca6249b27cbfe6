package com.ibm.itim.ws.model;

import com.ibm.itim.ws.services.ArrayOfTns1WSSystemUser;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for WSDelegatePerson complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <p>
 * <pre>
 * &lt;complexType name="WSDelegatePerson">
 *   &lt;complexContent>
 *     &lt;extension base="{http://model.ws.itim.ibm.com}WSObject">
 *       &lt;sequence>
 *         &lt;element name="systemUsers" type="{http://services.ws.itim.ibm.com}ArrayOf_tns1_WSSystemUser"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WSDelegatePerson", namespace = "http://model.ws.itim.ibm.com", propOrder = {
    "systemUsers"
})
public class WSDelegatePerson
    extends WSObject
{

    // This element is written after the inherited WSObject elements. A null systemUsers is sent as
    // xsi:nil rather than left out, and that differs from an empty array. The getter returns the
    // stored array object itself.
    @XmlElement(required = true, nillable = true)
    protected ArrayOfTns1WSSystemUser systemUsers;

    /**
     * Gets the value of the systemUsers property.
     *
     * @return
     *     possible object is
     *     {@link ArrayOfTns1WSSystemUser }
     *
     */
    public ArrayOfTns1WSSystemUser getSystemUsers() {
        return systemUsers;
    }

    /**
     * Sets the value of the systemUsers property.
     *
     * @param value
     *     allowed object is
     *     {@link ArrayOfTns1WSSystemUser }
     *
     */
    public void setSystemUsers(ArrayOfTns1WSSystemUser value) {
        this.systemUsers = value;
    }

}
