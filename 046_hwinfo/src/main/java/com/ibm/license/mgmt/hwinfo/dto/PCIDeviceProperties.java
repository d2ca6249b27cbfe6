package com.ibm.license.mgmt.hwinfo.dto;

/**
 * Data Transfer Object with PCI Device attributes
 */
public class PCIDeviceProperties
{
    public static final String COPYRIGHT =
        "(C) Copyright Acme Systems 2001,2010. " +
        "All rights reserved.";

	/**
	 * equals reads id, index and deviceName. deviceRevision counts only in deepEquals.
	 */
	private long id;
	private int index;
	private String deviceName;
    private String deviceRevision;
	
    /**
     * @return the deviceName
     */
    public String getDeviceName()
    {
        return deviceName;
    }

    /**
     * @param deviceName the deviceName to set (truncated to 180 characters)
     */
    public void setDeviceName(String deviceName)
    {
        this.deviceName = 
            HwInfoDTOUtil.subsrt(deviceName, 180);
    }

    /**
     * @return the deviceRevision
     */
    public String getDeviceRevision()
    {
        return deviceRevision;
    }

    /**
     * @param deviceRevision the deviceRevision to set (truncated to 8 characters)
     */
    public void setDeviceRevision(String deviceRevision)
    {
        this.deviceRevision = 
            HwInfoDTOUtil.subsrt(deviceRevision, 8);
    }

    /**
     * @return the id
     */
    public long getId()
    {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(long id)
    {
        this.id = id;
    }

    /**
     * @return the index
     */
    public int getIndex()
    {
        return index;
    }

    /**
     * @param index the index to set
     */
    public void setIndex(int index)
    {
        this.index = index;
    }

    /**
     * Compares this object with the specified object using the identifying
     * attributes id, index and deviceName.
     * 
     * @param o - object to be compared.
     * @return <code>boolean true</code> if the objects are equal, otherwise
     *                                   <code>boolean false</code>.
     */
    @Override
    public boolean equals(Object o)
    {
        if (o instanceof PCIDeviceProperties)
        {
            PCIDeviceProperties pciDevice = (PCIDeviceProperties) o;
            // The null test is on the argument's name. Two null names are equal; a null name
            // against a non-null one is not. A null this.deviceName is only passed to equals, so
            // it throws nothing.
            return
                pciDevice.getId() == this.id &&
                pciDevice.getIndex() == this.index &&
                (pciDevice.getDeviceName() == null
                     ? this.deviceName == null
                     : pciDevice.getDeviceName().equals(this.deviceName));
        }
        else
        {
            return false;
        }
    }

    /**
     * Compares this object with the specified object using all attributes.
     * 
     * @param o - object to be compared.
     * @return <code>boolean true</code> if the objects are equal, otherwise
     *                                   <code>boolean false</code>.
     */
    public boolean deepEquals(PCIDeviceProperties o)
    {
        // o must not be null, or the first field read throws NullPointerException. Null matches
        // only null for both names and revisions.
        return id == o.id &&
            index == o.index &&
            (this.deviceName == null
                 ? o.deviceName == null
                 : this.deviceName.equals(o.deviceName)) &&
            (this.deviceRevision == null 
                 ? o.deviceRevision == null 
                 : this.deviceRevision.equals(o.deviceRevision));
    }

    /**
     * Returns string representation of this object.
     * 
     * @return the String holding description of the object.
     */
    @Override
    public String toString()
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append("[PCIDeviceProperties: ");
        buffer.append("id=");
        buffer.append(this.id);
        buffer.append(";index=");
        buffer.append(this.index);        
        buffer.append(";deviceName=");
        buffer.append(this.deviceName);
        buffer.append(";deviceRevision=");
        buffer.append(this.deviceRevision);

        buffer.append("]");
        return buffer.toString();
    }

    /**
     * Method returns hash code value of this object.<br>
     * This implementation always returns 42, so every object has the same
     * hash code.
     * 
     * @return hash code value of this object
     */
    @Override
    public int hashCode()
    {
        // A constant keeps the hashCode contract. A non-constant replacement may use only id,
        // index and deviceName, the fields equals compares.
        return 42;
    }
}
