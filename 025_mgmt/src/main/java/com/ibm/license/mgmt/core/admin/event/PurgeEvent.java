package com.ibm.license.mgmt.core.admin.event;

/**
 * Event issued by the historical data purge
 * just before it actually purges the historical data.
 *
 */
public class PurgeEvent extends Event
{
	static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2012. All rights reserved.";
	/**
	 * Shared by every instance and returned by reference.
	 */
	private static final int[] PROFILE_NOTIFICATION = { 2, 6, 1 };

	/**
	 * The constructor.
	 */
	public PurgeEvent()
	{
		// Extends Event directly, so there is no customer name and toString shows only the main
		// attributes.
		super(PROFILE_NOTIFICATION, "Purge Database");
		name = LogHandler.getResource("name.purgedatabase");
		category = LogHandler.getResource("category.usage");
		message = LogHandler.getResource("message.purgedatabase");
		/* Action 0 is the log action */
		actions[0] = true;
	}
}
