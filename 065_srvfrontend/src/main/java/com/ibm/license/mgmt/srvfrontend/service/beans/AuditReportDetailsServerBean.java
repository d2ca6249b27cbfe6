package com.ibm.license.mgmt.srvfrontend.service.beans;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler.TraceFeeder;

import java.util.Arrays;

/**
 * One server row of the audit report details. Equality and hashing ignore the order of the
 * instances array. hasInstancesOnSharedDisks, allInstancesExcluded and processorFull take no part
 * in equality.
 */
public final class AuditReportDetailsServerBean extends AbstractCustomEqualBean implements Comparable {
	/** Trace feeder */
    protected TraceFeeder trace = new TraceFeeder(this.getClass());
    
    /** Charged entity ID */
    private long chargedEntityId;
    /** Charged entity display ID */
    private String chargedEntityDisplayId;
    /** Processor ID */
    private long processorId;
    /** Processor vendor */
    private String processorVendor;
    /** Processor brand */
    private String processorBrand;
    /** Processor type */
    private String processorType;
    /** Processor Model */
    private String processorModel;
    /** Processor full */
    private String processorFull;
    /** CPU core sub capacity information */
    private int cpuCoresSubCapacity;
    /** PVU sub capacity information */
    private int pvuSubCapacity;
    /** CPU core sub capacity limit */
    private int cpuCoresSubCapacityLimit;
    /** PVU sub capacity limit */
    private int pvuSubCapacityLimit;
    /** PVU per core information */
    private long pvuPerCore;
    /** Number of instances information */
    private int numberOfInstances;
    /** Is included information */
    private boolean isIncluded;
    /** Has instances assigned by default bundling information */
    private boolean hasInstancesAssignedByDefaultBundling;
    /** Is every instance excluded? */
    private Boolean allInstancesExcluded;
    /** Is cluster information */
    private Boolean cluster;
    /** Has instances on shared disks information */
    private boolean hasInstancesOnSharedDisks;
    /** List of instance/product details */
    private AuditReportDetailsInstanceBean[] instances;
    
    /**
     * Sub capacity information getter
     * @return a int that is the sub capacity information 
     */
    public int getCpuCoresSubCapacity() {
        return cpuCoresSubCapacity;
    }

    /**
     * Sub capacity information setter
     * @param cpuCoresSubCapacity a int that is the sub capacity information
     */
    public void setCpuCoresSubCapacity(int cpuCoresSubCapacity) {
        this.cpuCoresSubCapacity = cpuCoresSubCapacity;
    }

    /**
     * Processor type getter  
     * @return a String with the processor type
     */
    public String getProcessorType() {
        return processorType;
    }

    /**
     * Processor type setter
     * @param processorType a String with the processor type 
     */
    public void setProcessorType(String processorType) {
        this.processorType = processorType;
    }

    /**
     * Processor ID getter
     * @return a long representing the processor ID
     */
    public long getProcessorId() {
        return processorId;
    }
    
    /**
     * List of instance/product details getter
     * @return an array containing the instance details
     */
    public AuditReportDetailsInstanceBean[] getInstances() {
        return instances;
    }

    /**
     * List of instance/product details setter
     * @param serverDetails an array of instance details
     */
    public void setInstances(AuditReportDetailsInstanceBean[] serverDetails) {
        this.instances = serverDetails;
    }

    /**
     * PVU per core information getter
     * @return a long representing the PVU per core information
     */
    public long getPvuPerCore() {
        return pvuPerCore;
    }

    /**
     * Gets the PVU sub-capacity
     * @return an int with the PVU sub-capacity 
     */
    public int getPvuSubCapacity() {
        return pvuSubCapacity;
    }

    /**
     * Sets the PVU sub-capacity
     * @param pvuSubCapacity an int with the PVU sub-capacity 
     */
    public void setPvuSubCapacity(int pvuSubCapacity) {
        this.pvuSubCapacity = pvuSubCapacity;
    }

    /**
     * Charged entity display ID getter
     * @return a string representing the charged entity display ID
     */
    public String getChargedEntityDisplayId() {
        return chargedEntityDisplayId;
    }
    
    /**
     * Charged entity display ID setter
     * @param serverId a string representing the charged entity display ID
     */
    public void setChargedEntityDisplayId(String serverId) {
        this.chargedEntityDisplayId = serverId;
    }
    
    /**
     * Processor brand getter
     * @return a String representing the processor brand
     */
    public String getProcessorBrand() {
        return processorBrand;
    }

