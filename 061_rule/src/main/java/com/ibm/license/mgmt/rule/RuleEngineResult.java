/*
 * Collects, for one product inventory, the candidate outcomes of a rule engine run and the values
 * the inventory had before it. The wrapped InventoryInstanceBean supplies ids and original data
 * through delegating getters, while package-level methods add, replace, remove or clear
 * RuleConfidenceBean entries in a list. The best entry is cached in highestConfidence: every
 * method that changes list contents except storeHighestConfidenceAndCleanConfidenceSet drops the
 * cache, and the getters rebuild it by sorting the list so the most confident bean comes first.
 * The old name, old confidence, old rules and old bundle type are filled through setters after
 * construction.
 */
package com.ibm.license.mgmt.rule;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Bundling result for specific product inventory. It holds the set of options (confidence levels) together with old
 * information related to the bundling result.
 */
public class RuleEngineResult
{
    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001, 2014. All rights reserved.";

    private final static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(RuleEngineResult.class);

    private InventoryInstanceBean iib;
    private ArrayList<RuleConfidenceBean> confidenceSet;
    /**
     * Turns true once removeProductsFromConfidenceSet removes any bean; adding, replacing or
     * clearing entries leaves it as it is.
     */
    private boolean confidenceSetModified;
    /**
     * Cached first element of the sorted list; null means it has not been computed yet or was
     * dropped.
     */
    private RuleConfidenceBean highestConfidence = null;
    private String oldProductNameVersion;
    private String componentNameVersion;
    private short oldConfidenceLevel;
    private String oldCombinedRules;
    private short oldBundleType;

    /**
     * The bean must not be null, since most getters dereference it.
     */
    RuleEngineResult(InventoryInstanceBean iib)
    {
        super();
        this.iib = iib;
        this.confidenceSet = new ArrayList<RuleConfidenceBean>();
        this.confidenceSetModified = false;
    }

    public long getProductInventoryId()
    {
        return iib.getProductInventoryId();
    }

    public List<RuleConfidenceBean> getBundligOptionsWithConfidence()
    {
        if (confidenceSet != null)
        {
            // Sorts the live list in place and refreshes the cache; the caller receives the
            // internal list itself, so changes made to it alter this result.
            Collections.sort(confidenceSet);
            if (confidenceSet.size() > 0)
            {
                highestConfidence = confidenceSet.get(0);
            }
        }
        trace.jdebug("getBundligOptionsWithConfidence()", "Confidence levels for branches for product inventory id:"
                + iib.getProductInventoryId() + " " + confidenceSet);
        return confidenceSet;
    }

    public String toString()
    {
        StringBuilder sb = new StringBuilder("BundlingResult");
        sb.append(" prodInvId=").append(iib.getProductInventoryId());
        sb.append(" confidences=").append(confidenceSet == null ? highestConfidence : confidenceSet.toString());
        return sb.toString();
    }

    public RuleConfidenceBean getBeanWithHighestConfidence()
    {
        // Rebuilds the cache only when it was dropped; with an empty list the result stays null.
        if (highestConfidence == null)
        {
            if (!confidenceSet.isEmpty())
            {
                Collections.sort(confidenceSet);
                highestConfidence = confidenceSet.get(0);
            }
        }
        return highestConfidence;
    }

    /**
     * Computes the best bean before clearing, so after this call the list is empty, yet
     * getBeanWithHighestConfidence still returns that bean until a later change drops the cache.
     */
    void storeHighestConfidenceAndCleanConfidenceSet()
    {
        highestConfidence = getBeanWithHighestConfidence();
        confidenceSet.clear();
    }

    void addConfidenceLevel(RuleConfidenceBean confidenceBean)
    {
        // Drops the cache because the new bean may outrank the current best.
        highestConfidence = null;
        confidenceSet.add(confidenceBean);
    }

