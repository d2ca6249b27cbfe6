/*
 * A checked exception that wraps a task's failure.
 */
package com.ibm.license.mgmt.scheduler;

/**
 * Thrown by {@link Task#process()} when the execution of a task fails.
 */
public class TaskExecutionException extends Exception
{
    private static final long serialVersionUID = 1L;

    /**
     * @param cause the error that made the task fail
     */
    public TaskExecutionException(Throwable cause)
    {
        // The message becomes cause.toString(), or null for a null cause.
        super(cause);
    }
}
