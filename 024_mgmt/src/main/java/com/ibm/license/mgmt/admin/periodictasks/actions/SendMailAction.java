/*
 * Checks licensing state for the fixed id 1 and e-mails subscribers about it through the SMTP
 * server named in the system properties. doAction first runs the checks: signable reports past the
 * finalization delay or grace period, reports unsigned for 90 days, failed agent scans and VM
 * manager problems. These fill the instance's flags and lists, and each matching send method reads
 * that shared state, builds a localized subject and body, and passes them to send. Recipients come
 * from getNotificationWithUniqueEmails for each notification type, and send mails each one
 * separately with a localized footer. If setAggregationPostponed(true) was called before the run,
 * every check is skipped and only the postponed notice goes out.
 */
package com.ibm.license.mgmt.admin.periodictasks.actions;

import com.ibm.license.mgmt.bl.ControlHandlerBO;
import com.ibm.license.mgmt.bl.DivisionBO;
import com.ibm.license.mgmt.bl.NotificationBO;
import com.ibm.license.mgmt.bl.VMManagerBO;
import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.core.actions.GetSoftwareScanInfoAction;
import com.ibm.license.mgmt.core.actions.agent.GetAgentScanReportAction;
import com.ibm.license.mgmt.core.actions.report.GetFirstNotSignedDateAction;
import com.ibm.license.mgmt.core.actions.report.GetLastSignedAuditReportDateAction;
import com.ibm.license.mgmt.core.actions.report.GetNextReportGenerationPeriodAction;
import com.ibm.license.mgmt.core.actions.report.GetReportingFrequencyAction;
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

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;

import javax.mail.Message.RecipientType;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Action sends notification via e-mail.
 */
public class SendMailAction extends AbstractAction {

  static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2008. All rights reserved."; //$NON-NLS-1$
  
  /**
   * Result flags for doAction, all starting false. checkReportReady only ever sets
   * reportNotSignedForThreeMonths and reportLate to true and never resets them.
   */
  private boolean reportReady = false;
  private boolean reportLate = false;
  private boolean reportNotSignedForThreeMonths = false;
  private boolean inventoryScanLate = false;
  private boolean problemsWithVMManagers = false;
  /**
   * When true, doAction sends only the postponed notice and leaves the other flags false.
   */
  private boolean aggregationPostponed = false;
  
  /**
   * Agents whose scan failed, kept both as a flat list and grouped by division name; the TreeMap
   * keeps names sorted. Nothing in this class clears these or the lists below, so each holds
   * everything added by all doAction runs on this instance.
   */
  private List<AgentScanReportBean> lateAgentList = new ArrayList<AgentScanReportBean>();
  private Map<String, List<AgentScanReportBean>> lateAgentMapping = new TreeMap<String, List<AgentScanReportBean>>();
  /**
   * Reports past the finalization delay and past the grace period. Each has a parallel list of
   * Date[2] {periodBegin, periodEnd} at the same index, and the subject line uses index 0 of those
   * date lists.
   */
  private List<IBMReportBO> reportsReady = new ArrayList<IBMReportBO>();
  private List<IBMReportBO> reportAfterGracePeriod = new ArrayList<IBMReportBO>();
  /**
   * Divisions with at least one failed agent scan, each added once, in the order findAllByCustomer
   * returned them.
   */
  private List<DivisionBO> divisionsError = new ArrayList<DivisionBO>();
  private List<Date[]> reportGracePeriodExpired = new ArrayList<Date[]>();
  private List<Date[]> reportReadyDates = new ArrayList<Date[]>();
  
  /**
   * Formatters and locale are fixed from the JVM defaults when the action is constructed, so every
   * text in a run uses the same locale.
   */
  private DateFormat dateFormat = DateFormat.getDateInstance();
  private DateFormat dateTimeFormat = DateFormat.getDateTimeInstance();
  private Locale defaultLocale = Locale.getDefault();
  
  /**
   * SMTP host and sender address, read at the start of doAction and used by send for every
   * recipient.
   */
  private String host = null;
  private String from = null;

  /**
   * These accessors expose the results of doAction; before it runs they return false.
   */
  public boolean isReportReady() {
    return reportReady;
  }

  public boolean isReportLate() {
    return reportLate;
  }

