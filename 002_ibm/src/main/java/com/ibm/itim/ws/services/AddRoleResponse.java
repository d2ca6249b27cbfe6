package com.ibm.itim.ws.services;

import com.ibm.itim.ws.model.WSRequest;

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
 *         &lt;element name="addRoleReturn" type="{http://model.ws.itim.ibm.com}WSRequest"/>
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
		"addRoleReturn"
})
@XmlRootElement(name = "addRoleResponse")
public class AddRoleResponse {

	// Exactly one WSRequest is required in the response. It is null until set or unmarshalled.
	@XmlElement(required = true)
	protected WSRequest addRoleReturn;

	/**
	 * Gets the value of the addRoleReturn property.
	 * 
	 * @return possible object is {@link WSRequest }
	 * 
	 */
	public WSRequest getAddRoleReturn() {
		return addRoleReturn;
	}

	/**
	 * Sets the value of the addRoleReturn property.
	 * 
	 * @param value
	 *            allowed object is {@link WSRequest }
	 * 
	 */
	public void setAddRoleReturn(WSRequest value) {
		this.addRoleReturn = value;
	}

}
