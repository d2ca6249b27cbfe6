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
 * This action is used by the Notification Service. It is responsible for
 * checking whether reports are ready, late or not signed for three months.
 * It is also used for checking whether inventory scans are late and
 * monitoring VM managers' statuses.
 * 
 */
public class NotificationAction extends AbstractAction {
    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    /**
     * These flags start false and are overwritten on each doAction run. reportLate and
     * reportNotSignedForThreeMonths are set inside checkReportReady, not by doAction directly.
     */
    private boolean reportReady = false;
    private boolean reportLate = false;
    private boolean reportNotSignedForThreeMonths = false;
    private boolean inventoryScanLate = false;
    private boolean problemsWithVMManagers = false;
     
    private Map<String, List<AgentScanReportBean>> lateAgentMapping;
    private List<IBMReportBO> reportsReady;
    private List<IBMReportBO> reportAfterGracePeriod;
    private List<DivisionBO> divisionsError;
    /**
     * Each entry is a pair of dates. Only the two elements of the first entry are used, as
     * arguments to the report-late subject.
     */
    private List<Date[]> reportGracePeriodExpired;
    private List<Date[]> reportReadyDates;
    
    /**
     * Both formats use the default locale at construction time, the same one captured in
     * defaultLocale below.
     */
    private DateFormat dateFormat = DateFormat.getDateInstance();
    private DateFormat dateTimeFormat = DateFormat.getDateTimeInstance();
    private Locale defaultLocale;
   
    /**
     * Default constructor. Sets the default locale.
     */
    public NotificationAction() {
        // The locale is captured once per instance, so all subjects and bodies built by this
        // action use the same locale.
        this.defaultLocale = Locale.getDefault();
    }
    
    /**
     * Returns the value of the variable that informs whether a customer's
     * report is ready and can be signed
     * 
     * @return true if a customer's report is ready and can be signed;
     *          false otherwise
     */
    public boolean isReportReady() {
        return this.reportReady;
    }
    
    /**
     * Returns the value of the variable that informs whether reports 
     * are late or not
     * 
     * @return true if at least one report is late;
     *          false otherwise    
     */
    public boolean isReportLate() {
        return this.reportLate;
    }
    
    /**
     * Returns the value of the variable that informs whether a customer's
     * report is not signed for three months.
     * 
     * @return true if a customer's report is not signed for three months;
     *          false otherwise
     */
    public boolean isReportNotSignedForThreeMonths() {
        return this.reportNotSignedForThreeMonths;
    }
    
    /**
     * Returns the value of the variable that informs whether an inventory scan
     * is late.
     * 
     * @return true if at least one scan is late;
     *          false otherwise
     */
    public boolean isInventoryScanLate() {
        return this.inventoryScanLate;
    }
    
    /**
     * Returns the value of the variable that informs whether there are
     * problems with VM managers.
     * 
     * @return true if there are problems with VM managers;
     *          false otherwise
     */
    public boolean areProblemsWithVMManagers() {
        return this.problemsWithVMManagers;
    }
    
    /**
     * Executes the action.
     * First, it checks whether reports are ready, late or not signed for 
     * three months. Then it checks whether any scan is late or not. If so,
     * appropriate notifications are sent to customers by e-mail.
     */
    @Override
    protected void doAction() throws SlmException {
        trace.entry("doAction");
              
        // checkReportReady must run before the condition below because it also sets reportLate and
        // reportNotSignedForThreeMonths, along with the lists used to build the message.
        this.reportReady = this.checkReportReady();
        this.inventoryScanLate = this.checkScanLate();
        this.problemsWithVMManagers = this.checkVMManagers();
        
        // send email only if needed
        if (this.reportReady || this.reportNotSignedForThreeMonths || this.reportLate) {
            this.sendReportNotification();
        }
        
        if (this.inventoryScanLate) {
            this.sendScanLateNotification();
        }
        
        if (this.problemsWithVMManagers) {
            this.sendVMManagerNotification();
        }
        
        // This is recorded after all sends. CmnException failures inside the send methods are
        // caught there, so they do not stop this. An SlmException escaping a send does stop it,
        // and the time is then not updated.
        Date lastNotificationTime = new Date();        
        ControlHandlerBO controlBO = new ControlHandlerBO();
        controlBO.setValue("LAST_NOTIFICATION_TIME", lastNotificationTime);               
        
        trace.exit("doAction");
    }

