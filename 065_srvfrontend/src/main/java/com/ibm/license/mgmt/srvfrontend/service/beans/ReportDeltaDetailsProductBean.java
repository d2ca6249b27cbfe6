package com.ibm.license.mgmt.srvfrontend.service.beans;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

/**
 * One product's row in a delta report: old, new and change figures in both PVU and processor-core
 * terms, plus the per-server rows behind them. Full-capacity figures are primitive ints that read
 * 0 until set. Sub-capacity figures are Integer objects that read null until set, so an unset
 * value can be told apart from a real zero.
 */
public class ReportDeltaDetailsProductBean
{

    /* Product id */
    private long                              productId;

    /* Product name */
    private String                            productName;

    /* Product version */
    private String                            productVersion;

    /* Old full capacity */
    private int                               oldPvuFullCapacity;

    /* Old sub capacity */
    private Integer                           oldPvuSubCapacity;

    /* New full capacity */
    private int                               newPvuFullCapacity;

    /* New sub capacity */
    private Integer                           newPvuSubCapacity;

    /* Old full processor cores capacity */
    private int                               oldCpuCoresFullCapacity;

    /* Old processor cores sub capacity */
    private Integer                           oldCpuCoresSubCapacity;

    /* New full processor cores capacity */
    private int                               newCpuCoresFullCapacity;

    /* New processor cores sub capacity */
    private Integer                           newCpuCoresSubCapacity;

    /* Full processor value units capacity change */
    private int                               changePvuFullCapacity;

    /* Sub capacity change */
    private Integer                           changePvuSubCapacity;

    /* Full processor cores capacity change */
    private int                               changeCpuCoresFullCapacity;

    /* Sub capacity change */
    private Integer                           changeCpuCoresSubCapacity;

    /* Beans for all server changes */
    private ReportDeltaDetailsServerBean[]    servers;

    /**
     * The copyright string
     */
    static final String                       COPYRIGHT = Copyright.COPYRIGHT_2007;


    /**
     * @return Returns the changeFullCapacity.
     */
    public int getChangePvuFullCapacity()
    {
        // The change is returned exactly as stored. This bean never works it out from the old and
        // new values, so whoever fills the bean keeps the three figures consistent; for example,
        // old 100 and new 140 go with a change of 40.
        return changePvuFullCapacity;
    }


    /**
     * @param fci
     *            The fullCapacity to set.
     */
    public void setChangePvuFullCapacity(final int fci)
    {
        this.changePvuFullCapacity = fci;
    }


    /**
     * @return Returns the changeSubCapacity.
     */
    public Integer getChangePvuSubCapacity()
    {
        // Null when no sub-capacity change was set. Assigning the result to an int unboxes it and
        // throws NullPointerException on null.
        return changePvuSubCapacity;
    }


    /**
     * @param sci
     *            The subCapacity to set.
     */
    public void setChangePvuSubCapacity(final Integer sci)
    {
        // Null is accepted and stored as is; it is not turned into 0.
        this.changePvuSubCapacity = sci;
    }


    /**
     * @return Returns the changeFullCapacity.
     */
    public int getChangeCpuCoresFullCapacity()
    {
        // Same rule as the PVU change: stored, not derived from the old and new core counts.
        return changeCpuCoresFullCapacity;
    }


    /**
     * @param fci
     *            The fullCapacity to set.
     */
    public void setChangeCpuCoresFullCapacity(final int fci)
    {
        this.changeCpuCoresFullCapacity = fci;
    }


    /**
     * @return Returns the changeSubCapacity.
     */
    public Integer getChangeCpuCoresSubCapacity()
    {
        // May be null; check before unboxing.
        return changeCpuCoresSubCapacity;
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
     * @return Returns the newFullCapacity.
     */
    public int getNewCpuCoresFullCapacity()
    {
        return newCpuCoresFullCapacity;
    }


    /**
     * @param nfc
     *            The newFullCapacity to set.
     */
    public void setNewCpuCoresFullCapacity(final int nfc)
    {
        this.newCpuCoresFullCapacity = nfc;
    }


    /**
     * @return Returns the newSubCapacity.
     */
    public Integer getNewCpuCoresSubCapacity()
    {
        // May be null; check before unboxing.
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
     * @return Returns the newFullCapacity.
     */
    public int getNewPvuFullCapacity()
    {
        return newPvuFullCapacity;
    }


    /**
     * @param nfc
     *            The newFullCapacity to set.
     */
    public void setNewPvuFullCapacity(final int nfc)
    {
        this.newPvuFullCapacity = nfc;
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
     * @return Returns the oldFullCapacity.
     */
    public int getOldCpuCoresFullCapacity()
    {
        // Reads 0 when never set, which looks the same as a real capacity of zero.
        return oldCpuCoresFullCapacity;
    }


    /**
     * @param ofc
     *            The oldFullCapacity to set.
     */
    public void setOldCpuCoresFullCapacity(final int ofc)
    {
        this.oldCpuCoresFullCapacity = ofc;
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
     * @return Returns the oldFullCapacity.
     */
    public int getOldPvuFullCapacity()
    {
        return oldPvuFullCapacity;
    }


    /**
     * @param ofc
     *            The oldFullCapacity to set.
     */
    public void setOldPvuFullCapacity(final int ofc)
    {
        this.oldPvuFullCapacity = ofc;
    }


    /**
     * @return Returns the oldSubCapacity.
     */
    public Integer getOldPvuSubCapacity()
    {
        // May be null; check before unboxing.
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
     * @return Returns the productId.
     */
    public long getProductId()
    {
        // Reads 0 until set.
        return productId;
    }


    /**
     * @param pi
     *            The productId to set.
     */
    public void setProductId(long pi)
    {
        this.productId = pi;
    }


    /**
     * @return Returns the productName.
     */
    public String getProductName()
    {
        return productName;
    }


    /**
     * @param pn
     *            The productName to set.
     */
    public void setProductName(String pn)
    {
        this.productName = pn;
    }


    /**
     * @return Returns the productVersion.
     */
    public String getProductVersion()
    {
        return productVersion;
    }


    /**
     * @param pv
     *            The productVersion to set.
     */
    public void setProductVersion(String pv)
    {
        this.productVersion = pv;
    }


    /**
     * @return Returns the servers.
     */
    public ReportDeltaDetailsServerBean[] getServers()
    {
        // Returns the stored array itself, or null if setServers was never called. Changes made to
        // its elements are seen by this bean.
        return servers;
    }


    /**
     * @param servers
     *            The servers to set.
     */
    public void setServers(ReportDeltaDetailsServerBean[] servers)
    {
        // The array is kept without copying, so later changes by the caller also show up here.
        this.servers = servers;
    }

}
