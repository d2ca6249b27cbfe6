package com.ibm.license.mgmt.hwinfo.dto;

/**
 * Data Transfer Object with Monitor attributes
 */
public class MonitorProperties
{
    public static final String COPYRIGHT =
        "(C) Copyright Acme Systems 2001,2010. " +
        "All rights reserved.";

	/**
	 * id and index identify a monitor in equals. The eleven descriptive fields matter only to
	 * deepEquals and toString.
	 */
	private long id;
	private int index;
	private String manufacturerCodename;
	private String name;
	/**
	 * The week, year, size, frequency and pixel clock fields are boxed so null can stand for no
	 * value. Their setters check no range and no ordering, so a minimum above its maximum is
	 * stored as given.
	 */
	private Integer weekManufactured;
	private Integer yearManufactured;
	private String serialNumber;
	private Integer sizeInches;
	private Integer minVScanFreq;
	private Integer maxVScanFreq;
	private Integer minHScanFreq;
	private Integer maxHScanFreq;
	private Integer pixelClockMHz;
    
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
     * @return the manufacturerCodename
     */
    public String getManufacturerCodename()
    {
        return manufacturerCodename;
    }


    /**
     * @param manufacturerCodename the manufacturerCodename to set
     *        (truncated to 64 characters)
     */
    public void setManufacturerCodename(String manufacturerCodename)
    {
        // The field holds what subsrt returns for a limit of 64. The same limit applies to name
        // and serialNumber, and deepEquals compares those results.
        this.manufacturerCodename = 
            HwInfoDTOUtil.subsrt(
                    manufacturerCodename, 
                    64);
    }


    /**
     * @return the maxHScanFreq
     */
    public Integer getMaxHScanFreq()
    {
        return maxHScanFreq;
    }


    /**
     * @param maxHScanFreq the maxHScanFreq to set
     */
    public void setMaxHScanFreq(Integer maxHScanFreq)
    {
        this.maxHScanFreq = maxHScanFreq;
    }


    /**
     * @return the maxVScanFreq
     */
    public Integer getMaxVScanFreq()
    {
        return maxVScanFreq;
    }


    /**
     * @param maxVScanFreq the maxVScanFreq to set
     */
    public void setMaxVScanFreq(Integer maxVScanFreq)
    {
        this.maxVScanFreq = maxVScanFreq;
    }


    /**
     * @return the minHScanFreq
     */
    public Integer getMinHScanFreq()
    {
        return minHScanFreq;
    }


    /**
     * @param minHScanFreq the minHScanFreq to set
     */
    public void setMinHScanFreq(Integer minHScanFreq)
    {
        this.minHScanFreq = minHScanFreq;
    }


    /**
     * @return the minVScanFreq
     */
    public Integer getMinVScanFreq()
    {
        return minVScanFreq;
    }


    /**
     * @param minVScanFreq the minVScanFreq to set
     */
    public void setMinVScanFreq(Integer minVScanFreq)
    {
        this.minVScanFreq = minVScanFreq;
    }


    /**
     * @return the name
     */
    public String getName()
    {
        return name;
    }


    /**
     * @param name the name to set (truncated to 64 characters)
     */
    public void setName(String name)
    {
        this.name = 
            HwInfoDTOUtil.subsrt(name, 64);
    }


    /**
     * @return the pixelClockMHz
     */
    public Integer getPixelClockMHz()
    {
        return pixelClockMHz;
    }


    /**
     * @param pixelClockMHz the pixelClockMHz to set
     */
    public void setPixelClockMHz(Integer pixelClockMHz)
    {
        this.pixelClockMHz = pixelClockMHz;
    }


    /**
     * @return the serialNumber
     */
    public String getSerialNumber()
    {
        return serialNumber;
    }


    /**
     * @param serialNumber the serialNumber to set (truncated to 64 characters)
     */
    public void setSerialNumber(String serialNumber)
    {
        this.serialNumber = 
            HwInfoDTOUtil.subsrt(
                    serialNumber, 
                    64);
    }


    /**
     * @return the sizeInches
     */
    public Integer getSizeInches()
    {
        return sizeInches;
    }


    /**
     * @param sizeInches the sizeInches to set
     */
    public void setSizeInches(Integer sizeInches)
    {
        this.sizeInches = sizeInches;
    }


    /**
     * @return the weekManufactured
     */
    public Integer getWeekManufactured()
    {
        return weekManufactured;
    }


