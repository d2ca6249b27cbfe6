package com.ibm.itim.ws.services;

import com.ibm.itim.ws.model.WSRequest;

import java.util.ArrayList;
import java.util.List;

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
 *         &lt;element name="addGroupMembersReturn" type="{http://model.ws.itim.ibm.com}WSRequest" maxOccurs="unbounded"/>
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
		"addGroupMembersReturn"
})
@XmlRootElement(name = "addGroupMembersResponse")
public class AddGroupMembersResponse {

	// The schema requires at least one addGroupMembersReturn WSRequest. The list is reached only
	// through its getter.
	@XmlElement(required = true)
	protected List<WSRequest> addGroupMembersReturn;

	/**
	 * Gets the value of the addGroupMembersReturn property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the addGroupMembersReturn property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getAddGroupMembersReturn().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link WSRequest
	 * }
	 * 
	 * 
	 */
	public List<WSRequest> getAddGroupMembersReturn() {
		// The list is created on first access, so this getter never returns null. When nothing was
		// unmarshalled, the result is an empty list.
		if (addGroupMembersReturn == null) {
			addGroupMembersReturn = new ArrayList<WSRequest>();
		}
		return this.addGroupMembersReturn;
	}

}
