/*
 * Names the rejecting rule and keeps the message key as the exception message.
 */
package com.ibm.passwordrules;

/**
 * Thrown by a rule that rejects a password; the message is the rule's message key.
 */
public class InvalidPasswordException extends Exception
{
    private Rule rule;

    public InvalidPasswordException(Rule rule, String messageKey)
    {
        super(messageKey);
        this.rule = rule;
    }

    public Rule getRule()
    {
        return rule;
    }

    /**
     * Returns the key stored as the message; no localized text is produced here.
     */
    public String getMessageKey()
    {
        return getMessage();
    }
}
