package com.ibm.itim.ws.model.pim;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * 			Restricted profile for management of the private credential vault.
 * 			Does not contain reference to a parent account profile.
 * 		
 * 
 * <p>
 * Java class for WSSharedAccess complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="WSSharedAccess">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="credCompDN" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="name" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="description" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="isPool" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WSSharedAccess", namespace = "http://pim.model.ws.itim.ibm.com", propOrder = {
		"credCompDN",
		"name",
		"description",
		"isPool"
})
public class WSSharedAccess {

	// credCompDN is the only required string. name and description are optional and are left out
	// when null.
	@XmlElement(required = true)
	protected String credCompDN;
	protected String name;
	protected String description;
	// Because isPool is a primitive, it is always marshalled and defaults to false. An absent
	// isPool element therefore reads back as false, the same as an explicit false.
	protected boolean isPool;

	/**
	 * Gets the value of the credCompDN property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getCredCompDN() {
		return credCompDN;
	}

	/**
	 * Sets the value of the credCompDN property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setCredCompDN(String value) {
		this.credCompDN = value;
	}

	/**
	 * Gets the value of the name property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the value of the name property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setName(String value) {
		this.name = value;
	}

	/**
	 * Gets the value of the description property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Sets the value of the description property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setDescription(String value) {
		this.description = value;
	}

	/**
	 * Gets the value of the isPool property.
	 * 
	 */
	public boolean isIsPool() {
		// The doubled "is" prefix follows the element name. This getter cannot return null, unlike
		// the Boolean getter in WSCredential.
		return isPool;
	}

	/**
	 * Sets the value of the isPool property.
	 * 
	 */
	public void setIsPool(boolean value) {
		this.isPool = value;
	}

}
