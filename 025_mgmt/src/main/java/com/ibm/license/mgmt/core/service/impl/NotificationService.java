package com.ibm.license.mgmt.core.service.impl;

import com.ibm.license.mgmt.core.actions.notification.AddNotificationAction;
import com.ibm.license.mgmt.core.actions.notification.DeleteNotificationAction;
import com.ibm.license.mgmt.core.actions.notification.FindNotificationByIdAction;
import com.ibm.license.mgmt.core.actions.notification.GetAllNotificationsAction;
import com.ibm.license.mgmt.core.actions.notification.RemoveNotificationAction;
import com.ibm.license.mgmt.core.actions.notification.UpdateNotificationAction;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.INotificationService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.NotificationBean;
import com.ibm.license.mgmt.util.copyright.Copyright;

/**
 * Provides services to manage notifications list in the database.
 */
public class NotificationService implements INotificationService {
    /**
     * The copyright line
     */
    public static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    /**
     * Static and tied to NotificationService.class, so every instance and any subclass trace under
     * this one name.
     */
    private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(NotificationService.class);

    /**
     * Retrieves the list of the notifications defined in the database for a given customer filtered by their
     * subscriptions.
     *
     * @param customerId
     *        The customer to retrieve the notifications config to
     * @param subscriptions
     *        The subscription we want to get the notifications from
     * @return An array of NotificationBean matching the passed filter.
     * @throws ServiceException
     *         If there is a problem with the request
     */
    public NotificationBean[] findAllNotifications(final long customerId, final int subscriptions) throws ServiceException {
        // The action runs with both the customer and the subscription filter set. The array it
        // produces is returned as is, with no copy or null check in this method.
        trace.entry("findAllNotifications");
        GetAllNotificationsAction allNotificationsAction = new GetAllNotificationsAction();
        allNotificationsAction.setCustomerId(customerId);
        allNotificationsAction.setSubscriptions(subscriptions);
        NotificationBean[] results = null;
        try {
            allNotificationsAction.execute();
            results = allNotificationsAction.getNotificationList();
        } catch (SlmException e) {
            // Traced, then converted, so callers only ever see ServiceException.
            trace.error(e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("findAllNotifications");
        return results;
    }

    /**
     * Add information about a new recipient to the notification list.
     *
     * @param customerId
     *        The customer the notification belongs to
     * @param email
     *        The e-mail address of the recipient
     * @param name
     *        The real name of the recipient
     * @param subscriptions
     *        The subscriptions for the recipient
     * @throws ServiceException
     *         If there is a problem with the request
     */
    public void addNotification(final long customerId, final String email, final String name, final int subscriptions) throws ServiceException {
        trace.entry("addNotification");
        AddNotificationAction addNotificationAction = new AddNotificationAction();
        addNotificationAction.setCustomerId(customerId);
        addNotificationAction.setEmail(email);
        addNotificationAction.setName(name);
        addNotificationAction.setSubscriptions(subscriptions);
        try {
            addNotificationAction.execute();
        } catch (SlmException e) {
            trace.error(e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("addNotification");
    }

    /**
     * Remove subscriptions from a user (identified by a notification).
     *
     * @param notificationId The Notification ID.
     * @param subscriptions The subscriptions to remove from the user notification configuration.
     * @return true if the notification was deleted, false otherwise.
     * @throws ServiceException If there is a problem with the request.
     */
    public boolean removeSubscriptions(final long notificationId, final int subscriptions)
            throws ServiceException {
        trace.entry("deleteNotification");
        // Only the given subscriptions are taken off the notification. Whether that removed the
        // notification as a whole is reported afterwards by isDeleted.
        RemoveNotificationAction removeNotificationAction = new RemoveNotificationAction();
        removeNotificationAction.setNotificationId(notificationId);
        removeNotificationAction.setSubscriptions(subscriptions);
        try {
            removeNotificationAction.execute();
        } catch (SlmException e) {
            trace.error(e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("deleteNotification");
        // Read after execute, so it is only reached when the action succeeded.
        return removeNotificationAction.isDeleted();
    }

    /**
     * Updates e-mail, name or subscriptions for a notification.
     *
     * @param notificationId
     *        The notification id.
     * @param email
     *        The e-mail address.
     * @param name
     *        The user name.
     * @param subscriptions
     *        The subscriptions for the user.
     * @throws ServiceException
     *             If there is a problem with the request.
     */
    public void updateNotification2(final long notificationId, final String email, final String name,
            final int subscriptions) throws ServiceException {
        trace.entry("updateNotification");
        // The notification id selects the entry; e-mail, name and subscriptions are handed to the
        // action exactly as given.
        UpdateNotificationAction updateNotificationAction = new UpdateNotificationAction();
        updateNotificationAction.setEmail(email);
        updateNotificationAction.setName(name);
        updateNotificationAction.setSubscriptions(subscriptions);
        updateNotificationAction.setNotificationId(notificationId);
        try {
            updateNotificationAction.execute();
        } catch (SlmException e) {
            trace.error(e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("updateNotification");
    }

    /**
     * Returns the notification bean with the given ID.
     *
     * @param notificationId The id of the notification.
     * @return notification bean
     * @throws ServiceException
     *         If there is a problem with the request
     */
    public NotificationBean findNotificationById(final long notificationId)
            throws ServiceException {
        trace.entry("findNotificationById");
        FindNotificationByIdAction action = new FindNotificationByIdAction();
        action.setNotificationId(notificationId);
        try {
            // On failure the exception is traced and converted, and no bean is returned.
            action.execute();
        } catch (SlmException e) {
            trace.error(e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("findNotificationById");
        // Read only after a successful execute and returned exactly as the action holds it.
        return action.getNotificationBean();
    }

    /**
     * Deletes the notification with the given ID.
     *
     * @param notificationId The notification ID to be deleted.
     * @throws ServiceException if there is a problem with the request.
     */
    public void deleteNotification(final long notificationId) throws ServiceException {
        trace.entry("deleteAllNotifications");
        DeleteNotificationAction deleteNotificationAction = new DeleteNotificationAction();
        // Deletion is by notification id alone; no customer id is passed to the action.
        deleteNotificationAction.setNotificationId(notificationId);
        try {
            deleteNotificationAction.execute();
        } catch (SlmException e) {
            trace.error(e);
            throw ServiceUtility.convertSlmException(e);
        }
        // Exit is traced only on success; a failure leaves just the error trace.
        trace.exit("deleteAllNotifications");
    }

    /**
     * Checks whether the mail notification service is already configured.
     *
     * @return true if the mail notification service is already configured.
     */
    public boolean isNotificationServiceConfigured() {
        trace.entry("isNotificationServiceConfigured");
        // Both properties are read on every call and are not cached in this class.
        String smtpServer = SlmSystem.getInstance().getProperty("smtpServer");
        String mailSender = SlmSystem.getInstance().getProperty("mailSender");
        trace.exit("isNotificationServiceConfigured");
        // Configured only when both values are non-null and not blank after trimming. A sender of
        // "  " counts as unset even when the server is set, so the result is false.
        return smtpServer != null && smtpServer.trim().length() > 0 &&
                mailSender != null && mailSender.trim().length() > 0;
    }

    /* (non-Javadoc)
     * @see com.ibm.license.mgmt.srvfrontend.service.INotificationService#deleteAllNotifications(long, java.lang.String)
     */
    public void deleteAllNotifications(final long customerId, final String email) throws ServiceException {
        // Not supported; does nothing.
    }

    /* (non-Javadoc)
     * @see com.ibm.license.mgmt.srvfrontend.service.INotificationService#deleteNotification(long, java.lang.String, int)
     */
    public boolean deleteNotification(final long customerId, final String email, final int subscriptions)
            throws ServiceException {
        // Not supported; nothing is deleted.
        return false;
    }

    /* (non-Javadoc)
     * @see com.ibm.license.mgmt.srvfrontend.service.INotificationService#getAllNotifications(long, int)
     */
    public NotificationBean[] getAllNotifications(final long customerId, final int subscriptions) throws ServiceException {
        // Not supported; always empty.
        return new NotificationBean[0];
    }

    /* (non-Javadoc)
     * @see com.ibm.license.mgmt.srvfrontend.service.INotificationService#getNotificationByEMail(long, java.lang.String)
     */
    public NotificationBean getNotificationByEMail(final long customerId, final String email)
            throws ServiceException {
        // Not supported; always null.
        return null;
    }

    /* (non-Javadoc)
     * @see com.ibm.license.mgmt.srvfrontend.service.INotificationService#updateNotification(long, java.lang.String, java.lang.String, int)
     */
    public void updateNotification(final long customerId, final String email, final String name, final int subscriptions)
            throws ServiceException {
        // Not supported; does nothing.
    }
}
