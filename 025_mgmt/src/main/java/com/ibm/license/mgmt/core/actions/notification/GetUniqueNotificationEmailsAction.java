/*
 * Collects the email addresses of a customer's notifications of one type, dropping repeats. The
 * customer is given by id or by name through the constructor; doAction queries NotificationBO with
 * the type's numeric value and keeps each address the first time it appears, in query order.
 */
package com.ibm.license.mgmt.core.actions.notification;

import com.ibm.license.mgmt.bl.NotificationBO;
import com.ibm.license.mgmt.core.actions.AbstractCustomerSpecificAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GetUniqueNotificationEmailsAction extends AbstractCustomerSpecificAction {

	NotificationBO.NotificationType notificationType;
	
	/**
	 * Filled by doAction and never cleared, so each run appends to the same list.
	 */
	List<String> uniqueList = new ArrayList<String>();
	
	public GetUniqueNotificationEmailsAction(long customerId, NotificationBO.NotificationType notificationType) {
		super();
		this.customerId = customerId;
		this.notificationType = notificationType;
	}

	/**
	 * Sets only customerName; doAction reads the customer through getCustomerId() from the parent
	 * class.
	 */
	public GetUniqueNotificationEmailsAction(String customerName, NotificationBO.NotificationType notificationType) {
		super();
		this.customerName = customerName;
		this.notificationType = notificationType;
	}

	@Override
	protected void doAction() throws SlmException {

		// Passes the type's stored numeric value directly, not an external subscription bit.
		List<NotificationBO> list = NotificationBO.getAllNotifications(getCustomerId(), notificationType.getNumericValue() );
		Set<String> emails = new HashSet<String>();
		for (NotificationBO bo : list) {
			String email = bo.getEMail();
			// A second notification with an already seen address is skipped, so for addresses a
			// and a the list holds a once; a null email is kept once too.
			if (emails.contains(email)) {
				trace.jdebug("getNotificationWithUniqueEmails", "Filtering out notification for user: " + bo.getName() + 
							" as the same e-mail already exists: " + bo.getEMail());
				continue;
			}
			else {
				emails.add(email);
				uniqueList.add(bo.getEMail());
			}
			
		}
	}

	public List<String> getNotificationList() {
		return uniqueList;
	}

}
