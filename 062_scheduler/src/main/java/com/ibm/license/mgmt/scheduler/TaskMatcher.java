package com.ibm.license.mgmt.scheduler;

/**
 * Criterion for selecting scheduled tasks, see {@link SchedulerService#getTasks(TaskMatcher)}.
 */
public interface TaskMatcher
{
    /**
     * @param task a scheduled task
     * @return <code>true</code> if the task meets the criterion
     */
    public boolean matches(Task task);
}
