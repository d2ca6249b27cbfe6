/*
 * Adds nothing to the base event; its type alone marks a run that succeeded.
 */
package com.ibm.license.mgmt.datacollector.tasks.listener;

import com.ibm.license.mgmt.scheduler.Task;

/**
 * Event for a collector task whose run finished without an exception.
 */
public class SuccessfullProcessingEvent extends CollectorTaskEvent {

	public SuccessfullProcessingEvent(Task task) {
		super(task);
	}
}
