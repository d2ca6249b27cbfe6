/*
 * Holds one server's row within a product of an audit report: charged entity ids, processor
 * description, core and PVU capacities, flags, and its instances as
 * AuditReportDetailsLMT71InstanceBean objects. Capacity fields use -1 as a marker, which
 * isSubcapacityIneligible, allInstancesExcluded and isAggregationDataAvailable read in different
 * combinations. getProcessorFull returns a set value or builds one from vendor, brand and type.
 * equals and hashCode compare instances from sorted copies. compareTo, which product beans use to
 * sort servers, calls both of them, so instances must be set before any of the three runs.
 */
package com.ibm.license.mgmt.srvfrontend.service.beans;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler.TraceFeeder;

import java.util.Arrays;

public final class AuditReportDetailsLMT71ServerBean
        extends AbstractCustomEqualBean
        implements Comparable {

    protected TraceFeeder trace = new TraceFeeder(this.getClass());

    private long chargedEntityId;
    private String chargedEntityDisplayId;
    private long processorId;
    private String processorVendor;
    private String processorBrand;
    private String processorType;
    private String processorModel;
    /**
     * When null, getProcessorFull builds the text from vendor, brand and type instead.
     */
    private String processorFull;
    private int cpuCoresFullCapacity;
    private int cpuCoresSubCapacity;
    private int pvuFullCapacity;
    private int pvuSubCapacity;
    private long pvuPerCore;
    /**
     * Compared in equals and folded into hashCode as 0 for true and 1 for false.
     */
    private boolean isIncluded;
    private boolean hasInstancesAssignedByDefaultBundling;
    /**
     * Not part of equals or hashCode; processorId and processorFull are left out of both as well.
     */
    private boolean hasInstancesOnSharedDisks;

	/**
	 * equals and hashCode sort copies of this array, so the stored order is kept and does not
	 * affect their results.
	 */
	private AuditReportDetailsLMT71InstanceBean[] instances;

    public int getCpuCoresFullCapacity() {
        return cpuCoresFullCapacity;
    }

    public void setCpuCoresFullCapacity(int cpuCoresFullCapacity) {
        this.cpuCoresFullCapacity = cpuCoresFullCapacity;
    }

    public int getCpuCoresSubCapacity() {
        return cpuCoresSubCapacity;
    }

    public void setCpuCoresSubCapacity(int cpuCoresSubCapacity) {
        this.cpuCoresSubCapacity = cpuCoresSubCapacity;
    }

    public String getProcessorType() {
        return processorType;
    }

    public void setProcessorType(String processorType) {
        this.processorType = processorType;
    }


    public long getProcessorId() {
        return processorId;
    }

    public AuditReportDetailsLMT71InstanceBean[] getInstances() {
        return instances;
    }

    public void setInstances(AuditReportDetailsLMT71InstanceBean[] instances) {
        this.instances = instances;
    }

    public int getPvuFullCapacity() {
        return pvuFullCapacity;
    }

    public void setPvuFullCapacity(int pvuFullCapacity) {
        this.pvuFullCapacity = pvuFullCapacity;
    }

    public long getPvuPerCore() {
        return pvuPerCore;
    }

    public int getPvuSubCapacity() {
        return pvuSubCapacity;
    }

    public void setPvuSubCapacity(int pvuSubCapacity) {
        this.pvuSubCapacity = pvuSubCapacity;
    }

    public String getChargedEntityDisplayId() {
        return chargedEntityDisplayId;
    }

    public void setChargedEntityDisplayId(String serverId) {
        this.chargedEntityDisplayId = serverId;
    }

    public String getProcessorBrand() {
        return processorBrand;
    }

    public void setProcessorBrand(String processorBrand) {
        this.processorBrand = processorBrand;
    }

    public String getProcessorModel() {
        return processorModel;
    }

    public void setProcessorModel(String processorModel) {
        this.processorModel = processorModel;
    }

    public String getProcessorVendor() {
        return processorVendor;
    }

    public void setProcessorVendor(String processorVendor) {
        this.processorVendor = processorVendor;
    }

    public void setProcessorId(long processorId) {
        this.processorId = processorId;
    }

    public void setPvuPerCore(long pvuPerCore) {
        this.pvuPerCore = pvuPerCore;
    }

    public long getChargedEntityId() {
        return chargedEntityId;
    }

    public void setChargedEntityId(long nodeId) {
        chargedEntityId = nodeId;
    }

    public boolean isHasInstancesAssignedByDefaultBundling() {
        return hasInstancesAssignedByDefaultBundling;
    }

    public void setHasInstancesAssignedByDefaultBundling(
            boolean hasInstancesAssignedByDefaultBundling) {
        this.hasInstancesAssignedByDefaultBundling = hasInstancesAssignedByDefaultBundling;
    }

    public boolean isIncluded() {
        return isIncluded;
    }

    public void setIncluded(boolean isIncluded) {
        this.isIncluded = isIncluded;
    }

    /**
     * True when both subcapacity values hold -1 while both full capacity values do not, e.g. full
     * 8 cores and 800 PVU with sub -1 and -1. When all four are -1 this returns false;
     * isAggregationDataAvailable reports that case.
     */
    public boolean isSubcapacityIneligible() {
        if (pvuSubCapacity == -1 && cpuCoresSubCapacity == -1
            && pvuFullCapacity != -1 && cpuCoresFullCapacity != -1) {
                return true;
        } else {
                return false;
        }
    }

    /**
     * True when both full capacity values are 0 and the subcapacity pair is either 0/0 or -1/-1. A
     * mixed pair such as cores 0 with PVU -1, or any nonzero full value, gives false.
     */
    public boolean allInstancesExcluded() {
        if (pvuFullCapacity == 0
                && cpuCoresFullCapacity == 0
                && ((cpuCoresSubCapacity == 0 && pvuSubCapacity == 0) 
                      || (cpuCoresSubCapacity == -1 && pvuSubCapacity == -1))) {
        	return true;
        } else {
            return false;
        }
    }

	/**
	 * Returns false only when all four capacity values are -1; a single value other than -1 counts
	 * as available data.
	 */
	public boolean isAggregationDataAvailable() {
		if (   pvuSubCapacity == -1
			&& cpuCoresSubCapacity == -1
			&& pvuFullCapacity == -1
			&& cpuCoresFullCapacity == -1) {
			return false;
		}
		return true;
	}

	public void setProcessorFull(String processorFull) {
		this.processorFull = processorFull;
	}

	public AuditReportDetailsLMT71ServerBean() {
	}

	public boolean hasInstancesOnSharedDisks() {
		return hasInstancesOnSharedDisks;
	}

	public void setHasInstancesOnSharedDisks(boolean hasInstancesOnSharedDisks) {
		this.hasInstancesOnSharedDisks = hasInstancesOnSharedDisks;
	}

	/**
	 * A value set through setProcessorFull wins over the built string, even if vendor, brand or
	 * type say otherwise.
	 */
	public String getProcessorFull() {
		if (processorFull != null) {
			return processorFull;
		}
		// Returns null rather than an empty string when none of the three parts exists.
		if (processorVendor == null &&
				processorBrand == null &&
				processorType == null) {
			return null;
		}
		// Vendor and brand are each followed by a space, but type is not. trim drops the trailing
		// space left when type is null, so vendor V and brand B give "V B".
		String result = (processorVendor == null ? "" : processorVendor + ' ')
				+ (processorBrand == null ? "" : processorBrand + ' ')
				+ (processorType == null ? "" : processorType);
		result = result.trim();
		// Parts made only of whitespace trim down to nothing, and that case also returns null.
		if (result.length() == 0) {
			return null;
		}
		return result;
	}

	public boolean equals (Object object) {
        if (object == this) {
            return true;
        } else if (object instanceof AuditReportDetailsLMT71ServerBean) {
            AuditReportDetailsLMT71ServerBean o =
                (AuditReportDetailsLMT71ServerBean) object;
            // Checking the lengths first lets the loop below use one bound for both arrays;
            // different counts are unequal at once.
            int numberOfInstances = instances.length;
            if (numberOfInstances != o.instances.length) {
                return false;
            }
            // compare sorted copies so that the order of instances does not matter
            AuditReportDetailsLMT71InstanceBean[] instancesOfThis,
                                                  instancesOfOther;
            instancesOfThis = new AuditReportDetailsLMT71InstanceBean[numberOfInstances];
            instancesOfOther =new AuditReportDetailsLMT71InstanceBean[numberOfInstances];
            for (int i = 0; i < numberOfInstances; i++) {
                instancesOfThis[i] = instances[i];
                instancesOfOther[i] = o.instances[i];
            }
            // Both copies are sorted by the instance bean's ordering, which brings corresponding
            // instances to the same index before the pairwise check.
            Arrays.sort(instancesOfThis);
            Arrays.sort(instancesOfOther);
            for (int i = 0; i < numberOfInstances; i++) {
                if (!instancesOfThis[i].equals(instancesOfOther[i])) {
                    return false;
                }
            }
            // Scalar fields are checked only after every instance matched; processorId,
            // processorFull and hasInstancesOnSharedDisks take no part.
            boolean result =
                cpuCoresFullCapacity == o.cpuCoresFullCapacity &&
                cpuCoresSubCapacity == o.cpuCoresSubCapacity &&
                pvuFullCapacity == o.pvuFullCapacity &&
                pvuSubCapacity == o.pvuSubCapacity &&
                equal(processorBrand, o.processorBrand) &&
                equal(processorModel, o.processorModel) &&
                equal(processorType, o.processorType) &&
                equal(processorVendor, o.processorVendor) &&
                pvuPerCore == o.pvuPerCore &&
                chargedEntityId == o.chargedEntityId &&
                equal(chargedEntityDisplayId, o.chargedEntityDisplayId) &&
                isIncluded == o.isIncluded &&
                hasInstancesAssignedByDefaultBundling
                  ==  o.hasInstancesAssignedByDefaultBundling;
            return result;
        } else {
            return false;
        }
    }

    /**
     * Folds the fields that equals compares, starting at 17 and multiplying by 37 at each step;
     * each boolean adds 0 for true and 1 for false.
     */
    public int hashCode() {
        int result = 17;
        result = 37 * result + cpuCoresFullCapacity;
        result = 37 * result + cpuCoresSubCapacity;
        result = 37 * result + pvuFullCapacity;
        result = 37 * result + pvuSubCapacity;
        result = 37 * result + hashCode(processorBrand);
        result = 37 * result + hashCode(processorModel);
        result = 37 * result + hashCode(processorType);
        result = 37 * result + hashCode(processorVendor);
        result = 37 * result + hashCode(pvuPerCore);
        result = 37 * result + hashCode(chargedEntityId);
        result = 37 * result + hashCode(chargedEntityDisplayId);
        result = 37 * result + (isIncluded ? 0 : 1);
        result = 37 * result + (hasInstancesAssignedByDefaultBundling ? 0 : 1);
        AuditReportDetailsLMT71InstanceBean[] instancesCopy =
            new AuditReportDetailsLMT71InstanceBean[instances.length];
        for (int i = 0; i < instances.length; i++) {
            instancesCopy[i] = instances[i];
        }
        // Instances are hashed last and from a sorted copy, so the order in which they were stored
        // does not change the result.
        Arrays.sort(instancesCopy);
        for (AuditReportDetailsLMT71InstanceBean instance : instancesCopy) {
            result = 37 * result + instance.hashCode();
        }
        return result;
    }

    /**
     * Throws ClassCastException for objects that are not server beans. Equal beans return 0 before
     * any ordering, so the sorted copies in equals line up. Beans with the same chargedEntityId
     * are then ordered by comparing their hash codes.
     */
    public int compareTo(Object o) {
        if (this == o) {
            return 0;
        }
        AuditReportDetailsLMT71ServerBean other =
            (AuditReportDetailsLMT71ServerBean) o;
        if (equals(other)) {
            return 0;
        }
        // Beans are ordered first by chargedEntityId; ids 7 and 4 give 3, which places this bean
        // after the other.
        int result = (int)(chargedEntityId - other.chargedEntityId);
        if (result == 0) {
            // When the ids tie, the hash codes decide, giving -1, 0 or 1.
            return (hashCode() < o.hashCode()) ? -1 : ((hashCode() == o.hashCode()) ? 0 : 1);
        }
        return result;
    }

}
