package com.ibm.itim.ws.services;

import com.ibm.itim.ws.model.WSSession;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="session" type="{http://model.ws.itim.ibm.com}WSSession"/>
 *         &lt;element name="personDN" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="roleDN" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="date" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
 *         &lt;element name="justification" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
		"session",
		"personDN",
		"roleDN",
		"date",
		"justification"
})
@XmlRootElement(name = "addRole")
public class AddRole {

	// session, personDN, roleDN and date are required. justification alone is optional.
	@XmlElement(required = true)
	protected WSSession session;
	@XmlElement(required = true)
	protected String personDN;
	@XmlElement(required = true)
	protected String roleDN;
	// This is marshalled as xsd:dateTime. It stays null until setDate is called, even though the
	// element is required.
	@XmlElement(required = true)
	protected XMLGregorianCalendar date;
	// justification is optional and is left out of the message when null.
	protected String justification;

	/**
	 * Gets the value of the session property.
	 * 
	 * @return possible object is {@link WSSession }
	 * 
	 */
	public WSSession getSession() {
		return session;
	}

	/**
	 * Sets the value of the session property.
	 * 
	 * @param value
	 *            allowed object is {@link WSSession }
	 * 
	 */
	public void setSession(WSSession value) {
		this.session = value;
	}

	/**
	 * Gets the value of the personDN property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getPersonDN() {
		return personDN;
	}

	/**
	 * Sets the value of the personDN property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setPersonDN(String value) {
		this.personDN = value;
	}

	/**
	 * Gets the value of the roleDN property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getRoleDN() {
		return roleDN;
	}

	/**
	 * Sets the value of the roleDN property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setRoleDN(String value) {
		this.roleDN = value;
	}

	/**
	 * Gets the value of the date property.
	 * 
	 * @return possible object is {@link XMLGregorianCalendar }
	 * 
	 */
	public XMLGregorianCalendar getDate() {
		// This returns the stored calendar object itself, so changing it alters this request.
		return date;
	}

	/**
	 * Sets the value of the date property.
	 * 
	 * @param value
	 *            allowed object is {@link XMLGregorianCalendar }
	 * 
	 */
	public void setDate(XMLGregorianCalendar value) {
		this.date = value;
	}

	/**
	 * Gets the value of the justification property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getJustification() {
		return justification;
	}

	/**
	 * Sets the value of the justification property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setJustification(String justification) {
		this.justification = justification;
	}

}
