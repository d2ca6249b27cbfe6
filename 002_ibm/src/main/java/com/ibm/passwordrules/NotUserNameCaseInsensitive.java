/*
 * Lowercases the password and throws InvalidPasswordException when env.equalsUserName matches it,
 * accepting whenever env is null. join returns true only for another instance of this class.
 */
package com.ibm.passwordrules;

public class NotUserNameCaseInsensitive extends BehavioralRule
{
    /**
     * Holds the same key string as NotUserName.USER_NAME_USED, so callers cannot tell the two
     * rules apart by key.
     */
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
        if (r instanceof NotUserNameCaseInsensitive)
        {
            return true;
        }
        else
        {
            return false;
        }
    }
}
