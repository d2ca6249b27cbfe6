/*
 * Single callback, given the task whose run has just ended.
 */
package com.ibm.license.mgmt.core.scheduler;

/**
 * Told when a periodic task has finished a run, whether the run succeeded or not.
 */
public interface ITaskExecuteListener {

    void taskExecuted(AbstractTask task);
}
