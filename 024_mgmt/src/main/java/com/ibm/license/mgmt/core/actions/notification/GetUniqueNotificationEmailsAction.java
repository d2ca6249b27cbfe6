/*
 * Collects the distinct e-mail addresses among a customer's notifications of one type, in the
 * order they are first met. Either constructor fixes the customer (by id or by name) and the type.
 * doAction fills the list, and getNotificationList hands that same list to the caller.
 */
package com.ibm.license.mgmt.core.actions.notification;

import com.ibm.license.mgmt.bl.NotificationBO;
import com.ibm.license.mgmt.core.actions.AbstractCustomerSpecificAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Obtain list of unique e-mails for those which want to be notified.
 */
public class GetUniqueNotificationEmailsAction extends AbstractCustomerSpecificAction
{

    /**
     * Its numeric value is the type argument passed to the notification query.
     */
    NotificationBO.NotificationType notificationType;

    /**
     * Returned directly by getNotificationList, so the caller receives this list object itself.
     */
    List<String> uniqueList = new ArrayList<String>();

    public GetUniqueNotificationEmailsAction(long customerId, NotificationBO.NotificationType notificationType)
    {
        this.customerId = customerId;
        this.notificationType = notificationType;
    }

    /**
     * Only the name is stored here; doAction obtains the id through the inherited getCustomerId.
     */
    public GetUniqueNotificationEmailsAction(String customerName, NotificationBO.NotificationType notificationType)
    {
        this.customerName = customerName;
        this.notificationType = notificationType;
    }

    @Override
    protected void doAction() throws SlmException
    {
        List<NotificationBO> list = NotificationBO.getAllNotifications(getCustomerId(), notificationType
                .getNumericValue());
        // The set gives fast duplicate checks while the list keeps the original order; e-mails a,
        // b, a yield [a, b], with one debug trace for the second a.
        Set<String> emailSet = new HashSet<String>();
        for (NotificationBO notificationBO : list)
        {
            if (emailSet.contains(notificationBO.getEMail()))
            {
                trace.jdebug("getNotificationWithUniqueEmails", "Filtering out notification for user: "
                        + notificationBO.getName() + " as the same e-mail already exists: "
                        + notificationBO.getEMail());
                continue;
            }
            emailSet.add(notificationBO.getEMail());
            uniqueList.add(notificationBO.getEMail());
        }
    }

    public List<String> getNotificationList()
    {
        return uniqueList;
    }

}
