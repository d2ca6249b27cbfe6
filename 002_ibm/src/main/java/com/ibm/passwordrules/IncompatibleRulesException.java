/*
 * Records both rules of a failed merge, with the message key as the exception message.
 */
package com.ibm.passwordrules;

/**
 * Thrown when two rules cannot be merged; the message is the rule's message key.
 */
public class IncompatibleRulesException extends Exception
{
    private Rule rule;
    private Rule otherRule;

    /**
     * rule is the one whose join threw, and otherRule is the one passed to that join.
     */
    public IncompatibleRulesException(Rule rule, Rule otherRule, String messageKey)
    {
        super(messageKey);
        this.rule = rule;
        this.otherRule = otherRule;
    }

    public Rule getRule()
    {
        return rule;
    }

    public Rule getOtherRule()
    {
        return otherRule;
    }
}
