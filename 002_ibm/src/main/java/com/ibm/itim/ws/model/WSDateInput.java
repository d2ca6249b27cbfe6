package com.ibm.itim.ws.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java class for WSDateInput complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <p>
 * <pre>
 * &lt;complexType name="WSDateInput">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="date" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
 *         &lt;element name="timeRequired" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="spanMinYearRange" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="minRangeYear" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="expandedMaxYear" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="expandedMinYear" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="maxRangeYear" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WSDateInput", namespace = "http://model.ws.itim.ibm.com", propOrder = {
    "date",
    "timeRequired",
    "spanMinYearRange",
    "minRangeYear",
    "expandedMaxYear",
    "expandedMinYear",
    "maxRangeYear"
})
public class WSDateInput {

    // JAXB binds these fields directly, in propOrder order, and a null date is still written, as
    // xsi:nil. The getter returns the stored calendar itself, so changes made through it alter
    // this object.
    @XmlElement(required = true, nillable = true)
    protected XMLGregorianCalendar date;
    // The boolean and int elements are always written. When one is missing on input, the field
    // keeps its default of false or 0.
    protected boolean timeRequired;
    protected boolean spanMinYearRange;
    // No ordering is enforced between the year bounds. minRangeYear may exceed maxRangeYear, and
    // expandedMinYear may exceed expandedMaxYear, without error. A missing maxRangeYear reads as
    // 0, the same as an explicit year 0.
    protected int minRangeYear;
    // The wire order puts expandedMaxYear before expandedMinYear, and the schema sequence expects
    // exactly that. Keep propOrder and the schema in step when changing either.
    protected int expandedMaxYear;
    protected int expandedMinYear;
    protected int maxRangeYear;

    /**
     * Gets the value of the date property.
     *
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *
     */
    public XMLGregorianCalendar getDate() {
        return date;
    }

    /**
     * Sets the value of the date property.
     *
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *
     */
    public void setDate(XMLGregorianCalendar value) {
        this.date = value;
    }

    /**
     * Gets the value of the timeRequired property.
     *
     */
    public boolean isTimeRequired() {
        return timeRequired;
    }

    /**
     * Sets the value of the timeRequired property.
     *
     */
    public void setTimeRequired(boolean value) {
        this.timeRequired = value;
    }

    /**
     * Gets the value of the spanMinYearRange property.
     *
     */
    public boolean isSpanMinYearRange() {
        return spanMinYearRange;
    }

    /**
     * Sets the value of the spanMinYearRange property.
     *
     */
    public void setSpanMinYearRange(boolean value) {
        this.spanMinYearRange = value;
    }

    /**
     * Gets the value of the minRangeYear property.
     *
     */
    public int getMinRangeYear() {
        return minRangeYear;
    }

    /**
     * Sets the value of the minRangeYear property.
     *
     */
    public void setMinRangeYear(int value) {
        this.minRangeYear = value;
    }

    /**
     * Gets the value of the expandedMaxYear property.
     *
     */
    public int getExpandedMaxYear() {
        return expandedMaxYear;
    }

    /**
     * Sets the value of the expandedMaxYear property.
     *
     */
    public void setExpandedMaxYear(int value) {
        this.expandedMaxYear = value;
    }

    /**
     * Gets the value of the expandedMinYear property.
     *
     */
    public int getExpandedMinYear() {
        return expandedMinYear;
    }

    /**
     * Sets the value of the expandedMinYear property.
     *
     */
    public void setExpandedMinYear(int value) {
        this.expandedMinYear = value;
    }

    /**
     * Gets the value of the maxRangeYear property.
     *
     */
    public int getMaxRangeYear() {
        return maxRangeYear;
    }

    /**
     * Sets the value of the maxRangeYear property.
     *
     */
    public void setMaxRangeYear(int value) {
        this.maxRangeYear = value;
    }

}
