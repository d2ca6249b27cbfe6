package com.ibm.itim.ws.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The Value Constraint data container
 *
 *
 * <p>Java class for WSConstraint complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <p>
 * <pre>
 * &lt;complexType name="WSConstraint">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="typeString" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="type" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="parameter" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WSConstraint", namespace = "http://model.ws.itim.ibm.com", propOrder = {
    "typeString",
    "type",
    "parameter"
})
public class WSConstraint {

    // typeString and type are stored separately, and nothing here ties one to the other.
    // WSFormConstants defines both forms for each constraint, for example TYPE_MAX_LENGTH
    // "MAX_LENGTH" and MAX_LENGTH 111.
    @XmlElement(required = true, nillable = true)
    protected String typeString;
    // A missing type element unmarshals as 0. That is below every constraint code in
    // WSFormConstants, which start at 100.
    protected int type;
    @XmlElement(required = true, nillable = true)
    protected String parameter;

    // JAXB needs this no-argument constructor to create instances while unmarshalling.
    public WSConstraint() {

    }

    /**
     * Gets the value of the typeString property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getTypeString() {
        return typeString;
    }

    /**
     * Sets the value of the typeString property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setTypeString(String value) {
        this.typeString = value;
    }

    /**
     * Gets the value of the type property.
     *
     */
    public int getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     *
     */
    public void setType(int value) {
        this.type = value;
    }

    /**
     * Gets the value of the parameter property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getParameter() {
        return parameter;
    }

    /**
     * Sets the value of the parameter property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setParameter(String value) {
        this.parameter = value;
    }

}
