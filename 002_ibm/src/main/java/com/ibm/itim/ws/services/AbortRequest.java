package com.ibm.itim.ws.services;

import com.ibm.itim.ws.model.WSSession;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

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
 *         &lt;element name="requestId" type="{http://www.w3.org/2001/XMLSchema}long"/>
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
		"requestId",
		"justification"
})
@XmlRootElement(name = "abortRequest")
public class AbortRequest {

	// Only session is marked required. requestId is a primitive, so it is always emitted
	// regardless.
	@XmlElement(required = true)
	protected WSSession session;
	// This defaults to 0, so a request built without setRequestId still sends requestId 0 rather
	// than omitting it.
	protected long requestId;
	// The optional justification is left out of the message when null.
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
	 * Gets the value of the requestId property.
	 * 
	 */
	public long getRequestId() {
		return requestId;
	}

	/**
	 * Sets the value of the requestId property.
	 * 
	 */
	public void setRequestId(long value) {
		this.requestId = value;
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
