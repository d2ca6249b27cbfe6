package com.ibm.itim.ws.model.pim;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * 
 * 			Lease information associated with a credential.
 * 		
 * 
 * <p>
 * Java class for WSLeaseInfo complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="WSLeaseInfo">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="expiration" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
 *         &lt;element name="leaseDN" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WSLeaseInfo", namespace = "http://pim.model.ws.itim.ibm.com", propOrder = {
		"expiration",
		"leaseDN"
})
public class WSLeaseInfo {

	// Both elements are required, and propOrder keeps expiration ahead of leaseDN. @XmlSchemaType
	// makes expiration marshal as xsd:dateTime, so a calendar with only a date set yields an
	// incomplete value.
	@XmlElement(required = true)
	@XmlSchemaType(name = "dateTime")
	protected XMLGregorianCalendar expiration;
	@XmlElement(required = true)
	protected String leaseDN;

	/**
	 * Gets the value of the expiration property.
	 * 
	 * @return possible object is {@link XMLGregorianCalendar }
	 * 
	 */
	public XMLGregorianCalendar getExpiration() {
		// This is null until set or unmarshalled. Callers comparing lease expiry need to handle
		// that case.
		return expiration;
	}

	/**
	 * Sets the value of the expiration property.
	 * 
	 * @param value
	 *            allowed object is {@link XMLGregorianCalendar }
	 * 
	 */
	public void setExpiration(XMLGregorianCalendar value) {
		this.expiration = value;
	}

	/**
	 * Gets the value of the leaseDN property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getLeaseDN() {
		return leaseDN;
	}

	/**
	 * Sets the value of the leaseDN property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setLeaseDN(String value) {
		this.leaseDN = value;
	}

}
