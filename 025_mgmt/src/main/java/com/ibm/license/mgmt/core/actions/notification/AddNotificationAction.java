/*
 * Creates a notification for customerId with the given email, name and subscription mask, after
 * validate() rejects an invalid mask.
 */
package com.ibm.license.mgmt.core.actions.notification;

import com.ibm.license.mgmt.bl.NotificationBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

public class AddNotificationAction extends AbstractNotificationAction {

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

        // Repeats the conversion validate() already ran on the same unchanged value, so it cannot
        // throw here.
        nBO.addNotification(customerId, email, name, getMappedSubscriptionType(subscriptions));

        trace.exit("doAction");
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setName(String name) {
        this.name = name;
    }
}