    /**
     * Replaces only the first bean for the given product with a copy carrying the new level and
     * rules, appended at the end of the list; a later sort restores the order. If no bean matches,
     * the list is unchanged, although the cache is still dropped.
     */
    void setNewConfidenceLevel(long newProductId, short newConfidenceLevel, String newCombinedRules)
    {
        highestConfidence = null;
        Iterator<RuleConfidenceBean> iterator = confidenceSet.iterator();
        RuleConfidenceBean found = null;
        while (iterator.hasNext())
        {
            RuleConfidenceBean rcb = iterator.next();
            if (rcb.getNewProductId() == newProductId)
            {
                found = rcb;
                iterator.remove();
                break;
            }
        }
        if (found != null)
        {
            RuleConfidenceBean newRcb = found.createCopyWithNewConfidenceAndRules(newConfidenceLevel, newCombinedRules);
            addConfidenceLevel(newRcb);
        }
    }

    void removeProductsFromConfidenceSet(Set<Long> productIds)
    {
        // Passing -1 as the excluded id means only a bean whose product id is -1 would be kept.
        removeProductsFromConfidenceSet(productIds, -1);
    }

    /**
     * Removes every bean whose product is in productIds except one for productToExclude; for
     * example, ids {5, 7} with exclusion 7 remove only the beans for product 5.
     */
    void removeProductsFromConfidenceSet(Set<Long> productIds, long productToExclude)
    {
        highestConfidence = null;
        Iterator<RuleConfidenceBean> iterator = confidenceSet.iterator();
        while (iterator.hasNext())
        {
            RuleConfidenceBean rcb = iterator.next();
            if (productIds.contains(rcb.getNewProductId()) && rcb.getNewProductId() != productToExclude)
            {
                iterator.remove();
                confidenceSetModified = true;
            }
        }
    }

    /**
     * Returns the live list, unsorted unless a getter has sorted it; changes made through it
     * bypass the cache reset.
     */
    Collection<RuleConfidenceBean> getConfidenceSet()
    {
        return confidenceSet;
    }

    void clearConfidenceSet()
    {
        highestConfidence = null;
        confidenceSet.clear();
    }

    public boolean isConfidenceSetModified()
    {
        return confidenceSetModified;
    }

    public String getOldProductNameVersion()
    {
        return oldProductNameVersion;
    }

    public void setOldProductNameVersion(String oldProductNameVersion)
    {
        this.oldProductNameVersion = oldProductNameVersion;
    }

    public String getComponentNameVersion()
    {
        return componentNameVersion;
    }

    public void setComponentNameVersion(String componentNameVersion)
    {
        this.componentNameVersion = componentNameVersion;
    }

    public short getOldConfidenceLevel()
    {
        return oldConfidenceLevel;
    }

    public void setOldConfidenceLevel(short oldConfidenceLevel)
    {
        this.oldConfidenceLevel = oldConfidenceLevel;
    }

    public String getOldCombinedRules()
    {
        return oldCombinedRules;
    }

    public void setOldCombinedRules(String oldCombinedRules)
    {
        this.oldCombinedRules = oldCombinedRules;
    }

    public short getOldBundleType()
    {
        return oldBundleType;
    }

    public void setOldBundleType(short oldBundleType)
    {
        this.oldBundleType = oldBundleType;
    }

    public long getAgentId()
    {
        return iib.getAgentId();
    }

    public String getHostname()
    {
        return iib.getHostname();
    }

    public String getScope()
    {
        return iib.getScope();
    }

    public long getComponentId()
    {
        return iib.getComponentId();
    }

    public long getOldProductId()
    {
        return iib.getOldProductId();
    }

    public long getOldBranchId()
    {
        return iib.getOldBranchId();
    }

    public short getOldBranchType()
    {
        return iib.getOldBranchType();
    }

    public short getOrigConfidence()
    {
        return iib.getOldConfidence();
    }

    public String getOrigBundleRules()
    {
        return iib.getOldBundleRules();
    }

    public Timestamp getLastModified()
    {
        return iib.getLastModified();
    }

    public boolean isBorderLastSignedReport()
    {
        return iib.isBorderLastSignedReport();
    }
}
