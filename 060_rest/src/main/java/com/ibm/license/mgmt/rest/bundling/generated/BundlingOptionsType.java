package com.ibm.license.mgmt.rest.bundling.generated;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * 			Bundling options request
 * 		
 * 
 * <p>Java class for BundlingOptionsType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="BundlingOptionsType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="BundlingOption" type="{}BundlingOptionType" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BundlingOptionsType", propOrder = {
    "bundlingOption"
})
@XmlRootElement(name="BundlingOptions")
public class BundlingOptionsType {

    // Zero or more BundlingOption entries under the BundlingOptions root element, kept in document
    // order with duplicates.
    @XmlElement(name = "BundlingOption")
    protected List<BundlingOptionType> bundlingOption;

    /**
     * Gets the value of the bundlingOption property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the bundlingOption property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getBundlingOption().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link BundlingOptionType }
     * 
     * 
     */
    public List<BundlingOptionType> getBundlingOption() {
        // Lazily created so callers get an empty list rather than null for a request with no
        // options. With no setter, entries are added through this live list.
        if (bundlingOption == null) {
            bundlingOption = new ArrayList<BundlingOptionType>();
        }
        return this.bundlingOption;
    }

}
