/*
 * Pairs a task with the throwable raised while processing it; a TaskListener can detect this
 * subtype and read the stored cause.
 */
package com.ibm.license.mgmt.core.actions.vmman.collector.tasks.listener;

import com.ibm.license.mgmt.scheduler.Task;

public class  ExceptionDuringProcessingEvent 
extends TaskEvent {
	
	private Throwable exception;

	public ExceptionDuringProcessingEvent(Task  task, Throwable exception) {
		super(task);
		this.exception = exception;
	}

	/**
	 * @return the exception
	 */
	public Throwable getException() {
		return exception;
	}
	
	

}
