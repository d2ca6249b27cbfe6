package com.ibm.license.mgmt.core.actions;

import com.ibm.license.mgmt.bl.ControlHandlerBO;
import com.ibm.license.mgmt.bl.DivisionBO;
import com.ibm.license.mgmt.bl.NotificationBO;
import com.ibm.license.mgmt.bl.VMManagerBO;
import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.core.actions.notification.GetUniqueNotificationEmailsAction;
import com.ibm.license.mgmt.core.actions.report.CheckReportReadyAvailableAction;
import com.ibm.license.mgmt.core.actions.report.GetLastSignedAuditReportDateAction;
import com.ibm.license.mgmt.core.actions.report.GetNextReportGenerationPeriodAction;
import com.ibm.license.mgmt.core.actions.report.GetReportingFrequencyAction;
import com.ibm.license.mgmt.core.actions.swinv.CheckInventoryScanLateAction;
import com.ibm.license.mgmt.core.actions.vmman.CheckVMManagerProblemsAction;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.msgandtrace.common.CmnException;
import com.ibm.license.mgmt.msgandtrace.message.SlmMessage;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.common.filter.ArrayFilter;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;
import com.ibm.license.mgmt.srvfrontend.service.beans.AgentScanReportBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.DivisionScanBean;
import com.ibm.license.mgmt.util.date.TimeManager;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
* This action sends the warning 
* mail to the specific customer's email adresses if some 
* conditions are met:
* - new reports are ready for download
* - there is a report not downloaded or not signed on ESS
* for more than three months
* - last inventory scan was late
* - there are problems with VM Managers   
*/
public class NotificationAction extends AbstractAction
{
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	/** The reports ready boolean.
	 *  Indicates the new reports are available in the system.
	 */
	private boolean reportReady = false;
	
	/** The reports late boolean.
	 * Indicates that there are reports that can be downloaded from the server already but 
	 * the period, in which the reports can be downloaded but not signed, ended.
	 */
	private boolean reportLate = false;
	
	/** The report not signed three month late.
	 *  Indicates that there is a report that can be downloaded from the server, but
	 *  was not signed for more than three months.
	 */
	private boolean reportNotSignedForThreeMonths = false;
	
	/** The inventory scan late boolean.
	 * Indicates that the inventory scan was late for some divisions.
	 */
	private boolean inventoryScanLate = false;
	
	/** The VM manager problems boolean.
	 * Indicates that there are VM Managers with problems.
	 */
	private boolean problemsWithVMManagers = false;
		
	/** The last inventory scan late agent mapping.
	 *  It's used for grouping scanned agents by division.
	 *  Agent group in the map is stored with the key in form of division name.
	 */
	private Map<String, List<AgentScanReportBean>> lateAgentMapping;
	
	/** The report ready list. */
	private List<IBMReportBO> reportsReady;
	
	/** The list of the reports, that weren't downloaded before the grace period expired. */
	private List<IBMReportBO> reportAfterGracePeriod;
	
	/** The list of the divisions with no scanning done. */
	private List<DivisionBO> divisionsError;
	
	/** The report grace period expired dates. */
	private List<Date[]> reportGracePeriodExpired;
	
	/** The report ready dates. */
	private List<Date[]> reportReadyDates;
	
	/** The date format for proper displaying of the dates. */
	private DateFormat dateFormat = DateFormat.getDateInstance();
	
	/** The date format for proper displaying of the date and time. */
	private DateFormat dateTimeFormat = DateFormat.getDateTimeInstance();
	
	/** The default locale. */
	private Locale defaultLocale = Locale.getDefault();

		
	/**
	 * Checks if the reports are ready to download.
	 *
	 * @return true, if is report ready
	 */
	public boolean isReportReady() 
	{
		return this.reportReady;
	}
	
	/**
	 * Checks if there are reports whose grace period expired.
	 *
	 * @return true, if is report late
	 */
	public boolean isReportLate() 
	{
		return this.reportLate;
	}
	
