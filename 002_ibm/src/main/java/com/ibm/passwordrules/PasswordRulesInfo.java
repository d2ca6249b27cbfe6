package com.ibm.passwordrules;

import java.io.Serializable;

/**
 * Plain settings bean that RuleSet builds its rules from and fills when reading them back. Unset
 * means -1 for numbers, an empty string for char lists and true for the allow flags. Setters do no
 * range checks.
 */
public class PasswordRulesInfo implements Serializable
{
    /*
     * Constraints
     */

    /**
     * @param min The minimum acceptable length of the password. Default = -1 (unspecified).
     */
    private int minLength = -1;

    /**
     * @param max The maximum acceptable length of the password. Default = -1 (unspecified).
     */
    private int maxLength = -1;

    /**
     * @param min The minimum number of distinct characters in the password. Default = -1 (unspecified).
     */
    private int minDistinctChars = -1;

    /**
     * @param min The minimum number of alphabetic characters in the password. Default = -1 (unspecified).
     */
    private int minAlphabeticChars = -1;

    /**
     * The minimum number of digit characters in the password. Default = -1 (unspecified).
     */
    private int minDigitChars = -1;

    private int maxKeyboardSequence = -1;

    /**
     * @param value The maximum number of repetitions of the same character in a row in the password. Default = -1 (unspecified).
     */
    private int maxSequentialCharacters = -1;

    /**
     * @param value The previous history length from which a new password must be unique. Default = -1 (unspecified).
     */
    private int repeatedHistoryLength = -1;

    /**
     *  @param value Length of the history to check for reversed passwords
     */
    private int reversedHistoryLength = -1;

    /**
     *  if false then password may not match userID, default = true
     */
    private boolean allowUserID = true;

    /**
     *  if false then password may not match userID case insensitively, default = true
     */
    private boolean allowUserIDCaseInsensitive = true;

    /**
     *  if false then password may not match userName, default = true
     */
    private boolean allowUserName = true;

    /**
     *  if false then password may not match userName case insensitively, default = true
     */
    private boolean allowUserNameCaseInsensitive = true;

    /**
     *  if false then passwords must not be in dictionary, default = true
     */
    private boolean allowInDictionary = true;

    /**
     *  @param String The list of chars that must NOT appear in the password
     */
    private String invalidChars = "";

    /**
     *  @param String The list of chars that must appear in the password
     */
    private String requiredChars = "";

    /**
     * @param String The list of chars that can only be used in the password
     */
    private String restrictedToChars = "";

    /**
     * @param String The list of chars that the password may start with.
     */
    private String startsWithChars = "";

    /**
     * Validity bounds, -1 when unspecified. RuleSet adds a ValidityTimeConstraint when either one
     * is above -1, so 0 counts as set.
     */
    private long minValidityPeriod = -1l;
    private long maxValidityPeriod = -1l;

    public int getMinLength()
    {
        return minLength;
    }

    /**
     * RuleSet adds a LengthConstraint when min or max is above -1, so 0 is a real bound here,
     * unlike the count settings.
     */
    public void setMinLength(int minLength)
    {
        this.minLength = minLength;
    }

    public int getMaxLength()
    {
        return maxLength;
    }

    public void setMaxLength(int maxLength)
    {
        this.maxLength = maxLength;
    }

    public int getMaxSequentialCharacters()
    {
        return maxSequentialCharacters;
    }

    public void setMaxSequentialCharacters(int maxSequentialCharacters)
    {
        this.maxSequentialCharacters = maxSequentialCharacters;
    }

    public int getMinDistinctCharacters()
    {
        return minDistinctChars;
    }

    /**
     * RuleSet ignores values of 0 or less; only positive counts add a rule. The same holds for
     * alphabetic, digit, sequential and history settings.
     */
    public void setMinDistinctCharacters(int minDistinctChars)
    {
        this.minDistinctChars = minDistinctChars;
    }

    public int getMinAlphabeticCharacters()
    {
        return minAlphabeticChars;
    }

    public void setMinAlphabeticCharacters(int minAlphabeticChars)
    {
        this.minAlphabeticChars = minAlphabeticChars;
    }

    public int getMinDigitCharacters()
    {
        return minDigitChars;
    }

    public void setMinDigitCharacters(int minDigitChars)
    {
        this.minDigitChars = minDigitChars;
    }

    public String getInvalidChars()
    {
        return invalidChars;
    }

    /**
     * A null or empty string adds no rule in RuleSet; otherwise its chars become the rule's list.
     * The same holds for the other char list setters.
     */
    public void setInvalidChars(String invalidChars)
    {
        this.invalidChars = invalidChars;
    }

    public String getRequiredChars()
    {
        return requiredChars;
    }

    public void setRequiredChars(String requiredChars)
    {
        this.requiredChars = requiredChars;
    }

