package com.ibm.license.mgmt.srvfrontend.service.beans;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

/**
 * This class represents the server parameter bean.
 */

public class ServerParameterBean
{

    public static final String COPYRIGHT   = Copyright.COPYRIGHT_2007;

    private String             name        = null;

    private String             value       = null;

    /**
     * Type and component start at -1 rather than 0, so a bean that was never given them reads -1.
     */
    private int                type        = -1;

    /**
     * The default range spans every long value, so a bean with no bounds set puts no limit on a
     * numeric value.
     */
    private long               rangeMinValue = Long.MIN_VALUE;

    private long               rangeMaxValue = Long.MAX_VALUE;

    /**
     * Null until set, which is not the same as an empty array.
     */
    private String             [] permittedValues      = null;

    private int                component   = -1;

    /**
     *  units of the value, null if none
     */
    private String             units       = null;

    
    /**
     * @return the name
     */
    public String getName()
    {
        return name;
    }

    
    /**
     * @param name
     *            the name to set
     */
    public void setName(String name)
    {
        this.name = name;
    }

    
    /**
     * @return the value
     */
    public String getValue()
    {
        return value;
    }

    
    /**
     * @param value
     *            the value to set
     */
    public void setValue(String value)
    {
        this.value = value;
    }

    
    /**
     * @return the component
     */
    public int getComponent()
    {
    	return component;
    }

    
    /**
     * @param component
     *            the component to set
     */
    public void setComponent(int component)
    {
    	this.component = component;
    }

        
    /**
     * @return  the permitted values
     */
    public String [] getPermittedValues()
    {
        // Returns the stored array itself, so changes made through it are seen by this bean.
        return permittedValues;
    }

    
    /**
     * @param permittedValues
     */
    public void setPermittedValues(String [] permittedValues)
    {
        // The array is kept without copying.
        this.permittedValues = permittedValues;
    }

    
    /**
     * @return  the range - maximum value
     */
    public long getRangeMaxValue()
    {
        return rangeMaxValue;
    }

    
    /**
     * @param rangeMaxValue
     */
    public void setRangeMaxValue(long rangeMaxValue)
    {
        this.rangeMaxValue = rangeMaxValue;
    }

    
    /**
     * @return  the range - minimum value
     */
    public long getRangeMinValue()
    {
        return rangeMinValue;
    }

    
    /**
     * @param rangeMinValue
     */
    public void setRangeMinValue(long rangeMinValue)
    {
        this.rangeMinValue = rangeMinValue;
    }

    
    /**
     * @return  the type
     */
    public int getType()
    {
        return type;
    }

    
    /**
     * @param type
     */
    public void setType(int type)
    {
        this.type = type;
    }

    /**
     * @return  the units of the value
     */
    public String getUnits()
    {
        return units;
    }

    /**
     * @param units
     */
    public void setUnits(String units)
    {
        this.units = units;
    }
}