    /**
     * Processor brand setter
     * @param processorBrand a String representing the processor brand
     */
    public void setProcessorBrand(String processorBrand) {
        this.processorBrand = processorBrand;
    }

    /**
     * Processor Model getter
     * @return a String representing the processor model
     */
    public String getProcessorModel() {
        return processorModel;
    }

    /**
     * Processor model setter
     * @param processorModel a String representing the processor model
     */
    public void setProcessorModel(String processorModel) {
        this.processorModel = processorModel;
    }

    /**
     * Processor vendor getter
     * @return a String representing the processor vendor
     */
    public String getProcessorVendor() {
        return processorVendor;
    }

    /**
     * Processor vendor string setter
     * @param processorVendor a String representing the processor vendor
     */
    public void setProcessorVendor(String processorVendor) {
        this.processorVendor = processorVendor;
    }

    /**
     * Processor ID setter
     * @param processorId a long representing the processor id
     */
    public void setProcessorId(long processorId) {
        this.processorId = processorId;
    }

    /**
     * PVU per core information setter
     * @param pvUsPerCore a long representing the PVU per core information
     */
    public void setPvuPerCore(long pvUsPerCore) {
        this.pvuPerCore = pvUsPerCore;
    }

    /**
     * Getter of the number of instances in the server
     * 
     * @return the number of instances in the server
     */
    public int getNumberOfInstances() {
        return numberOfInstances;
    }

    /**
     * Setter of the number of instances in the server
     * 
     * @param numberOfInstances the number of instances in the server
     */
    public void setNumberOfInstances(int numberOfInstances) {
        this.numberOfInstances = numberOfInstances;
    }

    /**
     * Getter of the charged entity id
     * 
     * @return the charged entity id
     */
    public long getChargedEntityId() {
        return chargedEntityId;
    }

    /**
     * Setter of the node id
     * 
     * @param nodeId the node id
     */
    public void setChargedEntityId(long nodeId) {
        this.chargedEntityId = nodeId;
    }

    /**
     * Getter of the has instances assigned by default bundling indicator
     * 
     * @return the has instances assigned by default bundling indicator
     */
    public boolean isHasInstancesAssignedByDefaultBundling() {
        return hasInstancesAssignedByDefaultBundling;
    }

    /**
     * Setter of the has instances assigned by default bundling indicator
     * 
     * @param hasInstancesAssignedByDefaultBundling the has instances assigned by default bundling indicator
     */
    public void setHasInstancesAssignedByDefaultBundling(boolean hasInstancesAssignedByDefaultBundling) {
        this.hasInstancesAssignedByDefaultBundling = hasInstancesAssignedByDefaultBundling;
    }

    /**
     * Getter of is included indicator
     * 
     * @return the is included indicator
     */
    public boolean isIncluded() {
        return isIncluded;
    }

    /**
     * Setter of is included indicator
     * 
     * @param isIncluded the is included indicator
     */
    public void setIncluded(boolean isIncluded) {
        this.isIncluded = isIncluded;
    }

    /**
     * Checks if all instances are excluded
     * 
     * @return true if all instances are excluded
     */
    public boolean allInstancesExcluded() {
        // A value set through setAllInstancesExcluded, true or false, wins over the computed rule.
        // Setting it back to null brings the rule back.
        if (allInstancesExcluded != null) {
            return allInstancesExcluded;
        }
        // Without an override, this is true only when both limits and both sub-capacity values are
        // exactly 0. A bean whose values are -1 gives false.
        if (cpuCoresSubCapacityLimit == 0 && pvuSubCapacityLimit == 0 && cpuCoresSubCapacity == 0 && pvuSubCapacity == 0) {
            return true;
        }
        return false;
    }
    
    /**
     * Checks if there are aggregation data available for the instances
     * @return boolean
     */
    public boolean isAggregationDataAvailable() {
        // -1 marks a value with no aggregation data. This is true when any of the four differs
        // from -1. A new bean, whose ints start at 0, already counts as having data; only all four
        // at -1 gives false.
        return (pvuSubCapacity != -1 || 
                cpuCoresSubCapacity != -1 || 
                pvuSubCapacityLimit != -1 || 
                cpuCoresSubCapacityLimit != -1);                                 
    }

    /**
     * Sets the processor full descriptor.
     * @param processorFull The processorFull to set.
     */
    public void setProcessorFull(String processorFull) {
        this.processorFull = processorFull;
    }