    /**
     * Invokes the CheckReportReadyAvailableAction and sets the values of
     * significant variables.
     *  
     * @return true if report ready;
     *          false otherwise
     * @throws SlmException 
     */
    private boolean checkReportReady() throws SlmException {
        trace.entry("checkReportReady");
        
        // All checks and lookups in this action use customer id 1.
        CheckReportReadyAvailableAction reportCheck = new CheckReportReadyAvailableAction(1L);
        reportCheck.executeNoTransaction();

        reportLate = reportCheck.isReportLate();
        reportNotSignedForThreeMonths = reportCheck.isReportNotSignedForThreeMonths();
        this.reportAfterGracePeriod = reportCheck.getReportAfterGracePeriod();
        this.reportGracePeriodExpired = reportCheck.getReportGracePeriodExpired();
        this.reportReadyDates = reportCheck.getReportReadyDates();
        // These lists are read later by prepareReportMessageContent and must be populated before
        // any report notification is sent.
        this.reportsReady = reportCheck.getReportReady();
        
        trace.exit("checkReportReady");
        return reportCheck.isReportReady();
    }
    
    /**
     * Checks whether any Agent scan is late (using CheckInventoryScanLateAction).
     * Initializes variables with information necessary to send e-mails
     * notifying about late scans.
     * 
     * @return true if at least one scan is late;
     *          false otherwise
     * @throws SlmException
     */
    private boolean checkScanLate() throws SlmException {
        trace.entry("checkScanLate");
         
        CheckInventoryScanLateAction scanCheck = new CheckInventoryScanLateAction(1L);
        scanCheck.executeNoTransaction();
        
        // divisionsError and lateAgentMapping feed both the scan-late subject and the body. The
        // mapping is keyed by division name.
        divisionsError = scanCheck.getDivisionsError();
        lateAgentMapping = scanCheck.getLateAgentMapping(); 
               
        trace.debug("checkScanLate: Returned value, " + scanCheck.isScanLate());
        trace.exit("checkScanLate");
        return scanCheck.isScanLate();
    }

    /**
     * Checks whether there are any problems with VM managers.
     * It invokes CheckVMManagerProblemsAction.
     * 
     * @return true if there are any problems with VM managers;
     *          false otherwise
     * @throws SlmException
     */
    private boolean checkVMManagers() throws SlmException {
        trace.entry("checkVMManagers");
        
        CheckVMManagerProblemsAction vmCheck = new CheckVMManagerProblemsAction(1L);
        vmCheck.executeNoTransaction();
        
        trace.exit("checkVMManagers");
        return vmCheck.areProblemsWithVMManagers();         
    }
    
