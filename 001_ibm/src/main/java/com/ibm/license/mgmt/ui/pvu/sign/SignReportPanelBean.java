/*
 * Supplies the data shown on the report-signing panel and the flags that decide which comments are
 * required. load rebuilds everything in a fixed order. It resets the message queue, formats the
 * info text and reads the report period from the report service. It then uses that period and the
 * report's product lists to pick a comment status for the software and system reports. Finally,
 * when a task manager has been set, it checks whether systems reporting is enabled, toggles the
 * matching elements and pushes the queued messages. The chosen statuses then select the bundle
 * captions for both comment fields, and the listener reads the report id, comments and systems
 * flag from here when signing.
 */
package com.ibm.license.mgmt.ui.pvu.sign;

import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.MessageFormat;
import com.ibm.icu.util.TimeZone;
import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.service.IReportService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportStatusBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.STGAuditReportSummaryFilters;
import com.ibm.license.mgmt.ui.report.ReportLink;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.license.mgmt.ui.util.TextUtilities;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskInformation;
import com.ibm.ui.framework.UserTaskManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Holder of dynamic data for the SignReportPanel page
 *
 */
public class SignReportPanelBean implements DataBean, SignReportElement {

    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2012. All rights reserved.";

    /** Tracer */
    private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(SignReportPanelBean.class);

    /** Report id */
    private long reportId;

    /** User locale for the current session */
    private Locale locale;

    /** Resource Bundle for current locale */
    private ResourceBundle bundle;

    /** Queue of all TaskInformation messages */
    List<TaskInformation> messageQueue;

    /**
     * Bound values read and written through the getter and setter pairs below; the label fields
     * are rebuilt by load.
     */
    private String m_sInputComments;
    private String m_sLabelReportingPeriod;
    private String m_sLabelInfoText;
    private String m_sInputSystemsComments;
    private String m_sLabelSoftwareReportComments;
    private String m_sLabelSystemReportComments;

    /**
     * Stays true when no task manager is set or the enabled check throws, since only a successful
     * check changes it.
     */
    private boolean systemsReportingEnabled = true;

    private ReportLink swScanHistoryReportLink;

    /**
     * Period bounds from the report service, used both for the displayed label and for the scan
     * consistency check. If loading fails they keep their previous values, which are zero on a new
     * bean.
     */
    private long periodBegin;
    private long periodEnd;

    /**
     * Optional: when null, load skips the systems-reporting check and forwards its queued messages
     * nowhere.
     */
    private UserTaskManager utm;

    /**
     * Both are null until load runs, so the comment-required and CSV-link accessors must only be
     * called after load.
     */
    private SoftwareCommentStatus softwareCommentStatus;
    private SystemCommentStatus systemCommentStatus;

    /**
     * Maps each software comment case to its caption key, whether a comment is required and
     * whether the scan history CSV link is shown; only REQUIRED_SCAN_PROBLEMS shows the link.
     */
    enum SoftwareCommentStatus {
        OPTIONAL(LABEL_SW_REPORT_COMMENT_LABEL_OPTIONAL, false, false),
        REQUIRED_EMPTY(LABEL_SW_REPORT_COMMENT_LABEL_REQUIRED_EMPTY, true, false),
        REQUIRED_SCAN_PROBLEMS(LABEL_SW_REPORT_COMMENT_LABEL_REQUIRED_SCAN_PROBLEMS, true, true);

        private final String commentCaption;
        private final boolean required;
        private final boolean csvLinkVisible;

        SoftwareCommentStatus(String commentCaption, boolean isRequired, boolean isCsvLinkVisible) {
            this.commentCaption = commentCaption;
            this.required = isRequired;
            this.csvLinkVisible = isCsvLinkVisible;
        }

        public String getCommentCaption() {
            return commentCaption;
        }

        public boolean isRequired() {
            return required;
        }

        public boolean isCsvLinkVisible() {
            return csvLinkVisible;
        }


    }

    /**
     * Same cases for the system report, without a link flag; both REQUIRED variants require a
     * comment.
     */
    enum SystemCommentStatus {
        OPTIONAL(LABEL_SYSTEM_REPORT_COMMENT_LABEL_OPTIONAL, false),
        REQUIRED_EMPTY(LABEL_SYSTEM_REPORT_COMMENT_LABEL_REQUIRED_EMPTY, true),
        REQUIRED_SCAN_PROBLEMS(LABEL_SYSTEM_REPORT_COMMENT_LABEL_REQUIRED_SCAN_PROBLEMS, true);

