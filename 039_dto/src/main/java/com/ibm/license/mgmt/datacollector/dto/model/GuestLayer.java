package com.ibm.license.mgmt.datacollector.dto.model;

import com.ibm.license.mgmt.vmmanager.model.Guest;
import com.ibm.license.mgmt.vmmanager.model.VirtualizationType;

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
 * Java class for guest_layer complex type.
 * 
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="guest_layer">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="uuid" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="vp_count" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="state">
 *           &lt;simpleType>
 *             &lt;restriction base="{http://www.w3.org/2001/XMLSchema}int">
 *               &lt;minInclusive value="0"/>
 *             &lt;/restriction>
 *           &lt;/simpleType>
 *         &lt;/element>
 *         &lt;element name="virtual_technology" type="{}virtualization_type" minOccurs="0"/>
 *         &lt;element name="group_layer" type="{}group_layer" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="guest_layer" type="{}guest_layer" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "guest_layer", propOrder = { "uuid", "vpCount", "state", "virtualTechnology", "groupLayer",
        "guestLayer" })
public class GuestLayer {

    @XmlElement(required = true)
    protected String uuid;
    
    // A primitive int, so a missing vp_count reads as 0 and is still hashed.
    @XmlElement(name = "vp_count")
    protected int vpCount;
    
    // With FIELD access and no @XmlElement, this maps to an element named state.
    protected Guest.State state;
    
    @XmlElement(name = "virtual_technology")
    protected VirtualizationType virtualTechnology;
    
    @XmlElement(name = "group_layer")
    protected List<GroupLayer> groupLayer;
    
    // Nested guests of the same type. Neither the converters nor md5HashCode read this list or
    // groupLayer.
    @XmlElement(name = "guest_layer")
    protected List<GuestLayer> guestLayer;

    /**
     * Gets the value of the uuid property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getUuid() {
        return uuid;
    }

    /**
     * Sets the value of the uuid property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setUuid(String value) {
        this.uuid = value;
    }

    /**
     * Gets the value of the vpCount property.
     * 
     */
    public int getVpCount() {
        return vpCount;
    }

    /**
     * Sets the value of the vpCount property.
     * 
     */
    public void setVpCount(int value) {
        this.vpCount = value;
    }

    /**
     * Gets the value of the state property.
     * 
     * @return possible object is {@link Guest.State }
     * 
     */
    public Guest.State getState() {
        return state;
    }

    /**
     * Sets the value of the state property.
     * 
     * @param value
     *            allowed object is {@link Guest.State }
     * 
     */
    public void setState(Guest.State value) {
        this.state = value;
    }

    /**
     * Gets the value of the virtualTechnology property.
     * 
     * @return possible object is {@link VirtualizationType }
     * 
     */
    public VirtualizationType getVirtualTechnology() {
        return virtualTechnology;
    }

    /**
     * Sets the value of the virtualTechnology property.
     * 
     * @param value
     *            allowed object is {@link VirtualizationType }
     * 
     */
    public void setVirtualTechnology(VirtualizationType value) {
        this.virtualTechnology = value;
    }

    /**
     * Gets the value of the groupLayer property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot.
     * Therefore any modification you make to the returned list will be present
     * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
     * for the groupLayer property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getGroupLayer().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link GroupLayer }
     * 
     * 
     */
    public List<GroupLayer> getGroupLayer() {
        if (groupLayer == null) {
            groupLayer = new ArrayList<GroupLayer>();
        }
        return this.groupLayer;
    }

    /**
     * Gets the value of the guestLayer property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot.
     * Therefore any modification you make to the returned list will be present
     * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
     * for the guestLayer property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getGuestLayer().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link GuestLayer }
     * 
     * 
     */
    public List<GuestLayer> getGuestLayer() {
        if (guestLayer == null) {
            guestLayer = new ArrayList<GuestLayer>();
        }
        return this.guestLayer;
    }

    // MD5 over uuid, vpCount, state code and technology text, using a fresh digest per call. Group
    // layers and nested guest layers do not contribute.
    public BigInteger md5HashCode() throws NoSuchAlgorithmException {

		MessageDigest digest = MessageDigest.getInstance("MD5");

		if (uuid != null) {
			digest.update(uuid.toString().getBytes());
		}

		// Always fed, even when 0, so a guest whose other fields are all null still hashes its
		// count.
		digest.update(new Integer(vpCount).toString().getBytes());

		if (state != null) {
			// Uses the state's code rather than its name, so renaming the enum constant keeps the
			// hash, while changing its code alters it.
			digest.update(new Integer(state.getCode()).toString().getBytes());
		}

		if (virtualTechnology != null) {
			digest.update(virtualTechnology.getText().toString().getBytes());
		}

		// The digest bytes are read as a signed value, so callers that add these hashes together
		// may get negative totals.
		return new BigInteger(digest.digest());
	}
	
}
