package com.ibm.license.mgmt.srvfrontend.service.beans;

/**
 * This class is used as the bean for software inventory component data.
 */
public class SoftwareInventoryComponentBean
{
    /**
     * Static variable for COPYRIGHT
     */
    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2012. All rights reserved.";

    /**
     * 0 when never set.
     */
    private long componentId;    
    private String fullComponentName;
    /**
     * Any int is accepted. No check keeps the count non-negative.
     */
    private int numberOfInstances;
    private String vendor;
    
    /**
     * @return vendor
     */
    public String getVendor()
    {
        return vendor;
    }
    
    /**
     * @param vendor
     */
    public void setVendor( String vendor )
    {
        this.vendor = vendor;
    }

    /**
     * @return numberOfInstances
     */
    public int getNumberOfInstances()
    {
        return numberOfInstances;
    }

    /**
     * @param numberOfInstances
     */
    public void setNumberOfInstances( int numberOfInstances )
    {
        this.numberOfInstances = numberOfInstances;
    }

    /**
     * @return componentId
     */
    public long getComponentId()
    {
        return componentId;
    }

    /**
     * @param componentId
     */
    public void setComponentId( long componentId )
    {
        this.componentId = componentId;
    }

    /**
     * @param nameVersion
     */
    public void setFullComponentName( String nameVersion )
    {
        // The nameVersion argument is stored unchanged as the full component name.
        this.fullComponentName = nameVersion;
    }
    
    /**
     * @return fullComponentName
     */
    public String getFullComponentName()
    {
        return fullComponentName;
    }
    
}