    /**
     * Sends notification about report status to customers. Possible report
     * states that initiate an e-mail are: "report ready", "report not signed for
     * three months", "report late".
     * 
     * First, e-mail topic is prepared basing on the most 'important' report state.
     * "Report not signed for three months" is more important than "report late",
     * which in turn is more important than "report ready".
     * 
     * Then, unique e-mail addresses are retrieved, used later in SendMailAction.
     * In the case of reports, e-mail addresses are retrieved by
     * GetUniqueNotificationEmailsAction.
     * 
     * The e-mail message content is prepared accordingly to notification type
     * (report ready, late or not signed for three months). In the case of reports,
     * the message is prepared in prepareReportMessageContent.
     * 
     * Finally, notification e-mails are sent by SendMailAction.
     * 
     */
    private void sendReportNotification() throws SlmException {
        trace.entry("sendReportNotification");
                    
        SlmMessage subject = null;
        
        try {
            String releaseName = SlmSystem.getInstance().getReleaseName();

            // The subject reflects only the most important state, in this order: not signed for
            // three months, then late, then ready. The body still lists every state that is set.
            if (reportNotSignedForThreeMonths) {
                subject = new SlmMessage("CODIF0010I", new Object[]{releaseName});
            }
            else if (reportLate) {
                // The first expired grace period supplies both dates shown in the subject.
                subject = new SlmMessage("CODIF0008I", new Object[]{
                        dateFormat.format(reportGracePeriodExpired.get(0)[0]),
                        dateFormat.format(reportGracePeriodExpired.get(0)[1]),                        
                        releaseName });
            }
            else if (reportReady) {
                subject = new SlmMessage("CODIF0006I", new Object[]{
                        dateFormat.format(reportReadyDates.get(0)[0]),
                        dateFormat.format(reportReadyDates.get(0)[1]),                
                        releaseName });
            }
            // subject is non-null here because doAction calls this method only when one of the
            // three flags is true.
            subject.format(this.defaultLocale);

            GetUniqueNotificationEmailsAction emailGetter = new GetUniqueNotificationEmailsAction(1L,
                    NotificationBO.NotificationType.REPORT);
            emailGetter.executeNoTransaction();
            List<String> eMails = emailGetter.getNotificationList();

            String content = this.prepareReportMessageContent();
                                    
            SendMailAction sendMailAction = new SendMailAction();
            sendMailAction.setTopic(subject.getText());
            sendMailAction.setMessage(content);            
            sendMailAction.setEMails(eMails);
            sendMailAction.executeNoTransaction();
            
        } catch (CmnException e) {
           trace.jerror("sendReportNotification", e);
           return;
        }
        
        trace.exit("sendReportNotification");
    }
    
    /**
     * Sends notification about late inventory scans to customers.
     * 
     */
    private void sendScanLateNotification() throws SlmException {
        trace.entry("sendScanLateNotification");
        
        try {
            Object[] data = new Object[2];

            // This builds a comma-separated list with no trailing separator, e.g. divisions A, B
            // and C give "A, B, C". The last name is appended outside the loop.
            String listOfDivisions = new String();
            for (int i = 0; i < divisionsError.size() - 1; i++) {
                listOfDivisions += divisionsError.get(i).getName() + ", ";
            }
            listOfDivisions += divisionsError.get(divisionsError.size() - 1).getName();
            data[0] = listOfDivisions;
            data[1] = SlmSystem.getInstance().getReleaseName();
            SlmMessage subject = new SlmMessage("CODIF0004I", data);
            subject.format(this.defaultLocale);

            GetUniqueNotificationEmailsAction emailGetter = new GetUniqueNotificationEmailsAction(1L,
                    NotificationBO.NotificationType.SCAN_LATE);
            emailGetter.executeNoTransaction();
            List<String> eMails = emailGetter.getNotificationList();

            String content = this.prepareScanLateMessageContent();

            SendMailAction sendMailAction = new SendMailAction();
            sendMailAction.setTopic(subject.getText());
            sendMailAction.setMessage(content);            
            sendMailAction.setEMails(eMails);
            sendMailAction.executeNoTransaction();

        } catch (CmnException e) {
            trace.jerror("sendScanLateNotification", e);
            return;
        }
        trace.exit("sendScanLateNotification");
    }
    
