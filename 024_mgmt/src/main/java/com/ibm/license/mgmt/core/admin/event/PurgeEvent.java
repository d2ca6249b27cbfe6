/*
 * Builds the usage-category notification for a database purge, sent to profiles 2, 6 and 1; it
 * extends Event, takes no message argument, and resolves name, category and message from resource
 * keys.
 */
package com.ibm.license.mgmt.core.admin.event;

/**
 * 
 * Notification class for Purge Database event
 * 
 */
public class PurgeEvent extends Event {
    static final String COPYRIGHT =
        "(C) Copyright Sample Vendor Ltd 2001,2010. All rights reserved.";

    // user profiles to notify
    private static final int[]  PROFILE_NOTIFICATION = { 2, 6, 1 };

    public PurgeEvent() {
        super(PROFILE_NOTIFICATION, EventID.PURGE_DATABASE);
        this.name = LogHandler.getResource(EventNames.PURGE_DATABASE);
        this.category =
            LogHandler.getResource("category.usage");
        this.message = LogHandler.getResource(EventMessages.PURGE_DATABASE);
        this.actions[0] = true;
    }
}
