/*
 * Rejects a password that env.equalsUserName matches once lowercased, throwing with
 * USER_NAME_USED, and accepts whenever env is null. join reports true for another NotUserName, so
 * RuleSet.join drops the duplicate instead of appending it.
 */
package com.ibm.passwordrules;

public class NotUserName extends BehavioralRule
{
    public static String USER_NAME_USED = "com.ibm.passwordrules.NotUserName.USER_NAME_USED";

    public boolean validate(String password, ValidationInfo env)
    throws InvalidPasswordException
    {
        if (env != null)
        {
            if (env.equalsUserName(password.toLowerCase()))
            {
                throw new InvalidPasswordException(this, USER_NAME_USED);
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
        if (r instanceof NotUserName)
        {
            return true;
        }
        else
        {
            return false;
        }
    }
}
