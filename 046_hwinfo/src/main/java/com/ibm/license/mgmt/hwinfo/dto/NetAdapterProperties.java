package com.ibm.license.mgmt.hwinfo.dto;

/**
 * Data Transfer Object with Network Adapter attributes
 */
public class NetAdapterProperties
{
    public static final String COPYRIGHT =
        "(C) Copyright Acme Systems 2001,2010. " +
        "All rights reserved.";
    
    /**
     * id and index form the identity for equals. The addresses, type, model, manufacturer and
     * installDate count only in deepEquals and toString.
     */
    private long id;
    private int index;
    private String permanentMacAddress;
    private String currentAddress;
    private String adapterType;
    private String adapterModel;
    private String manufacturer;
    /**
     * installDate is kept as text and never parsed. Its format is whatever the caller passes,
     * after subsrt with a limit of 32.
     */
    private String installDate;

    /**
     * @return Returns the adapterModel.
     */
    public String getAdapterModel()
    {
        return adapterModel;
    }
    /**
     * @param adapterModel The adapterModel to set (truncated to 254 characters).
     */
    public void setAdapterModel(String adapterModel)
    {
        this.adapterModel = 
        HwInfoDTOUtil.subsrt(adapterModel, 254);
    }
    /**
     * @return Returns the adapterType.
     */
    public String getAdapterType()
    {
        return adapterType;
    }
    /**
     * @param adapterType The adapterType to set (truncated to 32 characters).
     */
    public void setAdapterType(String adapterType)
    {
        this.adapterType = 
        HwInfoDTOUtil.subsrt(adapterType, 32);
    }
    /**
     * @return Returns the currentAddress.
     */
    public String getCurrentAddress()
    {
        return currentAddress;
    }
    /**
     * @param currentAddress The currentAddress to set (truncated to 64 characters).
     */
    public void setCurrentAddress(String currentAddress)
    {
        this.currentAddress = 
        HwInfoDTOUtil.subsrt(currentAddress, 64);
    }
    /**
     * @return Returns the id.
     */
    public long getId()
    {
        return id;
    }
    /**
     * @param id The id to set.
     */
    public void setId(long id)
    {
        this.id = id;
    }
    /**
     * @return Returns the index.
     */
    public int getIndex()
    {
        return index;
    }
    /**
     * @param index The index to set.
     */
    public void setIndex(int index)
    {
        this.index = index;
    }
    /**
     * @return Returns the installDate.
     */
    public String getInstallDate()
    {
        return installDate;
    }
    /**
     * @param installDate The installDate to set (truncated to 32 characters).
     */
    public void setInstallDate(String installDate)
    {
        this.installDate = 
        HwInfoDTOUtil.subsrt(installDate, 32);
    }
    /**
     * @return Returns the manufacturer.
     */
    public String getManufacturer()
    {
        return manufacturer;
    }
    /**
     * @param manufacturer The manufacturer to set (truncated to 128 characters).
     */
    public void setManufacturer(String manufacturer)
    {
        this.manufacturer = 
        HwInfoDTOUtil.subsrt(manufacturer, 128);
    }
    /**
     * @return Returns the permanentMacAddress.
     */
    public String getPermanentMacAddress()
    {
        return permanentMacAddress;
    }
    /**
     * @param permanentMacAddress The permanentMacAddress to set
     *        (truncated to 64 characters).
     */
    public void setPermanentMacAddress(String permanentMacAddress)
    {
        // No address format is checked here. deepEquals compares the stored text exactly, so
        // differently written forms of one address are not equal.
        this.permanentMacAddress = 
        HwInfoDTOUtil.subsrt(permanentMacAddress, 64);
    }
    
    /**
     * Compares this object with the specified object using the identifying
     * attributes id and index.
     * 
     * @param o - object to be compared.
     * @return <code>boolean true</code> if the objects are equal, otherwise
     *                                   <code>boolean false</code>.
     */
    @Override
    public boolean equals(Object o)
    {
        // equals(null) returns false because instanceof fails on null.
        if (o instanceof NetAdapterProperties)
        {
            NetAdapterProperties netAdapter = (NetAdapterProperties) o;
            // Only id and index are compared. An adapter whose currentAddress changed still equals
            // the old object.
            return 
                netAdapter.getId() == this.id &&
                netAdapter.getIndex() == this.index;
        }
        else return false;
    }
    
    /**
     * Compares this object with the specified object using all attributes.
     * 
     * @param o - object to be compared.
     * @return <code>boolean true</code> if the objects are equal, otherwise
     *                                   <code>boolean false</code>.
     */
    public boolean deepEquals(NetAdapterProperties o)
    {
        // o must not be null, or the first field read throws NullPointerException. Strings are
        // compared with equals, so case and separators matter, and null matches only null.
        return 
            this.id == o.id &&
            this.index == o.index &&
            (this.permanentMacAddress == null 
                 ? o.permanentMacAddress == null 
                 : this.permanentMacAddress.equals(o.permanentMacAddress)) &&
            (this.currentAddress == null 
                 ? o.currentAddress == null 
                 : this.currentAddress.equals(o.currentAddress)) &&
            (this.adapterType == null 
                 ? o.adapterType == null 
                 : this.adapterType.equals(o.adapterType)) &&    
            (this.adapterModel == null 
                 ? o.adapterModel == null 
                 : this.adapterModel.equals(o.adapterModel)) &&
            (this.manufacturer == null 
                 ? o.manufacturer == null 
                 : this.manufacturer.equals(o.manufacturer)) &&
            (this.installDate == null 
                 ? o.installDate == null 
                 : this.installDate.equals(o.installDate));
    }
    
    /**
     * Returns string representation of this object.
     * 
     * @return the String holding description of the object.
     */
    @Override
    public String toString()
    {
        // Unset fields print as "null", e.g. "[NetAdapterProperties:
        // id=7;index=1;permanentMacAddress=null;...]".
        StringBuffer buffer = new StringBuffer();
        buffer.append("[NetAdapterProperties: ");
        buffer.append("id=");
        buffer.append(this.id);
        buffer.append(";index=");
        buffer.append(this.index);
        buffer.append(";permanentMacAddress=");
        buffer.append(this.permanentMacAddress);
        buffer.append(";currentAddress=");
        buffer.append(this.currentAddress);
        buffer.append(";adapterType=");
        buffer.append(this.adapterType);
        buffer.append(";adapterModel=");
        buffer.append(this.adapterModel);
        buffer.append(";manufacturer=");
        buffer.append(this.manufacturer);
        buffer.append(";installDate=");
        buffer.append(this.installDate);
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
        // A constant keeps the hashCode contract whatever equals reads. A non-constant replacement
        // may use only id and index.
        return 42;
    }
}
