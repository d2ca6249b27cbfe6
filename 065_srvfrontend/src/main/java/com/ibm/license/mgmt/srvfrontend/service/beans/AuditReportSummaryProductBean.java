package com.ibm.license.mgmt.srvfrontend.service.beans;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

/**
 * Java class that represents the information about one product that appears in the audit report, 
 * grouped by table represented by AuditReportSummaryProductBean objects.
 */
public final class AuditReportSummaryProductBean extends AbstractCustomEqualBean{
    /** Copyright */
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
    
    /** The audit report ID 
     */
    private long reportId;

    /** The product ID 
     */
    private long productId;

    /** The product name.
     */
    private String productName; 

    /** The product version.
     */
    private String productVersion; 
    
    /**
     * Indicator whether there are instances assigned by default bundling
     */
    private boolean hasInstancesAssignedByDefaultBundling;
    
    /**
     * Indicator whether there are instances on shared disks
     */
    private boolean hasInstancesOnSharedDisks;

    /** CPU core full capacity information */
    private int cpuCoreFullCapacity;
    
    /** CPU core sub-capacity information */
    private int cpuCoreSubCapacity; 
    
    /** PVU full capacity information
     */
    private int pvuFullCapacity; 
    
    /** PVU sub-capacity information */
    private int pvuSubCapacity; 
    
    /** Default rule saving full capacity information */
    private int defaultRuleSavingFull;
    
    /** Default rule saving sub-capacity information */
    private int defaultRuleSavingSub;
    
    /** Stores if this product's aggregation will run in the next aggregation or not */
    private boolean aggregationPending;
    
    /** Stores if all the product instances are excluded */
    private Boolean allInstancesExcluded;

    /**
     * Getter of default rule saving full capacity information
     * @return int representing the default rule saving full capacity information
     */
    public int getDefaultRuleSavingFull() {
        return defaultRuleSavingFull;
    }
    
    /** 
     * Setter of default rule saving full capacity information
     * @param defaultRuleSavingFull int with default rule saving full capacity information
     */
    public void setDefaultRuleSavingFull(int defaultRuleSavingFull) {
        this.defaultRuleSavingFull = defaultRuleSavingFull;
    }
    
    /**
     * Getter of default rule saving sub capacity information
     * @return int representing the default rule saving sub capacity information
     */
    public int getDefaultRuleSavingSub() {
        return defaultRuleSavingSub;
    }
    
    /** 
     * Setter of default rule saving sub capacity information
     * @param defaultRuleSavingSub int with default rule saving sub capacity information
     */
    public void setDefaultRuleSavingSub(int defaultRuleSavingSub) {
        this.defaultRuleSavingSub = defaultRuleSavingSub;
    }
    
    /**
     * Getter of full capacity information represented in CPU cores
     * @return int representing the full capacity information represented in CPU cores
     */
    public int getCpuCoreFullCapacity() {
        return cpuCoreFullCapacity;
    }
    
    /**
     * Setter of full capacity information represented in CPU cores
     * @param cpuCoreFullCapacity int with full capacity information represented in CPU cores
     */
    public void setCpuCoreFullCapacity(int cpuCoreFullCapacity) {
        this.cpuCoreFullCapacity = cpuCoreFullCapacity;
    }
    
    /**
     * Getter of sub capacity information represented in CPU cores
     * @return int representing the sub capacity information represented in CPU cores
     */
    public int getCpuCoreSubCapacity() {
        return cpuCoreSubCapacity;
    }
    
    /**
     * Setter of sub capacity information represented in CPU cores
     * @param cpuCoreSubCapacity int with sub capacity information represented in CPU cores
     */
    public void setCpuCoreSubCapacity(int cpuCoreSubCapacity) {
        this.cpuCoreSubCapacity = cpuCoreSubCapacity;
    }
    
    /**
     * Getter of the has instances assigned by default bundling indicator
     * @return the has instances assigned by default bundling indicator
     */
    public boolean isHasInstancesAssignedByDefaultBundling() {
        return hasInstancesAssignedByDefaultBundling;
    }
    
