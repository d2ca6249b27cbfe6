package com.ibm.license.mgmt.admin.aggregation.cache;

import com.ibm.license.mgmt.dao.Metric;
import com.ibm.license.mgmt.dao.constants.VMType;

/**
 * VM - an Entity used by Aggregator to represent a virtual machine in the
 * memory hierarchy.
 */
public class VM
    extends AbstractTargetMetric
    implements ExludedTargets
{

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2008. All rights reserved.";

    private final AbstractChargedEntity parentChargedEntity;

    private final VM parentVM;

    private final String vmName;

    private final short vmType;

    private final int depth;

    private final long nodeId;

    private static final Metric metricType[] = { Metric.TOTAL_PROCESSORS,
            Metric.DEDICATED_PROCESSORS, Metric.SHARED_PROCESSORS,
            Metric.TOTAL_CORES, Metric.SHARED_CORES, Metric.DEDICATED_CORES,
            Metric.PROCESSOR_TYPE, Metric.LOGICAL_PROCESSORS,
            Metric.UNLIMITED_CORES, Metric.SYSTEM_MODEL };

    /**
     * VM
     * 
     * @param id
     * @param vmName
     * @param hash
     * @param parentChargedEntity
     * @param parentVM
     * @param vmType
     * @param depth
     * @param nodeId
     */
    VM(Long id, String vmName, String hash,
            AbstractChargedEntity parentChargedEntity, VM parentVM,
            short vmType, int depth, Long nodeId)
    {
        // Every VM registers the same shared metricType list, so all VMs carry the same set of
        // metrics.
        super(id, 1, hash, metricType);
        this.parentChargedEntity = parentChargedEntity;
        this.parentVM = parentVM;
        this.vmName = vmName;
        this.vmType = vmType;
        this.depth = depth;
        // nodeId is unboxed from Long here, so a null nodeId throws NullPointerException at
        // construction.
        this.nodeId = nodeId;
    }

    /**
     * getChargedEntity
     * 
     * @return Returns the parent charged entity.
     */
    public AbstractChargedEntity getChargedEntity()
    {
        return parentChargedEntity;
    }

    /**
     * getParentVM
     * 
     * @return Returns the parentVM.
     */
    public VM getParentVM()
    {
        return parentVM;
    }

    /**
     * getVmType
     * 
     * @return Returns the vmType.
     */
    public short getVmType()
    {
        return vmType;
    }

    /**
     * getLayerKey
     * 
     * 
     * @return String
     */
    public String getLayerKey()
    {
        // The key is built from the root down, each level adding its separator and then its name.
        // With separators s1 and s2, a root "a" with child "b" gives s1 + "a" + s2 + "b". parentVM
        // is final and set before this object exists, so the chain always ends.
        String currentKey = VMType.getCharSeparator(vmType) + vmName;
        if (parentVM == null)
        {
            return currentKey;
        }
        return parentVM.getLayerKey() + currentKey;
    }

    /**
     * getOverlyingTargetMetric
     * 
     * 
     * @return TargetMetric
     */
    public TargetMetric getOverlyingTargetMetric()
    {
        // Only a parent VM counts as the overlying metric. The charged entity is never returned,
        // so a top-level VM yields null.
        if (parentVM != null)
        {
            return parentVM;
        }
        return null;
    }

    /**
     * getDetph
     * 
     * 
     * @return int
     */
    public int getDetph()
    {
        return depth;
    }

    /**
     * toString
     * 
     * @return String
     */
    public String toString()
    {
        return "VM (" + getId() + "): " + "vmName=" + vmName + ", vmType="
                + vmType + ", parentNode="
                + (parentChargedEntity == null ? null : parentChargedEntity
                        .getId())
                + ", parentVM="
                + (parentVM == null ? null : parentVM.getId()) + ", hash="
                + this.hash + ", nodeId=" + nodeId;
    }

    /**
     * getNodeId
     * 
     * @return long
     */
    public long getNodeId()
    {
        return nodeId;
    }

    /**
     * getVmName
     * 
     * @return String
     */
    public String getVmName()
    {
        return vmName;
    }

}
