package com.ibm.license.mgmt.rest.bundling.generated;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * 			List of software instance IDs. For build options
 * 		
 * 
 * <p>Java class for SoftwareInstanceIdsType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="SoftwareInstanceIdsType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="SoftwareInstanceId" type="{http://www.w3.org/2001/XMLSchema}long" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SoftwareInstanceIdsType", propOrder = {
    "softwareInstanceId"
})
public class SoftwareInstanceIdsType {

    // type = Long.class maps each xs:long element to a boxed Long. Order and duplicates follow the
    // document.
    @XmlElement(name = "SoftwareInstanceId", type = Long.class)
    protected List<Long> softwareInstanceId;

    /**
     * Gets the value of the softwareInstanceId property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the softwareInstanceId property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getSoftwareInstanceId().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Long }
     * 
     * 
     */
    public List<Long> getSoftwareInstanceId() {
        // Created on first access, so this never returns null. No ids gives an empty list, and
        // changes made through it stay in this object.
        if (softwareInstanceId == null) {
            softwareInstanceId = new ArrayList<Long>();
        }
        return this.softwareInstanceId;
    }

}
