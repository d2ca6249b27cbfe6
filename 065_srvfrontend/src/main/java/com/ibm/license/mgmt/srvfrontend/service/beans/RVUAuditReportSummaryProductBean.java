/*
 * Holds one product's row in an audit summary: report, group and product ids, name and version,
 * full- and sub-capacity core and RVU counts, charge unit and measure, default rule savings and
 * several flags. A capacity of -1 marks missing aggregation data, and the availability,
 * ineligibility and exclusion checks decide by which of the four capacities are -1 or 0. Two flags
 * are nullable: while unset, their getters derive an answer from the savings or capacities, and
 * once a setter runs the stored value wins. equals and hashCode rely on the equal and hashCode
 * helpers of AbstractCustomEqualBean.
 */
package com.ibm.license.mgmt.srvfrontend.service.beans;

/**
 *  This is the RVU Audit Report Summary Product bean class.
 */
public class RVUAuditReportSummaryProductBean extends AbstractCustomEqualBean
{
    private long reportId;
    private long reportGroupId;
    private long productId;
    private String productName;
    private String productVersion;
    /**
     * Null until its setter runs; while null, isHasInstancesAssignedByDefaultBundling derives the
     * answer from the two default rule savings instead.
     */
    private Boolean hasInstancesAssignedByDefaultBundling;
    private boolean hasInstancesOnSharedDisks;
    /**
     * This and the three capacities below use -1 for "no aggregation data", which the
     * availability, ineligibility and exclusion checks depend on.
     */
    private int cpuCoreFullCapacity;
    private int cpuCoreSubCapacity;
    private int rvuFullCapacity;
    private int rvuSubCapacity;
    private String chargeUnit;
    private String chargeMeasure;
    private int defaultRuleSavingFull;
    private int defaultRuleSavingSub;
    private boolean aggregationPending;
    /**
     * Null until setAllInstancesExcluded runs; while null, allInstancesExcluded computes the
     * answer from the four capacities.
     */
    private Boolean allInstancesExcluded;
    
    /**
     * @param defaultRuleSaving The defaultRuleSaving to set.
     */
    public void setDefaultRuleSavingFull(int defaultRuleSaving)
    {
        this.defaultRuleSavingFull = defaultRuleSaving;
    }
    
    /**
     * @param defaultRuleSaving The defaultRuleSaving to set.
     */
    public void setDefaultRuleSavingSub(int defaultRuleSaving)
    {
        this.defaultRuleSavingSub = defaultRuleSaving;
    }
    
    public int getCpuCoreFullCapacity()
    {
        return cpuCoreFullCapacity;
    }
    
    public void setCpuCoreFullCapacity( int cpuCoreFullCapacity )
    {
        this.cpuCoreFullCapacity = cpuCoreFullCapacity;
    }
    
    public int getCpuCoreSubCapacity()
    {
        return cpuCoreSubCapacity;
    }
    
    public void setCpuCoreSubCapacity( int cpuCoreSubCapacity )
    {
        this.cpuCoreSubCapacity = cpuCoreSubCapacity;
    }
    
    /**
     * Returns the explicitly set flag, otherwise true if any default rule saving is positive.
     */
    public boolean isHasInstancesAssignedByDefaultBundling()
    {
        // The stored flag takes priority. Example: flag unset, defaultRuleSavingFull 0 and
        // defaultRuleSavingSub 3 gives true; both savings 0 gives false.
        if( hasInstancesAssignedByDefaultBundling != null )
        {
            return hasInstancesAssignedByDefaultBundling;
        }
        else
        {
            return defaultRuleSavingFull > 0 || defaultRuleSavingSub > 0;
        }
    }
    
    /**
     * @param hasInstancesAssignedByDefaultBundling The hasInstancesAssignedByDefaultBundling to set.
     */
    public void setHasInstancesAssignedByDefaultBundling( boolean hasInstancesAssignedByDefaultBundling )
    {
        // Autoboxed into the Boolean field, so from here on the savings are no longer consulted;
        // no method sets the field back to null.
        this.hasInstancesAssignedByDefaultBundling = hasInstancesAssignedByDefaultBundling;
    }
    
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

    public int getRvuFullCapacity()
    {
        return rvuFullCapacity;
    }

    public void setRvuFullCapacity( int rvuFullCapacity )
    {
        this.rvuFullCapacity = rvuFullCapacity;
    }

    public int getRvuSubCapacity()
    {
        return rvuSubCapacity;
    }

    public void setRvuSubCapacity( int rvuSubCapacity )
    {
        this.rvuSubCapacity = rvuSubCapacity;
    }

    public String getChargeUnit()
    {
        return chargeUnit;
    }

    public void setChargeUnit( String chargeUnit )
    {
        this.chargeUnit = chargeUnit;
    }

    public String getChargeMeasure()
    {
        return chargeMeasure;
    }