	/**
	 * Checks if there is a report that need to be signed more than three months.
	 *
	 * @return true, if is report not signed for three month
	 */
	public boolean isReportNotSignedForThreeMonths() 
	{
		return this.reportNotSignedForThreeMonths;
	}
	
	/**
	 * Checks if the last scan was done or it wasn't run at all
	 *
	 * @return true, if scan was not done
	 */
	public boolean isInventoryScanLate()
	{
		return this.inventoryScanLate;
	}

	/**
	 * Checks if there are problems with VM Managers
	 *
	 * @return true, if there are problems with VM Managers
	 */
	public boolean areProblemsWithVMManagers()
	{
		return this.problemsWithVMManagers;
	}
	
	/**
	 * Action processing.
	 *
	 * @throws SlmException the SLM exception
	 */
	protected void doAction() throws SlmException
    {
		trace.entry("doAction");
		
		// Date-only values in every mail are rendered in GMT; dateTimeFormat keeps the default
		// zone. The report check below must run before the send steps, because it also sets
		// reportLate, reportNotSignedForThreeMonths and the lists the mail builders read.
		this.dateFormat.setCalendar(TimeManager.getGmtCalendar());
		
		// check if new report is ready to download
		this.reportReady = checkReportReady();
		
		// check if inventory scans were late
		this.inventoryScanLate = checkScanLate();
		
		// check if there are problems with VM Manager
		this.problemsWithVMManagers = checkVMManagers();
		
		
		// report is ready or there is a report not downloaded on ESS
		if(this.reportReady || this.reportNotSignedForThreeMonths || this.reportLate)
			sendReportNotification();
		
		// inventory scans for some division(s) were late or didn't run at all
		if(inventoryScanLate)
			sendScanLateNotification();
		
		// there are problems with VM Manager(s)
		if(problemsWithVMManagers)
			sendVMManagerNotification();
				
		// saves performed action's time for future possible use		
		Date lastCheckDate = new Date();
		// Runs after all three checks and sends, even when no mail went out or a send step logged
		// a CmnException and returned. An SlmException from an earlier step skips this write.
		ControlHandlerBO chBO = new ControlHandlerBO();
		chBO.setValue("LAST_NOTIFICATION_TIME", lastCheckDate);
		
		trace.exit("doAction");
    }
	
	/**
	 * Checks for report ready to download.
	 *
	 * @return true, if new report is ready for download
	 * @throws SlmException the SLM exception
	 */
	private boolean checkReportReady() throws SlmException
	{
		trace.entry("checkReportReady");
		
		// Customer id 1 is used for every lookup in this class. The getters below are read only
		// after executeNoTransaction has filled them.
		CheckReportReadyAvailableAction action = new CheckReportReadyAvailableAction(1L);
		action.executeNoTransaction();
		
		this.reportLate = action.isReportLate();
		this.reportNotSignedForThreeMonths = action.isReportNotSignedForThreeMonths();
		this.reportAfterGracePeriod = action.getReportAfterGracePeriod();
		this.reportGracePeriodExpired = action.getReportGracePeriodExpired();
		this.reportReadyDates = action.getReportReadyDates();
		this.reportsReady = action.getReportReady();
		
		trace.exit("checkReportReady");
		
		// Only reportReady comes from the return value; the other report flags and lists are set
		// above as side effects.
		return action.isReportReady();
	}
	
	/**
	 * Checks if there was last inventory scan and it was done successfully.
	 *
	 * @return true, if scan was not done successfully
	 * @throws SlmException the SLM exception
	 */
	private boolean checkScanLate() throws SlmException
	{
		trace.entry("checkScanLate");
		CheckInventoryScanLateAction action = new CheckInventoryScanLateAction(1L);
		action.executeNoTransaction();
		// Both values are read only when isScanLate is true, by sendScanLateNotification and
		// prepareScanLateMessageContent.
		this.divisionsError = action.getDivisionsError();
		this.lateAgentMapping = action.getLateAgentMapping();
		trace.debug("checkScanLate: Returned value, " + action.isScanLate());
		trace.exit("checkScanLate");
		return action.isScanLate();
	}