  public boolean isReportNotSignedForThreeMonths() {
    return reportNotSignedForThreeMonths;
  }

  public boolean isInventoryScanLate() {
    return inventoryScanLate;
  }
  
  public boolean areProblemsWithVMManagers() {
    return problemsWithVMManagers;
  }

  /**
   * Without an SMTP server nothing is checked or sent, and the last notification time is left
   * unchanged. The checks must run before the send methods, because the sends read the lists and
   * flags the checks fill.
   */
  protected void doAction() throws SlmException {
    trace.entry("doAction"); //$NON-NLS-1$

    host = SlmSystem.getInstance().getProperty("smtpServer"); //$NON-NLS-1$
    from = SlmSystem.getInstance().getProperty("mailSender"); //$NON-NLS-1$
    
    if (host == null || host.trim().length() == 0) {
      // no SMTP server defined -> we need to exit
      trace.jlog("doAction", "SMTP server property not defined"); //$NON-NLS-1$ //$NON-NLS-2$
      return;
    }

    if (aggregationPostponed) {
      sendAggregationPostponedNotification();
    } else {
      // Checking if report is ready
      reportReady = checkReportReady();
      
      // Checking if inventory scan is late
      inventoryScanLate = checkScanLate();
      
      // Checking if there are any problems with vm managers
      problemsWithVMManagers = checkVMManagers();
      
      // A single report mail covers all three report conditions. Its subject reflects one
      // condition, and its body contains a section for each condition that holds.
      if (reportReady || reportNotSignedForThreeMonths || reportLate) {
        // Sending report notification
        sendReportNotification();
      }
      
      if (inventoryScanLate) {
        // Sending scan late notification
        sendScanLateNotification();
      }
      
      if (problemsWithVMManagers) {
        // Sending vm manager notification
        sendVMManagerNotification();
      }
    }
    
    // The timestamp is written even when no mail went out. An exception escaping a check or send
    // method skips it, while a CmnException raised inside a send method is caught there and does
    // not skip it.
    Date lastCheckDate = new Date();
    ControlHandlerBO chBO = new ControlHandlerBO();
    chBO.setValue("LAST_NOTIFICATION_TIME", lastCheckDate);
    
    trace.exit("doAction"); //$NON-NLS-1$
  }
  
  /**
   * Computes three UTC cutoffs by subtracting day counts from now: the finalization delay, the
   * grace period and 90 days. With a delay of 5 and a grace period of 10, a signable report that
   * ended 12 days ago is before both cutoffs and lands in both lists; one that ended 7 days ago
   * lands only in reportsReady.
   */
  private boolean checkReportReady() throws SlmException {
    trace.entry("checkReportReady"); //$NON-NLS-1$
    
    List<IBMReportBO> list = IBMReportBO.findAll(1L);
    
    ControlHandlerBO chBO = new ControlHandlerBO();
    // is there any report ready?
    
    Calendar delayPeriod = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    delayPeriod.add(Calendar.DAY_OF_YEAR, -chBO.getIntValue(1l, "REPORT_FINALIZATION_DELAY"));
    
    Calendar gracePeriod = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    gracePeriod.add(Calendar.DAY_OF_YEAR, -chBO.getIntValue(1l, "REPORT_FINALIZATION_GRACE_PERIOD"));
    
    Calendar reportNotSignedForThreeMonthsPeriod = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    reportNotSignedForThreeMonthsPeriod.add(Calendar.DAY_OF_YEAR, -90);
    
    GetFirstNotSignedDateAction action = new GetFirstNotSignedDateAction(1L);
    action.executeNoTransaction();

    // The 90-day flag depends only on the earliest unsigned date, which must lie strictly before
    // now minus 90 days, and not on the report list below.
    if (action.getFirstNotSignedDate().before(reportNotSignedForThreeMonthsPeriod.getTime())) {
      reportNotSignedForThreeMonths = true;
    }
    
    for (IBMReportBO reportBO : list) {
      // Both tests require signing to be available, and a report that ends exactly at a cutoff
      // instant does not count because before is strict.
      if (reportBO.getPeriodEnd().before(delayPeriod.getTime()) && reportBO.isSigningAvailable()) {
        reportsReady.add(reportBO);
        Date[] date = new Date[2];
        date[0] = reportBO.getPeriodBegin();
        date[1] = reportBO.getPeriodEnd();
        reportReadyDates.add(date);
        reportReady = true;
      }
      if (reportBO.getPeriodEnd().before(gracePeriod.getTime()) && reportBO.isSigningAvailable()) {
        reportAfterGracePeriod.add(reportBO);
        Date[] date = new Date[2];
        date[0] = reportBO.getPeriodBegin();
        date[1] = reportBO.getPeriodEnd();
        reportGracePeriodExpired.add(date);
        reportLate = true;
      }
    }

    trace.exit("checkReportReady"); //$NON-NLS-1$
    // doAction stores this result into reportReady.
    return !reportsReady.isEmpty();
  }
  
