/*
 * Rewrites the email, name and subscriptions of the notification with the set id. doAction
 * validates the mask first and then passes the mapped type value to NotificationBO, so a mask such
 * as 16 is rejected before anything is written.
 */
package com.ibm.license.mgmt.core.actions.notification;

import com.ibm.license.mgmt.bl.NotificationBO;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

public class UpdateNotificationAction extends AbstractNotificationAction {

    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    private Long notificationId = null;

    private String email = null;

    private String name = null;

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

        // Each field is passed as stored; email and name stay null if their setters were never
        // called.
        nBO.updateNofification(notificationId, email, name, getMappedSubscriptionType(subscriptions));

        trace.exit("doAction");
    }

    public void setNotificationId(long notificationId) {
        this.notificationId = notificationId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setName(String name) {
        this.name = name;
    }
}
