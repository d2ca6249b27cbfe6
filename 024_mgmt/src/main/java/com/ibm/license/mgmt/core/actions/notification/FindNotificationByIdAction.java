/*
 * Loads one notification record by id and exposes it as a bean. A caller sets the id with
 * setNotificationId, doAction loads the business object and converts it, and getNotificationBean
 * returns the result, which stays null until doAction has run.
 */
package com.ibm.license.mgmt.core.actions.notification;

import com.ibm.license.mgmt.bl.NotificationBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.NotificationBean;

public class FindNotificationByIdAction extends AbstractNotificationAction
{
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    private Long notificationId = null;

    private NotificationBean notificationBean = null;

    /**
     * Copies the id, customer id, e-mail and name field by field; subscriptions are filled through
     * the inherited getReverseMappedSubscriptionType, which may throw SlmException.
     */
    private NotificationBean createBeanFromBO(NotificationBO boObj) throws SlmException
    {
        NotificationBean toRet = new NotificationBean();
        toRet.setId(boObj.getId());
        toRet.setCustomerOid(boObj.getCustomerId());
        toRet.setEmail(boObj.getEMail());
        toRet.setName(boObj.getName());
        toRet.setSubscriptions(getReverseMappedSubscriptionType(boObj));
        return toRet;
    }

    @Override
    protected void doAction() throws SlmException
    {
        trace.entry("doAction");
        NotificationBO boObj = new NotificationBO();
        // The id must be set before this point; load receives whatever value is stored, including
        // null if setNotificationId was never called.
        boObj.load(notificationId);
        this.notificationBean = createBeanFromBO(boObj);
        trace.exit("doAction");
    }

    public void setNotificationId(Long notificationId)
    {
        this.notificationId = notificationId;
    }

    public NotificationBean getNotificationBean()
    {
        return notificationBean;
    }
}
