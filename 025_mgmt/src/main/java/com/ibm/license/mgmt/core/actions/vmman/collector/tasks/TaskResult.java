/*
 * Classifies the outcome of a task run; createByException maps a TaskExecutionException to
 * TASK_EXECUTION_FAILURE and any other throwable to GENERIC_EXCEPTION.
 */
package com.ibm.license.mgmt.core.actions.vmman.collector.tasks;

import com.ibm.license.mgmt.scheduler.TaskExecutionException;

public enum TaskResult {
    
    SUCCESS,
    GENERIC_EXCEPTION,
    TASK_EXECUTION_FAILURE;
    
    public static TaskResult createByException(Throwable exc) {
        if(exc instanceof TaskExecutionException) {
            return TASK_EXECUTION_FAILURE;
        }
        else {
            return GENERIC_EXCEPTION;
        }
    }
    
    /* (non-Javadoc)
     * @see java.lang.Enum#toString()
     */
    @Override
    public String toString() {
        // Returns the declared constant name, e.g. SUCCESS.
        return this.name();
    }

}