    /**
     * Sends notification about problems with VM managers to customers.
     * 
     */
    private void sendVMManagerNotification() throws SlmException {
        trace.entry("sendVMManagerNotification");
        
        try {
            FiltersContainer filterCont = new FiltersContainer();
            // Only VM managers whose status is in PROBLEM_STATUSES are loaded. The subject count
            // below is the number of such managers.
            filterCont.addFilter(new ArrayFilter("status", "IN", VMManagerBO.PROBLEM_STATUSES));
            VMManagerBO[] vmms = VMManagerBO.findByCustomer(1L, filterCont);
            
            String releaseName = SlmSystem.getInstance().getReleaseName();
            
            SlmMessage subject = new SlmMessage("CODIF0025I", new Object[] {vmms.length, releaseName});                    
            subject.format(this.defaultLocale);

            GetUniqueNotificationEmailsAction emailGetter = new GetUniqueNotificationEmailsAction(1L,
                    NotificationBO.NotificationType.VM_MANAGER);
            emailGetter.executeNoTransaction();
            List<String> eMails = emailGetter.getNotificationList();

            String content = this.prepareVMManagerMessageContent(vmms);

            SendMailAction sendMailAction = new SendMailAction();
            sendMailAction.setTopic(subject.getText());
            sendMailAction.setMessage(content);            
            sendMailAction.setEMails(eMails);
            sendMailAction.executeNoTransaction();

        } catch (CmnException e) {
            trace.jerror("sendVMManagerNotification", e);
            return;
        }
        trace.exit("sendVMManagerNotification");
    }
     
    /**
     * Prepares e-mail message contents for reports. Puts together and formats
     * all necessary messages and texts.
     * 
     * @return e-mail content
     * @throws CmnException
     */
    private String prepareReportMessageContent() throws CmnException {
        trace.entry("prepareReportMessageContent");
        
        SlmMessage firstLate = null;
        SlmMessage firstReady = null;
        SlmMessage firstNotSigned = null;
        List<SlmMessage> late = new ArrayList<SlmMessage>();
        List<SlmMessage> ready = new ArrayList<SlmMessage>();
        ControlHandlerBO controlBO = new ControlHandlerBO();
               
        if (this.reportReady) {
            // The reporting frequency and the number of periods are fetched once and shared by
            // every ready report.
            GetReportingFrequencyAction getFrec = new GetReportingFrequencyAction(1L);
            getFrec.executeNoTransaction();
                        
            String frequency = getFrec.getReportingFrequency();
            int amount = getFrec.getNumberOfGenerationPeriods();
            
            firstReady = new SlmMessage("CODIF0007I", null);
            
            for (IBMReportBO report : reportsReady) {
                Object[] data = new Object[8];
                String duration = new String();
                
                GetNextReportGenerationPeriodAction nextDateAction = new GetNextReportGenerationPeriodAction();
                nextDateAction.setCustomerId(1L);
                nextDateAction.executeNoTransaction();
                
                int globalGracePeriod = controlBO.getIntValue(1L, "REPORT_FINALIZATION_GRACE_PERIOD");
                Date[] next = nextDateAction.getNextReportGenerationPeriod();

                // The frequency string maps to the unit codes of prepareDayWeekMonthMessage.
                // "days" maps to 1 and "months" to 3, and any other value is treated as weeks (2).
                // The comparison ignores case.
                if (frequency.equalsIgnoreCase("days")) {
                    duration = this.prepareDayWeekMonthMessage(1, amount);
                }
                else if (frequency.equalsIgnoreCase("months")) {
                    duration = this.prepareDayWeekMonthMessage(3, amount);
                }
                else {
                    duration = this.prepareDayWeekMonthMessage(2, amount);
                }
                                
                // Each argument carries its own trailing newline, so the values land on separate
                // lines in the formatted text.
                data[0] = "\n";
                data[1] = dateFormat.format(report.getPeriodBegin()) + '\n';
                data[2] = dateFormat.format(report.getPeriodEnd()) + '\n';
                // The finalization delay and the grace period are always expressed in days.
                data[3] = this.prepareDayWeekMonthMessage(1, controlBO.getIntValue(1L, "REPORT_FINALIZATION_DELAY")) + '\n';
                data[4] = this.prepareDayWeekMonthMessage(1, globalGracePeriod) + '\n';
                data[5] = dateFormat.format(next[0]);
                data[6] = dateFormat.format(next[1]) + '\n';
                data[7] = duration;
                
                SlmMessage readyElem = new SlmMessage("CODIF0030I", data);
                ready.add(readyElem);
            }
        }
         
        if (this.reportLate) {
            firstLate = new SlmMessage("CODIF0009I", null);
            for (IBMReportBO report : this.reportAfterGracePeriod) {
                Object[] data = new Object[5];

                int delay = controlBO.getIntValue(1L, "REPORT_FINALIZATION_DELAY");
                int grace = controlBO.getIntValue(1L, "REPORT_FINALIZATION_GRACE_PERIOD");
                
                data[0] = "\n";
                data[1] = dateFormat.format(report.getPeriodBegin()) + '\n';
                data[2] = dateFormat.format(report.getPeriodEnd()) + '\n';
                data[3] = this.prepareDayWeekMonthMessage(1, delay) + '\n';
                data[4] = this.prepareDayWeekMonthMessage(1, grace);
                
                SlmMessage lateElem = new SlmMessage("CODIF0031I", data);
                late.add(lateElem);
            }
        }
        
        // Without a signed report, the elapsed time is measured from the reporting start day.
        if (this.reportNotSignedForThreeMonths) {
            GetLastSignedAuditReportDateAction getter = new GetLastSignedAuditReportDateAction();
            getter.setCustomerId(1L);
            getter.executeNoTransaction();
            
            Calendar today = TimeManager.getGmtCalendar();
            Calendar lastSigned = TimeManager.getGmtCalendar();
            
            if (null != getter.getLastSignedReportDate()) {
                lastSigned.setTime(getter.getLastSignedReportDate());
            }
            else {
                lastSigned.setTime(IBMReportBO.getReportingStartDay());
            }
            
            // Whole days are counted by integer division of the millisecond difference by
            // 86400000, which truncates. For example, 90 days and 20 hours gives 90.
            long diff = (today.getTimeInMillis() - lastSigned.getTimeInMillis()) / (24 * 60 * 60 * 1000);
            String daysMessage = this.prepareDayWeekMonthMessage(1, (int)diff);
            
            Object[] data = new Object[1];
            data[0] = daysMessage;
            firstNotSigned = new SlmMessage("CODIF0011I", data);
        }    
        
        String content = "";
        
        // The body order matches the subject priority: not signed first, then late, then ready.
        if (this.reportNotSignedForThreeMonths) {
            firstNotSigned.format(this.defaultLocale);
            content += firstNotSigned.getText() + "\n\n";
        }
        
        if (this.reportLate) {
            firstLate.format(this.defaultLocale);
            content += firstLate.getText() + '\n';
            for (SlmMessage msg : late) {
                msg.format(this.defaultLocale);
                content += msg.getText() + '\n';
            }
            // This blank line separates the late section from the ready section that may follow.
            content += '\n';
        }
        
        if (this.reportReady) {
            firstReady.format(this.defaultLocale);
            content += firstReady.getText() + '\n';
            for (SlmMessage msg : ready) {
                msg.format(this.defaultLocale);
                content += msg.getText() + '\n';
            }
        }
        
        trace.exit("prepareReportMessageContent");
        return content;
    }
    
