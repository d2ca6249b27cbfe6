/*
 * Carries a minimum and maximum validity period as a behavioral rule that accepts any password
 * text. join merges another period into this one, narrowing it to the overlap or rejecting the
 * pair as incompatible.
 */
package com.ibm.passwordrules;

/**
 * How long a password stays valid (minimum and maximum days, -1 when unset). It says nothing of
 * the password text, so every password passes validate; the account holder applies the period.
 */
public class ValidityTimeConstraint extends BehavioralRule
{
    public static String INCOMPATIBLE_VALIDITY_RESTRICTIONS = "com.ibm.passwordrules.ValidityTimeConstraint.INCOMPATIBLE_VALIDITY_RESTRICTIONS";

    /**
     * -1 marks an unset bound; Math.max in join lets any set minimum win over it.
     */
    private long minTime = -1;
    private long maxTime = -1;

    public ValidityTimeConstraint(long minTime, long maxTime)
    {
        this.minTime = minTime;
        this.maxTime = maxTime;
    }

    public long getMinTime()
    {
        return minTime;
    }

    public long getMaxTime()
    {
        return maxTime;
    }

    public boolean validate(String password, ValidationInfo validationInfo)
    throws InvalidPasswordException
    {
        // The period does not depend on the text, so this rule never rejects a password.
        return true;
    }

    /**
     * Keeps the larger minimum and the smaller set maximum; periods that do not overlap throw.
     */
    public boolean join(Rule rule)
    throws IncompatibleRulesException
    {
        if (rule instanceof ValidityTimeConstraint)
        {
            long newMin = ((ValidityTimeConstraint)rule).getMinTime();
            long newMax = ((ValidityTimeConstraint)rule).getMaxTime();
            long min = Math.max(minTime, newMin);
            // An unset maximum takes the other side's maximum; only two set maxima are compared.
            // Example: this 1..30 joined with 7..-1 gives 7..30, while joined with 7..5 it throws
            // because 7 > 5.
            long max = maxTime == -1 ? newMax : (newMax == -1 ? maxTime : Math.min(maxTime, newMax));
            if (max != -1 && min > max)
            {
                throw new IncompatibleRulesException(this, rule, INCOMPATIBLE_VALIDITY_RESTRICTIONS);
            }
            minTime = min;
            maxTime = max;
            return true;
        }
        // Other rule types are not merged; false tells the caller this rule did not absorb the
        // other one.
        return false;
    }
}
