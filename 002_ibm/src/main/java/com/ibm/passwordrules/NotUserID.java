/*
 * Rejects a password that env reports as equal to the user ID, lowercasing the password before the
 * check. RuleSet adds it when user IDs are disallowed, and join absorbs duplicates.
 */
package com.ibm.passwordrules;

public class NotUserID extends BehavioralRule
{
    public static String UID_USED = "com.ibm.passwordrules.NotUserID.UID_USED";

    public boolean validate(String password, ValidationInfo env)
    throws InvalidPasswordException
    {
        // With no ValidationInfo, as RuleSet.generate passes, the rule cannot check and accepts.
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
        if (r instanceof NotUserID)
        {
            return true;
        }
        else
        {
            return false;
        }
    }
}
