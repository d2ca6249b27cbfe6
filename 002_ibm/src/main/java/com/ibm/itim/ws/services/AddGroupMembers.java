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
 *         &lt;element name="groupDN" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="accountDNs" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded"/>
 *         &lt;element name="date" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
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
		"groupDN",
		"accountDNs",
		"date"
})
@XmlRootElement(name = "addGroupMembers")
public class AddGroupMembers {

	// Every element of addGroupMembers is required, in the order session, groupDN, accountDNs,
	// date.
	@XmlElement(required = true)
	protected WSSession session;
	@XmlElement(required = true)
	protected String groupDN;
	// The schema allows an unbounded number of accountDNs elements, with at least one. There is no
	// setter, so entries go through getAccountDNs().
	@XmlElement(required = true)
	protected List<String> accountDNs;
	// This is marshalled as xsd:dateTime. It is required, yet it stays null until setDate is
	// called.
	@XmlElement(required = true)
	protected XMLGregorianCalendar date;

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
	 * Gets the value of the groupDN property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getGroupDN() {
		return groupDN;
	}

	/**
	 * Sets the value of the groupDN property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setGroupDN(String value) {
		this.groupDN = value;
	}

	/**
	 * Gets the value of the accountDNs property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the accountDNs property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getAccountDNs().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link String }
	 * 
	 * 
	 */
	public List<String> getAccountDNs() {
		// The list is created lazily, so this getter never returns null. An instance that never
		// had members added marshals no accountDNs elements despite the schema minimum of one.
		if (accountDNs == null) {
			accountDNs = new ArrayList<String>();
		}
		return this.accountDNs;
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

}
