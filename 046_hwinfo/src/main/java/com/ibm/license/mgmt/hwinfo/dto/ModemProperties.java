package com.ibm.license.mgmt.hwinfo.dto;

/**
 * Data Transfer Object with Modem attributes
 */
public class ModemProperties
{
    public static final String COPYRIGHT =
        "(C) Copyright Acme Systems 2001,2010. " +
        "All rights reserved.";

	/**
	 * id is the only field equals reads. All seven fields take part in deepEquals.
	 */
	private String id;
	private String description;
	private String manufacturer;
	private String providerName;
	private String modemType;
	private String infFile;
	private String infSection;
    
    /**
     * @return the description
     */
    public String getDescription()
    {
        return description;
    }

    /**
     * @param description the description to set (truncated to 64 characters)
     */
    public void setDescription(String description)
    {
        // Each setter stores what subsrt returns for its limit (64 here, 32 for most other
        // fields). Later comparisons see that result, not the caller's argument.
        this.description = 
            HwInfoDTOUtil.subsrt(description, 64);
    }

    /**
     * @return the id
     */
    public String getId()
    {
        return id;
    }

    /**
     * @param id the id to set (truncated to 32 characters)
     */
    public void setId(String id)
    {
        this.id = HwInfoDTOUtil.subsrt(id, 32);
    }

    /**
     * @return the infFile
     */
    public String getInfFile()
    {
        return infFile;
    }

    /**
     * @param infFile the infFile to set (truncated to 32 characters)
     */
    public void setInfFile(String infFile)
    {
        this.infFile = HwInfoDTOUtil.subsrt(infFile, 32);
    }

    /**
     * @return the infSection
     */
    public String getInfSection()
    {
        return infSection;
    }

    /**
     * @param infSection the infSection to set (truncated to 32 characters)
     */
    public void setInfSection(String infSection)
    {
        this.infSection = 
            HwInfoDTOUtil.subsrt(infSection, 32);
    }

    /**
     * @return the manufacturer
     */
    public String getManufacturer()
    {
        return manufacturer;
    }

    /**
     * @param manufacturer the manufacturer to set (truncated to 64 characters)
     */
    public void setManufacturer(String manufacturer)
    {
        this.manufacturer = 
            HwInfoDTOUtil.subsrt(manufacturer, 64);
    }

    /**
     * @return the modemType
     */
    public String getModemType()
    {
        return modemType;
    }

    /**
     * @param modemType the modemType to set (truncated to 32 characters)
     */
    public void setModemType(String modemType)
    {
        this.modemType = 
            HwInfoDTOUtil.subsrt(modemType, 32);
    }

    /**
     * @return the providerName
     */
    public String getProviderName()
    {
        return providerName;
    }

    /**
     * @param providerName the providerName to set (truncated to 32 characters)
     */
    public void setProviderName(String providerName)
    {
        this.providerName = 
            HwInfoDTOUtil.subsrt(providerName, 32);
    }

    /**
     * Compares this object with the specified object using the identifying
     * attribute id.
     * 
     * @param o - object to be compared.
     * @return <code>boolean true</code> if the objects are equal, otherwise
     *                                   <code>boolean false</code>.
     */
    @Override
    public boolean equals(Object o)
    {
        // equals(null) returns false because instanceof fails on null.
        if (o instanceof ModemProperties)
        {
            ModemProperties modem = (ModemProperties) o;
            // Two modems whose ids are both null count as equal. A null id on only one side makes
            // them unequal. modem.getId() returns the same field as modem.id.
            return 
                this.id == null 
                    ? modem.id == null
                    : this.id.equals(modem.getId());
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
    public boolean deepEquals(ModemProperties o)
    {
        // o must not be null, or the first field read throws NullPointerException. Each pair of
        // nulls matches; a null against a value does not.
        return
            (this.id == null 
                 ? o.id == null 
                 : this.id.equals(o.id)) &&
            (this.description == null 
                 ? o.description == null 
                 : this.description.equals(o.description)) &&
            (this.manufacturer == null 
                 ? o.manufacturer == null 
                 : this.manufacturer.equals(o.manufacturer)) &&
            (this.providerName == null 
                 ? o.providerName == null 
                 : this.providerName.equals(o.providerName)) &&
            (this.modemType == null 
                 ? o.modemType == null 
                 : this.modemType.equals(o.modemType)) &&
            (this.infFile == null 
                 ? o.infFile == null 
                 : this.infFile.equals(o.infFile)) &&
            (this.infSection == null 
                 ? o.infSection == null 
                 : this.infSection.equals(o.infSection));
    }

    /**
     * Returns string representation of this object.
     * 
     * @return the String holding description of the object.
     */
    @Override
    public String toString()
    {
        // The getters return the fields unchanged, so this prints the stored values, with unset
        // fields shown as "null".
        StringBuffer buffer = new StringBuffer();
        buffer.append("[ModemProperties: ");

        buffer.append("id=");
        buffer.append(this.getId());
        buffer.append(";description=");
        buffer.append(this.getDescription());
        buffer.append(";manufacturer=");
        buffer.append(this.getManufacturer());
        buffer.append(";providerName=");
        buffer.append(this.getProviderName());
        buffer.append(";modemType=");
        buffer.append(this.getModemType());
        buffer.append(";infFile=");
        buffer.append(this.getInfFile());
        buffer.append(";infSection=");
        buffer.append(this.getInfSection());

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
        // A constant keeps the hashCode contract however equals is defined. A non-constant
        // replacement may depend on id only, since that is all equals compares.
        return 42;
    }
}
