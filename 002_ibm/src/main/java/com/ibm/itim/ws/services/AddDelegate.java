package com.ibm.itim.ws.services;

import com.ibm.itim.ws.model.WSDelegate;
import com.ibm.itim.ws.model.WSSession;
import com.ibm.itim.ws.model.WSSystemUser;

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
 *         &lt;element name="delegator" type="{http://model.ws.itim.ibm.com}WSSystemUser"/>
 *         &lt;element name="delegate" type="{http://model.ws.itim.ibm.com}WSDelegate"/>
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
		"delegator",
		"delegate"
})
@XmlRootElement(name = "addDelegate")
public class AddDelegate {

	// All three elements are required, and propOrder fixes them as session, delegator, delegate.
	// The setters accept null without any check, so completeness is up to the caller.
	@XmlElement(required = true)
	protected WSSession session;
	@XmlElement(required = true)
	protected WSSystemUser delegator;
	@XmlElement(required = true)
	protected WSDelegate delegate;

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
	 * Gets the value of the delegator property.
	 * 
	 * @return possible object is {@link WSSystemUser }
	 * 
	 */
	public WSSystemUser getDelegator() {
		return delegator;
	}

	/**
	 * Sets the value of the delegator property.
	 * 
	 * @param value
	 *            allowed object is {@link WSSystemUser }
	 * 
	 */
	public void setDelegator(WSSystemUser value) {
		this.delegator = value;
	}

	/**
	 * Gets the value of the delegate property.
	 * 
	 * @return possible object is {@link WSDelegate }
	 * 
	 */
	public WSDelegate getDelegate() {
		return delegate;
	}

	/**
	 * Sets the value of the delegate property.
	 * 
	 * @param value
	 *            allowed object is {@link WSDelegate }
	 * 
	 */
	public void setDelegate(WSDelegate value) {
		this.delegate = value;
	}

}