  /**
   * Fetches the agent scan reports for each division of customer 1 and records every agent whose
   * scan failed, under its division's name as well as in the flat list. Returns true only if this
   * run saw at least one failed scan.
   */
  private boolean checkScanLate() throws SlmException {
    trace.entry("checkScanLate"); //$NON-NLS-1$
    
    List<DivisionBO> divList = DivisionBO.findAllByCustomer(1L);
    
    boolean scanLate = false;
    
    for (DivisionBO divisionBO : divList) {
      trace.debug("checkScanLate: Checking values for division name " + divisionBO.getName());
      
      GetAgentScanReportAction getScans = new GetAgentScanReportAction();
      getScans.setDivisionId(divisionBO.getOid());
      getScans.executeNoTransaction();
      
      AgentScanReportBean scans[] = getScans.getAgentScanReportBeans();
      
      // A division that returns no scan array is skipped.
      if (scans != null) {
        for (AgentScanReportBean scanReport : scans) {
          trace.debug("checkScanLate: Status for agent " + scanReport.getAgentId() + " is " + (scanReport.isScanFailed() ? "failed" : "successful"));
          if (scanReport.isScanFailed()) {
            // create mapping between divisions and agents
            if (!lateAgentMapping.containsKey(divisionBO.getName())) {
              // no division with failed scans yet
              lateAgentMapping.put(divisionBO.getName(), new ArrayList<AgentScanReportBean>());
            }
            lateAgentMapping.get(divisionBO.getName()).add(scanReport);
            lateAgentList.add(scanReport);

            // The contains check uses DivisionBO equality, so a division is listed once even when
            // several of its agents failed.
            if (!divisionsError.contains(divisionBO)) {
              divisionsError.add(divisionBO);
            }
            
            scanLate = true;
          }
        }
      }
    }

    trace.debug("checkScanLate: Returned value, " + scanLate);
    trace.exit("checkScanLate"); //$NON-NLS-1$
    return scanLate;
  }

  /**
   * Delegates the check to CheckVMManagerProblemsAction and returns its verdict; this method fills
   * no state of this class.
   */
  private boolean checkVMManagers() throws SlmException {
    trace.entry("checkVMManagers"); //$NON-NLS-1$
    
    // perform check in a separate action
    CheckVMManagerProblemsAction action = new CheckVMManagerProblemsAction(Long.valueOf(1));
    action.executeNoTransaction();

    trace.exit("checkVMManagers");
    
    // return check result
    return action.areProblemsWithVMManagers();
  }
  
  /**
   * Picks the subject by priority: the 90-day message first, then the grace-period message, then
   * the ready message. The late and ready subjects show the period of the first entry in their
   * date list. doAction calls this only when one of the three flags is set, so topic is assigned
   * before it is formatted.
   */
  private void sendReportNotification() throws SlmException {
    trace.entry("sendReportNotification"); //$NON-NLS-1$
    
    SlmMessage topic = null;
    try {
      final String releaseName = SlmSystem.getInstance().getReleaseName();

      if (reportNotSignedForThreeMonths) {
        topic = new SlmMessage("CODIF0010I", new Object[] {releaseName});
      } else if (reportLate){     
        topic = new SlmMessage("CODIF0008I", new Object[] {dateFormat.format(reportGracePeriodExpired.get(0)[0])
            , dateFormat.format(reportGracePeriodExpired.get(0)[1]), releaseName});
      } else if (reportReady) {
        topic = new SlmMessage("CODIF0006I", new Object[] {dateFormat.format(reportReadyDates.get(0)[0])
            , dateFormat.format(reportReadyDates.get(0)[1]), releaseName});
      }
      topic.format(defaultLocale);
      
      List<NotificationBO> filteredList = getNotificationWithUniqueEmails(NotificationBO.NotificationType.REPORT);
      String messageContent = prepareReportMessageContent();
      
      send(filteredList, topic, messageContent);
      
    } catch (CmnException e) {
      // A CmnException while building the texts is logged and no recipient gets the mail.
      trace.jerror("sendReportNotification", e);
      return;
    }
    
    trace.exit("sendReportNotification");
  }
  
