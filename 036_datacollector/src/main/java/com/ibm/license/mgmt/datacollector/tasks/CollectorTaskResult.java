/*
 * Outcome codes for collector task runs; createByException maps only TaskExecutionException to
 * TASK_EXECUTION_FAILURE and any other throwable to GENERIC_EXCEPTION.
 */
package com.ibm.license.mgmt.datacollector.tasks;

import com.ibm.license.mgmt.scheduler.TaskExecutionException;

public enum CollectorTaskResult {

	SUCCESS, 
	GENERIC_EXCEPTION, 
	AUTHENTICATION_FAILURE, 
	CONNECTION_FAILURE,
	INVALID_PARAMETER_FAILURE,
	TASK_EXECUTION_FAILURE,
	SERVICE_FAILURE;
	
	public static CollectorTaskResult createByException(Throwable exc) {
		if (exc instanceof TaskExecutionException) {
			return TASK_EXECUTION_FAILURE;
		}

		return GENERIC_EXCEPTION;
	}
	@Override
	public String toString() {
		return this.name();
	}
}
