package com.ibm.license.mgmt.srvfrontend.service.beans;

/**
 * DTO class for product details in systems capacity table.
 */
public class SystemsCapacityProductBean {

    /**
     * Copyright string constant
     */
    static final String COPYRIGHT = "(C) Copyright Example Corporation 2001, 2011. All rights reserved.";
    // CHECKSTYLE:OFF
    long productId;

    /**
     * Fields are package-private, so code in this package may read or set them without going
     * through the accessors.
     */
    String productName;

    String productVersion;

    /**
     * Null means no capacity is known. isAggregationDataAvailable and toString both read it that
     * way, so do not replace it with zero.
     */
    Integer cpuCoreCapacity;

    boolean subCapacityEligible;

    boolean hasUnconfirmedInstances;

    boolean aggregationPending;
    
    boolean everyInstanceExcluded;
    
    boolean hasInstancesOnSharedDisks;
    // CHECKSTYLE:ON

    /**
     * Gets product id
     * 
     * @return product id
     */
    public long getProductId() {
        return productId;
    }

    /**
     * Sets product id
     * 
     * @param productId - product id to be set
     */
    public void setProductId(long productId) {
        this.productId = productId;
    }

    /**
     * Gets product name
     * 
     * @return product name
     */
    public String getProductName() {
        return productName;
    }

    /**
     * Sets product name
     * 
     * @param productName - product name to be set
     */
    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * Gets product version
     * 
     * @return product version
     */
    public String getProductVersion() {
        return productVersion;
    }

    /**
     * Sets product version
     * 
     * @param productVersion - product version to be set
     */
    public void setProductVersion(String productVersion) {
        this.productVersion = productVersion;
    }

    /**
     * Gets cpu cores capacity
     * 
     * @return cpu cores capacity
     */
    public Integer getCpuCoreCapacity() {
        return cpuCoreCapacity;
    }

    /**
     * Sets cpu cores capacity
     * 
     * @param cpuCoreCapacity - cpu cores capacity to be set
     */
    public void setCpuCoreCapacity(Integer cpuCoreCapacity) {
        this.cpuCoreCapacity = cpuCoreCapacity;
    }

    /**
     * Get info if product has unconfirmed instances
     * 
     * @return true if product has unconfirmed instances, false otherwise
     */
    public boolean hasUnconfirmedInstances() {
        return hasUnconfirmedInstances;
    }

    /**
     * Sets has unconfirmed instances value
     * 
     * @param hasUnconfirmedInstances - has unconfirmed instances value to be set
     */
    public void setHasUnconfirmedInstances(boolean hasUnconfirmedInstances) {
        this.hasUnconfirmedInstances = hasUnconfirmedInstances;
    }

    /**
     * Gets sub capacity eligible value
     * 
     * @return sub capacity eligible value
     */
    public boolean isSubCapacityEligible() {
        return subCapacityEligible;
    }

    /**
     * Sets sub capacity eligible value
     * 
     * @param subCapacityEligible - sub capacity eligibility value to be set
     */
    public void setSubCapacityEligible(boolean subCapacityEligible) {
        this.subCapacityEligible = subCapacityEligible;
    }

    /**
     * Gets aggregation pending value
     * 
     * @return aggregation pending value
     */
    public boolean isAggregationPending() {
        return aggregationPending;
    }

    /**
     * Sets aggregation pending value
     * 
     * @param aggregationPending - aggregation pending value to be set
     */
    public void setAggregationPending(boolean aggregationPending) {
        this.aggregationPending = aggregationPending;
    }

    /**
     * Finds out if aggregation data is available for this product, i.e. cpu cores capacity is set.
     * 
     * @return true if cpu cores capacity is set, false otherwise
     */
    public boolean isAggregationDataAvailable() {
        // Unlike the instance bean, partition cores do not count here. Only a non-null capacity
        // makes data available.
        return cpuCoreCapacity != null;
    }

    /**
     * Check if every product instance is excluded
     * 
     * @return true if every instance of this product is excluded from license report, false otherwise
     */
    public boolean isEveryInstanceExcluded() {
        return everyInstanceExcluded;
    }

    /**
     * Sets an value if every version instance is excluded
     * 
     * @param everyInstanceExcluded - value that tells if every instance of this product is excluded
     */
    public void setEveryInstanceExcluded(boolean everyInstanceExcluded) {
        this.everyInstanceExcluded = everyInstanceExcluded;
    }
    
    /**
     * Checks if product has any instances installed on shared disks
     * 
     * @return true if product has any instances installed on shared disks, false otherwise
     */
    public boolean hasInstancesOnSharedDisks() {
        return hasInstancesOnSharedDisks;
    }

    /**
     * Sets has instances installed on shared disks flag
     * 
     * @param hasInstancesOnSharedDisks - new flag value
     */
    public void setHasInstancesOnSharedDisks(boolean hasInstancesOnSharedDisks) {
        this.hasInstancesOnSharedDisks = hasInstancesOnSharedDisks;
    }
    
    /**
     * No equals or hashCode is defined, so these beans compare by identity. Null fields print as
     * the text null, so a null cpuCoreCapacity under %d gives cpuCoreCapacity=null rather than an
     * exception. aggregationDataAvailable is computed on each call, not stored.
     */
    @Override
    public String toString() {
        return String.format("[%s] productId=%d, productName=%s, productVersion=%s, cpuCoreCapacity=%d, " + 
                "subCapacityEligible=%b, hasUnconfirmedInstances=%b, " + 
                "aggregationPending=%b, aggregationDataAvailable=%b, everyInstanceExcluded=%b, hasInstancesOnSharedDisks=%b", 
                getClass().getSimpleName(), productId, productName, productVersion, 
                cpuCoreCapacity, subCapacityEligible, hasUnconfirmedInstances,
                aggregationPending, isAggregationDataAvailable(), everyInstanceExcluded, hasInstancesOnSharedDisks);
    }
}
