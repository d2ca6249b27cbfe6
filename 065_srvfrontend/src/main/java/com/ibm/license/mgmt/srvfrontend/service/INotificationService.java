package com.ibm.license.mgmt.srvfrontend.service;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.srvfrontend.service.beans.NotificationBean;

/**
 * Notification types are bit flags: DISCOVERY 1, INVENTORY_SCAN_LATE 2, REPORT 4 and VM_MANAGER 8,
 * with NO_SUBSCRIPTION 0 as the empty mask. A mask of discovery plus report is 1 + 4 = 5, and all
 * four together give 15. Adding flags only works while each one appears once. DISCOVERY +
 * DISCOVERY gives 2, which reads as INVENTORY_SCAN_LATE, whereas DISCOVERY | DISCOVERY stays 1.
 * Test for one flag with (type & NOTIFICATION_TYPE_REPORT) != 0 rather than equality, since a
 * combined mask equals no single constant. A further type needs the next unused bit, 16. A value
 * such as 3 or 6 would overlap the existing flags.
 */
public interface INotificationService {

	/**
	 * Copyright information
	 */
	String COPYRIGHT = Copyright.COPYRIGHT_2007;
	
	/**
	 * Type for user who has not subscribled for events
	 */
	int NOTIFICATION_TYPE_NO_SUBSCRIPTION = 0;
	
	/**
	 * Type for user who has subscribled for discovery events
	 */
	int NOTIFICATION_TYPE_DISCOVERY = 1;
	
	/**
	 * Type for user who wants to receive a notification when the inventory scan
	 * from any division is late
	 */
	int NOTIFICATION_TYPE_INVENTORY_SCAN_LATE = 2;
	
	/**
	 * Type for user who has subscribled for report events
	 */
	int NOTIFICATION_TYPE_REPORT = 4;
	
	/**
	 * Type for user who has subscribled for VM manager events
	 */
	int NOTIFICATION_TYPE_VM_MANAGER = 8;
	
	/**
	 * Finds all the users with defined notification properties.
	 *
	 * @param domainID the domainID
	 * @return NotificationBeans An array of notification beans with the user's properties.
	 */
	NotificationBean[] findAllNotifications( long domainID, int type )
		throws ServiceException;
    
	/**
	  * Finds all the users with defined notification properties.
	  * 
	 * @param domainID the domainID
	* @return NotificationBeans An array of notification beans with the user's properties.
	  */
	NotificationBean[] getAllNotifications(long domainID, int type)
		throws ServiceException;

	/**
	 * The method checks if the mail already exists, if not adds a new notification.
	 * 
         * @param type type of event for notification, type is a mask
         *       type is made by adding together different types of alerts using the 
         *       constants defined in this service.
         *       examples:
         *       alerts of type discovery: type = NOTIFICATION_TYPE_DISCOVERY
         *       alerts of type discovery and report: type = NOTIFICATION_TYPE_DISCOVERY + 
	 *                                                    NOTIFICATION_TYPE_REPORT
         * @param domainID the domainID
	 * @param userName Name and last name of the notification user.
	 * @param email E-mail of the notification user.
	 */
	void addNotification(long domainID, String userName, String email, int type)
	    throws ServiceException;
	
	/**
	 * Set flags as removed for notification and PDF report schedule subscriptions
	 * @param domainID
	 * @param type
	 * @return
	 * @throws ServiceException
	 */
	boolean removeSubscriptions(long domainID, int type) throws ServiceException ;


	/**
	 * The method delete a notification account with the email and type
	 * 
	 * @param domainID the domainID
	 * @param email E-mail of the notification user.
	 * @param type of notification of the notification user.
	 */
	boolean deleteNotification(long domainID, String email, int type)
		throws ServiceException;
	
	
	
	/**
	 * The method update a notification account with the email
	 *
	 * @param domainID the domainID
	 * @param email E-mail/s (separated by comas) of the notification user/s.
	 * @param type of notification mask of the notification user.
	 */
	void updateNotification2(long domainID, String newEmail, String email, int type) throws ServiceException;
	
	
	/**
	 * The method update a notification account with the email
	 * 
	 * @param domainID the domainID
	 * @param email E-mail/s (separated by comas) of the notification user/s.
	 * @param name name of the notification user.
	 * @param type of notification mask of the notification user.
	 */
	void updateNotification(long domainID, String name, String email, int type)
		throws ServiceException;

	/**
	 * Finds a notification account with the id.
	 * 
	 * @param id the notification ID
	 * @return NotificationBean with certain account. Null if no notification account found.
	 */
	NotificationBean findNotificationById(long id) throws ServiceException;
    
	
	/**
	 * Finds a notification account with the e-mail.
	 * 
	 * @param domainID the domainID
	 * @param email E-mail of the notification user.
	 * @return NotificationBean with certain account. Null if no notification account found.
	 */
	NotificationBean getNotificationByEMail(long domainID, String email) throws ServiceException;

	/**
	 * Removes a notification with the id.
	 * 
	 * @param id the notification ID
	 * @throws ServiceException
	 */
	void deleteNotification(long id) throws ServiceException;
	
	/**
	 * Deletes all notifications for user.
	 * @param domainID
	 * @param mail
	 * @throws ServiceException
	 */
	void deleteAllNotifications(long domainID, String mail)throws ServiceException;
    
	/**
	 * Checks if the notification service is configured or not.
	 * @return boolean true is notification is configured, false otherwise.
	 */
	boolean isNotificationServiceConfigured();
}