  private void sendScanLateNotification() throws SlmException {
    trace.entry("sendScanLateNotification"); //$NON-NLS-1$
    
    try {     
      Object params[] = new Object[2];
      String divisions = new String();
      // Joins names with ", " before the last one, so [A, B, C] gives "A, B, C" and [A] gives "A".
      // Reading the last element needs divisionsError to be non-empty, which holds whenever
      // checkScanLate returned true.
      for (int i = 0; i < divisionsError.size() - 1; i++) {
        divisions += divisionsError.get(i).getName() + ", ";
      }
      divisions += divisionsError.get(divisionsError.size() - 1).getName();
      params[0] = divisions;
              
      params[1] = SlmSystem.getInstance().getReleaseName();
              
      SlmMessage topic = new SlmMessage("CODIF0004I", params);
      topic.format(defaultLocale);
      
      List<NotificationBO> filteredList = getNotificationWithUniqueEmails(NotificationBO.NotificationType.SCAN_LATE);
      String messageContent = prepareScanLateMessageContent();
              
      send(filteredList, topic, messageContent);
      
    } catch (CmnException e) {
      trace.jerror("sendScanLateNotification", e);
      return;
    }
    
    trace.exit("sendScanLateNotification");
  }
  
  private void sendVMManagerNotification() throws SlmException {
    trace.entry("sendVMManagerNotification"); //$NON-NLS-1$
    
    try {
      // get vm managers with problems
      FiltersContainer filters = new FiltersContainer();
      // Selects managers whose status is in PROBLEM_STATUSES; their count goes into the subject
      // and their host names into the body.
      filters.addFilter(new ArrayFilter("status", "IN", VMManagerBO.PROBLEM_STATUSES));
      VMManagerBO[] managerBOs = VMManagerBO.findByCustomer(Long.valueOf(1), filters);
      
      String releaseName = SlmSystem.getInstance().getReleaseName();
      SlmMessage topic = new SlmMessage("CODIF0025I", new Object[] {managerBOs.length, releaseName});
      topic.format(defaultLocale);
      
      List<NotificationBO> filteredList = getNotificationWithUniqueEmails(NotificationBO.NotificationType.VM_MANAGER);
      String messageContent = prepareVMManagerMessageContent(managerBOs);
              
      send(filteredList, topic, messageContent);
      
    } catch (CmnException e) {
      trace.jerror("sendVMManagerNotification", e);
      return;
    }
    
    trace.exit("sendVMManagerNotification");
  }

  /**
   * Goes to the same REPORT subscribers as the report mail and passes only the release name into
   * the subject.
   */
  private void sendAggregationPostponedNotification() {
    trace.entry("sendAggregationStoppedNotification"); //$NON-NLS-1$
    
    try {
      String releaseName = SlmSystem.getInstance().getReleaseName();
      SlmMessage topic = new SlmMessage("CODIF0032I", new Object[] {releaseName});
      topic.format(defaultLocale);
      
      List<NotificationBO> filteredList = getNotificationWithUniqueEmails(NotificationBO.NotificationType.REPORT);
      String messageContent = prepareAggregationPostponedMessageContent();
              
      send(filteredList, topic, messageContent);
      
    } catch (CmnException e) {
      trace.jerror("sendVMManagerNotification", e);
      return;
    }
    
    trace.exit("sendAggregationStoppedNotification");
    
  }
  
