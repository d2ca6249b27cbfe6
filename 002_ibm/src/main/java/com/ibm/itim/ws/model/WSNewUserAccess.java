package com.ibm.itim.ws.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p/>
 * <p/>
 * <p>Java class for WSNewUserAccess complex type.
 * <p/>
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;complexType name="WSNewUserAccess"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="ownerDN" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="accountDN" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="userId" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="password" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD) @XmlType(name = "WSNewUserAccess", namespace =
        "http://model.ws.itim.ibm.com", propOrder = {"ownerDN", "accountDN", "userId", "password"}) public class WSNewUserAccess {

    // All four elements are always written, with null sent as xsi:nil. The annotations sit on the
    // same line as their fields, and JAXB binds the fields directly, in the order ownerDN,
    // accountDN, userId, password.
    @XmlElement(required = true, nillable = true) protected String ownerDN;
    // ownerDN and accountDN are independent strings. Nothing here checks that either names an
    // existing entry or that the two relate.
    @XmlElement(required = true, nillable = true) protected String accountDN;
    @XmlElement(required = true, nillable = true) protected String userId;
    // The password is marshalled as ordinary element text, like the other fields, and the getter
    // returns the same String that was set.
    @XmlElement(required = true, nillable = true) protected String password;

    /**
     * Gets the value of the ownerDN property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getOwnerDN() {
        return ownerDN;
    }

    /**
     * Sets the value of the ownerDN property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setOwnerDN(String value) {
        this.ownerDN = value;
    }

    /**
     * Gets the value of the accountDN property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getAccountDN() {
        return accountDN;
    }

    /**
     * Sets the value of the accountDN property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setAccountDN(String value) {
        this.accountDN = value;
    }

    /**
     * Gets the value of the userId property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getUserId() {
        return userId;
    }

    /**
     * Sets the value of the userId property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setUserId(String value) {
        this.userId = value;
    }

    /**
     * Gets the value of the password property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getPassword() {
        return password;
    }

    /**
     * Sets the value of the password property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setPassword(String value) {
        this.password = value;
    }

}
