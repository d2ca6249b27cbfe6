/*
 * Clears out shared file systems whose scanning agent has not reported within
 * fsAssignmentInvalidPeriod minutes, then mails the affected customers. doAction switches to
 * repeatable read, computes a cutoff time, and for each expired shared disk records its oid,
 * captures mail details, clears its agent id and saves it. It then deletes file-system assignments
 * unmounted since the cutoff and shared file systems left without assignments, restores the
 * isolation level, and sends one mail per disk. The oid list stays readable through the getter
 * after the run.
 */
package com.ibm.license.mgmt.admin.periodictasks.actions;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.bl.FSAssignmentBO;
import com.ibm.license.mgmt.bl.NotificationBO;
import com.ibm.license.mgmt.bl.SharedFileSystemBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.core.actions.SendMailAction;
import com.ibm.license.mgmt.core.actions.notification.GetUniqueNotificationEmailsAction;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.msgandtrace.common.CmnException;
import com.ibm.license.mgmt.msgandtrace.message.SlmMessage;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.exceptions.TransactionException;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CleanUnmountedSharedDisksAction extends AbstractAction {
	
	/**
	 * The copyright.
	 */
	static final String COPYRIGHT = "(C) Copyright Sample Vendor Ltd. 2001,2010. All rights reserved.";
	
    // will contain the list of IDs of shared disks that lost the scanner:
    private List<Long> sharedDisksWhichLostScanners = null;

	/**
	 * Returns the oids from the latest doAction; null before the first run.
	 */
	public List<Long> getSharedDisksWhichLostScanners() {
		return sharedDisksWhichLostScanners;
	}

	/**
	 * @see com.ibm.license.mgmt.core.actions.AbstractAction#doAction()
	 */
	protected void doAction() throws SlmException {
		trace.entry("doAction");
		// A fresh list each run, so oids from earlier runs are not carried over.
		sharedDisksWhichLostScanners = new ArrayList<Long>();
		
		int old_transaction_level = -1;
		try{
			// set Repeatable Read transaction isolation level
			old_transaction_level= getTransactionIsolation();
			setTransactionIsolation(Connection.TRANSACTION_REPEATABLE_READ);
			
		} catch (TransactionException e) {
            trace.jerror("doAction", e);
            throw new SlmException("CODDB3007E");
            
        } 
		
		
		// calculated the expiration time
		long expirationPeriod = Long.parseLong(SlmSystem.getInstance().getProperty("fsAssignmentInvalidPeriod")) * 60000L;
		// Example: a property value of 30 gives 30 * 60000 = 1,800,000 ms, so the cutoff is 30
		// minutes before now.
		Date expirationTime = new Date(System.currentTimeMillis() - expirationPeriod);
		
		// find shared disks whose anchors are expired :
		List<SharedFileSystemBO> expiredSharedDisks = SharedFileSystemBO.findAllWithOutdatedScanners(expirationTime);		
		List<MailInfo> mailInfos = new ArrayList<MailInfo> (); 
		
		MailInfo mailInfo = null;
		for (SharedFileSystemBO expiredSharedDisk : expiredSharedDisks) {
			sharedDisksWhichLostScanners.add(expiredSharedDisk.getOid());
			// The agent is looked up while the disk still holds its agent id; the id is cleared a
			// few lines below.
			AgentBO agentBO = AgentBO.findByID(expiredSharedDisk.getAgentId());
			mailInfo = new MailInfo();
			// Mail details are copied out now because the disk rows may be deleted before the
			// mails are sent.
			mailInfo.customerOid = expiredSharedDisk.getCustomerId();
			mailInfo.agentHostName = agentBO.getHostname();
			mailInfo.sharedDiskHostName = expiredSharedDisk.getHostName();
			mailInfo.exportDirectory = expiredSharedDisk.getExportedDirectory();
			
			mailInfos.add(mailInfo);
			
			expiredSharedDisk.setAgentId(null);
			expiredSharedDisk.save();
		}
				
		// delete all FSAssignments whose anchor is expired:
		FSAssignmentBO.deleteAllUnmountedSince(expirationTime);
		
		// delete all SharedFileSystem without FS Assignment:
		SharedFileSystemBO.deleteAllWithNoAssignments();
		
		// restore old transaction level
		try {
			// The isolation level is restored before mailing, so the recipient lookups run at the
			// previous level.
			setTransactionIsolation(old_transaction_level);
		} catch (TransactionException e) {
            trace.jerror("doAction", e);
            throw new SlmException("CODDB3007E");
		}
		
		try {
			// A mail failure is rethrown as CODIF6003E after the database changes above have
			// already been made.
			sendMails(mailInfos);
		} catch (CmnException e) {
            trace.jerror("doAction", e);
            throw new SlmException("CODIF6003E");
		}
		
		
		trace.exit("doAction");
	}
	
	/**
	 * Per-disk mail data; sendMails reads its fields directly.
	 */
	private class MailInfo {
		private long customerOid;
		private String agentHostName;
		private String sharedDiskHostName;
		private String exportDirectory;
	}

	private void sendMails(List<MailInfo> mailInfos) throws SlmException, CmnException {
		trace.entry("sendMails");
		SlmMessage subjectMsg = null;
		SlmMessage bodyMsg = null;
		String releaseVer = "";
		// The release name is fetched once, and only when there is at least one mail to send.
		if( mailInfos != null && !mailInfos.isEmpty()){
			releaseVer = SlmSystem.getInstance().getReleaseName();
		}
		
		for (MailInfo mailInfo: mailInfos) {
			subjectMsg = new SlmMessage("CODIF0012I", new Object[] { (Object) releaseVer });
			subjectMsg.format(Locale.getDefault());

			Object[] args = new Object[3];
		    args[0] = mailInfo.agentHostName;
		    args[1] = mailInfo.sharedDiskHostName;
		    args[2] = mailInfo.exportDirectory;
		    
		    // Body arguments in order: agent host name, shared disk host name, exported directory.
		    bodyMsg = new SlmMessage("CODIF0013I", args);
		    bodyMsg.format(Locale.getDefault());
		    
			// Recipients are looked up per disk by the disk's customer with type SCAN_LATE, so a
			// customer with several expired disks gets several mails.
			GetUniqueNotificationEmailsAction getEmailsAction =  new GetUniqueNotificationEmailsAction (mailInfo.customerOid,  NotificationBO.NotificationType.SCAN_LATE);
			getEmailsAction.executeNoTransaction();
			List emails = getEmailsAction.getNotificationList();
			
			SendMailAction act = new SendMailAction();
			act.setEMails(emails);
			act.setMessage(bodyMsg.getText());
			act.setTopic(subjectMsg.getText());
			// A CmnException from any send stops the loop, leaving later disks without a mail.
			act.executeNoTransaction();
		}
		trace.exit("sendMails");
		
	}

}
