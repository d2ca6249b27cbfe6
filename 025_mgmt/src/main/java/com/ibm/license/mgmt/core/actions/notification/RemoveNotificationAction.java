/*
 * Removes the subscription bits held in subscriptions from the notification with the set id, after
 * validate(). The result of NotificationBO.removeNotification is kept so isDeleted can report it.
 */
package com.ibm.license.mgmt.core.actions.notification;

import com.ibm.license.mgmt.bl.NotificationBO;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

/**
 * Removes subscription types from a Notification object and reports whether
 * the notification was deleted.
 * 
 */
public class RemoveNotificationAction extends AbstractNotificationAction {

    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    private Long notificationId = null;

    private boolean deleted;

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.license.mgmt.core.actions.AbstractAction#doAction()
     */
    @Override
    protected void doAction() throws SlmException {
        trace.entry("doAction");

        validate();

        NotificationBO nBO = new NotificationBO();

        // The raw external mask is passed, not the mapped type value that the add and update
        // actions send.
        deleted = nBO.removeNotification(notificationId, subscriptions);

        trace.exit("doAction");
    }

    public void setNotificationId(long notificationId) {
        this.notificationId = notificationId;
    }

    /**
     * False until doAction has run.
     */
    public boolean isDeleted() {
        return deleted;
    }
}
