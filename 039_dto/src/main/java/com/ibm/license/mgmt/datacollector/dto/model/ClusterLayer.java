package com.ibm.license.mgmt.datacollector.dto.model;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for cluster_layer complex type.
 * 
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="cluster_layer">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="id" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="name" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="host_layer" type="{}host_layer" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "cluster_layer", propOrder = { "id", "name", "hostLayer" })
public class ClusterLayer {

    @XmlElement(required = true)
    protected String id;
    protected String name;
    @XmlElement(name = "host_layer")
    protected List<HostLayer> hostLayer;

    /**
     * Gets the value of the id property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setId(String value) {
        this.id = value;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the hostLayer property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot.
     * Therefore any modification you make to the returned list will be present
     * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
     * for the hostLayer property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getHostLayer().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link HostLayer }
     * 
     * 
     */
    public List<HostLayer> getHostLayer() {
        if (hostLayer == null) {
            hostLayer = new ArrayList<HostLayer>();
        }
        return this.hostLayer;
    }

    // MD5 over id, name and the sum of the host hashes. A fresh MessageDigest is obtained per
    // call, so concurrent calls share no digest state.
    public BigInteger md5HashCode() throws NoSuchAlgorithmException {

		MessageDigest digest = MessageDigest.getInstance("MD5");

		if (id != null) {
			digest.update(id.toString().getBytes());
		}
		if (name != null) {
			digest.update(name.toString().getBytes());
		}

		// sum hash codes

		BigInteger sum = new BigInteger("0");
		// Summing makes the result independent of host order. For example, hosts hashing to 5 and
		// -3 feed "2" in either order.
		if (hostLayer != null) {
			for (HostLayer hl : hostLayer) {
				sum = sum.add(hl.md5HashCode());
			}
			// Also reached for an empty list, which feeds "0", while a null list feeds nothing.
			digest.update(sum.toString().getBytes());
		}

		// The 16 digest bytes are read as a signed value, so the result may be negative.
		return new BigInteger(digest.digest());

	}
}
