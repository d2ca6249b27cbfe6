/*
 * Signals that a task finished without error; only its type distinguishes it from TaskEvent.
 */
package com.ibm.license.mgmt.core.actions.vmman.collector.tasks.listener;

import com.ibm.license.mgmt.scheduler.Task;

public class  SuccessfullProcessingEvent 
extends TaskEvent{
	
	public SuccessfullProcessingEvent(Task task) {
		super(task);
	}

}