	/**
	 * Checks if there are problems with VM Managers.
	 *
	 * @return true, if there are problems with VM Managers
	 * @throws SlmException the SLM exception
	 */
	private boolean checkVMManagers() throws SlmException
	{
		trace.entry("checkVMManagers");
		CheckVMManagerProblemsAction action = new CheckVMManagerProblemsAction(1L);
		action.executeNoTransaction();
		trace.exit("checkVMManagers");
		return action.areProblemsWithVMManagers();
	}

	/**
	* Gathers all the basic information needed for the mail and generates the email message.
	*/
	private void sendReportNotification() throws SlmException
	{
		trace.entry("sendReportNotification");
		SlmMessage topic = null;
		try
		{				
			String releaseName = SlmSystem.getInstance().getReleaseName();
			
			// Subject priority is not signed, then late, then ready. Only the first entry of a
			// date list is used, so reportGracePeriodExpired must be non-empty when reportLate is
			// set, and reportReadyDates when reportReady is set. At least one flag must be true,
			// or topic stays null at format.
			if (this.reportNotSignedForThreeMonths)
				topic = new SlmMessage ("CODIF0010I", new Object[] {releaseName});
			else
				if (this.reportLate)			
					topic = new SlmMessage ("CODIF0008I", new Object[] {dateFormat.format(this.reportGracePeriodExpired.get(0)[0]), dateFormat.format(this.reportGracePeriodExpired.get(0)[1]), releaseName});
				else
					if (this.reportReady)
						topic = new SlmMessage ("CODIF0006I", new Object[] {dateFormat.format(this.reportReadyDates.get(0)[0]), dateFormat.format(this.reportReadyDates.get(0)[1]), releaseName});
			topic.format(defaultLocale);
			GetUniqueNotificationEmailsAction getEmailsAction = new GetUniqueNotificationEmailsAction(1L, NotificationBO.NotificationType.REPORT);
			getEmailsAction.executeNoTransaction();
			List<String> emails = getEmailsAction.getNotificationList();
			String messageContent = prepareReportMessageContent();
			
			SendMailAction mailAction = new SendMailAction();
			mailAction.setTopic(topic.getText());
			mailAction.setMessage(messageContent);
			mailAction.setEMails(emails);
			
			mailAction.executeNoTransaction();
		}
		catch (com.ibm.license.mgmt.msgandtrace.common.CmnException e)
		{
			trace.jerror("sendReportNotification",e);
			return;
		}
		
		trace.exit("sendReportNotification");
   }
	
	/**
	* Gathers all the basic information needed for the mail and generates the email message.
	*/
	private void sendScanLateNotification() throws SlmException
	{
		trace.entry("sendScanLateNotification");
		try
		{	
			Object[] params = new Object[2];
			
			String divisions = new String();
			
			// divisionsError must hold at least one division. Names are joined with ", " and no
			// trailing separator, e.g. A, B, C becomes "A, B, C".
			for (int i=0; i<divisionsError.size()-1;i++)
			{
				divisions = divisions + divisionsError.get(i).getName() + ", ";
			}
			divisions = divisions + divisionsError.get(divisionsError.size()-1).getName();
			
			params[0] = divisions;
					
			params[1] = SlmSystem.getInstance().getReleaseName();
			SlmMessage topic = new SlmMessage ("CODIF0004I", params);
			
			topic.format(defaultLocale);
			
			// prepare list of addresses
			GetUniqueNotificationEmailsAction getEmailsAction = new GetUniqueNotificationEmailsAction(1L, NotificationBO.NotificationType.SCAN_LATE);
			getEmailsAction.executeNoTransaction();
			List<String> emails = getEmailsAction.getNotificationList();						
			
			// prepare message content
			String messageContent = prepareScanLateMessageContent();
			
			// send the message
			SendMailAction mailAction = new SendMailAction();
			mailAction.setTopic(topic.getText());
			mailAction.setMessage(messageContent);
			mailAction.setEMails(emails);
			
			mailAction.executeNoTransaction();
		}
		catch (com.ibm.license.mgmt.msgandtrace.common.CmnException e)
		{
			trace.jerror("sendScanLateNotification",e);
			return;
		}
		
		trace.exit("sendScanLateNotification");
   } 

