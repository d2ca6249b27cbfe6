/*
 * Base of the password rules. Subclasses validate a password, merge with a rule of their own kind
 * through join, and may narrow a GenerationTemplate. The static helpers union and intersection
 * give them duplicate-free character lists to merge.
 */
package com.ibm.passwordrules;

/**
 * A password rule: checks a password, narrows the generation template and merges with another
 * rule of its kind. Rules are cloned by RuleSet.join.
 */
public abstract class Rule implements Cloneable
{
    /**
     * Returns true when the password passes; a rule may throw instead of returning false.
     */
    public abstract boolean validate(String password, ValidationInfo validationInfo)
    throws InvalidPasswordException;

    /**
     * Takes in a rule of the same kind and returns true, or returns false for other kinds.
     */
    public abstract boolean join(Rule rule)
    throws IncompatibleRulesException;

    /**
     * Rules that do not shape generated passwords leave the template as it is.
     */
    public void constrain(GenerationTemplate template)
    {
    }

    /**
     * The characters of both lists, each once, in the order met.
     */
    protected static char[] union(char[] a, char[] b)
    {
        // Example: a = "abca" and b = "cd" give "abcd". Duplicates within a are dropped too, and a
        // null list adds nothing.
        StringBuffer buff = new StringBuffer();
        append(buff, a);
        append(buff, b);
        return buff.toString().toCharArray();
    }

    /**
     * The characters of a that also occur in b, each once.
     */
    protected static char[] intersection(char[] a, char[] b)
    {
        // Unlike union this returns null, so a caller can tell a missing list from an empty
        // intersection; StartsWithChar treats both as incompatible.
        if (a == null || b == null)
        {
            return null;
        }
        String other = new String(b);
        StringBuffer buff = new StringBuffer();
        for (int i = 0; i < a.length; i++)
        {
            // Example: a = "abcb" and b = "bx" give "b"; the check against the buffer skips the
            // second b.
            if (other.indexOf(a[i]) != -1 && buff.toString().indexOf(a[i]) == -1)
            {
                buff.append(a[i]);
            }
        }
        return buff.toString().toCharArray();
    }

    private static void append(StringBuffer buff, char[] list)
    {
        if (list == null)
        {
            return;
        }
        for (int i = 0; i < list.length; i++)
        {
            // Each check scans the whole buffer, so building a list costs time quadratic in its
            // length.
            if (buff.toString().indexOf(list[i]) == -1)
            {
                buff.append(list[i]);
            }
        }
    }
}