        private final String commentCaption;
        private final boolean required;

        SystemCommentStatus(String commentCaption, boolean isRequired) {
            this.commentCaption = commentCaption;
            this.required = isRequired;
        }

        public String getCommentCaption() {
            return commentCaption;
        }

        public boolean isRequired() {
            return required;
        }
    }

    /**
     * Construction method
     *
     * @param reportId report id
     * @param locale user locale of the current session
     */
    public SignReportPanelBean(long reportId, Locale locale) {
        this.reportId = reportId;
        this.locale = locale;

        // The bundle is looked up once here; ResourceBundle.getBundle throws
        // MissingResourceException when no bundle of that name is found, so construction fails in
        // that case.
        this.bundle = ResourceBundle.getBundle(BUNDLE_NAME, locale);
    }

    public void setUtm(UserTaskManager utm) {
        this.utm = utm;
    }

    /**
     * Null before the first load; each load replaces it with a new empty list.
     */
    public List<TaskInformation> getMessageQueue() {
        return messageQueue;
    }

    /**
     * Loads the period time interval for this Audit Report
     */
    private void loadReportPeriod() {

        IReportService reportService = ServiceFactory.getReportService();

        //BL invocation in order to compute the status of the report
        try {
            tracer.jlog("loadReportPeriod", "Invoking BL method to load report status."); //$NON-NLS-1$ //$NON-NLS-2$
            AuditReportStatusBean report = reportService.getAuditReportById(reportId);

            // init report interval
            periodBegin = report.getPeriodBegin();
            periodEnd = report.getPeriodEnd();

            // Dates use the locale's medium style in GMT, so the label shows the stored period
            // dates independent of the server's time zone.
            DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

            // The label is the localized caption, a space, then begin and end joined by " - ", all
            // passed through TextUtilities.bold.
            m_sLabelReportingPeriod = TextUtilities.bold(bundle.getString(LABEL_REPORTING_PERIOD)
                + " " + //$NON-NLS-1$
                dateFormat.format(Long.valueOf(periodBegin)) + " - " + dateFormat.format(Long.valueOf(periodEnd))); //$NON-NLS-1$
        } catch (ServiceException se) {
            // On failure the label stays empty as reset by load, and the error is queued for later
            // display.
            messageQueue.add(InlineMessageHelper.createTaskInformation(se.getMessageCode(), se
                .getMessageParameters(), locale));
            tracer.jerror("loadReportPeriod", se); //$NON-NLS-1$
        }
    }

    private void loadCommentStatuses() {
        try {
            // Defaults are set first so both statuses are non-null even when a service call below
            // throws; load relies on this when it looks up the captions.
            softwareCommentStatus = SoftwareCommentStatus.OPTIONAL;
            systemCommentStatus = SystemCommentStatus.OPTIONAL;
            // Consistency is checked once over the loaded period and reused for both reports.
            boolean isSwScanDataConsistent = isScanDataConsistency();

            // An empty report takes precedence over scan problems. A software report with no
            // products and inconsistent scan data gets REQUIRED_EMPTY, while one with products and
            // inconsistent data gets REQUIRED_SCAN_PROBLEMS.
            if (isSoftwareReportEmpty()) {
                softwareCommentStatus = SoftwareCommentStatus.REQUIRED_EMPTY;
            } else if (!isSwScanDataConsistent) {
                softwareCommentStatus = SoftwareCommentStatus.REQUIRED_SCAN_PROBLEMS;
            }

            // Decided independently of the software status, so one report can be empty while the
            // other needs a scan-problem comment.
            if (isSystemReportEmpty()) {
                systemCommentStatus = SystemCommentStatus.REQUIRED_EMPTY;
            } else if (!isSwScanDataConsistent) {
                systemCommentStatus = SystemCommentStatus.REQUIRED_SCAN_PROBLEMS;
            }
        } catch (ServiceException e) {
            // A failure part way through keeps the statuses already assigned; for example, a
            // throwing system-report check leaves the software status as chosen above. The error
            // is queued.
            tracer.jerror("loadAgentSummary", e); //$NON-NLS-1$
            messageQueue.add(InlineMessageHelper.createTaskInformation(e.getMessageCode(), e.getMessageParameters(),
                                                                       locale));
        }
    }