	/**
	* Creates an e-mail notification about VM Managers in problem statuses
	* and sends it to the customer's email adress.
	*/
	private void sendVMManagerNotification() throws SlmException
	{
		trace.entry("sendVMManagerNotification");
		try
		{
			FiltersContainer filters = new FiltersContainer();
			// The topic count is the number of managers this query finds with a status in
			// PROBLEM_STATUSES.
			filters.addFilter(new ArrayFilter("status", "IN", VMManagerBO.PROBLEM_STATUSES));
			VMManagerBO[] managerBOs = VMManagerBO.findByCustomer(1L, filters);
			
			String releaseName = SlmSystem.getInstance().getReleaseName();
			SlmMessage topic = new SlmMessage ("CODIF0025I", new Object[] {managerBOs.length, releaseName});
			
			topic.format(defaultLocale);
			
			// prepare list of addresses
			GetUniqueNotificationEmailsAction getEmailsAction = new GetUniqueNotificationEmailsAction(1L, NotificationBO.NotificationType.VM_MANAGER);
			getEmailsAction.executeNoTransaction();
			List<String> emails = getEmailsAction.getNotificationList();
			
			String messageContent = prepareVMManagerMessageContent(managerBOs);
			
			SendMailAction mailAction = new SendMailAction();
			mailAction.setTopic(topic.getText());
			mailAction.setMessage(messageContent);
			mailAction.setEMails(emails);
			
			mailAction.executeNoTransaction();
		}
		catch (com.ibm.license.mgmt.msgandtrace.common.CmnException e)
		{
			trace.jerror("sendVMManagerNotification",e);
			return;
		}
		
		trace.exit("sendVMManagerNotification");
	}
	
