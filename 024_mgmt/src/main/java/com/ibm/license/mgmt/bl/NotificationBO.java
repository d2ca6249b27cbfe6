package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.NotificationDAO;
import com.ibm.license.mgmt.dao.NotificationDAO.NotificationVO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.msgandtrace.system.SlmValidationException;
import com.ibm.license.mgmt.util.ValidationUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class implements the business logic for the "Notification" business object.
 * The functionality in the class is:
 * add a notification
 * delete a notification
 * update a notification
 * get a notification
 * get the notifications of some customer with some subscriptions
 * Business rules:
 * The enties of the subscriptions are defined as 2 power 0 + n numbers.
 * n is max 3, he could get 4 values
 */

public class NotificationBO extends BO {

  static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
  
	/**
	 * The local part may hold any character except ()<>@,;:\"[] and space. The domain allows
	 * letters, digits, '_', '-' and '.', and must end in a 2 to 5 letter label. String.matches
	 * requires the whole address to match.
	 */
	public static final String MAILBOX_REGEXP_PATTERN = "([^()<>@,;:\\\"\\[\\] ]+)@([a-zA-Z0-9_\\-\\.]+)\\.([a-zA-Z]{2,5})$";

	private NotificationVO vo;
	/*
	 * Subscription bit coding:
	 * The entries are marked by power of two, could have 4 values:
	 * 1, 2, 4 or 8, combined as a bit mask
	 */
	public static enum NotificationType{
		/**
		 * Each type is one bit, so a subscription is their sum. For example, DISCOVERY plus REPORT
		 * is 5.
		 */
		DISCOVERY (1),
		SCAN_LATE (2),
		REPORT    (4),
		VM_MANAGER(8);
		
		private int numericValue;
		
		NotificationType(int value){
			this.numericValue = value;
		}
		
		public int getNumericValue(){
			return this.numericValue;
		}
	}
	

	/**
	 * validate the subscription
	 * @param subscription the subscription
	 * @throws SlmValidationException
	 */
	private void validateSubscriptions(int subscription)
	throws SlmValidationException{
		
		// Accepts 1 to 15, which is every non-empty combination of the four bits. A value of 0 is
		// rejected.
		if (subscription < NotificationType.DISCOVERY.getNumericValue()
				|| subscription > NotificationType.DISCOVERY.getNumericValue() + NotificationType.SCAN_LATE.getNumericValue()  + 
				                   NotificationType.REPORT.getNumericValue() + NotificationType.VM_MANAGER.getNumericValue())
			throw new SlmValidationException("CODVS0004E");
	}
	
	/**
	* @param eMail the email address
	* @throws SlmValidationException
	*/
	private void validateEmailAddress(String eMail)
	throws SlmValidationException{
		// The length must be between 1 and 320, the limit also reported in the error.
		if (!ValidationUtil.checkLength(eMail, 1, 320, false) ||
				!eMail.matches(MAILBOX_REGEXP_PATTERN)) throw new SlmValidationException("CODVS0003E", new Object[] {new Integer(320)});
	}
	
	/**
	 * load a specific object
	 * @param id the oid
	 * @throws SlmException
	 */
	public void load(long id) 
	throws SlmException{
		
		NotificationDAO notificationDAO = DAOFactory.getNotificationDAO();
		try{
			vo = (NotificationVO) notificationDAO.load(id);
		} 
		catch (SlmException e) {
			// Only the DAO error CODDB2002E is translated, into CODIF8105E; any other failure
			// propagates unchanged.
			if (e.getErrorCode().equals("CODDB2002E"))
				throw new SlmException("CODIF8105E");
			
			throw e;
		}
	}
	
	/**
	 * add a notification and save.
	 * @param eMail the eMail address
	 * @param customerId the customer oid
	 * @param name the name
	 * @param subscription the subscriptions
	 * @throws SlmValidationException
	 */
	public void addNotification(long customerId, String eMail, String name, int subscription)
	throws SlmException{

		// validate values here
		NotificationDAO notificationDAO = DAOFactory.getNotificationDAO();
		vo = new NotificationVO();
		vo.setCustomerId(customerId);
		// Validation runs before insert, so invalid input leaves nothing stored.
		validateEmailAddress(eMail);
		validateSubscriptions(subscription);
		vo.setEmail(eMail);
		vo.setName(name);
		vo.setSubscriptions(subscription);
		
		notificationDAO.insert(vo);
		
	}
	
