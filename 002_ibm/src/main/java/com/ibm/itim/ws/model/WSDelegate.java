package com.ibm.itim.ws.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java class for WSDelegate complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <p>
 * <pre>
 * &lt;complexType name="WSDelegate">
 *   &lt;complexContent>
 *     &lt;extension base="{http://model.ws.itim.ibm.com}WSObject">
 *       &lt;sequence>
 *         &lt;element name="endDate" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
 *         &lt;element name="startDate" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WSDelegate", namespace = "http://model.ws.itim.ibm.com", propOrder = {
    "endDate",
    "startDate"
})
@XmlSeeAlso({
    // Listing the subclass lets the same JAXB context read and write WSDelegateInfo instances
    // marked with xsi:type wherever a WSDelegate is expected.
    WSDelegateInfo.class
})
public class WSDelegate
    extends WSObject
{

    // These elements come after the inherited WSObject elements. endDate is written before
    // startDate to match the schema sequence. Nothing checks that startDate falls at or before
    // endDate, and the getters return the stored calendars, not copies.
    @XmlElement(required = true, nillable = true)
    protected XMLGregorianCalendar endDate;
    @XmlElement(required = true, nillable = true)
    protected XMLGregorianCalendar startDate;

    /**
     * Gets the value of the endDate property.
     *
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *
     */
    public XMLGregorianCalendar getEndDate() {
        return endDate;
    }

    /**
     * Sets the value of the endDate property.
     *
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *
     */
    public void setEndDate(XMLGregorianCalendar value) {
        this.endDate = value;
    }

    /**
     * Gets the value of the startDate property.
     *
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *
     */
    public XMLGregorianCalendar getStartDate() {
        return startDate;
    }

    /**
     * Sets the value of the startDate property.
     *
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *
     */
    public void setStartDate(XMLGregorianCalendar value) {
        this.startDate = value;
    }

}
