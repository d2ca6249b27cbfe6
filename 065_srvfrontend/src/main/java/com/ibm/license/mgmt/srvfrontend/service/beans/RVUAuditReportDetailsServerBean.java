package com.ibm.license.mgmt.srvfrontend.service.beans;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;

/**
 * One row of the RVU audit report details for a node, server or partition. compareTo returns 0
 * exactly when equals is true and orders other rows by id, then display id, then hash code.
 */
public final class RVUAuditReportDetailsServerBean
                extends AbstractCustomEqualBean implements Comparable
{
    
    protected TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(getClass());
    
    private long chargedEntityId; // the node id / server id / partition id
    private String chargedEntityDisplayId; // the node name / server name / partition name
    
    private long processorId;
    private String processorVendor;
    private String processorBrand;
    private String processorType;
    private String processorModel;
    private String processorFull;
    private int cpuCoresSubCapacity;
    private int cpuCoresSubCapacityLimit;
    private boolean isIncluded;
    /**
     * Null means allInstancesExcluded() works the answer out from the two core counts instead.
     */
    private Boolean allInstancesExcluded;
    private boolean hasInstancesAssignedByDefaultBundling;
    /**
     * isCluster() answers false until setCluster has been called with a non-null value.
     */
    private Boolean cluster;
    
    public int getCpuCoresSubCapacity()
    {
        return cpuCoresSubCapacity;
    }

    public void setCpuCoresSubCapacity( int cpuCoresSubCapacity )
    {
        this.cpuCoresSubCapacity = cpuCoresSubCapacity;
    }

    public String getProcessorType()
    {
        return processorType;
    }

    public void setProcessorType( String processorType )
    {
        this.processorType = processorType;
    }
    
    public long getProcessorId()
    {
        return processorId;
    }

    public String getChargedEntityDisplayId()
    {
        return chargedEntityDisplayId;
    }

    /**
     * @param serverId The serverId to set.
     */
    public void setChargedEntityDisplayId( String serverId )
    {
        this.chargedEntityDisplayId = serverId;
    }

    public String getProcessorBrand()
    {
        return processorBrand;
    }

    public void setProcessorBrand( String processorBrand )
    {
        this.processorBrand = processorBrand;
    }

    public String getProcessorModel()
    {
        return processorModel;
    }

    public void setProcessorModel( String processorModel )
    {
        this.processorModel = processorModel;
    }

    public String getProcessorVendor()
    {
        return processorVendor;
    }

    public void setProcessorVendor( String processorVendor )
    {
        this.processorVendor = processorVendor;
    }

    public void setProcessorId( long processorId )
    {
        this.processorId = processorId;
    }

    public long getChargedEntityId()
    {
        return chargedEntityId;
    }

    public void setChargedEntityId( long nodeId1 )
    {
        chargedEntityId = nodeId1;
    }
    
    public boolean isIncluded()
    {
        return isIncluded;
    }

    public void setIncluded( boolean included )
    {
        this.isIncluded = included;
    }
    
    /**
     * Returns true if at least one of the core values is set (-1 means no data).
     */
    public boolean isAggregationDataAvailable()
    {
        // Zero counts as data. Sub capacity -1 with limit 4 gives true, and 0 with -1 also gives
        // true.
        return cpuCoresSubCapacity != -1 || cpuCoresSubCapacityLimit != -1;
    }
    
    /**
     * @param processorFull The processorFull to set.
     */
    public void setProcessorFull( String processorFull )
    {
        this.processorFull = processorFull;
    }
    
    /**
     * @return cpuCoresSubCapacityLimit
     */
    public int getCpuCoresSubCapacityLimit()
    {
        return cpuCoresSubCapacityLimit;
    }
    
    /**
     * Set cpuCoresSubCapacityLimit
     * @param cpuCoresSubCapacityLimit
     */
    public void setCpuCoresSubCapacityLimit( int cpuCoresSubCapacityLimit )
    {
        this.cpuCoresSubCapacityLimit = cpuCoresSubCapacityLimit;
    }

    /**
     * @param hasInstancesAssignedByDefaultBundling The hasInstancesAssignedByDefaultBundling to set.
     */
    public void setHasInstancesAssignedByDefaultBundling( boolean hasInstancesAssignedByDefaultBundling )
    {
        this.hasInstancesAssignedByDefaultBundling = hasInstancesAssignedByDefaultBundling;
    }

    /**
     * @return Returns the cluster.
     */
    public boolean isCluster()
    {
        return Boolean.TRUE.equals( cluster );
    }

    /**
     * @param cluster The cluster to set.
     */
    public void setCluster(Boolean cluster)
    {
        this.cluster = cluster;
    }

    /**
     * Returns the explicitly set processor description, otherwise builds it
     * from vendor, brand and type.
     */
    public String getProcessorFull()
    {
        if ( this.processorFull != null )
            return this.processorFull;
        
        if ( processorVendor == null && processorBrand == null && processorType == null )
        {
            // if all of these fields are not "filled in", we don't have the processor information at all
            // so, getProcessorFull should simply return null
            return null;
        }
        
        String result;
        // Each present part except the last carries a trailing space. Vendor "V", no brand and
        // type "T" give "V T".
        result = (processorVendor==null?"":(processorVendor+' '));
        result += (processorBrand==null?"":(processorBrand+' '));
        result += (processorType==null?"":processorType);
        // The trim removes the trailing space left when the type is missing, so vendor "V" alone
        // gives "V".
        result = result.trim();
        // Parts that are all empty or blank strings give null rather than an empty description.
        if ( result.length() == 0 )
            return null;
        
        return result;
    }


    /**
     * 'Incomplete' means that the display id starts with "TLM_VM_".
     */
    public boolean isIncomplete()
    {
        return this.chargedEntityDisplayId != null && this.chargedEntityDisplayId.startsWith( "TLM_VM_" );
    }
    
    
    /**
     * Returns true if all instances of this product should be excluded from license count.
     * Unless the flag is set, defaults to true if both cpuCoresSubCapacityLimit
     * and cpuCoresSubCapacity are 0.
     */
    public boolean allInstancesExcluded()
    {
        
        if ( this.allInstancesExcluded != null )
        {
            return this.allInstancesExcluded;
        }
        
        // Only exact zeros count here. The -1 "no data" marker on either count keeps the instances
        // counted.
        if (    cpuCoresSubCapacityLimit == 0 
             && cpuCoresSubCapacity == 0 
           )
        {
            return true;
        }
        
        return false;
        
    }
    
    /**
     * equals method
     * Two objects are considered equal, if they have the same values in the following setters:
     * setCpuCoresSubCapacityLimit
     * setCpuCoresSubCapacity
     * setProcessorBrand
     * setProcessorModel
     * setProcessorType
     * setProcessorVendor
     * setChargedEntityId
     * setChargedEntityDisplayId
     * setCluster
     * isIncluded
     * 
     * The values of allInstancesExcluded and hasInstancesAssignedByDefaultBundling are irrelevant
     * @param object
     */
    public boolean equals(Object object)
    {
        if (object == this)
            return true;
        
        if ( object instanceof RVUAuditReportDetailsServerBean )
        {
            RVUAuditReportDetailsServerBean o = (RVUAuditReportDetailsServerBean) object;
            boolean result;
            // processorId and processorFull are also left out, so rows that differ only there are
            // equal.
            result =        cpuCoresSubCapacityLimit == o.cpuCoresSubCapacityLimit
                        &&  cpuCoresSubCapacity == o.cpuCoresSubCapacity
                        &&  equal( processorBrand, o.processorBrand )
                        &&  equal( processorModel, o.processorModel )
                        &&  equal( processorType, o.processorType )
                        &&  equal( processorVendor, o.processorVendor )
                        &&  chargedEntityId == o.chargedEntityId
                        &&  equal( chargedEntityDisplayId, o.chargedEntityDisplayId )
                        &&  equal( cluster, o.cluster ) 
                        &&  (isIncluded == o.isIncluded) ;                    
            
            return result;
        }
        return false;
    }
    
    /**
     * hashCode method
     * Takes into account the same fields as equals method
     */
    public int hashCode()
    {
        // This must mix in the same fields as equals. A field compared there but missing here
        // would let equal beans hash differently.
        int result = 17;
        result = 37 * result + cpuCoresSubCapacityLimit;
        result = 37 * result + cpuCoresSubCapacity;
        result = 37 * result + hashCode( processorBrand );
        result = 37 * result + hashCode( processorModel );
        result = 37 * result + hashCode( processorType );
        result = 37 * result + hashCode( processorVendor );
        result = 37 * result + hashCode( chargedEntityId );
        result = 37 * result + hashCode( chargedEntityDisplayId );
        result = 37 * result + hashCode( cluster );
        // true maps to 0 and false to 1.
        result = 37 * result + ( isIncluded ? 0 : 1 );
        return result;
    }
    
    public int compareTo( Object o )
    {
        if ( this == o ) return 0;
        // Any other type throws ClassCastException. A null argument gets past equals and then
        // throws NullPointerException when other's fields are read.
        RVUAuditReportDetailsServerBean other = ( RVUAuditReportDetailsServerBean ) o;
        // This check comes first so that equal beans always compare as 0, whatever the field order
        // below says.
        if ( equals( other ) ) return 0;
        int result;
        result = ( int ) ( this.chargedEntityId - other.chargedEntityId );
        if ( result == 0 )
        {
            // This is reached only when the ids tie. chargedEntityDisplayId must then be non-null
            // on this bean, or a NullPointerException is thrown.
            result = this.chargedEntityDisplayId.compareTo( other.chargedEntityDisplayId );
        }
        if ( result == 0 )
            return ( hashCode() < o.hashCode() ) ? -1 : ( ( hashCode() == o.hashCode() ) ? 0 : 1 );
        return result;
    }

}