  /**
   * Builds one parameter message per ready report and per late report, plus an elapsed-day text
   * for the 90-day case. It then concatenates the sections in the order 90-day, late, ready, each
   * with its header followed by its per-report lines.
   */
  private String prepareReportMessageContent() throws CmnException {
    trace.entry("prepareReportMessageContent");
    
    SlmMessage reportLateMsg = null;
    SlmMessage reportReadyMsg = null;
    SlmMessage reportNotSignedMsg = null;
    
    List<SlmMessage> reportLateParamsList = new ArrayList<SlmMessage>();
    List<SlmMessage> reportReadyParamsList = new ArrayList<SlmMessage>();
    
    ControlHandlerBO chBO = new ControlHandlerBO();

    if (reportReady) {
      GetReportingFrequencyAction repFreqAction = new GetReportingFrequencyAction(Long.valueOf(1));
      repFreqAction.executeNoTransaction();

      String reportingFrequency = repFreqAction.getReportingFrequency();
      // The frequency string and number of generation periods are read once and describe the next
      // generation period shown with every ready report.
      int nogp = repFreqAction.getNumberOfGenerationPeriods();

      reportReadyMsg = new SlmMessage("CODIF0007I", null);
      
      for (IBMReportBO bo : reportsReady) {
        Object[] reportParams = new Object[8];
        String frequency = new String();

        // This action is given only the customer id, so every ready report in the loop shows the
        // same next period.
        GetNextReportGenerationPeriodAction action = new GetNextReportGenerationPeriodAction();
        action.setCustomerId(1L);
        action.executeNoTransaction();
        int gracePeriod1 = chBO.getIntValue(1l, "REPORT_FINALIZATION_GRACE_PERIOD");
        Date[] period = action.getNextReportGenerationPeriod();
        
        // Maps "days" to unit 1, "months" to unit 3 and any other frequency string to unit 2 for
        // prepareDayWeekMonthMessage.
        if (reportingFrequency.equalsIgnoreCase("days")) {
          frequency = prepareDayWeekMonthMessage(1, nogp);
        } else {
          if (reportingFrequency.equalsIgnoreCase("months")) {
            frequency = prepareDayWeekMonthMessage(3, nogp);
          } else {
            frequency = prepareDayWeekMonthMessage(2, nogp);
          }
        }

        
        // 0 - line break
        // 1 - period_begin
        // 2 - period_end
        // 3 - finalization delay
        // 4 - grace period
        // 5 - next period_begin
        // 6 - next period_end
        // 7 - reporting frequency
        reportParams[0] = "\n";
        reportParams[1] = dateFormat.format(bo.getPeriodBegin()) + "\n";
        reportParams[2] = dateFormat.format(bo.getPeriodEnd()) + "\n";
        reportParams[3] = prepareDayWeekMonthMessage(1, chBO.getIntValue(1L, "REPORT_FINALIZATION_DELAY")) + "\n";
        reportParams[4] = prepareDayWeekMonthMessage(1, gracePeriod1) + "\n";
        reportParams[5] = dateFormat.format(period[0]);
        reportParams[6] = dateFormat.format(period[1]) + "\n";
        reportParams[7] = frequency;

        SlmMessage msg = new SlmMessage("CODIF0030I", reportParams);
        reportReadyParamsList.add(msg);
      }
    } 
    if (reportLate) {
      reportLateMsg = new SlmMessage("CODIF0009I", null);
      
      for (IBMReportBO lateBo : reportAfterGracePeriod) {            
        Object[] reportExpiredParams = new Object[5];
        // Delay and grace period are read from the control values and rendered as day counts with
        // unit 1.
        int finalizationPeriod = chBO.getIntValue(1L, "REPORT_FINALIZATION_DELAY");
        int gracePeriod = chBO.getIntValue(1L, "REPORT_FINALIZATION_GRACE_PERIOD");
        
        // 0 - line break
        // 1 - period_begin
        // 2 - period_end
        // 3 - finalization delay
        // 4 - grace period
        reportExpiredParams[0] = "\n";
        reportExpiredParams[1] = dateFormat.format(lateBo.getPeriodBegin()) + "\n";
        reportExpiredParams[2] = dateFormat.format(lateBo.getPeriodEnd()) + "\n";
        reportExpiredParams[3] = prepareDayWeekMonthMessage(1, finalizationPeriod) + "\n";
        reportExpiredParams[4] = prepareDayWeekMonthMessage(1, gracePeriod);

        SlmMessage msg = new SlmMessage("CODIF0031I", reportExpiredParams);
        reportLateParamsList.add(msg);
      }     
    }
    if (reportNotSignedForThreeMonths) {
      GetLastSignedAuditReportDateAction action = new GetLastSignedAuditReportDateAction();
      action.setCustomerId(1L);
      action.executeNoTransaction();
      
      // Both calendars are GMT. If no signed report exists, the reporting start day is used
      // instead, because only the elapsed time is reported.
      Calendar now = TimeManager.getGmtCalendar();
      Calendar lastSignedDate = TimeManager.getGmtCalendar();
      if (action.getLastSignedReportDate() != null) { 
        lastSignedDate.setTime(action.getLastSignedReportDate());
      } else {
        // There were no signed reports, so we will set the last signed date to the reporting start day.
        // As our goal is to inform how many days passed, this is correct.
        Date reportingStartDate = IBMReportBO.getReportingStartDay();
        lastSignedDate.setTime(reportingStartDate);
      }
      
      // Integer division by 86,400,000 ms truncates to whole days, so 100 days and 20 hours yields
      // 100. The result is cast to int for the day-count text.
      long numberOfDaysSinceTheLatestSignedDate = (now.getTimeInMillis() - lastSignedDate.getTimeInMillis())
        / (1000 * 60 * 60 * 24); 
      
      String timePeriodText = prepareDayWeekMonthMessage(1, (int) numberOfDaysSinceTheLatestSignedDate);
     
      Object[] params = {timePeriodText};

      reportNotSignedMsg = new SlmMessage("CODIF0011I", params);
    }
    
    // Sections are separated by blank lines. The ready section comes last and ends with a single
    // newline.
    String messageContent = "";
    if (reportNotSignedForThreeMonths) {
      reportNotSignedMsg.format(defaultLocale);
      messageContent += reportNotSignedMsg.getText();
      messageContent += "\n\n";
    }
    if (reportLate) {
      reportLateMsg.format(defaultLocale);
      messageContent += reportLateMsg.getText();
      messageContent += "\n";
      for(SlmMessage msg: reportLateParamsList) {
        msg.format(defaultLocale);
        messageContent += msg.getText();
        messageContent += "\n";
      }
      messageContent += "\n";
    }
    if (reportReady) {
      reportReadyMsg.format(defaultLocale);
      messageContent += reportReadyMsg.getText();
      messageContent += "\n";
      for(SlmMessage msg: reportReadyParamsList) {
        msg.format(defaultLocale);
        messageContent += msg.getText();
        messageContent += "\n";
      }
    }
    
    trace.exit("prepareReportMessageContent");
    
    return messageContent;
  }
  
