/*
 * Builds the system-category notification for a postponed aggregation, sent to profiles 2 and 6,
 * with its name, category and message resolved through LogHandler resource keys.
 */
package com.ibm.license.mgmt.core.admin.event;

/**
 * 
 * Notification class for Aggregation Postponed event
 * 
 */
public class AggregationPostponed extends EventCustomer {
    static final String COPYRIGHT =
        "(C) Copyright Sample Vendor Ltd 2001,2010. All rights reserved.";

    // user profiles to notify
    private static final int[]  PROFILE_NOTIFICATION = { 2, 6 };

    public AggregationPostponed(String message) {
        super(PROFILE_NOTIFICATION, message,
              EventID.AGGREGATION_POSTPONED);
        this.name = LogHandler.getResource(EventNames.AGGREGATION_POSTPONED);
        this.category =
            LogHandler.getResource("category.system");
        // The message passed to super is replaced here by the localized resource text.
        this.message = LogHandler.getResource(EventMessages.AGGREGATION_POSTPONED);
        this.actions[0] = true;
    }
}
