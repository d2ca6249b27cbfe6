/*
 * Adds the throwable to the base event's task reference, so a listener that finds this subclass
 * gets both the failing task and its cause.
 */
package com.ibm.license.mgmt.datacollector.tasks.listener;

import com.ibm.license.mgmt.scheduler.Task;

/**
 * Event for a collector task whose run ended with a throwable.
 */
public class ExceptionDuringProcessingEvent extends CollectorTaskEvent {

	private Throwable exception;

	public ExceptionDuringProcessingEvent(Task task, Throwable exception) {
		super(task);
		this.exception = exception;
	}

	/**
	 * @return the throwable that ended the run
	 */
	public Throwable getException() {
		return exception;
	}
}
