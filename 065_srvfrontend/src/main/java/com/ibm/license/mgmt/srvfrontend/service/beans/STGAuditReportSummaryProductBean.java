package com.ibm.license.mgmt.srvfrontend.service.beans;

/**
 *  This is the STG Audit Report Summary bean class.
 */
public class STGAuditReportSummaryProductBean
{
          static final String        COPYRIGHT          = "(C) Copyright Example Vendor 2001,2012. All rights reserved.";  
    
    private long reportId;
    private long productId;
    private String productName;
    private String productVersion;
    /**
     * 0 means every instance is excluded from the license count. No -1 "no data" marker is handled
     * in this class.
     */
    private int cpuCoreCapacity;
    private boolean fullCapacity;
    
    //indicates if the instance is unconfirmed
    private boolean unconfirmed;

    public long getProductId()
    {
        return productId;
    }

    public void setProductId( long productId )
    {
        this.productId = productId;
    }

    public String getProductName()
    {
        return productName;
    }

    public void setProductName( String productName )
    {
        this.productName = productName;
    }

    public String getProductVersion()
    {
        return productVersion;
    }

    public void setProductVersion( String productVersion )
    {
        this.productVersion = productVersion;
    }

    public int getCpuCoreCapacity()
    {
        return cpuCoreCapacity;
    }

    /**
     * @param cpuCoreSubCapacity
     */
    public void setCpuCoreCapacity( int cpuCoreSubCapacity )
    {
        // The single cpuCoreCapacity field holds whatever count is passed here.
        this.cpuCoreCapacity = cpuCoreSubCapacity;
    }

    /**
     * Returns true if all instances of this product should be excluded from license count,
     * that is if cpuCoreCapacity is 0.
     * @return
     */
    public boolean allInstancesExcluded()
    {
        
        // Only an exact 0 excludes. Both -1 and 3 give false.
        if ( cpuCoreCapacity == 0 )
        {
            return true;
        }
        
        return false;
        
    }
    
    
    /**
     * This is set independently of cpuCoreCapacity. Nothing here ties the two together.
     */
    public void setFullCapacity(boolean fullCapacity)
    {
        this.fullCapacity = fullCapacity;
    }
    
    public boolean isFullCapacity()
    {
        return fullCapacity;
    }
    
    public long getReportId()
    {
        return reportId;
    }

    public void setReportId( long reportId )
    {
        this.reportId = reportId;
    }

    /**
     * @return Returns the unconfirmed flag.
     */
    public boolean isUnconfirmed()
    {
        return unconfirmed;
    }

    /**
     * @param unconfirmed The unconfirmed to set.
     */
    public void setUnconfirmed(boolean unconfirmed)
    {
        this.unconfirmed = unconfirmed;
    }
    
}
