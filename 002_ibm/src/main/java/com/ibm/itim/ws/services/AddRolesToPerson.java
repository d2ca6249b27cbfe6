package com.ibm.itim.ws.services;

import com.ibm.itim.ws.model.WSSession;

import java.util.ArrayList;
import java.util.List;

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
 *         &lt;element name="roleDNs" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded"/>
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
		"roleDNs",
		"date",
		"justification"
})
@XmlRootElement(name = "addRolesToPerson")
public class AddRolesToPerson {

	// Everything except justification is required, in the propOrder sequence session, personDN,
	// roleDNs, date, justification.
	@XmlElement(required = true)
	protected WSSession session;
	@XmlElement(required = true)
	protected String personDN;
	// The schema calls for one or more roleDNs elements. With no setter, roles are added through
	// getRoleDNs().
	@XmlElement(required = true)
	protected List<String> roleDNs;
	// This is marshalled as xsd:dateTime. It is required but null until setDate is called.
	@XmlElement(required = true)
	protected XMLGregorianCalendar date;
	// justification is optional and is left out when null.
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
	 * Gets the value of the roleDNs property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the roleDNs property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getRoleDNs().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link String }
	 * 
	 * 
	 */
	public List<String> getRoleDNs() {
		// The list is created lazily, so this getter never returns null. An untouched instance
		// marshals no roleDNs elements, even though the schema expects at least one.
		if (roleDNs == null) {
			roleDNs = new ArrayList<String>();
		}
		return this.roleDNs;
	}

	/**
	 * Gets the value of the date property.
	 * 
	 * @return possible object is {@link XMLGregorianCalendar }
	 * 
	 */
	public XMLGregorianCalendar getDate() {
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
