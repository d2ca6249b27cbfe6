/*
 * Event whose name, category and message come from the log resources and which is marked for the
 * log action. The super call passes the notified profiles and a fixed label before the inherited
 * fields are filled.
 */
package com.ibm.license.mgmt.core.admin.event;

/**
 * Event logged last in the event log when the server stops.
 */
public class ServerStop extends Event
{
	/** Profiles notified of this event */
	private static final int[] PROFILE_NOTIFICATION = { 2, 6 };

	public ServerStop()
	{
		super(PROFILE_NOTIFICATION, "Server Stop");
		name = LogHandler.getResource("name.serverstop");
		category = LogHandler.getResource("category.system");
		message = LogHandler.getResource("message.serverstop");
		/* Action 0 is the log action */
		actions[0] = true;
	}
}