    /**
     * Checks whether the scan data for the report period is consistent.
     *
     * @return true if the scan data is consistent, false otherwise
     * @throws ServiceException
     */
    private boolean isScanDataConsistency() throws ServiceException {
        // Uses the period stored by loadReportPeriod, so it is only meaningful after that method
        // has run.
        return ServiceFactory.getSwScanHistoryService().checkScanDataConsistency(periodBegin, periodEnd);
    }

    /**
     * Checks if the software report is empty or not
     *
     * @return true if the software report has no products
     * @throws ServiceException
     */
    private boolean isSoftwareReportEmpty() throws ServiceException {
        return ServiceFactory.getReportService().getAuditReportSummaryProducts(reportId).length == 0;
    }

    /**
     * Checks if the system report is empty or not
     *
     * @return true if the system report has no products
     * @throws ServiceException
     */
    private boolean isSystemReportEmpty() throws ServiceException {
        // Passes a newly constructed filter object on which no setters are called.
        return ServiceFactory.getReportService()
            .getSTGAuditReportProducts(reportId, new STGAuditReportSummaryFilters()).length == 0;
    }

    /**
     * Fake setter, used just for binding
     */
    public void setLabelReportingPeriod(String labelReportingPeriod)
                                                                    throws IllegalUserDataException {
        // Lets the framework write the field; load overwrites it on its next run.
        this.m_sLabelReportingPeriod = labelReportingPeriod;
    }

    public String getLabelReportingPeriod() {
        return this.m_sLabelReportingPeriod;
    }

    public Capabilities getCapabilities() {
        return null;
    }

    public void verifyChanges() throws IllegalUserDataException {
        // No changes to verify
    }

    /**
     * Used just for binding
     * @param inputComments
     * @throws IllegalUserDataException
     */
    public void setInputComments(String inputComments) throws IllegalUserDataException {
        this.m_sInputComments = inputComments;
    }

    public String getInputComments() {
        return m_sInputComments;
    }

    /**
     * Used just for binding
     * @param infoText
     * @throws IllegalUserDataException
     */
    public void setInfoText(String infoText) throws IllegalUserDataException {
        // setInfoText and setLabelInfoText write the same field, and loadInfoText overwrites it on
        // each load.
        this.m_sLabelInfoText = infoText;
    }

    public String getInfoText() {
        return this.m_sLabelInfoText;
    }

    /**
     * Used just for binding
     * @param labelInfoText
     * @throws IllegalUserDataException
     */
    public void setLabelInfoText(String labelInfoText) throws IllegalUserDataException {
        this.m_sLabelInfoText = labelInfoText;
    }

    public String getLabelInfoText() {
        return this.m_sLabelInfoText;
    }

    /**
     * @return the inputSystemsComments
     */
    public String getInputSystemsComments() {
        return m_sInputSystemsComments;
    }

    /**
     * @param inputSystemsComments the inputSystemsComments to set
     */
    public void setInputSystemsComments(String inputSystemsComments) throws IllegalUserDataException {
        this.m_sInputSystemsComments = inputSystemsComments;
    }

    public ReportLink getSwScanHistoryReportLink() {
        return swScanHistoryReportLink;
    }

    public void setSwScanHistoryReportLink(ReportLink swScanHistoryReportLink) {
        this.swScanHistoryReportLink = swScanHistoryReportLink;
        // Link text is applied only to a non-null link, and getString throws
        // MissingResourceException if the key is absent from the bundle.
        if (swScanHistoryReportLink != null) {
            swScanHistoryReportLink.setLinkText(bundle.getString(DOWNLOAD_SW_SCAN_HISTORY_CSV_LINK_TEXT));
        }
    }

    public void setLabelSoftwareReportComments(String label) throws IllegalUserDataException {
        this.m_sLabelSoftwareReportComments = label;
    }

    public String getLabelSoftwareReportComments() {
        return m_sLabelSoftwareReportComments;
    }

