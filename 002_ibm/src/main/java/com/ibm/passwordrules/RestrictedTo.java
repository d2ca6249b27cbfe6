/*
 * Limits a password to a fixed set of characters. constrain gives every generation position that
 * set, validate rejects any character outside it, and join narrows the set when two such rules
 * meet.
 */
package com.ibm.passwordrules;

public class RestrictedTo extends LexicalRule
{
    public static String INCOMPATIBLE_RESTRICTED_TO_RESTRICTIONS = "com.ibm.passwordrules.RestrictedTo.INCOMPATIBLE_RESTRICTED_TO_RESTRICTIONS";
    public static String INVALID_CHARACTERS_FOUND = "com.ibm.passwordrules.RestrictedTo.INVALID_CHARACTERS_FOUND";

    /**
     * The char[] constructor, setCharList and getCharList share this array itself, so changes made
     * through them alter the rule.
     */
    char [] charList = null;
    public RestrictedTo(char[] charList)
    {
        this.charList = charList;
    }

    public RestrictedTo(String charList)
    {
        this.charList = charList.toCharArray();
    }
    public void constrain(GenerationTemplate template)
    {
        for (int i = 0; i < template.getSize(); i++)
        {
            template.setCharListAt(charList, i);
        }
    }

    public boolean validate(String password, ValidationInfo env)
    throws InvalidPasswordException
    {
        String testString = new String(charList);
        // An empty password passes. For charList "ab", the password "abc" fails at 'c'.
        for(int i = 0; i < password.length(); i++)
        {
            if(testString.indexOf(password.charAt(i)) == -1)
            {
                throw new InvalidPasswordException(this, INVALID_CHARACTERS_FOUND);
            }
        }
        return true;
    }

    public char[] getCharList()
    {
        return charList;
    }

    public void setCharList(char[] charList)
    {
        this.charList = charList;
    }

    public boolean join(Rule r)
    throws IncompatibleRulesException
    {
        if (r instanceof RestrictedTo)
        {
            // The result replaces this rule's own list. An empty or null result means no character
            // satisfies both rules, so the join fails instead.
            char[] intersectList = intersection(charList, ((RestrictedTo)r).getCharList());
            if (intersectList == null || intersectList.length == 0)
            {
                throw new IncompatibleRulesException(this, r, INCOMPATIBLE_RESTRICTED_TO_RESTRICTIONS);

            }
            else
            {
                charList = intersectList;
                return true;
            }
        }

        else
        {
            return false;
        }
    }
}