  /**
   * Starts with a header line, then adds one block per division in divisionsError with its name,
   * some agent network addresses, the next scheduled scan time and the scan frequency text. It
   * reads lateAgentMapping by division name, so it must run after checkScanLate.
   */
  private String prepareScanLateMessageContent() throws CmnException {
    trace.entry("prepareScanLateMessageContent");
    
    String message = new String();
    String timePeriodText = null;
    SlmMessage messageContent = new SlmMessage("CODIF0005I", null);
    messageContent.format(defaultLocale);
    message += messageContent.getText() + "\n";
    GetSoftwareScanInfoAction softwareScanInfoAction = new GetSoftwareScanInfoAction();
    for (int i = 0; i < divisionsError.size(); i++) {
      softwareScanInfoAction.setDivisionOid(divisionsError.get(i).getOid());
      softwareScanInfoAction.executeNoTransaction();
      // Only the first scan info bean is used. The same action object is reused for each division
      // with a new division oid.
      DivisionScanBean bean = softwareScanInfoAction.getScanInfo()[0];
      String divisionName = divisionsError.get(i).getName();
      String nextScan = dateTimeFormat.format(bean.getNextScheduledSoftwareScan().getDateAsLocal());
      int freqtype = bean.getSoftwareScanFrequencyUnit();
      int freq = bean.getSoftwareScanFrequency();
      if (freqtype != 0)
        timePeriodText = prepareDayWeekMonthMessage(freqtype, freq);
      String agents = new String();
      List<AgentScanReportBean> list = lateAgentMapping.get(divisionName);
      
      //we will get max. number of host names we want to have in the notification from the database
      ControlHandlerBO chBO = new ControlHandlerBO();
      final int maxHostNamesNumberFromDB = chBO.getIntValue("MAX_NUMBER_OF_HOSTNAMES_IN_EMAIL");
      //and then we will decide what value from those below we will use:
      //number from database
      //or the number of elements on the list:
      final int maxHostNamesNumber = (maxHostNamesNumberFromDB > list.size()) ? list.size() : maxHostNamesNumberFromDB;
      
      for (int j = 0; j < maxHostNamesNumber; j++) {
          agents += list.get(j).getNetworkAddress();
          if (j < maxHostNamesNumber - 1) {
            agents += ", ";
          }
      }
      
      SlmMessage scanGroup =new SlmMessage("CODIF0029I", 
          new Object[] {"\n", divisionName + "\n", agents + "\n", nextScan + "\n", timePeriodText + "\n"}); 
      scanGroup.format(defaultLocale);
      message += scanGroup.getText();   
    }
    
    trace.exit("prepareScanLateMessageContent");
    
    return message;
  }
  