    /**
     * Setter of the has instances assigned by default bundling indicator
     * @param hasInstancesAssignedByDefaultBundling the has instances assigned by default bundling indicator
     */
    public void setHasInstancesAssignedByDefaultBundling(boolean hasInstancesAssignedByDefaultBundling) {
        this.hasInstancesAssignedByDefaultBundling = hasInstancesAssignedByDefaultBundling;
    }

    /**
     * Getter of product id
     * @return the product id
     */
    public long getProductId() {
        return productId;
    }
    
    /**
    * Setter of product id
    * @param productId the product id to set in the bean
    */
    public void setProductId(long productId) {
        this.productId = productId;
    }
    
    /**
     * Getter of product name
     * @return the product name
     */
    public String getProductName() {
        return productName;
    }
    
    /**
     * Setter of product name
     * @param productName the product name to set in the bean
     */
    public void setProductName(String productName) {
        this.productName = productName;
    }
    
    /**
     * Getter of product version
     * @return the product version
     */
    public String getProductVersion() {
        return productVersion;
    }
    
    /**
     * Setter of product version
     * @param productVersion the product version to set in the bean
     */
    public void setProductVersion(String productVersion) {
        this.productVersion = productVersion;
    }
     
    /**
     * Getter of full capacity information
     * @return int representing the full capacity information
     */
    public int getPvuFullCapacity() {
        return pvuFullCapacity;
    }
    
    /**
     * Setter of full capacity information
     * @param fullCapacity int with full capacity information
     */
    public void setPvuFullCapacity(int fullCapacity) {
        this.pvuFullCapacity = fullCapacity;
    }
    
    /**
     * Getter of sub capacity information
     * @return int representing the sub capacity information
     */
    public int getPvuSubCapacity() {
        return pvuSubCapacity;
    }
    
    /**
     * Setter of sub capacity information
     * @param subCapacity int with sub capacity information
     */
    public void setPvuSubCapacity(int subCapacity) {
        this.pvuSubCapacity = subCapacity;
    }
    
    /**
     * Getter of audit report ID
     * @return the audit report ID
     */
    public long getReportId() {
        return reportId;
    }
    
    /**
     * Setter of audit report ID
     * @param reportId the report ID
     */
    public void setReportId(long reportId) {
        this.reportId = reportId;
    }
    
    /**
     * Indicator whether this product's aggregation will run in the next aggregation or not
     * @return true if this product's aggregation will run in the next aggregation, false otherwise 
     */
    public boolean isAggregationPending() {
        return aggregationPending;
    }

    /**
     * Setter for the aggregationPending attribute
     * @param aggregationPending whether this product's aggregation will run in the next aggregation
     */
    public void setAggregationPending(boolean aggregationPending) {
        this.aggregationPending = aggregationPending;
    }

    /**
     * Getter of the has instances on shared disks indicator
     * @return the has instances on shared disks indicator
     */
    public boolean hasInstancesOnSharedDisks() {
        return hasInstancesOnSharedDisks;
    }

