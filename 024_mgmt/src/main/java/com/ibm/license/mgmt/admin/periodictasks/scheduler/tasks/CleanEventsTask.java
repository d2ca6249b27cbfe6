package com.ibm.license.mgmt.admin.periodictasks.scheduler.tasks;

import com.ibm.license.mgmt.admin.periodictasks.actions.CleanEventsAction;
import com.ibm.license.mgmt.core.scheduler.AbstractTask;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

/**
 * Periodic task that clean events.
 * 
 *
 */
public class CleanEventsTask extends AbstractTask {

	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2012. All rights reserved.";
	
	/**
	 * Class Constructor
	 */
	public CleanEventsTask() {
		super(CleanEventsTask.class.getName());
	}
	
	/**
	 * Executes the event clean-up task.
	 * 
	 * @throws SlmException
	 */
	public void doTask() throws SlmException {
		trace.entry("doTask");
		CleanEventsAction action = new CleanEventsAction();
		// This method takes no lock itself; any coordination with other tasks is left to the
		// action.
		action.execute();
		trace.exit("doTask");
	}
	
	/**
	 * Get the task delay, i.e. amount of time that is awaited between the task
	 * executions. The time is given in milliseconds. The delay is one day for
	 * events clean
	 * 
	 * @return the task delay in milliseconds
	 */
	public long getDelay() {
		// Fixed at 24 h * 60 min * 60 s * 1000 ms = 86400000 ms, with no configuration key and no
		// configurable start date.
		return 86400000L;
	}
}
