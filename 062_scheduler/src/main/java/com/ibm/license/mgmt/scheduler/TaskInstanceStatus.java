package com.ibm.license.mgmt.scheduler;

/**
 * Status of the running instances of a task, kept by name in {@link Task#getTaskStatusMap()}.
 */
public class TaskInstanceStatus
{
}
