package com.ibm.itim.ws.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The challenge/response data base container
 *
 *
 * <p>Java class for WSChallenge complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <p>
 * <pre>
 * &lt;complexType name="WSChallenge">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="question" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="locale" type="{http://model.ws.itim.ibm.com}WSLocale" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WSChallenge", namespace = "http://model.ws.itim.ibm.com", propOrder = {
    "question",
    "locale"
})
public class WSChallenge {

    // JAXB reads and writes the fields directly, in propOrder order. Because question is required,
    // a null value is still written, as an xsi:nil element.
    @XmlElement(required = true, nillable = true)
    protected String question;
    // The locale may be left out of the input, and the field then stays null, so callers must
    // allow for a missing locale.
    @XmlElement(required = false, nillable = true)
    protected WSLocale locale;

    // JAXB needs this no-argument constructor to create instances while unmarshalling. Keep it if
    // other constructors are added.
    public WSChallenge() {

    }

    /**
     * Gets the value of the question property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getQuestion() {
        return question;
    }

    /**
     * Sets the value of the question property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setQuestion(String value) {
        this.question = value;
    }

    /**
     * Gets the value of the locale property.
     *
     * @return
     *     possible object is
     *     {@link WSLocale }
     *
     */
    public WSLocale getLocale() {
        return locale;
    }

    /**
     * Sets the value of the locale property.
     *
     * @param value
     *     allowed object is
     *     {@link WSLocale }
     *
     */
    public void setLocale(WSLocale value) {
        this.locale = value;
    }

}
