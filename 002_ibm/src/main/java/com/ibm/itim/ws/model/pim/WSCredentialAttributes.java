package com.ibm.itim.ws.model.pim;

import com.ibm.itim.ws.model.WSAttribute;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * 			Credential attributes, including lease information and credential
 * 			attributes.
 * 		
 * 
 * <p>
 * Java class for WSCredentialAttributes complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="WSCredentialAttributes">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="leaseInfo" type="{http://pim.model.ws.itim.ibm.com}WSLeaseInfo" minOccurs="0"/>
 *         &lt;element name="attributes" type="{http://model.ws.itim.ibm.com}WSAttribute" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WSCredentialAttributes", namespace = "http://pim.model.ws.itim.ibm.com", propOrder = {
		"leaseInfo",
		"attributes"
})
public class WSCredentialAttributes {

	// leaseInfo is optional (minOccurs 0) and stays null when absent. propOrder still places it
	// before the attributes elements.
	protected WSLeaseInfo leaseInfo;
	@XmlElement(required = true)
	protected List<WSAttribute> attributes;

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
	 * Gets the value of the attributes property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the attributes property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getAttributes().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link WSAttribute
	 * }
	 * 
	 * 
	 */
	public List<WSAttribute> getAttributes() {
		// The list is created lazily, so this getter never returns null and gives an empty list
		// when nothing was set or unmarshalled. The schema asks for at least one attributes
		// element, but nothing here checks that.
		if (attributes == null) {
			attributes = new ArrayList<WSAttribute>();
		}
		return this.attributes;
	}

}
