/*
 * Holds only the task reference, set once in the constructor; the success and exception events
 * extend it with their outcome.
 */
package com.ibm.license.mgmt.datacollector.tasks.listener;

import com.ibm.license.mgmt.scheduler.Task;

/**
 * Event about a collector task; the outcome is told apart by the subclass used.
 */
public class CollectorTaskEvent {

	private Task task;

	public CollectorTaskEvent(Task task) {
		this.task = task;
	}

	/**
	 * @return the task the event reports on
	 */
	public Task getTask() {
		return task;
	}
}