	/**
	 * remove a subscription, save it before deletion
	 * @param id the subscription id
	 * @param subscription the subscription to be removed, could be a collection
	 * @return true if the notification was deleted
	 * @throws SlmException
	 */
	public boolean removeNotification(long id, int subscription) 
	throws SlmException{
		
		boolean isDeleted = false;
		NotificationDAO notificationDAO = DAOFactory.getNotificationDAO();
		vo = (NotificationVO)notificationDAO.load(id);
		
		// Removing exactly the stored bits deletes the row. A strict subset is subtracted, which
		// clears only those bits: 7 minus 2 gives 5. Any bit that is not stored raises CODIF8070E
		// and changes nothing.
		if (subscription == vo.getSubscriptions()) {
			notificationDAO.delete(vo);
			isDeleted = true;
		}
		else if ((subscription & vo.getSubscriptions()) == subscription) {
			vo.setSubscriptions(vo.getSubscriptions() - subscription);
			notificationDAO.update(vo);
		}
		else {
			throw new SlmException("CODIF8070E");
		}
		return isDeleted;
	}
	
	/**
	 * update a specific object
	 * @param id the oid
	 * @param email the email
	 * @param name the name
	 * @param subscription the subscription
	 * @throws SlmException
	 */
	public void updateNofification(long id, String email, String name, int subscription) 
	throws SlmException{
		
		NotificationDAO notificationDAO = DAOFactory.getNotificationDAO();
		// The load runs first, so an unknown id fails before validation. An invalid email or
		// subscription throws before the update, leaving the row untouched.
		vo = (NotificationVO) notificationDAO.load(id);
		validateEmailAddress(email);
		validateSubscriptions(subscription);
		vo.setSubscriptions(subscription);
		vo.setEmail(email);
		vo.setName(name);
		notificationDAO.update(vo);
	}
	
	/**
	 * delete a notification
	 * @param id the oid
	 * @throws SlmException
	 */
	public void deleteNotification(long id)
	throws SlmException{
		
		NotificationDAO notificationDAO = DAOFactory.getNotificationDAO();
		vo = (NotificationVO)notificationDAO.load(id);
		notificationDAO.delete(vo);
	}
	
	
	/**
	 * find all notifications
	 * @param customerId the customer oid
	 * @param subscription the subscRiptions
	 * @return iteratable of notification business objects
	 */
	public static List<NotificationBO> getAllNotifications (long customerId, int subscription)
	throws SlmException{
		
		NotificationBO bo;
		NotificationDAO notificationDAO = DAOFactory.getNotificationDAO();
		List vos = notificationDAO.findByCustomer(customerId);
		List notifications = new ArrayList();
		for (Iterator vosIt = vos.iterator(); vosIt.hasNext();) {
		  NotificationVO vo = (NotificationVO) vosIt.next();
			// Keeps notifications that contain all of the requested bits. A subscription of 0
			// matches every notification of the customer.
			if ((vo.getSubscriptions() & subscription) == subscription) {
				bo = new NotificationBO();
				bo.vo = vo;
				notifications.add(bo);
			}
		}
		return notifications;
	}

	/**
	 * check the existence of a notification for customer
	 * @param customerId the customer oid
	 * @return true if a notification exists for the customer
	 */
	public static boolean isExistNotificationForSubscription(long customerId, int subscription)
    throws SlmException
	{
		NotificationDAO notificationDAO = DAOFactory.getNotificationDAO();
		return notificationDAO.isExistNotificationForSubscription(customerId, subscription);
	}
		
	public long getId()
	{
		return vo.getOid();
	}
	
	public String getEMail()
	{
		return vo.getEmail();
	}
	
	public String getName()
	{
		return vo.getName();
	}
	
	public int getSubscriptions()
	{
		return vo.getSubscriptions();
	}
	
	public long getCustomerId()
	{
		return vo.getCustomerId();
	}
	
	/**
	 * The setters change only the in-memory VO; nothing is validated or persisted here.
	 */
	public void setEMail(String eMail)
	throws SlmValidationException
	{
		vo.setEmail(eMail);
	}
	
	public void setName(String name)
	{
		vo.setName(name);
	}
	
	public void setSubscriptions(int subscriptions)
	throws SlmValidationException
	{
		vo.setSubscriptions(subscriptions);
	}
	
	public void setCustomerId(long customerId)
	{
		vo.setCustomerId(customerId);
	}



}
