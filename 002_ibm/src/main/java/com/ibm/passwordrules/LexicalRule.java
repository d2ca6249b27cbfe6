package com.ibm.passwordrules;

/**
 * A rule on the characters of the password itself.
 */
public abstract class LexicalRule extends Rule
{
}
