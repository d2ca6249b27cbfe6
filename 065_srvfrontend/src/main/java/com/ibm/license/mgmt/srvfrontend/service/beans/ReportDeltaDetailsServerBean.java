package com.ibm.license.mgmt.srvfrontend.service.beans;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

/**
 * One server (charged entity) row in a delta report. Each sub-capacity figure comes in two forms:
 * an int limit, which reads 0 until set, and an Integer display number, which reads null until
 * set. The setters do no checking and never derive one form from the other, nor the change from
 * the old and new values.
 */
public class ReportDeltaDetailsServerBean
{

    /**
     * The copyright string
     */
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
    
    /* Server node id */
    private long      chargedEntityId;

    /* Server id (humanly readable) */
    private String    chargedEntityDisplayId;

    /* is node a cluster? */
    private boolean   cluster;

    /* Processor vendor */
    private String    processorVendor;

    /* Processor brand */
    private String    processorBrand;

    /* Processor type */
    private String    processorType;

    /* Processor model */
    private String    processorModel;

    /* PVU per core */
    private long      pvuPerCore;

    /* Old PVU sub capacity limit */
    private int       oldPvuSubCapacityLimit;

    /* Old PVU sub capacity display number */
    private Integer   oldPvuSubCapacity;

    /* New PVU sub capacity limit */
    private int       newPvuSubCapacityLimit;

    /* New PVU sub capacity display number */
    private Integer   newPvuSubCapacity;

    /* Old CPU sub capacity limit */
    private int       oldCpuCoresSubCapacityLimit;

    /* Old CPU sub capacity display number */
    private Integer   oldCpuCoresSubCapacity;

    /* New CPU sub capacity limit */
    private int       newCpuCoresSubCapacityLimit;

    /* New CPU sub capacity display number */
    private Integer   newCpuCoresSubCapacity;

    /* CPU sub capacity limit change */
    private int       changeCpuCoresSubCapacityLimit;

    /* CPU sub capacity number to display */
    private Integer   changeCpuCoresSubCapacity;

    /* PVU sub capacity limit change */
    private int       changePvuSubCapacityLimit;

    /* PVU sub capacity number to display */
    private Integer   changePvuSubCapacity;


    /**
     * @return Returns the changeSubCapacityLimit.
     */
    public int getChangePvuSubCapacityLimit()
    {
        // Returned as stored; it is not computed from the old and new PVU limits here.
        return changePvuSubCapacityLimit;
    }


    /**
     * @return Returns the changeSubCapacity.
     */
    public Integer getChangePvuSubCapacity()
    {
        // May be null even when the matching limit is non-zero, because the two are set
        // separately.
        return changePvuSubCapacity;
    }


    /**
     * @return Returns the changeCpuCoresSubCapacityLimit.
     */
    public int getChangeCpuCoresSubCapacityLimit()
    {
        // Returned as stored; it is not computed from the old and new core limits here.
        return changeCpuCoresSubCapacityLimit;
    }


    /**
     * @return Returns the changeCpuCoresSubCapacity.
     */
    public Integer getChangeCpuCoresSubCapacity()
    {
        // May be null; check before unboxing into an int.
        return changeCpuCoresSubCapacity;
    }


    /**
     * @param changeCpuCoresSubCapacityLimit
     *            The changeCpuCoresSubCapacityLimit to set.
     */
    public void setChangeCpuCoresSubCapacityLimit(int changeCpuCoresSubCapacityLimit)
    {
        // The argument is stored as the CPU-core sub-capacity limit change.
        this.changeCpuCoresSubCapacityLimit = changeCpuCoresSubCapacityLimit;
    }


    /**
     * @param sci
     *            The subCapacity to set.
     */
    public void setChangeCpuCoresSubCapacity(final Integer sci)
    {
        this.changeCpuCoresSubCapacity = sci;
    }


    /**
     * @param changePvuSubCapacityLimit
     *            The changePvuSubCapacityLimit to set.
     */
    public void setChangePvuSubCapacityLimit(int changePvuSubCapacityLimit)
    {
        this.changePvuSubCapacityLimit = changePvuSubCapacityLimit;
    }


    /**
     * @param csc
     *            The changeSubCapacity to set.
     */
    public void setChangePvuSubCapacity(final Integer csc)
    {
        this.changePvuSubCapacity = csc;
    }


    /**
     * @return Returns the newSubCapacityLimit.
     */
    public int getNewCpuCoresSubCapacityLimit()
    {
        return newCpuCoresSubCapacityLimit;
    }


    /**
     * @param newCpuCoresSubCapacityLimit
     *            The newCpuCoresSubCapacityLimit to set.
     */
    public void setNewCpuCoresSubCapacityLimit(int newCpuCoresSubCapacityLimit)
    {
        // The argument is stored as the new CPU-core sub-capacity limit.
        this.newCpuCoresSubCapacityLimit = newCpuCoresSubCapacityLimit;
    }


    /**
     * @return Returns the newSubCapacity.
     */
    public Integer getNewCpuCoresSubCapacity()
    {
        return newCpuCoresSubCapacity;
    }


    /**
     * @param nsc
     *            The newSubCapacity to set.
     */
    public void setNewCpuCoresSubCapacity(final Integer nsc)
    {
        this.newCpuCoresSubCapacity = nsc;
    }


    /**
     * @return Returns the newSubCapacityLimit.
     */
    public int getNewPvuSubCapacityLimit()
    {
        return newPvuSubCapacityLimit;
    }


