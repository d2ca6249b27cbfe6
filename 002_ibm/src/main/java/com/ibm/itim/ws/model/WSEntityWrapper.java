package com.ibm.itim.ws.model;

import com.ibm.itim.ws.services.ArrayOfTns1WSAttribute;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for WSEntityWrapper complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <p>
 * <pre>
 * &lt;complexType name="WSEntityWrapper">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="wsAllAttrValues" type="{http://services.ws.itim.ibm.com}ArrayOf_tns1_WSAttribute"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WSEntityWrapper", namespace = "http://model.ws.itim.ibm.com", propOrder = {
    "wsAllAttrValues"
})
public class WSEntityWrapper {

    // This is the only element of the type. Because it is required and nillable, a null value is
    // written as xsi:nil, while an empty array is written as an empty element, so readers see two
    // different shapes. The getter returns the stored object, so changes made through it affect
    // this wrapper.
    @XmlElement(required = true, nillable = true)
    protected ArrayOfTns1WSAttribute wsAllAttrValues;

    /**
     * Gets the value of the wsAllAttrValues property.
     *
     * @return
     *     possible object is
     *     {@link ArrayOfTns1WSAttribute }
     *
     */
    public ArrayOfTns1WSAttribute getWsAllAttrValues() {
        return wsAllAttrValues;
    }

    /**
     * Sets the value of the wsAllAttrValues property.
     *
     * @param value
     *     allowed object is
     *     {@link ArrayOfTns1WSAttribute }
     *
     */
    public void setWsAllAttrValues(ArrayOfTns1WSAttribute value) {
        this.wsAllAttrValues = value;
    }

}
