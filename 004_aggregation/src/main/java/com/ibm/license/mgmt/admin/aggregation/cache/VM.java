/*
 * Models one virtual machine in a tree of VMs. Each VM holds its charged entity, an optional
 * parent VM, a depth and a node id, and registers a fixed list of processor and model metrics with
 * its superclass. getLayerKey builds a path key by joining each ancestor's separator and name from
 * the root down. getOverlyingTargetMetric exposes the parent so that callers can walk upward
 * through the tree.
 */
package com.ibm.license.mgmt.admin.aggregation.cache;

import com.ibm.license.mgmt.dao.Metric;
import com.ibm.license.mgmt.dao.constants.VMType;

public class VM extends AbstractTargetMetric implements ExludedTargets {
	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

	private final AbstractChargedEntity parentChargedEntity;
	
    private final VM parentVM;
    
    
    private final String vmName;
	
    private final short vmType;    

	private final int depth;
	
	private final long nodeId;

	/**
	 * These are the metrics tracked for every VM, handed to the superclass constructor.
	 */
	private final static Metric metricType[] = {
			Metric.TOTAL_PROCESSORS,
			Metric.DEDICATED_PROCESSORS,
			Metric.SHARED_PROCESSORS,
			Metric.TOTAL_CORES,
			Metric.SHARED_CORES,
			Metric.DEDICATED_CORES,
			Metric.PROCESSOR_TYPE,
			Metric.LOGICAL_PROCESSORS,
            Metric.UNLIMITED_CORES,
            Metric.SYSTEM_MODEL
			};

	/**
	 * nodeId arrives as a Long but is stored in a long, so a null argument throws
	 * NullPointerException when it is unboxed.
	 */
	VM(Long id, String vmName, String hash, AbstractChargedEntity parentChargedEntity,
			VM parentVM, short vmType, int depth, Long nodeId) {
		super(id, 1, hash, metricType);
		this.parentChargedEntity = parentChargedEntity;
		this.parentVM = parentVM;
		this.vmName = vmName;
		this.vmType = vmType;		
		this.depth = depth;
		this.nodeId = nodeId;
	}

	public AbstractChargedEntity getChargedEntity() {
		return parentChargedEntity;
	}


	public VM getParentVM() {
		return parentVM;
	}
	

	public short getVmType() {
		return vmType;
	}


    /**
     * Recursive: the key for a child named b under a root named a is the root's separator plus a,
     * followed by the child's separator plus b. The recursion goes one level deeper for each
     * ancestor.
     */
    public String getLayerKey() {
		String subLayerName = VMType.getCharSeparator(vmType) + vmName;
		if(parentVM == null)
			return subLayerName;
		else
			return parentVM.getLayerKey() + subLayerName;
	}
	
	
	/**
	 * Returns null for a root VM, so an upward walk ends there.
	 */
	public TargetMetric getOverlyingTargetMetric(){
		if(parentVM != null) 
			return parentVM;
		else return null;
	}
	
	/**
	 * The depth is whatever the creator passed in. The x86 filter treats 0 as a top-level VM.
	 */
	public int getDetph(){
		return depth;
	}

    @Override
    public String toString() {
        return "VM (" + getId() + "): vmName=" + vmName + ", vmType=" + vmType +
                ", parentNode=" + (parentChargedEntity == null ? null : parentChargedEntity.getId()) +
                ", parentVM=" + (parentVM == null ? null : parentVM.getId()) + 
                ", hash=" + hash + 
                ", nodeId=" + nodeId;
    }
    
	public long getNodeId() {
		return nodeId;
	}
	
	public String getVmName(){
		return vmName;
	}
}
