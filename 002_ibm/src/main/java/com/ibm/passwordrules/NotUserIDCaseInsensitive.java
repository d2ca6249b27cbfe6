/*
 * Applies the same check as NotUserID: the lowercased password goes to env.equalsUserID and a
 * match throws InvalidPasswordException. join returns true only for another instance of this
 * class, so RuleSet keeps one copy.
 */
package com.ibm.passwordrules;

public class NotUserIDCaseInsensitive extends BehavioralRule
{
    /**
     * Holds the same key string as NotUserID.UID_USED.
     */
    public static String UID_USED = "com.ibm.passwordrules.NotUserID.UID_USED";

    public boolean validate(String password, ValidationInfo env)
    throws InvalidPasswordException
    {
        if (env != null)
        {
            if (env.equalsUserID(password.toLowerCase()))
            {
                throw new InvalidPasswordException(this, UID_USED);
            }
            else
            {
                return true;
            }
        }
        else
        {
            return true;
        }
    }

    public boolean join(Rule r)
    throws IncompatibleRulesException
    {
        if (r instanceof NotUserIDCaseInsensitive)
        {
            return true;
        }
        else
        {
            return false;
        }
    }
}
