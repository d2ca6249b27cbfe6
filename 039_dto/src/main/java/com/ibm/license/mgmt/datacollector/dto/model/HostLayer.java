package com.ibm.license.mgmt.datacollector.dto.model;

import com.ibm.license.mgmt.vmmanager.model.Host;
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
 * JAXB binds the fields directly, and propOrder fixes the element order, so every field added here
 * must also be listed there.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "host_layer", propOrder = {
    "uuid",
    "name",
    "coresCount",
    "activeSocketsCount",
    "availableSocketsCount",
    "cpuModel",
    "hardwareVendor",
    "hardwareModel",
    "connectionState",
    "powerState",
    "virtualTechnology",
    "guestLayer",
    "groupLayer"
})
public class HostLayer {

    // required=true makes the schema demand this element, and JaxbValidator reports it when the
    // value is null.
    @XmlElement(required = true)
    protected String uuid;
    @XmlElement(required = true)
    protected String name;
    @XmlElement(name = "cores_count")
    protected int coresCount;
    @XmlElement(name = "active_sockets_count")
    protected int activeSocketsCount;
    @XmlElement(name = "available_sockets_count")
    protected int availableSocketsCount;
    // This is the only required field besides uuid and name. It is not in propOrder's leading
    // block, so its position comes from the list above.
    @XmlElement(name = "cpu_model", required=true)
    protected String cpuModel;
    @XmlElement(name = "hardware_vendor")
    protected String hardwareVendor;
    @XmlElement(name = "hardware_model")
    protected String hardwareModel;
    @XmlElement(name = "connection_state")
    protected Host.ConnectionState connectionState;
    @XmlElement(name = "power_state")
    protected Host.PowerState powerState;
    @XmlElement(name = "virtual_technology")
    protected VirtualizationType virtualTechnology;
    @XmlElement(name = "guest_layer")
    protected List<GuestLayer> guestLayer;
    @XmlElement(name = "group_layer")
    protected List<GroupLayer> groupLayer;

    /**
     * Gets the value of the uuid property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getUuid() {
        return uuid;
    }

    /**
     * Sets the value of the uuid property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setUuid(String value) {
        this.uuid = value;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the coresCount property.
     * 
     */
    public int getCoresCount() {
        return coresCount;
    }

    /**
     * Sets the value of the coresCount property.
     * 
     */
    public void setCoresCount(int value) {
        this.coresCount = value;
    }

    /**
     * Gets the value of the activeSocketsCount property.
     * 
     */
    public int getActiveSocketsCount() {
        return activeSocketsCount;
    }

    /**
     * Sets the value of the activeSocketsCount property.
     * 
     */
    public void setActiveSocketsCount(int value) {
        this.activeSocketsCount = value;
    }

    /**
     * Gets the value of the availableSocketsCount property.
     * 
     */
    public int getAvailableSocketsCount() {
        return availableSocketsCount;
    }

    /**
     * Sets the value of the availableSocketsCount property.
     * 
     */
    public void setAvailableSocketsCount(int value) {
        this.availableSocketsCount = value;
    }

    /**
     * Gets the value of the CPU model property.
     * 
     */
    public String getCpuModel() {
        return cpuModel;
    }

    /**
     * Sets the value of the CPU model property.
     * 
     */
    public void setCpuModel(String value) {
	this.cpuModel = value;
    }
    
    /**
     * Gets the value of the hardwareVendor property.
     * 
     */
    public String getHardwareVendor() {
        return hardwareVendor;
    }

    /**
     * Sets the value of the hardwareVendor property.
     * 
     */
    public void setHardwareVendor(String value) {
        this.hardwareVendor = value;
    }

    /**
     * Gets the value of the HardwareModel property.
     * 
     */
    public String getHardwareModel() {
        return hardwareModel;
    }

    /**
     * Sets the value of the HardwareModel property.
     * 
     */
    public void setHardwareModel(String value) {
        this.hardwareModel = value;
    }

    /**
     * Gets the value of the connectionState property.
     * 
     * @return
     *     possible object is
     *     {@link Host.ConnectionState }
     *     
     */
    public Host.ConnectionState getConnectionState() {
        return connectionState;
    }