    /**
     * Prepares e-mail message contents for late scans.
     * 
     * @return e-mail content
     * @throws CmnException
     */
    private String prepareScanLateMessageContent() throws CmnException {
        trace.entry("prepareScanLateMessageContent");
        String content = new String();
        
        String duration = null;
        SlmMessage firstLine = new SlmMessage("CODIF0005I", null);
        firstLine.format(this.defaultLocale);
        content += firstLine.getText() + '\n';
                
        GetSoftwareScanInfoAction info = new GetSoftwareScanInfoAction();
        
        for (int i = 0; i < divisionsError.size(); i++) {
            info.setDivisionOid(divisionsError.get(i).getOid());
            info.executeNoTransaction();
            
            // Only the first scan info entry is used for each division.
            DivisionScanBean scanData = info.getScanInfo()[0];
            
            String divisionName = divisionsError.get(i).getName();
            String scanTime = dateTimeFormat.format(scanData.getNextScheduledSoftwareScan().getDateAsLocal());
            
            int unit = scanData.getSoftwareScanFrequencyUnit();
            int amount = scanData.getSoftwareScanFrequency();
            
            // A unit of 0 leaves duration as set for an earlier division, or null for the first
            // one.
            if (unit != 0) {
                duration = this.prepareDayWeekMonthMessage(unit, amount);
            }
            
            String hosts = new String();
            List<AgentScanReportBean> lateAgents = lateAgentMapping.get(divisionName);

            int hostMax = new ControlHandlerBO().getIntValue("MAX_NUMBER_OF_HOSTNAMES_IN_EMAIL");
            // The number of host names is the smaller of the configured maximum and the number of
            // late agents. With a maximum of 10 and 3 late agents, all 3 are listed.
            int size = hostMax > lateAgents.size() ? lateAgents.size() : hostMax;
            
            for (int t = 0; t < size; t++) {
                hosts += lateAgents.get(t).getNetworkAddress();
                // A separator is added only between names, never after the last one.
                if (t < size - 1) {
                    hosts += ", ";
                }
            }
            
            SlmMessage msg = new SlmMessage("CODIF0029I", new Object[] {"\n", divisionName + '\n', hosts + '\n', 
                    scanTime + '\n', duration + '\n'});
            msg.format(this.defaultLocale);

            content += msg.getText();
        }
        trace.exit("prepareScanLateMessageContent");
        return content;
    }
    
