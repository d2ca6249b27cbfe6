/*
 * Base event holding the task it concerns; its subtypes tell listeners whether processing
 * succeeded or failed.
 */
package com.ibm.license.mgmt.core.actions.vmman.collector.tasks.listener;

import com.ibm.license.mgmt.scheduler.Task;

public class TaskEvent {
	
	private Task  task;
	
	public TaskEvent( Task task) {
		this.task = task;
	}

	/**
	 * @return task
	 */
	public Task getTask() {
		return task;
	}

}