    public String getRestrictedToChars()
    {
        return restrictedToChars;
    }

    public void setRestrictedToChars(String restrictedToChars)
    {
        this.restrictedToChars = restrictedToChars;
    }

    public String getStartsWithChars()
    {
        return startsWithChars;
    }

    public void setStartsWithChars(String startsWithChars)
    {
        this.startsWithChars = startsWithChars;
    }

    public int getRepeatedHistoryLength()
    {
        return repeatedHistoryLength;
    }

    public void setRepeatedHistoryLength(int repeatedHistoryLength)
    {
        // Passed to NotRepeated as the history length when above 0.
        this.repeatedHistoryLength = repeatedHistoryLength;
    }

    public int getReversedHistoryLength()
    {
        return reversedHistoryLength;
    }

    public void setReversedHistoryLength(int reversedHistoryLength)
    {
        // Passed to NotReversed when above 0.
        this.reversedHistoryLength = reversedHistoryLength;
    }

    public boolean getAllowUserName()
    {
        return allowUserName;
    }

    public void setAllowUserName(boolean allowUserName)
    {
        this.allowUserName = allowUserName;
    }

    public boolean getAllowUserNameCaseInsensitive()
    {
        return allowUserNameCaseInsensitive;
    }

    public void setAllowUserNameCaseInsensitive(boolean allowUserNameCaseInsensitive)
    {
        this.allowUserNameCaseInsensitive = allowUserNameCaseInsensitive;
    }

    public boolean getAllowUserID()
    {
        return allowUserID;
    }

    /**
     * False makes RuleSet add a NotUserID rule; reading the rules back sets it false again.
     */
    public void setAllowUserID(boolean allowUserID)
    {
        this.allowUserID = allowUserID;
    }

    public boolean getAllowUserIDCaseInsensitive()
    {
        return allowUserIDCaseInsensitive;
    }

    public void setAllowUserIDCaseInsensitive(boolean allowUserIDCaseInsensitive)
    {
        this.allowUserIDCaseInsensitive = allowUserIDCaseInsensitive;
    }

    public long getMinValidityPeriod()
    {
        return minValidityPeriod;
    }

    public void setMinValidityPeriod(long minValidityPeriod)
    {
        this.minValidityPeriod = minValidityPeriod;
    }

    public long getMaxValidityPeriod()
    {
        return maxValidityPeriod;
    }

    public void setMaxValidityPeriod(long maxValidityPeriod)
    {
        this.maxValidityPeriod = maxValidityPeriod;
    }

    public boolean getAllowInDictionary()
    {
        return allowInDictionary;
    }

    /**
     * False makes RuleSet add a NotInDictionary rule.
     */
    public void setAllowInDictionary(boolean allowInDictionary)
    {
        this.allowInDictionary = allowInDictionary;
    }


    /**
     * One "Name: value" line per field, each ended by CRLF; an unset value shows as -1, true or
     * nothing.
     */
    public String toString()
    {
        String newLine = "\r\n";
        StringBuffer buff = new StringBuffer();
        buff.append("MinLength: ");buff.append(getMinLength());
        buff.append(newLine);
        buff.append("MaxLength: ");buff.append(getMaxLength());
        buff.append(newLine);
        buff.append("MaxSequentialCharacters: ");buff.append(getMaxSequentialCharacters());
        buff.append(newLine);
        buff.append("MinDistinctCharacters: ");buff.append(getMinDistinctCharacters());
        buff.append(newLine);
        buff.append("InvalidChars: ");buff.append(getInvalidChars());
        buff.append(newLine);
        buff.append("RequiredChars: ");buff.append(getRequiredChars());
        buff.append(newLine);
        buff.append("RestrictedToChars: ");buff.append(getRestrictedToChars());
        buff.append(newLine);
        buff.append("StartsWithChars: ");buff.append(getStartsWithChars());
        buff.append(newLine);
        buff.append("RepeatedHistoryLength: ");buff.append(getRepeatedHistoryLength());
        buff.append(newLine);
        buff.append("ReversedHistoryLength: ");buff.append(getReversedHistoryLength());
        buff.append(newLine);
        buff.append("AllowUserName: ");buff.append(getAllowUserName());
        buff.append(newLine);
        buff.append("AllowUserNameCaseInsensitive: ");buff.append(getAllowUserNameCaseInsensitive());
        buff.append(newLine);
        buff.append("AllowUserID: ");buff.append(getAllowUserID());
        buff.append(newLine);
        buff.append("AllowUserIDCaseInsensitive: ");buff.append(getAllowUserIDCaseInsensitive());
        buff.append(newLine);
        buff.append("MinValidityPeriod : ");buff.append(getMinValidityPeriod());
        buff.append(newLine);
        buff.append("MaxValidityPeriod: ");buff.append(getMaxValidityPeriod());
        buff.append(newLine);
        return buff.toString();
    }
}
