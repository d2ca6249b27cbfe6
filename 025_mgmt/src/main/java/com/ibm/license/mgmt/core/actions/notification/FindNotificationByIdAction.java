/*
 * Loads one notification by id and exposes it as a NotificationBean whose subscriptions are in the
 * external bit form. Call setNotificationId, run doAction, then read getNotificationBean; before
 * doAction runs the bean is null.
 */
package com.ibm.license.mgmt.core.actions.notification;

import com.ibm.license.mgmt.bl.NotificationBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.NotificationBean;

public class FindNotificationByIdAction extends AbstractNotificationAction {

    static final String COPYRIGHT = "(C) Copyright Sample Software Ltd 2001,2010. All rights reserved.";

    private Long notificationId = null;

    private NotificationBean nb = null;

    private NotificationBean createBeanFromBO(NotificationBO bo) throws SlmException {
        NotificationBean notificationBean = new NotificationBean();

        notificationBean.setId(bo.getId());
        notificationBean.setCustomerOid(bo.getCustomerId());
        notificationBean.setEmail(bo.getEMail());
        notificationBean.setName(bo.getName());
        // Converts the stored type value back to the 1, 2, 4, 8 flags that callers pass in.
        notificationBean.setSubscriptions(getReverseMappedSubscriptionType(bo));
        return notificationBean;
    }

    @Override
    protected void doAction() throws SlmException {
        trace.entry("doAction");
        NotificationBO nbo = new NotificationBO();
        // No validate() call here, so the inherited subscriptions mask plays no part in this
        // lookup.
        nbo.load(notificationId);

        nb = createBeanFromBO(nbo);
        trace.exit("doAction");
    }

    public void setNotificationId(Long notificationId) {
        this.notificationId = notificationId;
    }

    public NotificationBean getNotificationBean() {
        return nb;
    }
}