	/**
	 * Generates e-mail message containing all necessary information about report(s).
	 *
	 * @return the email message
	 * @throws CmnException the cmn exception
	 */
	private String prepareReportMessageContent() throws CmnException
	{
		trace.entry("prepareReportMessageContent");
		
		SlmMessage reportLateMsg = null;
		SlmMessage reportReadyMsg = null;
		SlmMessage reportNotSignedMsg = null;
		
		List<SlmMessage> reportLateParamsList = new ArrayList<SlmMessage>();
		List<SlmMessage> reportReadyParamsList = new ArrayList<SlmMessage>();
		
		ControlHandlerBO chBO = new ControlHandlerBO();
		
		if(this.reportReady)
		{
			GetReportingFrequencyAction repFreqAction = new GetReportingFrequencyAction(1L);
			repFreqAction.executeNoTransaction();
			String reportingFrequency =  repFreqAction.getReportingFrequency();
			int nogp = repFreqAction.getNumberOfGenerationPeriods();
			
			reportReadyMsg = new SlmMessage ("CODIF0007I", null);
			
			for(IBMReportBO bo: this.reportsReady)
			{
				Object[] reportParams = new Object[8];
				String frequency = new String();
				
				GetNextReportGenerationPeriodAction action = new GetNextReportGenerationPeriodAction();
				action.setCustomerId(1L);
				action.executeNoTransaction();

				int gracePeriod1 = chBO.getIntValue(1L, "REPORT_FINALIZATION_GRACE_PERIOD");
				
				Date[] period = action.getNextReportGenerationPeriod();
				
				// The reporting frequency maps onto prepareDayWeekMonthMessage types: "days" to 1,
				// "months" to 3, any other value to 2 (weeks). Matching ignores case.
				if(reportingFrequency.equalsIgnoreCase("days"))
					frequency = prepareDayWeekMonthMessage(1, nogp);
				else
					if(reportingFrequency.equalsIgnoreCase("months"))
						frequency = prepareDayWeekMonthMessage(3, nogp);
					else
						frequency = prepareDayWeekMonthMessage(2, nogp);
						
				// Parameter layout for CODIF0030I: 0 leading newline, 1-2 report period, 3
				// finalization delay, 4 grace period, 5-6 next generation period, 7 frequency
				// text. Index 5 has no trailing newline.
				reportParams[0] = "\n";
				reportParams[1] = this.dateFormat.format(bo.getPeriodBegin()) + "\n";
				reportParams[2] = this.dateFormat.format(bo.getPeriodEnd()) + "\n";
				// Finalization delay and grace period are always expressed in days (type 1),
				// whatever the reporting frequency.
				reportParams[3] = prepareDayWeekMonthMessage(1, chBO.getIntValue(1L, "REPORT_FINALIZATION_DELAY")) + "\n";	
				reportParams[4] = prepareDayWeekMonthMessage(1, gracePeriod1) + "\n";
				reportParams[5] = this.dateFormat.format(period[0]);
				reportParams[6] = this.dateFormat.format(period[1]) + "\n";
				reportParams[7] = frequency;
					
				reportReadyParamsList.add(new SlmMessage ("CODIF0030I", reportParams));
			}
		}
		
		if(this.reportLate)
		{
			reportLateMsg = new SlmMessage ("CODIF0009I", null);
			
			for(IBMReportBO bo: this.reportAfterGracePeriod)
			{
				Object[] reportExpiredParams = new Object[5];
				
				int finalizationPeriod = chBO.getIntValue(1L, "REPORT_FINALIZATION_DELAY");
				int gracePeriod = chBO.getIntValue(1L, "REPORT_FINALIZATION_GRACE_PERIOD");
				
				reportExpiredParams[0] = "\n";
				reportExpiredParams[1] = this.dateFormat.format(bo.getPeriodBegin()) + "\n";
				reportExpiredParams[2] = this.dateFormat.format(bo.getPeriodEnd()) + "\n";
				reportExpiredParams[3] = prepareDayWeekMonthMessage(1, finalizationPeriod) + "\n";
				reportExpiredParams[4] = prepareDayWeekMonthMessage(1, gracePeriod);
				
				reportLateParamsList.add(new SlmMessage ("CODIF0031I", reportExpiredParams));
			}
		}
		
		if(this.reportNotSignedForThreeMonths)
		{
			GetLastSignedAuditReportDateAction action = new GetLastSignedAuditReportDateAction();
			action.setCustomerId(1L);
			action.executeNoTransaction();
			
			Calendar now = TimeManager.getGmtCalendar();
			
			Calendar lastSignedDate = TimeManager.getGmtCalendar();
			
			// there is the latest signed report date, so report(s) were signed 
			if(null != action.getLastSignedReportDate())
			{
				lastSignedDate.setTime(action.getLastSignedReportDate());
			}
			else
			{
				// no report was signed yet, so the reporting start day must be considered
				Date reportingStartDate = IBMReportBO.getReportingStartDay();
				lastSignedDate.setTime(reportingStartDate);
			}			
			
			// Both calendars are GMT, so the difference is plain milliseconds. Integer division
			// drops partial days, e.g. 8,726,400,000 ms / 86,400,000 = 101 days, and 101.9 days
			// also gives 101.
			long numberOfDaysSinceTheLatestSignedDate = (now.getTimeInMillis() - lastSignedDate.getTimeInMillis())/(1000L*60*60*24);
			
			String timePeriodText = prepareDayWeekMonthMessage(1, (int)numberOfDaysSinceTheLatestSignedDate);
			
			Object[] params = {timePeriodText};
			
			reportNotSignedMsg = new SlmMessage ("CODIF0011I", params);
		}
		
		// Body section order is fixed: not signed, then late, then ready. Each block ends with a
		// blank line except the last.
		String messageContent = "";
		
		if(this.reportNotSignedForThreeMonths)
		{
			reportNotSignedMsg.format(defaultLocale);
			messageContent = messageContent + reportNotSignedMsg.getText() + "\n\n";
		}
		
		if(this.reportLate)
		{
			reportLateMsg.format(defaultLocale);
			messageContent = messageContent + reportLateMsg.getText() + "\n";
			
			for(SlmMessage msg: reportLateParamsList)
			{
				msg.format(defaultLocale);
				messageContent = messageContent + msg.getText() + "\n";
			}

			messageContent = messageContent  + "\n";
		}
		
		if(this.reportReady)
		{
			reportReadyMsg.format(defaultLocale);
			messageContent = messageContent + reportReadyMsg.getText() + "\n";
			
			for(SlmMessage msg: reportReadyParamsList)
			{
				msg.format(defaultLocale);
				messageContent = messageContent + msg.getText() + "\n";
			}
		}
		
		
		trace.exit("prepareReportMessageContent");
		return messageContent;
	}
	
