package com.ibm.license.mgmt.admin.aggregation.cache;

import com.ibm.license.mgmt.dao.Metric;
import com.ibm.license.mgmt.dao.constants.VMType;

/**
 * VM holder class for cache purposes.
 */
public class VM extends AbstractTargetMetric implements ExludedTargets {
	static final String COPYRIGHT =
	    "(C) Copyright Northwind Systems 2001,2012. All rights reserved.";

	/** Parent ChargedEntity for this VM */
	private final AbstractChargedEntity parentChargedEntity;
	
	/** Parent VM for a tree structure designed in the cache. */
	private final VM parentVM;
	
	/** VM's name */
	private final String vmName;
	
	/** VM's type */
	private final short vmType;
	
	private final int depth;
	
	/** Node ID of the charged entity this VM belongs to. */
	private final long nodeId;

	/** Metric's array */
	private static final Metric[] metricType = {
		Metric.TOTAL_PROCESSORS,
		Metric.DEDICATED_PROCESSORS,
		Metric.SHARED_PROCESSORS,
		Metric.TOTAL_CORES,
		Metric.SHARED_CORES,
		Metric.DEDICATED_CORES,
		Metric.PROCESSOR_TYPE,
		Metric.LOGICAL_PROCESSORS,
		Metric.UNLIMITED_CORES,
		Metric.SYSTEM_MODEL,
		Metric.BRAND_STRING
	};

	/** Custom constructor */
	VM(Long id, String vmName, String hash, AbstractChargedEntity parentChargedEntity,
			VM parentVM, short vmType, int depth, Long nodeId) {
		
		// Every VM passes the same static metric array to the superclass. It is shared by all
		// instances, so its contents must not change.
		super(id, 1, hash, metricType);
		this.parentChargedEntity = parentChargedEntity;
		this.parentVM = parentVM;
		this.vmName = vmName;
		this.vmType = vmType;
		this.depth = depth;
		
		// The Long argument is unboxed into a primitive field, so a null nodeId throws
		// NullPointerException here.
		this.nodeId = nodeId;
	}

	/** Return the parent charged entity. */
	public AbstractChargedEntity getChargedEntity() {
		return parentChargedEntity;
	}
	
	/** Return VM's parent node. */
	public VM getParentVM() {
		return parentVM;
	}

	/**
	 * Return VM's type.
	 * It's one of constants defined in the VMType class.
	 * 
	 */
	public short getVmType() {
		return vmType;
	}
	
	/** Returns the layer key for the VM, built from the parent VMs' keys. */
	public String getLayerKey() {
		// Keys are built root first. A parent named p and a child named c give separator(parent
		// type) + p + separator(child type) + c.
		String subLayerName = VMType.getCharSeparator(vmType) + vmName;

		if (parentVM == null) {
			return subLayerName;
		} else {
			return parentVM.getLayerKey() + subLayerName;
		}
	}

	/** Returns a VM's parent if existing, null otherwise */
	@Override
	public TargetMetric getOverlyingTargetMetric() {
		// A null result ends the upward walk in AbstractSubCapacityHWMFilter.countEvent. A
		// top-level VM never returns its charged entity here.
		if (parentVM != null) {
			return parentVM;
		}
		
		return null;
	}

	public int getDetph() {
		return depth;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Parents are printed by id only, so printing a VM does not recurse up the tree.
		return "VM (" + getId() + "): vmName=" + vmName + ", vmType=" + vmType + ", parentNode="
				+ (parentChargedEntity == null ? null : parentChargedEntity.getId()) + ", parentVM="
				+ (parentVM == null ? null : parentVM.getId()) + ", hash=" + hash + ", nodeId=" + nodeId;
	}
	
	public long getNodeId() {
		return this.nodeId;
	}
	
	public String getVmName() {
		return vmName;
	}
}