    public void setChargeMeasure( String chargeMeasure )
    {
        this.chargeMeasure = chargeMeasure;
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
     * @param reportGroupId The reportGroupId to set.
     */
    public void setReportGroupId( long reportGroupId )
    {
        this.reportGroupId = reportGroupId;
    }
    
    /**
     * @return Returns the reportGroupId.
     */
    public long getReportGroupId()
    {
        return reportGroupId;
    }

    /**
     * @return Returns the aggregationPending.
     */
    public boolean isAggregationPending()
    {
        return aggregationPending;
    }

    /**
     * @param aggregationPending The aggregationPending to set.
     */
    public void setAggregationPending( boolean aggregationPending )
    {
        this.aggregationPending = aggregationPending;
    }

    /**
     * @return Returns the hasInstancesOnSharedDisks.
     */
    public boolean hasInstancesOnSharedDisks()
    {
        return hasInstancesOnSharedDisks;
    }

    /**
     * @param includesSharedDisksIncluded The includesSharedDisksIncluded to set.
     */
    public void setHasInstancesOnSharedDisks( boolean includesSharedDisksIncluded )
    {
        this.hasInstancesOnSharedDisks = includesSharedDisksIncluded;
    }

    public boolean equals( Object object )
    {
        
        if (object == this)
            return true;
        
        if ( object instanceof RVUAuditReportSummaryProductBean )
        {
            RVUAuditReportSummaryProductBean o = ( RVUAuditReportSummaryProductBean ) object;
            
            // Compares the stored bundling field rather than the getter's derived value;
            // allInstancesExcluded and hasInstancesOnSharedDisks take no part, so beans differing
            // only in those are equal.
            return (       
                               ( productId == o.productId )
                            && ( reportId == o.reportId )
                            && ( reportGroupId == o.reportGroupId )
                            && ( equal( productName, o.productName ) )
                            && ( equal( productVersion, o.productVersion ) )
                            && ( cpuCoreFullCapacity == o.cpuCoreFullCapacity )
                            && ( cpuCoreSubCapacity == o.cpuCoreSubCapacity )
                            && ( rvuFullCapacity == o.rvuFullCapacity )
                            && ( rvuSubCapacity == o.rvuSubCapacity )
                            && ( equal( chargeUnit, o.chargeUnit ) )
                            && ( equal( chargeMeasure, o.chargeMeasure ) )
                            && ( defaultRuleSavingFull == o.defaultRuleSavingFull )
                            && ( defaultRuleSavingSub == o.defaultRuleSavingSub )
                            && ( hasInstancesAssignedByDefaultBundling == o.hasInstancesAssignedByDefaultBundling )
                            && ( aggregationPending == o.aggregationPending )
                   );
        }
        
        return false;
        
    }
    
    public int hashCode()
    {
        // Covers the same fields as equals, seeded with 21 and folded with multiplier 37 so field
        // order affects the result.
        int result = 21;

        result = 37 * result + hashCode( productId );
        result = 37 * result + hashCode( reportId );
        result = 37 * result + hashCode( reportGroupId );
        result = 37 * result + hashCode( productName );
        result = 37 * result + hashCode( productVersion );
        result = 37 * result + cpuCoreFullCapacity;
        result = 37 * result + cpuCoreSubCapacity;
        result = 37 * result + rvuFullCapacity;
        result = 37 * result + rvuSubCapacity;
        result = 37 * result + hashCode( chargeUnit );
        result = 37 * result + hashCode( chargeMeasure );
        result = 37 * result + defaultRuleSavingFull;
        result = 37 * result + defaultRuleSavingSub;
        // A null flag hashes like FALSE (1) and only TRUE gives 0.
        result = 37 * result + ( Boolean.TRUE.equals( hasInstancesAssignedByDefaultBundling ) ? 0 : 1 );
        result = 37 * result + ( aggregationPending ? 0 : 1 );
        return result;
    }

    /**
     * Returns true if at least aggregation data is present for one capacity
     * @return
     */
    public boolean isAggregationDataAvailable()
    {
        // False only when all four capacities are -1. Example: cpuCoreFullCapacity 4 with the
        // other three at -1 still gives true.
        return (       ( rvuSubCapacity != -1 ) 
                    || ( cpuCoreSubCapacity != -1 ) 
                    || ( rvuFullCapacity != -1 ) 
                    || ( cpuCoreFullCapacity != -1 ) 
               );
    }

    /**
     * Returns true if no aggregation data is present for the subcapacity
     * while full capacity data is present.
     * @return
     */
    public boolean isSubcapacityIneligible()
    {
        // Needs both sub-capacities missing and both full capacities present. Example: sub values
        // -1 and -1 with full values 8 and 2 gives true; if either full value is also -1 the
        // result is false.
        return (       ( rvuSubCapacity == -1 ) 
                    && ( cpuCoreSubCapacity == -1 ) 
                    && ( rvuFullCapacity != -1 ) 
                    && ( cpuCoreFullCapacity != -1 ) 
               );
    }

    /**
     * Forces the allInstancesExcluded flag, overriding the value computed
     * from the capacities.
     */
    public void setAllInstancesExcluded( boolean allInstancesExcluded )
    {
        // Once set, allInstancesExcluded returns this value whatever the capacities are.
        this.allInstancesExcluded = allInstancesExcluded;
    }
    
    /**
     * Returns true if all instances of this product should be excluded from license count.
     * Unless the flag is set, defaults to true if both full capacities are 0 and
     * both sub capacities are either 0 or -1.
     * @return
     */
    public boolean allInstancesExcluded()
    {
        
        // The forced flag takes priority over the capacity rule below.
        if ( this.allInstancesExcluded != null )
        {
            return this.allInstancesExcluded;
        }
        
        // Both sub-capacities must agree. Example: full values 0 and 0 with sub values 0 and 0, or
        // -1 and -1, give true; sub values 0 and -1 give false, as does any nonzero full capacity.
        if (    rvuFullCapacity == 0 
                && cpuCoreFullCapacity == 0 
                && (    (       cpuCoreSubCapacity == 0 
                            &&  rvuSubCapacity == 0 
                        ) 
                     || (       cpuCoreSubCapacity == -1
                            &&  rvuSubCapacity == -1
                        )
                   ) 
           )
        {
            return true;
        }
        
        return false;
        
    }
    
    
}