	/**
	 * Generates e-mail message containing all necessary information about late or not done scan(s).
	 *
	 * @return the scan late e-mail message
	 * @throws CmnException the cmn exception
	 */
	private String prepareScanLateMessageContent() throws CmnException
	{
		trace.entry("prepareScanLateMessageContent");
		String message = new String();
		String timePeriodText = null;
		
		SlmMessage messageContent = new SlmMessage ("CODIF0005I", null);
		messageContent.format(defaultLocale);
		message = message + messageContent.getText() + "\n";
		
		
		GetSoftwareScanInfoAction softwareScanInfoAction = new GetSoftwareScanInfoAction();
		for(int i=0; i<divisionsError.size();i++)
		{
			softwareScanInfoAction.setDivisionOid(divisionsError.get(i).getOid());
			softwareScanInfoAction.executeNoTransaction();
						
			// Only the first scan info bean for the division is used.
			DivisionScanBean bean = softwareScanInfoAction.getScanInfo()[0];
			
			String divisionName = divisionsError.get(i).getName();
			// The next scan time is formatted with date and time in the default zone, unlike the
			// GMT date-only values.
			String nextScan = dateTimeFormat.format(bean.getNextScheduledSoftwareScan().getDateAsLocal());
			int freqtype = bean.getSoftwareScanFrequencyUnit();
			int freq = bean.getSoftwareScanFrequency();
			
			// a frequency unit of 0 has no time period text
			if(freqtype != 0)
				timePeriodText = prepareDayWeekMonthMessage(freqtype, freq);
			else
				timePeriodText = "";
				
			String agents = new String();
			// lateAgentMapping must hold an entry for every division name in divisionsError.
			List<AgentScanReportBean> list = lateAgentMapping.get(divisionName);
			
			ControlHandlerBO chBO = new ControlHandlerBO();
			// The host list is capped. With a limit of 5, three agents list all three and twelve
			// agents list the first five.
			int maxHostNamesNumberFromDB = chBO.getIntValue("MAX_NUMBER_OF_HOSTNAMES_IN_EMAIL");
			int maxHostNamesNumber = maxHostNamesNumberFromDB>list.size()? list.size(): maxHostNamesNumberFromDB;
						
			for(int j=0;j<maxHostNamesNumber;j++)			
			{					
				// The separator goes only between entries, never after the last.
				agents = agents + list.get(j).getNetworkAddress();
				if (j<maxHostNamesNumber-1)
					agents = agents + ", ";
			}
							
			SlmMessage scanGroup = new SlmMessage ("CODIF0029I",
					new Object[] {"\n", divisionName + "\n", agents + "\n", nextScan + "\n", timePeriodText + "\n"});
			scanGroup.format(defaultLocale);
			
			message = message + scanGroup.getText();
						
		}
		
		trace.exit("prepareScanLateMessageContent");
		return message;
	}

