/*
 * Event whose name, category and message come from the log resources and which is marked for the
 * log action. The super call passes the notified profiles and a fixed label before the inherited
 * fields are filled.
 */
package com.ibm.license.mgmt.core.admin.event;

/**
 * Event logged first in the event log when the server starts.
 */
public class ServerStart extends Event
{
	/** Profiles notified of this event */
	private static final int[] PROFILE_NOTIFICATION = { 2, 6 };

	public ServerStart()
	{
		super(PROFILE_NOTIFICATION, "Server Start");
		name = LogHandler.getResource("name.serverstart");
		category = LogHandler.getResource("category.system");
		message = LogHandler.getResource("message.serverstart");
		/* Action 0 is the log action */
		actions[0] = true;
	}
}