    /**
     * @param newPvuSubCapacityLimit
     *            The newPvuSubCapacityLimit to set.
     */
    public void setNewPvuSubCapacityLimit(int newPvuSubCapacityLimit)
    {
        // The argument is stored as the new PVU sub-capacity limit.
        this.newPvuSubCapacityLimit = newPvuSubCapacityLimit;
    }


    /**
     * @return Returns the newSubCapacity.
     */
    public Integer getNewPvuSubCapacity()
    {
        return newPvuSubCapacity;
    }


    /**
     * @param nsc
     *            The newSubCapacity to set.
     */
    public void setNewPvuSubCapacity(final Integer nsc)
    {
        this.newPvuSubCapacity = nsc;
    }


    /**
     * @return Returns the oldSubCapacityLimit.
     */
    public int getOldCpuCoresSubCapacityLimit()
    {
        return oldCpuCoresSubCapacityLimit;
    }


    /**
     * @param oldCpuCoresSubCapacityLimit
     *            The oldCpuCoresSubCapacityLimit to set.
     */
    public void setOldCpuCoresSubCapacityLimit(int oldCpuCoresSubCapacityLimit)
    {
        // The argument is stored as the old CPU-core sub-capacity limit.
        this.oldCpuCoresSubCapacityLimit = oldCpuCoresSubCapacityLimit;
    }


    /**
     * @return Returns the oldSubCapacity.
     */
    public Integer getOldCpuCoresSubCapacity()
    {
        return oldCpuCoresSubCapacity;
    }


    /**
     * @param osc
     *            The oldSubCapacity to set.
     */
    public void setOldCpuCoresSubCapacity(final Integer osc)
    {
        this.oldCpuCoresSubCapacity = osc;
    }


    /**
     * @return Returns the oldSubCapacityLimit.
     */
    public int getOldPvuSubCapacityLimit()
    {
        return oldPvuSubCapacityLimit;
    }


    /**
     * @param oldPvuSubCapacityLimit
     *            The oldPvuSubCapacityLimit to set.
     */
    public void setOldPvuSubCapacityLimit(int oldPvuSubCapacityLimit)
    {
        // The argument is stored as the old PVU sub-capacity limit.
        this.oldPvuSubCapacityLimit = oldPvuSubCapacityLimit;
    }


    /**
     * @return Returns the oldSubCapacity.
     */
    public Integer getOldPvuSubCapacity()
    {
        return oldPvuSubCapacity;
    }


    /**
     * @param osc
     *            The oldSubCapacity to set.
     */
    public void setOldPvuSubCapacity(final Integer osc)
    {
        this.oldPvuSubCapacity = osc;
    }


    /**
     * @return Returns the nodeId.
     */
    public long getChargedEntityId()
    {
        // The numeric id reads 0 until set. The readable id is held separately in
        // chargedEntityDisplayId, and nothing here keeps the two in step.
        return chargedEntityId;
    }


    /**
     * @param ni
     *            The nodeId to set.
     */
    public void setChargedEntityId(long ni)
    {
        this.chargedEntityId = ni;
    }


    /**
     * @return Returns the processorBrand.
     */
    public String getProcessorBrand()
    {
        // The processor descriptors are plain strings and read null until set.
        return processorBrand;
    }


    /**
     * @param pb
     *            The processorBrand to set.
     */
    public void setProcessorBrand(String pb)
    {
        this.processorBrand = pb;
    }


    /**
     * @return Returns the processorModel.
     */
    public String getProcessorModel()
    {
        return processorModel;
    }


    /**
     * @param pm
     *            The processorModel to set.
     */
    public void setProcessorModel(String pm)
    {
        this.processorModel = pm;
    }


    /**
     * @return Returns the processorType.
     */
    public String getProcessorType()
    {
        return processorType;
    }


    /**
     * @param pt
     *            The processorType to set.
     */
    public void setProcessorType(String pt)
    {
        this.processorType = pt;
    }


    /**
     * @return Returns the processorVendor.
     */
    public String getProcessorVendor()
    {
        return processorVendor;
    }


    /**
     * @param pv
     *            The processorVendor to set.
     */
    public void setProcessorVendor(String pv)
    {
        this.processorVendor = pv;
    }


    /**
     * @return Returns the pvuPerCore.
     */
    public long getPvuPerCore()
    {
        // Held as a long, while the capacity limits in this bean are ints.
        return pvuPerCore;
    }


    /**
     * @param spvu
     *            The pvuPerCore to set.
     */
    public void setPvuPerCore(long spvu)
    {
        // Any long is accepted, including zero and negative values.
        this.pvuPerCore = spvu;
    }


    /**
     * @return Returns the chargedEntityDisplayId.
     */
    public String getChargedEntityDisplayId()
    {
        // Null until set; it is not derived from chargedEntityId.
        return chargedEntityDisplayId;
    }


    /**
     * @param si
     *            The serverId to set.
     */
    public void setChargedEntityDisplayId(String si)
    {
        this.chargedEntityDisplayId = si;
    }


    /**
     * @return Returns the cluster.
     */
    public boolean isCluster()
    {
        // Reads false until setCluster is called.
        return cluster;
    }


    /**
     * @param cluster
     *            whether the node is a cluster
     */
    public void setCluster(boolean cluster)
    {
        this.cluster = cluster;
    }

}
