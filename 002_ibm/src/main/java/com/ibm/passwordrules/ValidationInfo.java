/*
 * Callback interface through which behavioral rules ask about the user and the password history;
 * each method answers for one candidate password, and true means a match.
 */
package com.ibm.passwordrules;

/**
 * What the behavioral rules know of the user whose password is checked. The caller of RuleSet
 * hands it in.
 */
public interface ValidationInfo
{
    boolean equalsUserID(String password);

    boolean equalsUserName(String password);

    /**
     * True when the password is one of the last historyLength passwords.
     */
    boolean inHistoryList(String password, int historyLength);

    boolean inDictionary(String password);
}
