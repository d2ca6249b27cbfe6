/*
 * Restricts the first character of a password. validate rejects by throwing, constrain pins
 * template position 0 to the list, and join intersects the lists of two such rules so the merged
 * rule accepts only first characters that both allow.
 */
package com.ibm.passwordrules;

/**
 * The password must start with one of the listed characters.
 */
public class StartsWithChar extends LexicalRule
{
    public static String INVALID_FIRST_CHARACTER = "com.ibm.passwordrules.StartsWithChar.INVALID_FIRST_CHARACTER";
    public static String INCOMPATIBLE_STARTS_WITH_RESTRICTIONS = "com.ibm.passwordrules.StartsWithChar.INCOMPATIBLE_STARTS_WITH_RESTRICTIONS";

    /**
     * join replaces this list, so it narrows each time the rule merges.
     */
    char[] charList = null;

    public StartsWithChar(char[] charList)
    {
        this.charList = charList;
    }

    public char[] getCharList()
    {
        return charList;
    }

    /**
     * The first position draws from the list only.
     */
    public void constrain(GenerationTemplate template)
    {
        // An empty template has no first position and is left unchanged.
        if (template.getSize() > 0)
        {
            template.setCharListAt(charList, 0);
        }
    }

    public boolean validate(String password, ValidationInfo validationInfo)
    throws InvalidPasswordException
    {
        // An empty password is rejected here before charAt(0) could fail.
        if (password.length() == 0 || new String(charList).indexOf(password.charAt(0)) == -1)
        {
            throw new InvalidPasswordException(this, INVALID_FIRST_CHARACTER);
        }
        return true;
    }

    public boolean join(Rule rule)
    throws IncompatibleRulesException
    {
        if (rule instanceof StartsWithChar)
        {
            // Example: ['a','b','c'] joined with ['c','d'] leaves ['c'], while ['a'] with ['b']
            // throws.
            char[] intersectList = intersection(charList, ((StartsWithChar)rule).getCharList());
            if (intersectList == null || intersectList.length == 0)
            {
                throw new IncompatibleRulesException(this, rule, INCOMPATIBLE_STARTS_WITH_RESTRICTIONS);
            }
            charList = intersectList;
            return true;
        }
        // A rule of another kind is not merged, and this rule keeps its list.
        return false;
    }
}
