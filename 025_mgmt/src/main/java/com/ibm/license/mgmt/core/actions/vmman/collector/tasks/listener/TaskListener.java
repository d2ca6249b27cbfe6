/*
 * Callback for task events; the event's subtype tells success from failure.
 */
package com.ibm.license.mgmt.core.actions.vmman.collector.tasks.listener;

public interface TaskListener {
	public void notify( TaskEvent event );
}
