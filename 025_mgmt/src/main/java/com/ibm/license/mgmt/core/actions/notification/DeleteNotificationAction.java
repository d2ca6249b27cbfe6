/*
 * Deletes the notification whose id was set, after validating the inherited subscriptions mask.
 */
package com.ibm.license.mgmt.core.actions.notification;

import com.ibm.license.mgmt.bl.NotificationBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

public class DeleteNotificationAction extends AbstractNotificationAction {


	private Long notificationId = null;

	/* (non-Javadoc)
	 * @see com.ibm.license.mgmt.core.actions.AbstractAction#doAction()
	 */
	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction");
		
		// Checks the subscriptions field, which is never set here; its default of 0 passes.
		validate();
		
		NotificationBO nBO = new NotificationBO();
		
		nBO.deleteNotification(notificationId);
		
		trace.exit("doAction");
	}

	public void setNotificationId(long notificationId) {
		this.notificationId = notificationId;
	}
}