	/**
	 * Generates an e-mail message containing all necessary information about VM Manager(s).
	 *
	 * @param managerBOs the VM Managers that have not been processed properly (VM Manager business objects)
	 * @return the e-mail message
	 * @throws CmnException the cmn exception
	 */
	private String prepareVMManagerMessageContent(VMManagerBO[] managerBOs) throws CmnException
	{
		trace.entry("prepareVMManagerMessageContent");
		
		SlmMessage messageFailedVMs = null;
		SlmMessage messageSuspendedVMs = null;
		
		String managerList = "";
		
		// first message
		
		for (int i=0; i<managerBOs.length; i++)
		{
			// All managers are listed, joined with ", ".
			managerList = managerList + managerBOs[i].getHostName();
			if (i<managerBOs.length - 1)
				managerList = managerList + ", ";
		}

		// second message, status -1 marks a suspended VM Manager
		String suspendedList = "";
		
		for (int i=0; i<managerBOs.length; i++)
			if (managerBOs[i].getStatus()==VMManagerBO.STATUS_INVALID_CREDENTIALS_SUSPENDED)
			{
				// The separator is added only once the list is non-empty, since suspended managers
				// need not be adjacent in the array.
				if (suspendedList.length()!=0)
					suspendedList = suspendedList + ", ";
				suspendedList = suspendedList + managerBOs[i].getHostName();
			}
		
		// formatting first message
		messageFailedVMs = new SlmMessage ("CODIF0026I", new Object[]{managerList});
		messageFailedVMs.format(defaultLocale);
		
		// formatting second message
		if (suspendedList.length()!=0)
			messageSuspendedVMs = new SlmMessage ("CODIF0027I", new Object[] {suspendedList});
		else
			messageSuspendedVMs = new SlmMessage ("CODIF0028I", null);
		// CODIF0028I is used when no manager has status -1.
		messageSuspendedVMs.format(defaultLocale);
		
		// The failed list and the suspended section are separated by a blank line.
		String messageContent = messageFailedVMs.getText() + "\n\n" + messageSuspendedVMs.getText();
		
		trace.exit("prepareVMManagerMessageContent");
		return messageContent;
	}
	
	/**
	 * Generates the properly formatted time period message.
	 *
	 * @param frequencyType the frequency type used in message (1 day, 2 week, otherwise month)
	 * @param frequency the time period
	 * @return the time period message
	 * @throws CmnException the cmn exception
	 */
	private String prepareDayWeekMonthMessage(int frequencyType, int frequency) throws CmnException
	{
		// A frequency of exactly 1 uses the singular message with no number. Any other value,
		// including 0, uses the numbered one. For example, (2, 3) gives CODIF0019I with 3 and (3,
		// 1) gives CODIF0022I.
		Object[] params = {frequency};
		SlmMessage day = null;
		
		if(1 == frequencyType)
		{
			if(1 == frequency)
				day = new SlmMessage("CODIF0018I", null);
			else
				day = new SlmMessage("CODIF0017I", params);
			
			day.format(defaultLocale);
		}
		else
		{
			if(2 == frequencyType)
			{
				if(1 == frequency)
					day = new SlmMessage("CODIF0020I", null);
				else
					day = new SlmMessage("CODIF0019I", params);
				
				day.format(defaultLocale);
			}
			else
			{
				if(1 == frequency)
					day = new SlmMessage("CODIF0022I", null);
				else
					day = new SlmMessage("CODIF0021I", params);
				
				day.format(defaultLocale);
			}
		}
		
		return day.getText();
	}
}