  /**
   * Makes two passes over the array: the first joins every host name, the second only those with
   * the suspended-credentials status. Hosts a (suspended) and b give "a, b" and "a". With no
   * suspended host, the second message uses a key without parameters. The two texts are joined by
   * a blank line.
   */
  private String prepareVMManagerMessageContent(VMManagerBO[] managerBOs) throws CmnException {
    trace.entry("prepareVMManagerMessageContent");
    
    SlmMessage messageFailedVMs = null;
    SlmMessage messageSuspendedVMs = null;
    
    // prepare list of failed managers
    String managerList = "";
    for (int i = 0; i < managerBOs.length; ++i) {
      managerList += managerBOs[i].getHostName();
      if (i < managerBOs.length - 1)
        managerList += ", ";
    }
    
    // build list of suspended managers (status -1)
    String suspendedList = "";
    for (int i = 0; i < managerBOs.length; ++i) {
      if (managerBOs[i].getStatus() == VMManagerBO.STATUS_INVALID_CREDENTIALS_SUSPENDED) {
        if (suspendedList.length() != 0)
          suspendedList += ", ";
        suspendedList += managerBOs[i].getHostName();
      }
    }
    
    // message with list of failed vm managers
    messageFailedVMs = new SlmMessage("CODIF0026I", new Object[] {managerList});
    messageFailedVMs.format(defaultLocale);

    // message with list of suspended vm managers or message that no VM managers are suspended
    if (suspendedList.length() != 0) {
      messageSuspendedVMs = new SlmMessage("CODIF0027I", new Object[] {suspendedList});
    } else {
      messageSuspendedVMs = new SlmMessage("CODIF0028I", null);
    }
    messageSuspendedVMs.format(defaultLocale);
    
    // combine two messages into single one
    String messageContent = messageFailedVMs.getText() + "\n\n" + messageSuspendedVMs.getText();
    
    trace.exit("prepareVMManagerMessageContent");
    return messageContent;
  }

  /**
   * The body is a single formatted message without parameters.
   */
  private String prepareAggregationPostponedMessageContent() throws CmnException {
    trace.entry("prepareAggregationPostponedMessageContent");
    SlmMessage message = null;
    
    message = new SlmMessage("CODIF0033I", null);
    message.format(defaultLocale);
    
    String messageContent = message.getText();
    
    trace.exit("prepareAggregationPostponedMessageContent");
    return messageContent;
  }  
  
  /**
   * Loads notifications of the given type for id 1 and keeps the first entry for each exact e-mail
   * string, in load order. Later entries with the same address are logged and dropped, so each
   * address gets one mail.
   */
  private List<NotificationBO> getNotificationWithUniqueEmails(final NotificationBO.NotificationType notificationType)
          throws SlmException {
    List<NotificationBO> list = NotificationBO.getAllNotifications(1L, 
        notificationType.getNumericValue());
    
    List<NotificationBO> uniqueList = new ArrayList<NotificationBO>();
    Set<String> emails = new HashSet<String>();
    
    for(NotificationBO bo: list) {
      String email = bo.getEMail();
      if(emails.contains(email)) {
        trace.jdebug("getNotificationWithUniqueEmails", 
            "Filtering out notification for user: " + bo.getName() + 
            " as the same e-mail already exists: " + bo.getEMail());
      } else {
        emails.add(email);
        uniqueList.add(bo);
      }
    }
    
    return uniqueList;
  }
  
