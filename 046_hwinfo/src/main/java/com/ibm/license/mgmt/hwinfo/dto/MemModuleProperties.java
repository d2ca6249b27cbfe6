package com.ibm.license.mgmt.hwinfo.dto;

/**
 * Data Transfer Object with Memory Module attributes
 */
public class MemModuleProperties
{

    public static final String COPYRIGHT =
        "(C) Copyright Acme Systems 2001,2010. " +
        "All rights reserved.";

	/**
	 * id and index together are the identity used by equals. The size, socket, packaging and type
	 * fields take part only in deepEquals and toString.
	 */
	private long id;
	private int index;
	/**
	 * The sizes are boxed so that null can mean no value was set. The setters store any Integer,
	 * null or negative included, without checks.
	 */
	private Integer moduleSizeMB;
	private Integer maxModuleSizeMB;
	private String socketName;
	private String packaging;
	private String memType;
    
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
     * @return the maxModuleSizeMB
     */
    public Integer getMaxModuleSizeMB()
    {
        return maxModuleSizeMB;
    }

    /**
     * @param maxModuleSizeMB the maxModuleSizeMB to set
     */
    public void setMaxModuleSizeMB(Integer maxModuleSizeMB)
    {
        this.maxModuleSizeMB = maxModuleSizeMB;
    }

    /**
     * @return the memType
     */
    public String getMemType()
    {
        return memType;
    }

    /**
     * @param memType the memType to set (truncated to 48 characters)
     */
    public void setMemType(String memType)
    {
        // The field holds whatever subsrt returns for a limit of 48. deepEquals and toString
        // therefore see that result, not the raw argument.
        this.memType = 
            HwInfoDTOUtil.subsrt(memType, 48);
    }

    /**
     * @return the moduleSizeMB
     */
    public Integer getModuleSizeMB()
    {
        return moduleSizeMB;
    }

    /**
     * @param moduleSizeMB the moduleSizeMB to set
     */
    public void setModuleSizeMB(Integer moduleSizeMB)
    {
        this.moduleSizeMB = moduleSizeMB;
    }

    /**
     * @return the packaging
     */
    public String getPackaging()
    {
        return packaging;
    }

    /**
     * @param packaging the packaging to set (truncated to 16 characters)
     */
    public void setPackaging(String packaging)
    {
        this.packaging = 
            HwInfoDTOUtil.subsrt(packaging, 16);
    }

    /**
     * @return the socketName
     */
    public String getSocketName()
    {
        return socketName;
    }

    /**
     * @param socketName the socketName to set (truncated to 24 characters)
     */
    public void setSocketName(String socketName)
    {
        this.socketName = 
            HwInfoDTOUtil.subsrt(socketName, 24);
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
        // instanceof is false for null, so equals(null) returns false without a separate check.
        if (o instanceof MemModuleProperties)
        {
            MemModuleProperties memModule = (MemModuleProperties)o;

            // Only id and index are compared. Two modules with different sizes or socket names are
            // still equal here, and only deepEquals tells them apart.
            return 
                memModule.getId() == this.id &&
                memModule.getIndex() == this.index;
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
    public boolean deepEquals(MemModuleProperties o)
    {
        // o must not be null, or the first field read throws NullPointerException. Null on both
        // sides counts as a match; null against a value does not. Boxed sizes use equals rather
        // than ==, because == compares references: two Integer objects holding 1024 can be
        // distinct and would test unequal.
        return
            this.id == o.id &&
            this.index == o.index &&
            (this.moduleSizeMB == null 
                 ? o.moduleSizeMB == null 
                 : this.moduleSizeMB.equals(o.moduleSizeMB)) &&
            (this.maxModuleSizeMB == null 
                 ? o.maxModuleSizeMB == null 
                 : this.maxModuleSizeMB.equals(o.maxModuleSizeMB)) &&
            (this.socketName == null 
                 ? o.socketName == null 
                 : this.socketName.equals(o.socketName)) &&
            (this.packaging == null 
                 ? o.packaging == null 
                 : this.packaging.equals(o.packaging)) &&
            (this.memType == null 
                 ? o.memType == null 
                 : this.memType.equals(o.memType));
    }

    /**
     * Returns string representation of this object.
     * 
     * @return the String holding description of the object.
     */
    @Override
    public String toString()
    {
        // Appending a null field writes the text "null", so a fresh object prints as
        // "[MemModuleProperties: id=0;index=0;moduleSizeMB=null;...]".
        StringBuffer buffer = new StringBuffer();
        buffer.append("[MemModuleProperties: ");
        buffer.append("id=");
        buffer.append(this.id);
        buffer.append(";index=");
        buffer.append(this.index);
        buffer.append(";moduleSizeMB=");
        buffer.append(this.moduleSizeMB);
        buffer.append(";maxModuleSizeMB=");
        buffer.append(this.maxModuleSizeMB);
        buffer.append(";socketName=");
        buffer.append(this.socketName);
        buffer.append(";packaging=");
        buffer.append(this.packaging);
        buffer.append(";memType=");
        buffer.append(this.memType);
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
        // A constant keeps the hashCode contract whatever fields equals reads. A non-constant
        // replacement may use only id and index, or equal objects could hash differently.
        return 42;
    }
}
