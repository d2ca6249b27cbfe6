package com.ibm.passwordrules;

/**
 * A rule on how the password relates to the user (user ID, name, history, dictionary); it needs
 * a ValidationInfo and passes every password without one.
 */
public abstract class BehavioralRule extends Rule
{
}