  ///////////////////// 
  // HELPER FUNCTION //
  /////////////////////
  private void send(List<NotificationBO> list, SlmMessage topic, String messageContent) {
    if (!list.isEmpty()) {
      for (NotificationBO notificationBO : list) {
        // Each recipient gets a separate Session and MimeMessage. The host and UTF-8 charset are
        // put into the JVM-wide System properties, so they stay set for the whole process.
        Properties props = System.getProperties();
        props.put("mail.smtp.host", host);
        props.put("mail.mime.charset", "UTF-8");
        Session session = Session.getInstance(props);
        MimeMessage message = new MimeMessage(session);
        try {
          // Without a configured sender, no From address is set on the message.
          if (from != null && from.trim().length() != 0) {
            message.setFrom(new InternetAddress(from));
          } else {
            trace.jtrace("send", "Property 'from' not set in system.properties file"); //$NON-NLS-1$ //$NON-NLS-2$ 
          }
          message.addRecipient(RecipientType.TO, new InternetAddress(notificationBO.getEMail()));
          message.setSubject(topic.getText());
          String msgText = new String();
          msgText += messageContent;
          msgText += "\n\n";
          String releaseName = SlmSystem.getInstance().getReleaseName();
          // The footer carries the release name and this machine's canonical host name, with the
          // raw address as a fallback.
          String ipAddress = InetAddress.getLocalHost().getCanonicalHostName();
          if(ipAddress == null) {
            ipAddress = InetAddress.getLocalHost().getHostAddress();
          }
          
          SlmMessage footer = new SlmMessage("CODIF0001I", new Object[] {releaseName,  ipAddress});
          footer.format(defaultLocale);
          
          msgText += footer.getText();
          message.setText(msgText);
          // An address, messaging, message-format or host-lookup failure affects only this
          // recipient; it is logged, and the loop goes on to the next one.
          Transport.send(message);
        } catch (AddressException e) {
          trace.jerror("MimeMessage.addRecipient(" + notificationBO.getEMail() + ")", e); //$NON-NLS-1$ //$NON-NLS-2$
        } catch (MessagingException e) {
          trace.jerror("MimeMessage.setText(), MimeMessage.setFrom(), MimeMessage.setSubject() or Transport.send()", e); //$NON-NLS-1$
        } catch (CmnException e) {
          trace.jerror("send", e);
        } catch (UnknownHostException e) {
          trace.jerror("send", e);
        }
      }
    }
  }

  /**
   * Chooses a pair of message keys by unit: 1, 2, or any other value, which takes the third pair.
   * Within a pair, a count of exactly 1 uses the key without parameters, and any other count,
   * including 0 and negatives, uses the key that receives the count; unit 1 with 5, for example,
   * formats that key with 5.
   */
  private String prepareDayWeekMonthMessage(int frequencyType, int frequency) throws CmnException {
    Object[] params = { frequency };
    SlmMessage day = null;
    
    if (1 == frequencyType) {
      if (1 == frequency)
        day = new SlmMessage("CODIF0018I", null);
      else
        day = new SlmMessage("CODIF0017I", params);
      
      day.format(defaultLocale);
    } else if (2 == frequencyType) {
      if (1 == frequency)
        day = new SlmMessage("CODIF0020I", null);
      else
        day = new SlmMessage("CODIF0019I", params);
      
      day.format(defaultLocale);
    } else {
      if (1 == frequency)
        day = new SlmMessage("CODIF0022I", null);
      else
        day = new SlmMessage("CODIF0021I", params);
      
      day.format(defaultLocale);
    }
    
    return day.getText();
  }
  
  /**
   * Takes effect only if called before doAction, which reads this flag once.
   */
  public void setAggregationPostponed(boolean aggregationPostponed) {
    this.aggregationPostponed = aggregationPostponed;
  }
}