    /**
     * Sets the value of the connectionState property.
     * 
     * @param value
     *     allowed object is
     *     {@link Host.ConnectionState }
     *     
     */
    public void setConnectionState(Host.ConnectionState value) {
        this.connectionState = value;
    }

    /**
     * Gets the value of the powerState property.
     * 
     * @return
     *     possible object is
     *     {@link Host.PowerState }
     *     
     */
    public Host.PowerState getPowerState() {
        return powerState;
    }

    /**
     * Sets the value of the powerState property.
     * 
     * @param value
     *     allowed object is
     *     {@link Host.PowerState }
     *     
     */
    public void setPowerState(Host.PowerState value) {
        this.powerState = value;
    }

    /**
     * Gets the value of the virtualTechnology property.
     * 
     * @return
     *     possible object is
     *     {@link VirtualizationType }
     *     
     */
    public VirtualizationType getVirtualTechnology() {
        return virtualTechnology;
    }

    /**
     * Sets the value of the virtualTechnology property.
     * 
     * @param value
     *     allowed object is
     *     {@link VirtualizationType }
     *     
     */
    public void setVirtualTechnology(VirtualizationType value) {
        this.virtualTechnology = value;
    }

    /**
     * Gets the value of the guestLayer property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the guestLayer property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getGuestLayer().add(newItem);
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
        // The list is created on first access. Calling this getter turns a null list into an empty
        // one, which changes md5HashCode because the two cases hash differently.
        if (guestLayer == null) {
            guestLayer = new ArrayList<GuestLayer>();
        }
        return this.guestLayer;
    }

    /**
     * Gets the value of the groupLayer property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the groupLayer property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getGroupLayer().add(newItem);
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
     *  Returns BigInteger representation of MD5 digest. 
     *  MD5 is calculated over certain attributes of the object.
     *  Child objects are accounted for only by the code.
     * 
     * @return BigInteger
     * @throws  NoSuchAlgorithmException  if algorithm is not available
     */
    public BigInteger md5HashCode() throws NoSuchAlgorithmException {

        // Only uuid, name, coresCount, activeSocketsCount, connectionState, powerState,
        // virtualTechnology, cpuModel and the guest hashes feed the digest. availableSocketsCount,
        // hardwareVendor, hardwareModel and groupLayer never affect it. The update order is part
        // of the result, so reordering these calls changes every stored hash.
        MessageDigest md = MessageDigest.getInstance("MD5");

        if (uuid != null) {
            // String.getBytes() uses the platform default charset, so the hash of non-ASCII text
            // depends on that setting.
            md.update(uuid.toString().getBytes());
        }
        if (name != null) {
            md.update(name.toString().getBytes());
        }

        // Integers go in as decimal text, so 12 cores contributes the bytes of "12". The counts
        // are always hashed, including when they are 0.
        md.update((new Integer(coresCount)).toString().getBytes());

        md.update((new Integer(activeSocketsCount)).toString().getBytes());

        // The enum's code is hashed rather than its name, so renaming a constant keeps the hash
        // while changing its code does not.
        if (connectionState != null) {
            md.update((new Integer(connectionState.getCode())).toString().getBytes());
        }

        if (powerState != null) {
            md.update((new Integer(powerState.getCode())).toString().getBytes());
        }
        
        if (virtualTechnology != null) {
            md.update(virtualTechnology.getText().toString().getBytes());
        }

	if (cpuModel != null) {
            md.update(cpuModel.getBytes());
        }

        // Guest hashes are summed, and BigInteger addition is commutative, so reordering guests
        // never changes the result. For example, guests hashing to 5 and -3 feed the bytes of "2".
        BigInteger delta = new BigInteger("0");

        // A null list adds nothing, while an empty list adds the bytes of "0", so the two give
        // different hashes.
        if (guestLayer != null) {
            for (GuestLayer gl : guestLayer) {
                delta = delta.add(gl.md5HashCode());
            }
            md.update(delta.toString().getBytes());
        }
        // The 16 digest bytes are read as signed two's complement, so a first byte of 0x80 or
        // above yields a negative number.
        return new BigInteger(md.digest());
    }

}
