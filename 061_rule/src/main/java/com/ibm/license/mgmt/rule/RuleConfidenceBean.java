/*
 * Records one candidate outcome for a product inventory: the new product id, a confidence level,
 * the combined rules string that produced it and a guid. The fields are final; compareTo orders
 * beans most confident first, so RuleEngineResult can sort its list and take element 0 as the best
 * option. createCopyWithNewConfidenceAndRules yields the changed bean that replaces an existing
 * one.
 */
package com.ibm.license.mgmt.rule;

import com.ibm.license.mgmt.util.CompareUtil;
import com.ibm.license.mgmt.util.HashCodeUtil;

/**
 * Confidence level of a combined matching rule for a new product. For each product inventory, there may be a set of confidence levels for different combined matching rules found, and for different product rows identified by different rules (including special links).
 * 
 * This class implements {@link Comparable} so that the most confident values are sorted first (that is the order of sorting is inverted).
 */
public class RuleConfidenceBean implements Comparable<RuleConfidenceBean>
{
    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001, 2014. All rights reserved.";

    private final long newProductId;
    private final short confidenceLevel;
    private final String combinedRules;
    private final String guid;

    public RuleConfidenceBean(long newProductId, short confidenceLevel, String combinedRules, String guid)
    {
        super();
        this.newProductId = newProductId;
        this.confidenceLevel = confidenceLevel;
        this.combinedRules = combinedRules;
        this.guid = guid;
    }

    @Override
    public int compareTo(RuleConfidenceBean o)
    {
        // Negating the comparison puts higher levels first: level 80 against 60 gives a negative
        // result, so the 80 bean sorts ahead.
        int result = -1 * CompareUtil.compare(confidenceLevel, o.confidenceLevel);
        if (result == 0)
        {
            // Ties go to the longer combined rules string, with null counted as length 0: "a,b,c"
            // (length 5) sorts before "a" (length 1). Only the length is compared, not the
            // content.
            result = -1 * CompareUtil.compare((combinedRules != null ? combinedRules.length() : 0L), 
                    (o.combinedRules != null ? o.combinedRules.length() : 0L));
        }
        if (result == 0)
        {
            // The last tie-break is the guid in ascending order. newProductId is not compared, so
            // beans for different products with equal level, rule length and guid compare as 0
            // even though equals tells them apart.
            result = CompareUtil.compare(guid, o.guid);
        }
        return result;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }

        if (!(o instanceof RuleConfidenceBean))
        {
            return false;
        }

        RuleConfidenceBean bcb = (RuleConfidenceBean) o;
        // All four fields take part, with strings matched null-safely by reference or by equals.
        return newProductId == bcb.newProductId && confidenceLevel == bcb.confidenceLevel
                && (combinedRules == bcb.combinedRules || (combinedRules != null && combinedRules.equals(bcb.combinedRules)))
                && (guid == bcb.guid || (guid != null && guid.equals(bcb.guid)));
    }

    @Override
    public int hashCode()
    {
        // Folds the same four fields that equals compares, starting from seed 23.
        int seed = 23;
        seed = HashCodeUtil.hash(seed, newProductId);
        seed = HashCodeUtil.hash(seed, confidenceLevel);
        seed = HashCodeUtil.hash(seed, combinedRules);
        seed = HashCodeUtil.hash(seed, guid);
        return seed;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder("BundlingConfidenceBean");
        sb.append(" newProdId=").append(newProductId);
        sb.append(" confidenceLevel=").append(confidenceLevel);
        sb.append(" combinedRulesId=").append(combinedRules);
        sb.append(" guid=").append(guid);
        return sb.toString();
    }

    /**
     * Keeps the product id and guid and swaps in the new level and rules; a new bean is needed
     * because the fields are final.
     */
    RuleConfidenceBean createCopyWithNewConfidenceAndRules(short confidenceLevel, String combinedRules)
    {
        RuleConfidenceBean result = new RuleConfidenceBean(newProductId, confidenceLevel, combinedRules, guid);
        return result;
    }

    public long getNewProductId()
    {
        return newProductId;
    }

    public short getConfidenceLevel()
    {
        return confidenceLevel;
    }

    public String getCombinedRules()
    {
        return combinedRules;
    }

    public String getGuid()
    {
        return guid;
    }
}
