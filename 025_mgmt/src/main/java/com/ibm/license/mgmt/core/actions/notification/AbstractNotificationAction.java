/*
 * Holds the customer id and the subscription bit mask that every notification action shares, and
 * translates between that external mask and the stored NotificationType values. Subclasses set the
 * fields through the setters, call validate() at the start of doAction to reject bad masks, and
 * then use getMappedSubscriptionType to convert the mask before passing it to NotificationBO.
 * getReverseMappedSubscriptionType converts a stored value back to the external bits when building
 * beans.
 */
package com.ibm.license.mgmt.core.actions.notification;

import com.ibm.license.mgmt.bl.NotificationBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

public abstract class AbstractNotificationAction extends AbstractAction {

    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    /**
     * Package-private so subclasses read them directly; subscriptions uses bit 1, 2, 4 and 8 as
     * the external flags and defaults to 0.
     */
    long customerId;
    int subscriptions;

    public void setCustomerId(long customerId) {
        trace.entry("setCustomerId");
        this.customerId = customerId;
        trace.exit("setCustomerId");
    }

    public void setSubscriptions(int subscriptions) {
        trace.entry("setSubscriptions");
        this.subscriptions = subscriptions;
        trace.exit("setSubscriptions");
    }

    /**
     * Maps subscription bits (1, 2, 4, 8) to the notification type values.
     * 
     * @param subscriptions
     * @return the mapped notification type value
     * @throws SlmException if subscriptions is negative or has no known bit set
     */
    int getMappedSubscriptionType(int subscriptions) throws SlmException {
        trace.entry("getMappedSubscriptionType");
        // Sums the NotificationType value for each of the low four bits that is set, and ignores
        // higher bits. For example, 17 yields the DISCOVERY value alone, while 16 yields 0.
        int result = 0;
        if ((1 & subscriptions) == 1) {
            result += NotificationBO.NotificationType.DISCOVERY.getNumericValue();
        }

        if ((2 & subscriptions) == 2) {
            result += NotificationBO.NotificationType.SCAN_LATE.getNumericValue();
        }

        if ((4 & subscriptions) == 4) {
            result += NotificationBO.NotificationType.REPORT.getNumericValue();
        }
        if ((8 & subscriptions) == 8) {
            result += NotificationBO.NotificationType.VM_MANAGER.getNumericValue();
        }

        // Negative masks are rejected only after summing, so -1 throws even though all four bits
        // are set.
        if (!(subscriptions >= 0)) {
            trace.jlog("getMappedSubscriptionType", "Invalid subscription type: " + subscriptions);
            throw new SlmException("CODVS0004E");
        }
        // A positive mask that sets none of the four known bits, such as 16, is rejected; 0 passes
        // and maps to 0.
        if ((subscriptions > 0) && (result == 0)) {
            trace.jlog("getMappedSubscriptionType", "Invalid subscription type: " + subscriptions);
            throw new SlmException("CODVS0004E");
        }
        trace.exit("getMappedSubscriptionType");
        return result;

    }

    int getReverseMappedSubscriptionType(NotificationBO nbo) throws SlmException {

        trace.entry("getMappedSubscriptionType");

        int result = 0;
        int subscriptions = nbo.getSubscriptions();

        // Adds an external bit only when every bit of that type's stored value is present, so the
        // result is built from the four flags alone.
        if ((subscriptions & NotificationBO.NotificationType.DISCOVERY.getNumericValue()) == NotificationBO.NotificationType.DISCOVERY.getNumericValue())
            result += 1;

        if ((subscriptions & NotificationBO.NotificationType.REPORT.getNumericValue()) == NotificationBO.NotificationType.REPORT.getNumericValue())
            result += 4;

        if ((subscriptions & NotificationBO.NotificationType.SCAN_LATE.getNumericValue()) == NotificationBO.NotificationType.SCAN_LATE.getNumericValue())
            result += 2;

        if ((subscriptions & NotificationBO.NotificationType.VM_MANAGER.getNumericValue()) == NotificationBO.NotificationType.VM_MANAGER.getNumericValue())
            result += 8;

        trace.exit("getMappedSubscriptionType");
        return result;
    }

    public void validate() throws SlmException {
        trace.entry("validate");
        // Called only for its exception; the mapped value is discarded.
        getMappedSubscriptionType(subscriptions);
        trace.exit("validate");
    }
}