    /**
     * @param weekManufactured the weekManufactured to set
     */
    public void setWeekManufactured(Integer weekManufactured)
    {
        this.weekManufactured = weekManufactured;
    }


    /**
     * @return the yearManufactured
     */
    public Integer getYearManufactured()
    {
        return yearManufactured;
    }


    /**
     * @param yearManufactured the yearManufactured to set
     */
    public void setYearManufactured(Integer yearManufactured)
    {
        this.yearManufactured = yearManufactured;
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
        if (o instanceof MonitorProperties)
        {
            MonitorProperties monitor = (MonitorProperties)o;

            // Only id and index are compared. A monitor whose name or serial number changed still
            // equals its earlier copy, so detecting such a change needs deepEquals.
            return 
                monitor.getId() == this.id &&
                monitor.getIndex() == this.index;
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
    public boolean deepEquals(MonitorProperties o)
    {
        // o must not be null, or the first field read throws NullPointerException. Boxed values
        // use equals, not ==: two Integer objects holding 2010 for yearManufactured may be
        // separate instances, and == would report them different. Null on both sides counts as a
        // match.
        return
            this.id == o.id &&
            this.index == o.index &&
            (this.manufacturerCodename == null 
                 ? o.manufacturerCodename == null 
                 : this.manufacturerCodename.equals(o.manufacturerCodename)) &&
            (this.name == null 
                 ? o.name == null 
                 : this.name.equals(o.name)) &&
            (this.weekManufactured == null 
                 ? o.weekManufactured == null 
                 : this.weekManufactured.equals(o.weekManufactured)) &&
            (this.yearManufactured == null 
                 ? o.yearManufactured == null 
                 : this.yearManufactured.equals(o.yearManufactured)) &&
            (this.serialNumber == null 
                 ? o.serialNumber == null 
                 : this.serialNumber.equals(o.serialNumber)) &&
            (this.sizeInches == null 
                 ? o.sizeInches == null 
                 : this.sizeInches.equals(o.sizeInches)) &&
            (this.minVScanFreq == null 
                 ? o.minVScanFreq == null 
                 : this.minVScanFreq.equals(o.minVScanFreq)) &&
            (this.maxVScanFreq == null 
                 ? o.maxVScanFreq == null 
                 : this.maxVScanFreq.equals(o.maxVScanFreq)) &&
            (this.minHScanFreq == null 
                 ? o.minHScanFreq == null 
                 : this.minHScanFreq.equals(o.minHScanFreq)) &&
            (this.maxHScanFreq == null 
                 ? o.maxHScanFreq == null 
                 : this.maxHScanFreq.equals(o.maxHScanFreq)) &&
            (this.pixelClockMHz == null 
                 ? o.pixelClockMHz == null 
                 : this.pixelClockMHz.equals(o.pixelClockMHz));
    }

    /**
     * Returns string representation of this object.
     * 
     * @return the String holding description of the object.
     */
    @Override
    public String toString()
    {
        // Fields print in declaration order, and unset boxed or String fields appear as "null",
        // e.g. "[MonitorProperties: id=3;index=0;manufacturerCodename=null;...]".
        StringBuffer buffer = new StringBuffer();
        buffer.append("[MonitorProperties: ");
        
        buffer.append("id=");
        buffer.append(this.id);
        buffer.append(";index=");
        buffer.append(this.index);        
        buffer.append(";manufacturerCodename=");
        buffer.append(this.manufacturerCodename);        
        buffer.append(";name=");
        buffer.append(this.name);
        buffer.append(";weekManufactured=");
        buffer.append(this.weekManufactured);        
        buffer.append(";yearManufactured=");
        buffer.append(this.yearManufactured);        
        buffer.append(";serialNumber=");
        buffer.append(this.serialNumber);        
        buffer.append(";sizeInches=");
        buffer.append(this.sizeInches);        
        buffer.append(";minVScanFreq=");
        buffer.append(this.minVScanFreq);        
        buffer.append(";maxVScanFreq=");
        buffer.append(this.maxVScanFreq);        
        buffer.append(";minHScanFreq=");
        buffer.append(this.minHScanFreq);        
        buffer.append(";maxHScanFreq=");
        buffer.append(this.maxHScanFreq);        
        buffer.append(";pixelClockMHz=");
        buffer.append(this.pixelClockMHz);        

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