    public void setLabelSystemReportComments(String labelSystemReportComments) throws IllegalUserDataException {
        this.m_sLabelSystemReportComments = labelSystemReportComments;
    }

    public String getLabelSystemReportComments() {
        return m_sLabelSystemReportComments;
    }

    /* (non-Javadoc)
     * @see com.ibm.ui.framework.DataBean#load()
     */
    public void load() {
        tracer.entry("load"); //$NON-NLS-1$
        // A new queue per load drops messages queued by earlier loads.
        messageQueue = new ArrayList<TaskInformation>();
        // Reset so that a failed period load leaves an empty label rather than the previous one.
        m_sLabelReportingPeriod = ""; //$NON-NLS-1$
        loadInfoText();
        // Order matters here: loadCommentStatuses needs the period set by this call, and
        // showSystemReportingControls forwards the messages queued by both.
        loadReportPeriod();
        loadCommentStatuses();
        showSystemReportingControls();

        // The statuses are non-null at this point because loadCommentStatuses assigns OPTIONAL
        // defaults before any call that can throw.
        setLabelSoftwareReportComments(bundle.getString(
                this.softwareCommentStatus.getCommentCaption()));
        setLabelSystemReportComments(bundle.getString(
                this.systemCommentStatus.getCommentCaption()));

        tracer.exit("load"); //$NON-NLS-1$
    }

    /**
     * Retrieve controls visibility for systems reporting
     */
    private void showSystemReportingControls() {
        if (utm != null) {
            try {
                systemsReportingEnabled = ServiceFactory.getReportService().isSTGReportingEnabled(1L);
            } catch (ServiceException e) {
                tracer.jerror("load", e); //$NON-NLS-1$
                // On failure the error goes straight to the task manager and duplicates are
                // removed. The method then returns before visibility changes or queued messages
                // are forwarded.
                utm.addTaskInformation(InlineMessageHelper.createTaskInformation(e.getMessageCode(), e
                    .getMessageParameters(), locale));
                InlineMessageHelper.removeDuplicateMessages(utm);
                return;
            }
            // The text area and group label are shown only when systems reporting is enabled; the
            // disabled notice is shown only when it is not.
            utm.setShown(TEXTAREA_SYSTEMS_COMMENTS, systemsReportingEnabled);
            utm.setShown(GROUP_LABEL_SYSTEMS_COMMENTS, systemsReportingEnabled);
            utm.setShown(LABEL_SYSTEMS_AUDIT_REPORTING_DISABLED, !systemsReportingEnabled);
            // Clears the existing messages before adding those queued during this load.
            utm.removeAllTaskInformation();
            InlineMessageHelper.addMessagesToUserTaskManager(utm, messageQueue);
        }
    }

    private void loadInfoText() {
        tracer.entry("loadInfoText");
        // autoQuoteApostrophe doubles lone apostrophes so MessageFormat keeps them as literal text
        // instead of starting a quoted section. Formatting with an empty argument array then turns
        // the doubled apostrophes back into single ones.
        String safeLabel = MessageFormat.autoQuoteApostrophe(bundle.getString(LABEL_INFO_TEXT));
        m_sLabelInfoText = new MessageFormat(safeLabel, locale).format(new Object[] {});
        tracer.exit("loadInfoText");
    }

    /* (non-Javadoc)
     * @see com.ibm.ui.framework.DataBean#save()
     */
    public void save() {
        // No changes to save
    }

    public long getReportId() {
        return reportId;
    }

    public boolean isSystemsReportingEnabled() {
        return systemsReportingEnabled;
    }

    public boolean isSoftwareCommentRequired() {
        // True for both REQUIRED_EMPTY and REQUIRED_SCAN_PROBLEMS.
        return softwareCommentStatus.isRequired();
    }

    public boolean isSwScanHistoryCsvLinkVisible() {
        // True only for REQUIRED_SCAN_PROBLEMS, that is, a non-empty software report with
        // inconsistent scan data.
        return softwareCommentStatus.isCsvLinkVisible();
    }

    public boolean isSystemCommentRequired() {
        // Never true while systems reporting is disabled, whatever the system status; with it
        // enabled, an empty system report, for example, requires a comment.
        return isSystemsReportingEnabled() &&
                systemCommentStatus.isRequired();
    }
}