    /**
     * Sets the allInstancesExcluded.
     * @param allInstancesExcluded The allInstancesExluded to set.
     */
    public void setAllInstancesExcluded(Boolean allInstancesExcluded) {
        this.allInstancesExcluded = allInstancesExcluded;
    }

    /**
     * Getter of the has instances on shared disks indicator
     * 
     * @return the has instances on shared disks indicator
     */
    public boolean hasInstancesOnSharedDisks() {
        return hasInstancesOnSharedDisks;
    }

    /**
     * Setter of the has instances on shared disks indicator
     * 
     * @param hasInstancesOnSharedDisks the has instances on shared disks indicator
     */
    public void setHasInstancesOnSharedDisks(boolean hasInstancesOnSharedDisks) {
        this.hasInstancesOnSharedDisks = hasInstancesOnSharedDisks;
    }
    
    /**
     * CPU core sub capacity limit getter
     * @return a int representing the CPU core sub capacity limit
     */
    public int getCpuCoresSubCapacityLimit() {
        return cpuCoresSubCapacityLimit;
    }

    /**
     * CPU core sub capacity limit setter
     * @param cpuCoresSubCapacityLimit a int representing the CPU core sub capacity limit
     */
    public void setCpuCoresSubCapacityLimit(int cpuCoresSubCapacityLimit) {
        this.cpuCoresSubCapacityLimit = cpuCoresSubCapacityLimit;
    }

    /**
     * PVU sub capacity limit getter
     * @return a int representing the PVU sub capacity limit
     */
    public int getPvuSubCapacityLimit() {
        return pvuSubCapacityLimit;
    }

    /**
     * PVU sub capacity limit setter
     * @param pvuSubCapacityLimit a int representing the PVU sub capacity limit
     */
    public void setPvuSubCapacityLimit(int pvuSubCapacityLimit) {
        this.pvuSubCapacityLimit = pvuSubCapacityLimit;
    }

    /**
     * Is Cluster getter
     * @return a boolean representing if in a cluster
     */
    public boolean isCluster() {
        return Boolean.TRUE.equals(cluster);
    }

    /**
     * Is Cluster setter
     * @param isCluster a Boolean representing if in a cluster
     */
    public void setCluster(Boolean isCluster) {
        this.cluster = isCluster;
    }

    /**
     * Returns the processor full descriptor
     * @return Returns the processor full descriptor.
     * <br> 
     * Returns a string (concatenation of processor vendor, brand, type separated by a space)
     * <br> 
     * Returns null, if vendor, brand and type are all null.
     * <br>
     * Returns a string composed of only spaces, which formatting represents the difference
     * between null and empty name. 
     */
    public String getProcessorFull() {
        // An explicit value from setProcessorFull is returned as is, even if it disagrees with
        // vendor, brand and type.
        if (processorFull != null) {
            return processorFull;
        }
        // processorModel never takes part in the derived text.
        if (processorVendor == null && processorBrand == null && processorType == null) {
            return null;
        }

        // Null parts are skipped along with their separating space. For example, vendor "V", brand
        // null and type "T" gives "V T"; all three set gives "V B T".
        String result = (processorVendor == null ? "" : processorVendor + ' ') +
                        (processorBrand == null ? "" : processorBrand + ' ') +
                        (processorType == null ? "" : processorType);
        result.trim();
        // Reached only with empty text, for example vendor and brand null and type "".
        if (result.length() == 0) {
            return null;
        }
        return result;
    }

