package com.ibm.itim.ws.model;

import com.ibm.itim.ws.services.ArrayOfTns1WSChallenge;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for WSChallengeResponseConfiguration complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <p>
 * <pre>
 * &lt;complexType name="WSChallengeResponseConfiguration">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="adminChallenges" type="{http://services.ws.itim.ibm.com}ArrayOf_tns1_WSChallenge"/>
 *         &lt;element name="userDefined" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="challengeResponseEnabled" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="numberRequiredChallenges" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WSChallengeResponseConfiguration", namespace = "http://model.ws.itim.ibm.com", propOrder = {
    "adminChallenges",
    "userDefined",
    "challengeResponseEnabled",
    "numberRequiredChallenges"
})
public class WSChallengeResponseConfiguration {

    // JAXB binds fields directly in propOrder order, so every new field must also be named in
    // propOrder or the JAXB context fails to build. A null adminChallenges is written as xsi:nil,
    // which on the wire differs from an empty list.
    @XmlElement(required = true, nillable = true)
    protected ArrayOfTns1WSChallenge adminChallenges;
    // Primitive elements are always written. When one is missing on input, the field keeps its
    // Java default, so an absent element cannot be told apart from false or 0.
    protected boolean userDefined;
    protected boolean challengeResponseEnabled;
    // No range is enforced here. A negative count, or one larger than the number of admin
    // challenges, is accepted as it is.
    protected int numberRequiredChallenges;

    /**
     * Gets the value of the adminChallenges property.
     *
     * @return
     *     possible object is
     *     {@link ArrayOfTns1WSChallenge }
     *
     */
    public ArrayOfTns1WSChallenge getAdminChallenges() {
        return adminChallenges;
    }

    /**
     * Sets the value of the adminChallenges property.
     *
     * @param value
     *     allowed object is
     *     {@link ArrayOfTns1WSChallenge }
     *
     */
    public void setAdminChallenges(ArrayOfTns1WSChallenge value) {
        this.adminChallenges = value;
    }

    /**
     * Gets the value of the userDefined property.
     *
     */
    public boolean isUserDefined() {
        return userDefined;
    }

    /**
     * Sets the value of the userDefined property.
     *
     */
    public void setUserDefined(boolean value) {
        this.userDefined = value;
    }

    /**
     * Gets the value of the challengeResponseEnabled property.
     *
     */
    public boolean isChallengeResponseEnabled() {
        return challengeResponseEnabled;
    }

    /**
     * Sets the value of the challengeResponseEnabled property.
     *
     */
    public void setChallengeResponseEnabled(boolean value) {
        this.challengeResponseEnabled = value;
    }

    /**
     * Gets the value of the numberRequiredChallenges property.
     *
     */
    public int getNumberRequiredChallenges() {
        return numberRequiredChallenges;
    }

    /**
     * Sets the value of the numberRequiredChallenges property.
     *
     */
    public void setNumberRequiredChallenges(int value) {
        this.numberRequiredChallenges = value;
    }

}
