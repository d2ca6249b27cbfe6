package com.ibm.itim.ws.model.pim;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * 			A managed credential profile and its associated lease information
 * 		
 * 
 * <p>
 * Java class for WSCredential complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="WSCredential">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="userID" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="password" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="leaseInfo" type="{http://pim.model.ws.itim.ibm.com}WSLeaseInfo" minOccurs="0"/>
 *         &lt;element name="isPasswordViewable" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WSCredential", namespace = "http://pim.model.ws.itim.ibm.com", propOrder = {
		"userID",
		"password",
		"leaseInfo",
		"isPasswordViewable"
})
public class WSCredential {

	// userID is the only required element of this type. The other three fields may stay null, and
	// JAXB then leaves their elements out when marshalling.
	@XmlElement(required = true)
	protected String userID;
	protected String password;
	protected WSLeaseInfo leaseInfo;
	// This is a boxed Boolean rather than boolean, so null can mean the optional
	// isPasswordViewable element was absent, which is distinct from an explicit false.
	protected Boolean isPasswordViewable;

	/**
	 * Gets the value of the userID property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getUserID() {
		return userID;
	}

	/**
	 * Sets the value of the userID property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setUserID(String value) {
		this.userID = value;
	}

	/**
	 * Gets the value of the password property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * Sets the value of the password property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setPassword(String value) {
		this.password = value;
	}

	/**
	 * Gets the value of the leaseInfo property.
	 * 
	 * @return possible object is {@link WSLeaseInfo }
	 * 
	 */
	public WSLeaseInfo getLeaseInfo() {
		return leaseInfo;
	}

	/**
	 * Sets the value of the leaseInfo property.
	 * 
	 * @param value
	 *            allowed object is {@link WSLeaseInfo }
	 * 
	 */
	public void setLeaseInfo(WSLeaseInfo value) {
		this.leaseInfo = value;
	}

	/**
	 * Gets the value of the isPasswordViewable property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isIsPasswordViewable() {
		// The doubled "is" prefix comes from the element name. The result is null when the element
		// was absent, so unboxing it directly can throw NullPointerException.
		return isPasswordViewable;
	}

	/**
	 * Sets the value of the isPasswordViewable property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setIsPasswordViewable(Boolean value) {
		this.isPasswordViewable = value;
	}

}
