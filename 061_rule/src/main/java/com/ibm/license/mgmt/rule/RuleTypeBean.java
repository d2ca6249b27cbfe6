/*
 * Describes one bundling rule with a numeric id, a rule id string, a score and a display name, all
 * set by the constructor and read through getters; equals and hashCode let it serve as a set or
 * map key.
 */
package com.ibm.license.mgmt.rule;

import com.ibm.license.mgmt.util.HashCodeUtil;

/**
 * Information about bundling rule representing its definition, identifier, score, and display name.
 */
public class RuleTypeBean
{
    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001, 2014. All rights reserved.";
    
    private long id;
    private String ruleId;
    private short score;
    private String displayName;

    public RuleTypeBean(long id, String ruleId, short score, String displayName)
    {
        this.id = id;
        this.ruleId = ruleId;
        this.score = score;
        this.displayName = displayName;
    }

    public long getId()
    {
        return id;
    }

    public String getRuleId()
    {
        return ruleId;
    }

    public short getScore()
    {
        return score;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }

        if (!(o instanceof RuleTypeBean))
        {
            return false;
        }

        RuleTypeBean rtb = (RuleTypeBean) o;
        // Compares all four fields, with strings matched null-safely, so two separate instances
        // with the same values are equal.
        return (ruleId == rtb.ruleId || (ruleId != null && ruleId.equals(rtb.ruleId)))
                && (displayName == rtb.displayName || (displayName != null && displayName.equals(rtb.displayName)))
                && id == rtb.id
                && score == rtb.score;
    }

    @Override
    public int hashCode()
    {
        // Folds the same four fields that equals uses, starting from seed 23.
        int seed = 23;
        seed = HashCodeUtil.hash(seed, id);
        seed = HashCodeUtil.hash(seed, ruleId);
        seed = HashCodeUtil.hash(seed, score);
        seed = HashCodeUtil.hash(seed, displayName);
        return seed;
    }

    @Override
    public String toString()
    {
        // Omits the numeric id, so two beans that differ only in id print alike.
        StringBuilder sb = new StringBuilder("RuleTypeBean");
        sb.append(" ruleId=").append(ruleId);
        sb.append(" score=").append(score);
        sb.append(" displayName=").append(displayName);
        return sb.toString();
    }

}