    /**
     * Prepares e-mail message contents for VM managers.
     * 
     * @return e-mail content
     * @throws CmnException
     */
    private String prepareVMManagerMessageContent(VMManagerBO[] vmms) throws CmnException {
        trace.entry("prepareVMManagerMessageContent");
        
        SlmMessage allVMManagers = null;
        SlmMessage problemVMManagers = null;
        
        String allHosts = "";
        // All VM managers passed in are listed, not only those with status -1.
        for (int i = 0; i < vmms.length; i++) {
            allHosts += vmms[i].getHostName();
            if (i < vmms.length - 1) {
                allHosts += ", ";
            }
        }
        String problemHosts = "";
        for (int i = 0; i < vmms.length; i++) {
            // status -1 marks a VM manager with a problem
            if (vmms[i].getStatus() == -1) {
                // The separator is added before each name except the first, so no leading comma
                // appears.
                if (problemHosts.length() != 0) {
                    problemHosts += ", ";
                }
                problemHosts += vmms[i].getHostName();
            }
        }
        
        allVMManagers = new SlmMessage("CODIF0026I", new Object[]{allHosts});
        allVMManagers.format(this.defaultLocale);
        
        // If no manager has status -1, CODIF0028I is used instead of a host list.
        if (problemHosts.length() != 0) {
            problemVMManagers = new SlmMessage("CODIF0027I", new Object[]{problemHosts});
        }
        else {
            problemVMManagers = new SlmMessage("CODIF0028I", null);
        }        
        problemVMManagers.format(this.defaultLocale);
        
        String content = allVMManagers.getText() + "\n\n" + problemVMManagers.getText();
        
        trace.exit("prepareVMManagerMessageContent");
        return content;
    }
    
    /**
     * Formats an amount of time; unit 1 means days, 2 weeks, anything else months.
     */
    private String prepareDayWeekMonthMessage(int unit, int amount) throws CmnException {
        Object[] data = new Object[1];
        data[0] = amount;
        
        SlmMessage msgUnit = null;
        
        if (1 == unit) {
            if (1 == amount) {
                msgUnit = new SlmMessage("CODIF0018I", null);
            }
            else {
                msgUnit = new SlmMessage("CODIF0017I", data);
            }
            msgUnit.format(this.defaultLocale);
        }
        else if (2 == unit) {
            if (1 == amount) {
                msgUnit = new SlmMessage("CODIF0020I", null);
            }
            else {
                msgUnit = new SlmMessage("CODIF0019I", data);
            }
            msgUnit.format(this.defaultLocale);
        }
        else {
            if (1 == amount) {
                msgUnit = new SlmMessage("CODIF0022I", null);
            }
            else {
                msgUnit = new SlmMessage("CODIF0021I", data);
            }
            msgUnit.format(this.defaultLocale);
        }
        return msgUnit.getText();
    }
    
}