    /**
     * Both beans need a non-null instances array with non-null elements, or this throws
     * NullPointerException. Arrays.sort also needs the elements to be Comparable.
     */
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (object instanceof AuditReportDetailsServerBean) {
            AuditReportDetailsServerBean o = (AuditReportDetailsServerBean) object;
            int numberOfInstances = instances.length;
            if (numberOfInstances != o.instances.length) {
                return false;
            }
            //sorting is needed, in case the 2 arrays are not sorted (equal objects could have instances
            // in a different order).
            AuditReportDetailsInstanceBean[] instancesOfThis = new AuditReportDetailsInstanceBean[numberOfInstances];
            AuditReportDetailsInstanceBean[] instancesOfOther = new AuditReportDetailsInstanceBean[numberOfInstances];
            for (int i = 0; i < numberOfInstances; i++) {
                instancesOfThis[i] = instances[i];
                instancesOfOther[i] = o.instances[i];
            }
            // Sorting the copies leaves both beans' own arrays in their original order. Instances
            // are then paired by sort position.
            Arrays.sort(instancesOfThis);
            Arrays.sort(instancesOfOther);
            for (int i = 0; i < numberOfInstances; i++) {
                if (!instancesOfThis[i].equals(instancesOfOther[i])) {
                    return false;
                }
            }
            // This compares this.numberOfInstances, the stored count, not the array length checked
            // above. The two are set independently.
            boolean result = 
                    cpuCoresSubCapacityLimit == o.cpuCoresSubCapacityLimit &&
                    cpuCoresSubCapacity == o.cpuCoresSubCapacity && 
                    pvuSubCapacityLimit == o.pvuSubCapacityLimit &&
                    pvuSubCapacity == o.pvuSubCapacity &&
                    equal(processorBrand, o.processorBrand) && 
                    equal(processorModel, o.processorModel) && 
                    equal(processorType, o.processorType) && 
                    equal(processorVendor, o.processorVendor) && 
                    pvuPerCore == o.pvuPerCore &&
                    this.numberOfInstances == o.numberOfInstances &&
                    chargedEntityId == o.chargedEntityId && 
                    equal(chargedEntityDisplayId, o.chargedEntityDisplayId) &&
                    equal(cluster, o.cluster) &&
                    isIncluded == o.isIncluded &&
                    hasInstancesAssignedByDefaultBundling == o.hasInstancesAssignedByDefaultBundling;
            return result;
        } else {
            return false;
        }
    }
    
    /**
     * Mirrors equals, so equal beans get equal hashes. Each step is result = 37*result + value,
     * and int overflow wraps. For example, starting from 17 with cpuCoresSubCapacityLimit 2, the
     * first step gives 37*17+2 = 631.
     */
    public int hashCode() {
        int result = 17;
        result = 37*result + cpuCoresSubCapacityLimit;
        result = 37*result + cpuCoresSubCapacity;
        result = 37*result + pvuSubCapacityLimit;
        result = 37*result + pvuSubCapacity;
        result = 37*result + hashCode(processorBrand);
        result = 37*result + hashCode(processorModel);
        result = 37*result + hashCode(processorType);
        result = 37*result + hashCode(processorVendor);
        result = 37*result + hashCode(pvuPerCore);
        result = 37*result + this.numberOfInstances;
        result = 37*result + hashCode(chargedEntityId);
        result = 37*result + hashCode(chargedEntityDisplayId);
        result = 37*result + hashCode(cluster);
        // Booleans add 0 for true and 1 for false. equals compares them directly, so either
        // mapping keeps the contract.
        result = 37*result + (isIncluded ? 0 : 1);
        result = 37*result + (hasInstancesAssignedByDefaultBundling ? 0 : 1);
        // Sorting a copy makes the hash independent of instance order, as equals is, without
        // reordering the field. A non-null instances array is needed here.
        AuditReportDetailsInstanceBean[] instancesCopy = new AuditReportDetailsInstanceBean[this.instances.length];
        for (int i = 0; i < this.instances.length; i++) {
            instancesCopy[i] = this.instances[i];
        }
        Arrays.sort(instancesCopy);
        for (AuditReportDetailsInstanceBean instance : instancesCopy) {
            result = 37*result + instance.hashCode();
        }
        return result;
    }

    /**
     * Anything other than this bean type throws ClassCastException. Equal beans compare as 0
     * before any ID is looked at.
     */
    public int compareTo(Object o) {
        if (this == o) {
            return 0;
        }
        AuditReportDetailsServerBean other = (AuditReportDetailsServerBean) o;
        if (equals(other)) {
            return 0;
        }
        // Order is by chargedEntityId, then by chargedEntityDisplayId, then by hash code.
        // chargedEntityDisplayId must be non-null when the IDs tie.
        int result = (int) (chargedEntityId - other.chargedEntityId);
        if (result == 0) {
            result = chargedEntityDisplayId.compareTo(other.chargedEntityDisplayId);
        }
        if (result == 0) {
            return (hashCode() < o.hashCode()) ? -1 : ((hashCode() == o.hashCode()) ? 0 : 1);
        }
        return result;
    }

    /**
     * 'Incomplete' means that the display id starts with "TLM_VM_", as for the RVU server bean.
     */
    public boolean isIncomplete() {
        return this.chargedEntityDisplayId != null && this.chargedEntityDisplayId.startsWith("TLM_VM_");
    }
}
