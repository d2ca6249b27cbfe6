package com.ibm.license.mgmt.srvfrontend.service.beans;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

/**
 * Product-level PVU figures for a delta report summary, without per-server rows or core counts.
 * Full-capacity values are ints that read 0 until set. Sub-capacity values are Integer objects
 * where null means not set.
 */
public class ReportDeltaSummaryProductBean
{

    /* Product id */
    private long            productId;

    /* Product name */
    private String          productName;

    /* Product version */
    private String          productVersion;

    /* Old full capacity */
    private int             oldPvuFullCapacity;

    /* Old sub capacity */
    private Integer         oldPvuSubCapacity;

    /* New full capacity */
    private int             newPvuFullCapacity;

    /* New sub capacity */
    private Integer         newPvuSubCapacity;

    /* Full capacity change */
    private int             changePvuFullCapacity;

    /* Sub capacity change */
    private Integer         changePvuSubCapacity;

    /**
     * The copyright string
     */
    static final String     COPYRIGHT = Copyright.COPYRIGHT_2007;


    /**
     * @return Returns the changeFullCapacity.
     */
    public int getChangePvuFullCapacity()
    {
        // Returned as stored; it is not computed from the old and new full capacity.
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
        // May be null; check before unboxing into an int.
        return changePvuSubCapacity;
    }


    /**
     * @param sci
     *            The subCapacity to set.
     */
    public void setChangePvuSubCapacity(final Integer sci)
    {
        this.changePvuSubCapacity = sci;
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
        // A null here makes isProductSubcapacityEligible return false.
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
     * Returns whether the product usage is eligible for sub-capacity.
     *
     * @return whether the product usage is eligible for sub-capacity
     */
    public boolean isProductSubcapacityEligible()
    {
        // True only when both the old and the new sub-capacity values are set. Zero counts as set
        // and the change value is not looked at. For example, old 0 and new 25 gives true, while
        // old 30 and new null gives false.
        return(this.oldPvuSubCapacity != null) && (this.newPvuSubCapacity != null);
    }

}
