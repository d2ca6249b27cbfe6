/*
 * Lists a customer's notifications filtered by the external subscription mask and returns them as
 * beans. doAction maps the mask to type values, fetches the matching NotificationBO rows, converts
 * each to a bean with the reverse mapping, and stores the array for getNotificationList.
 */
package com.ibm.license.mgmt.core.actions.notification;

import com.ibm.license.mgmt.bl.NotificationBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.NotificationBean;

import java.util.ArrayList;
import java.util.List;

public class GetAllNotificationsAction extends AbstractNotificationAction {

	private NotificationBean[] notificationList = null;

	private NotificationBean createBeanFromBO(NotificationBO bo) throws SlmException {
		NotificationBean notificationBean = new NotificationBean();

		notificationBean.setId(bo.getId());
		notificationBean.setCustomerOid(bo.getCustomerId());
		notificationBean.setEmail(bo.getEMail());
		notificationBean.setName(bo.getName());
		notificationBean.setSubscriptions(getReverseMappedSubscriptionType(bo));
		return notificationBean;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.license.mgmt.core.actions.AbstractAction#doAction()
	 */
	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction");

		// The mask is mapped before querying, so an invalid mask throws here even though
		// validate() is not called.
		List<NotificationBO> boList = NotificationBO.getAllNotifications(customerId,
				getMappedSubscriptionType(subscriptions));

		List<NotificationBean> beanList = new ArrayList<NotificationBean>();

		for (NotificationBO bo : boList) {
			beanList.add(createBeanFromBO(bo));
		}

		// Sized exactly to the list, so an empty result gives an empty array rather than null.
		notificationList = beanList
				.toArray(new NotificationBean[beanList.size()]);

		trace.exit("doAction");
	}

	/**
	 * Returns null until doAction has run.
	 */
	public NotificationBean[] getNotificationList() {
		return notificationList;
	}

}