    /**
     * Setter of the has instances on shared disks indicator
     * @param hasInstancesOnSharedDisks the has instances on shared disks indicator
     */
    public void setHasInstancesOnSharedDisks(boolean hasInstancesOnSharedDisks) {
        this.hasInstancesOnSharedDisks = hasInstancesOnSharedDisks;
    }

    
    /**
     * hasInstancesOnSharedDisks and allInstancesExcluded take no part in equality or hashing, so
     * two beans that differ only there are equal. Every other field, including reportId, must
     * match.
     */
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (object instanceof AuditReportSummaryProductBean) {
            AuditReportSummaryProductBean o = (AuditReportSummaryProductBean) object;
            boolean result = 
                    productId == o.productId &&
                    reportId == o.reportId &&
                    equal(productName, o.productName) &&
                    equal(productVersion, o.productVersion) &&
                    cpuCoreFullCapacity == o.cpuCoreFullCapacity && 
                    cpuCoreSubCapacity == o.cpuCoreSubCapacity &&
                    pvuFullCapacity == o.pvuFullCapacity && 
                    pvuSubCapacity == o.pvuSubCapacity &&
                    defaultRuleSavingFull == o.defaultRuleSavingFull &&
                    defaultRuleSavingSub == o.defaultRuleSavingSub &&
                    hasInstancesAssignedByDefaultBundling == o.hasInstancesAssignedByDefaultBundling &&
                    aggregationPending == o.aggregationPending;
            return result;
        } else {
            return false;
        }
    }
    
    /**
     * Uses the same fields as equals, combined as result = 37*result + value. Booleans add 0 for
     * true and 1 for false. For example, if productId hashes to 5, the first step gives 37*17+5 =
     * 634.
     */
    public int hashCode() {
        int result = 17;
        result = 37*result + hashCode(productId);
        result = 37*result + hashCode(reportId);
        result = 37*result + hashCode(productName);
        result = 37*result + hashCode(productVersion);
        result = 37*result + this.cpuCoreFullCapacity;
        result = 37*result + this.cpuCoreSubCapacity;
        result = 37*result + this.pvuFullCapacity;
        result = 37*result + this.pvuSubCapacity;
        result = 37*result + this.defaultRuleSavingFull;
        result = 37*result + this.defaultRuleSavingSub;
        result = 37*result + (this.hasInstancesAssignedByDefaultBundling ? 0 : 1);
        result = 37*result + (this.aggregationPending ? 0 : 1);
        return result;
    }

    
    /**
     * Checks if there are aggregation data available for this product
     * @return boolean
     */
    public boolean isAggregationDataAvailable() {
        // -1 marks a missing value. Unlike the server bean, this also looks at full capacities. It
        // is true when any of the two sub and two full values differs from -1. A fresh bean, with
        // all values 0, counts as having data.
        return (pvuSubCapacity != -1 || 
                cpuCoreSubCapacity != -1 || 
                pvuFullCapacity != -1 || 
                cpuCoreFullCapacity != -1);                                 
    }

    /**
     * Checks if the aggregated product is inelegible for subcapacity.
     * It is inelegible when there are no values for pvu & core subcap and there are
     * values for pvu core full cap.
     * @return boolean
     */
    public boolean isSubcapacityIneligible() {
        // Example: sub values -1/-1 with full values 0/0 is ineligible. If either sub value is
        // set, or either full value is -1, it is not.
        if (pvuSubCapacity == -1 && 
            cpuCoreSubCapacity == -1  && 
            pvuFullCapacity != -1 && 
            cpuCoreFullCapacity != -1){
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Replace the result of {@link #allInstancesExcluded} 
     * by <code>allInstancesExcluded</code> value.
     * @param allInstancesExcluded - allInstancesExcluded value
     */
    public void setAllInstancesExcluded(boolean allInstancesExcluded) {
        // The parameter is a primitive boolean, so once this is called the stored override can
        // never return to null. From then on the computed rule is no longer used for this bean.
        this.allInstancesExcluded = allInstancesExcluded;
    }
    
    /**
     * Checks if all instances are excluded
     * (exclude only if full capacities are 0 and sub capacities are 0 or -1)
     * @return true if all instances are excluded
     */
    public boolean allInstancesExcluded() {
        // The override from setAllInstancesExcluded wins when present.
        if (allInstancesExcluded != null) {
            return allInstancesExcluded;
        }
        // Both full capacities must be 0, and the two sub capacities must both be 0 or both be -1.
        // Full 0/0 with sub -1/-1 gives true; sub 0/-1 gives false.
        return (pvuFullCapacity == 0 && 
                cpuCoreFullCapacity == 0 &&
                ((cpuCoreSubCapacity == 0 && pvuSubCapacity == 0) ||
                 (cpuCoreSubCapacity == -1 && pvuSubCapacity == -1)));
    }
}
