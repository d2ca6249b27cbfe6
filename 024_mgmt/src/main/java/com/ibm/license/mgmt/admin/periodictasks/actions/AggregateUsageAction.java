/*
 * Runs usage aggregation only while it holds a shared lock. doAction tries to take lock 1 from
 * LockSingleton, reads three integer properties, passes them to AggregationHandler.aggregate and
 * releases the lock in a finally block. If the lock is not obtained, it logs an
 * AggregationPostponed event for customer oid 1 and then mails that customer's REPORT notification
 * list instead. The mail step catches CmnException and only traces it, so a failed notification
 * does not fail the action.
 */
package com.ibm.license.mgmt.admin.periodictasks.actions;

import com.ibm.license.mgmt.admin.aggregation.AggregationHandler;
import com.ibm.license.mgmt.bl.CustomerBO;
import com.ibm.license.mgmt.bl.NotificationBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.core.actions.SendMailAction;
import com.ibm.license.mgmt.core.actions.notification.GetUniqueNotificationEmailsAction;
import com.ibm.license.mgmt.core.admin.event.AggregationPostponed;
import com.ibm.license.mgmt.core.admin.event.LogHandler;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.msgandtrace.common.CmnException;
import com.ibm.license.mgmt.msgandtrace.message.SlmMessage;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.synchronization.LockSingleton;

import java.util.List;
import java.util.Locale;

/**
 * This class aggregates the detailed usage data inside the database.
 */
public class AggregateUsageAction extends AbstractAction {
	
	/**
	 * The copyright.
	 */
	static final String COPYRIGHT = "(C) Copyright Sample Vendor Ltd. 2001,2010. All rights reserved.";

	/**
	 * Event sink shared by this action's methods; logAggregationPostponed writes to it.
	 */
	protected LogHandler.LogFeeder log = new LogHandler.LogFeeder();    
	
	/**
	 * @see com.ibm.license.mgmt.core.actions.AbstractAction#doAction()
	 */
	protected void doAction() throws SlmException {
	    trace.entry("doAction");
	    
	    //initializing the lock and acquiring it.
		LockSingleton lock = LockSingleton.getInstance();
		
		// When lock returns false, no aggregation runs in this call; the postponement is logged
		// and mailed instead.
		if(lock.lock((short) 1)) {
		    
			// got the lock
			
			try {
				    // A missing or non-numeric property makes parseInt throw
				    // NumberFormatException; because this is inside the try, the finally block
				    // still releases the lock.
				    int maxAggregateUsageAge = Integer.parseInt(SlmSystem.getInstance()
						.getProperty("maxAggregateUsageAge"));
					int aggregationNodeBucketSize = Integer.parseInt(SlmSystem.getInstance()
						.getProperty("aggregationNodeBucketSize"));
					int aggregationUsageBucketSize = Integer.parseInt(SlmSystem.getInstance()
						.getProperty("aggregationUsageBucketSize"));
				    
					trace.trace("Performing usage aggregation " + maxAggregateUsageAge + " days");
					
					// aggregate currently unaggregated detailed usage up to
					// maxAggregateUsageAge days before the current date:
				    AggregationHandler ah = new AggregationHandler();
					ah.aggregate(maxAggregateUsageAge,
									aggregationNodeBucketSize, 
									aggregationUsageBucketSize);
					
			} finally {
				// release the lock
				lock.unlock();
			}
		} else {
			// Logging runs first: if loading customer 1 throws SlmException, the notification mail
			// is not sent.
			logAggregationPostponed();
			sendAggregationPostponedNotification();
		}
		
		trace.exit("doAction");

	} // doAction
	
	
    private void sendAggregationPostponedNotification() {
    	trace.entry("sendAggregationPostponedNotification");
    	SlmMessage subjectMsg = null;
    	SlmMessage bodyMsg = null;
		try {
			String releaseVer = SlmSystem.getInstance().getReleaseName();
		    // The subject message takes the release name as its only argument; the body message
		    // below takes none.
		    subjectMsg = new SlmMessage("CODIF0032I",
		    		new Object[] { (Object) releaseVer });
		    subjectMsg.format(Locale.getDefault());
		    
		    bodyMsg = new SlmMessage("CODIF0033I", null);
		    bodyMsg.format(Locale.getDefault());
		    
			// Recipients are the REPORT contacts of customer oid 1, the same customer whose name
			// goes into the logged event.
			GetUniqueNotificationEmailsAction getEmailsAction =  new GetUniqueNotificationEmailsAction (1L,  NotificationBO.NotificationType.REPORT);
			
			getEmailsAction.executeNoTransaction();
			
			List emails = getEmailsAction.getNotificationList();
			
			
			SendMailAction act = new SendMailAction();
			act.setTopic(subjectMsg.getText());
			act.setMessage(bodyMsg.getText());
			act.setEMails(emails);
			act.executeNoTransaction();

		} catch (CmnException e) {
			// cannot send mail, not very important
			trace.jerror("sendAggregationPostponedNotification", e);
			// On a mail failure the method returns here, so trace.exit is not recorded.
			return;
		}
        trace.exit("sendAggregationPostponedNotification");	
    }
    

    private void logAggregationPostponed() throws SlmException {
        CustomerBO customer = new CustomerBO();
        // Customer 1 is loaded only so its name can label the event.
        customer.load(1L);

        AggregationPostponed log_event = new AggregationPostponed(customer.getName());
        log.log(log_event);
        
        trace.jlog("logAggregationPostponed", "PurgeAggregatedData is currently running. Aggregation has been cancelled");
    }
}
