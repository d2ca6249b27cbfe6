/*
 * Carries the attempt count both in an English message and as a number.
 */
package com.ibm.passwordrules;

/**
 * Thrown by RuleSet.generate when no candidate passed the rules within its attempts.
 */
public class IterationsExceededException extends Exception
{
    private int iterations;

    public IterationsExceededException(int iterations)
    {
        // For example, 50 gives "No valid password generated in 50 iterations".
        super("No valid password generated in " + iterations + " iterations");
        this.iterations = iterations;
    }

    public int getIterations()
    {
        return iterations;
    }
}
