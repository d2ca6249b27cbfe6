/*
 * Backs a panel that lists the most recent audit reports and a summary of bundle confirmation.
 * load() drives everything and must follow setUserTaskManager and setChartOffering. It sets the
 * customer and feature flag, builds the column structure, fills the rows from the report service,
 * then runs the time-alignment, aggregation and bundle-summary checks. Service failures do not
 * propagate: each becomes a TaskInformation in messageQueue. When a user task manager is present,
 * load() finally pushes group visibility, chart counts and the queued messages into it; the table
 * getters only serve what load() stored.
 */
package com.ibm.license.mgmt.ui.start;

import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.MessageFormat;
import com.ibm.icu.text.NumberFormat;
import com.ibm.icu.util.Calendar;
import com.ibm.icu.util.TimeZone;
import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.srvfrontend.service.IProductService;
import com.ibm.license.mgmt.srvfrontend.service.IReportService;
import com.ibm.license.mgmt.srvfrontend.service.IServerService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportStatusBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportsSummaryBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.BundleManagementSummaryBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.SlmMessageBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.TimeAlignmentBean;
import com.ibm.license.mgmt.ui.util.CommonMessages;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.license.mgmt.ui.util.NumberFormatHelper;
import com.ibm.license.mgmt.ui.util.TextUtilities;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskInformation;
import com.ibm.ui.framework.UserTaskManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * the backing bean for the Recent Audit Reports panel.
 * 
 * table contains the most recent audit reports with their status and
 * reporting period; the panel also shows the bundle management summary.
 */

public class RecentAuditReportPanelBean
    implements DataBean, RecentAuditReportElement {

    // Copyright statement
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    /**
     * List of table rows id descriptors - one row for each audit report
     */
    private List<ItemDescriptor[]> m_idTableReports;

    /**
     * table descriptor
     */
    private ColumnDescriptor[] m_cdTableReportsStructure;

    /**
     * The currently selected table rows
     */
    private int[] m_iTableReportsSelection;

    /**
     * Trace
     */
    private static TraceHandler.TraceFeeder trace = new
        TraceHandler.TraceFeeder(RecentAuditReportPanelBean.class);

    /**
     * The locale
     */
    private Locale locale;

    /**
     * the message queue
     */
    private List<TaskInformation> messageQueue;

    /**
     * customer ID
     */
    private int customerID;

    /**
     * user task manager
     */
    private UserTaskManager utm;

    /**
     * UTM chart
     */
    private DashboardChart chartOffering;

    /**
     * Resource bundles
     */
    private ResourceBundle bundle;
    /**
     * Holds status texts and hints keyed by report status, while bundle holds this panel's column
     * headers and the unconfirmed-bundle label.
     */
    private ResourceBundle bundleReports;

    /**
     * related tasks label
     */
    private String m_sRelatedTasks;

    /**
     * If notification has been set up for the scheduled
     * audit reports
     */
    private boolean isNotificationSetUp;

    /**
     * @param locale
     */
    public RecentAuditReportPanelBean(Locale locale) {
        this.locale = locale;
        // ResourceBundle.getBundle throws MissingResourceException when no bundle matches, so
        // construction fails before any data is loaded.
        bundle = ResourceBundle.getBundle("com.ibm.license.mgmt.ui.start.RecentAuditReport", locale);
        bundleReports = ResourceBundle.getBundle("com.ibm.license.mgmt.ui.pvu.ManageReports", locale);

    }

    /**
     * Sets UTM
     * @param utm
     */
    void setUserTaskManager(UserTaskManager utm) {
        // Without this call load() still fills the fields, but it skips visibility, chart and
        // message updates.
        this.utm = utm;
    }

    /**
     * @return true if notification has been set up for
     *              scheduled reports
     */
    public boolean isNotificationSetUp() {
        // False until load() reads it from the report summary, and it keeps its old value when
        // that service call fails.
        return isNotificationSetUp;
    }

    /**
     * Sets selection in a table
     * @param selected
     * @throws IllegalUserDataException
     */
    public void setTableReportsSelection(int[] selected) throws IllegalUserDataException {
        m_iTableReportsSelection = selected;
    }

    /**
     * @return table selection
     */
    public int[] getTableReportsSelection() {
        return m_iTableReportsSelection;
    }

    /**
     * @param rowIndex
     * @param itemDescriptor the row
     */
    public void setTableReportsRowAt(int rowIndex, ItemDescriptor[] itemDescriptor) throws IllegalUserDataException {

    }

    /**
     * @param rowIndex
     * @return  the row
     */
    public ItemDescriptor[] getTableReportsRowAt(int rowIndex) {
        // m_idTableReports is created in load(), so this requires a prior load() and a rowIndex
        // from 0 to getTableReportsRowCount() - 1.
        ItemDescriptor[] id = m_idTableReports.get(rowIndex);
        return id;
    }

    /**
     * Gets row count
     */
    public int getTableReportsRowCount() {
        // Zero when the service returned no reports or failed, because loadData then returns an
        // empty list.
        return m_idTableReports.size();
    }

    /**
     * @return  the row status
     */
    public int getTableReportsRowStatus() {
        return 3;
    }

    /**
     * @return the column structure
     */
    public com.ibm.ui.framework.ColumnDescriptor[] getTableReportsRowStructure() {
        return m_cdTableReportsStructure;
    }

    /**
     * Gets capabilities
     */
    public Capabilities getCapabilities() {
        return null;
    }

    /**
     * Verfies user changes
     */
    public void verifyChanges() throws IllegalUserDataException {

    }

    /**
     * @param s
     * @throws IllegalUserDataException
     */
    public void setRelatedTasks(String s) throws IllegalUserDataException {
        m_sRelatedTasks = s;
    }

    /**
     * @return the related tasks label
     */
    public String getRelatedTasks() {
        return m_sRelatedTasks;
    }

    /**
     * @return the message queue
     */
    public List<TaskInformation> getMessageQueue() {
        return messageQueue;
    }

    /**
     * Read in load() before the table is built; when true, every column structure and row gets a
     * third, report-group column.
     */
    private boolean isServiceProvidersFeatureEnabled = false;
    private String m_sBundleUnconfirmed;
    private String m_sNumberOfUnconfirmedInstances;
    /**
     * Null until loadBundleManagement succeeds, and reset to null at the start of each load so
     * that a failed fetch leaves no stale counts.
     */
    BundleManagementSummaryBean bundleManagementSummaryBean;
    /**
     * Not reset by load(): a service failure or a negative count leaves the value from the
     * previous load, false at first.
     */
    private boolean isAnyUnconfirmedInstance;

    public void setBundleUnconfirmed(String label)
        throws IllegalUserDataException {
        m_sBundleUnconfirmed = label;
    }

    public String getBundleUnconfirmed() {
        return m_sBundleUnconfirmed;
    }

    public void setNumberOfUnconfirmedInstances(String value)
        throws IllegalUserDataException {
        m_sNumberOfUnconfirmedInstances = value;
    }

    public String getNumberOfUnconfirmedInstances() {
        return m_sNumberOfUnconfirmedInstances;
    }

    /**
     * Returns -1 when the summary is missing, and load() passes that value unchanged to the chart.
     */
    public int getBundleConfirmedValue() {
        int value;

        if (bundleManagementSummaryBean != null) {
            value = bundleManagementSummaryBean.getConfirmedBundlesCount();
        } else {
            trace.jerror("getBundleConfirmedValue",
                         new NullPointerException("bundleManagementSummaryBean is " +
                                                  "null, cannot get number of confirmed bundles"));
            value = -1;

        }
        return value;
    }

    /**
     * @return the number of unconfirmed bundles, or -1 if not loaded
     */
    public int getBundleUnconfirmedValue() {
        // Same fallback as getBundleConfirmedValue: an error trace plus -1 instead of throwing.
        int value;

        if (bundleManagementSummaryBean != null) {
            value = bundleManagementSummaryBean.getUnconfirmedBundlesCount();
        } else {
            trace.jerror("getBundleUnconfirmedValue",
                         new NullPointerException("bundleManagementSummaryBean is " +
                                                  "null, cannot get number of unconfirmed bundles"));
            value = -1;
        }
        return value;
    }

    /**
     * Loads the bean data
     */
    public void load() {
        trace.entry("load");
        // Every service call in this bean uses this fixed customer ID.
        customerID = 1;
        // Must be set before getTableStructure and loadData, which both size their arrays from it
        // so row length matches column count.
        isServiceProvidersFeatureEnabled = SlmSystem.getInstance().isServiceProvidersFeatureEnabled();

        //related tasks text
        m_sRelatedTasks = CommonMessages.getBoldMessage("RelatedTasks", locale);
        // A new queue on every load, so messages from a previous load are not shown again; it must
        // exist before loadData and the checks append to it.
        messageQueue = new ArrayList<TaskInformation>();
        //load table
        m_cdTableReportsStructure = getTableStructure();
        trace.jlog("load", "table structure successfully created");
        m_idTableReports = loadData();
        trace.jlog("load", "table data successfully loaded");
        // Messages are queued in call order: report messages first, then time alignment, then
        // aggregation, then bundle summary.
        checkServerAndDBTimeAligned();
        checkAggregationAbnormalities();
        loadBundleManagement();
        if (utm != null) {

            // notification group is shown only when notification is not set up yet
            utm.setShown("GroupNotification", !isNotificationSetUp);
            utm.setShown("LabelNumberOfUnconfirmedInstances", isAnyUnconfirmedInstance());
            // Needs setChartOffering to have been called; missing summary data reaches the chart
            // as -1 for both counts.
            chartOffering.setChartData(getBundleConfirmedValue(), getBundleUnconfirmedValue());
            utm.refreshElement("BUNDLE_CHART");


            // Clears earlier inline messages first so that repeated loads do not duplicate them.
            utm.removeAllTaskInformation();
            trace.jlog("messageQueue", "adding messages to User Task Manager");
            InlineMessageHelper.addMessagesToUserTaskManager(utm, messageQueue);
        }
        trace.exit("load");
    }

    /**
     * A null message means nothing to report; a non-null one, or a service failure, becomes one
     * inline message.
     */
    private void checkAggregationAbnormalities() {
        IServerService serverService = ServiceFactory.getServerService();
        try {
            SlmMessageBean msg = serverService.checkAggregationAbnormalities();
            if (msg != null)  {
                messageQueue.add(InlineMessageHelper.createTaskInformation(msg.getMessageId(),msg.getMsgParams(),locale));
            }
        }
        catch (ServiceException e)
        {
            messageQueue.add(InlineMessageHelper.createTaskInformation(e.getMessageCode(),e.getMessageParameters(),locale));
            trace.jerror("checkAggregationAbnormalities", e);
        }

    }

    private void checkServerAndDBTimeAligned() {
        IServerService serverService = ServiceFactory.getServerService();
        try {

            TimeAlignmentBean timeBean = serverService.checkServerAndDBTimeAligned();
            // The bean returned by the service is used without a null check.
            if (!timeBean.isTimeAligned())
            {
                // Both timestamps use a medium date and a long time style in the user's locale.
                DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM,DateFormat.LONG,locale);
                // The three message parameters are the formatted server time, the formatted
                // database time and the allowed maximum offset as a Long.
                messageQueue.add(InlineMessageHelper.createTaskInformation("CODIF6014E",
                                 new Object[] {   df.format (timeBean.getServerTime()),
                                                  df.format (timeBean.getDbTime()),
                                                  Long.valueOf(timeBean.getMaxTimeOffset()) } ,locale));
            }
        }
        catch (ServiceException e)
        {
            messageQueue.add(InlineMessageHelper.createTaskInformation(e.getMessageCode(),e.getMessageParameters(),locale));
            trace.jerror("checkServerAndDBTimeAligned", e);
        }

    }


    private void loadBundleManagement() {
        IProductService service = ServiceFactory.getProductService();
        bundleManagementSummaryBean = null;
        long totalNumber;
        try {
            bundleManagementSummaryBean = service.getBundleManagementSummary(customerID);
            if (bundleManagementSummaryBean == null) {
                trace.jerror("loadBundleManagement",
                             new NullPointerException("service returned null "));
                return;
            }

            // Used as the second argument of formatAndTrunc; for example 3 confirmed and 1
            // unconfirmed give a total of 4.
            totalNumber = bundleManagementSummaryBean.getConfirmedBundlesCount() +
                bundleManagementSummaryBean.getUnconfirmedBundlesCount();
            trace.jtrace("loadAgentStatus", "total number of agents is: " + totalNumber);

            // Zero sets the flag to false and a positive count sets it true; a negative count only
            // logs an error and leaves the flag as it was.
            if (bundleManagementSummaryBean.getUnconfirmedInstancesCount() > 0) {
                trace.jtrace("loadBundleManagement",
                             "there are more then 0 unconfirmed systems");
                isAnyUnconfirmedInstance = true;
            } else if (bundleManagementSummaryBean.getUnconfirmedInstancesCount() ==
                       0) {
                trace.jtrace("loadBundleManagement",
                             "there is 0 unconfirmed systems");
                isAnyUnconfirmedInstance = false;
            } else {
                trace.jerror("loadBundleManagement",
                             new Throwable("unknown - less than 0, number of unconfirmed " +
                                           "systems"));
            }

            // Locale grouping applies, so 1234 becomes "1,234" for an English locale.
            m_sNumberOfUnconfirmedInstances =
                    NumberFormat.getNumberInstance(locale).format((long)bundleManagementSummaryBean.getUnconfirmedInstancesCount());
            // autoQuoteApostrophe doubles lone apostrophes so they print literally; {0} receives
            // the formatted unconfirmed count and {1} the formatAndTrunc result of unconfirmed
            // against total.
            m_sBundleUnconfirmed =
                    new MessageFormat(MessageFormat.autoQuoteApostrophe(bundle.getString("PanelRecentAuditReport.LabelBundleUnconfirmed")),
                                      locale).format(new Object[] { NumberFormat.getNumberInstance(locale).format((long)bundleManagementSummaryBean.getUnconfirmedBundlesCount()),
                                                                    NumberFormatHelper.formatAndTrunc((long)bundleManagementSummaryBean.getUnconfirmedBundlesCount(),
                                                                                                      totalNumber,
                                                                                                      locale) });
        } catch (ServiceException e) {
            trace.jerror("loadBundleManagement", e);
            messageQueue.add(InlineMessageHelper.createTaskInformation(e.getMessageCode(),
                                                                       e.getMessageParameters(),
                                                                       locale));
            // On failure the unconfirmed strings keep their previous values, while the summary
            // stays null.
            return;
        }
    }

    /**
     * Saves the bean data
     */
    public void save() {

    }



    /**
     * table structure
     * @return  the structure
     */
    private ColumnDescriptor[] getTableStructure() {
        // Two columns, plus a third when the service-providers feature is enabled; the keys serve
        // as both column IDs and bundle keys.
        ColumnDescriptor[] table = new ColumnDescriptor[2 + (isServiceProvidersFeatureEnabled ? 1 : 0)];

        table[0] = new ColumnDescriptor("TableReports.ColumnStatus.TEXT", bundle.getString("TableReports.ColumnStatus.TEXT"));

        table[1] = new ColumnDescriptor("TableReports.ColumnReportingPeriod.TEXT", bundle.getString("TableReports.ColumnReportingPeriod.TEXT"));

        if (isServiceProvidersFeatureEnabled) {
            table[2] = new ColumnDescriptor("TableReports.ColumnReportGroup.TEXT", bundle.getString("TableReports.ColumnReportGroup.TEXT"));
        }

        return table;
    }

    /**
     * loads the recent audit reports from the report service
     * @return data
     */
    private List<ItemDescriptor[]> loadData() {

        List<ItemDescriptor[]> table = new ArrayList<ItemDescriptor[]>();
        IReportService service = ServiceFactory.getReportService();
        try {
            trace.jlog("loadData", "retriving recent audiot reports summary ");
            AuditReportsSummaryBean summaryBean = service.getAuditReportsSummary(customerID);
            trace.jtrace("loadData", "retriving information about notification ");
            // summaryBean is used without a null check, and so is the reports array below.
            isNotificationSetUp = summaryBean.isNotificationSetUp();
            AuditReportStatusBean[] reports = summaryBean.getLastAuditReports();
            // An empty result gives an empty table plus an informational message instead of an
            // error.
            if (reports.length == 0) {
                trace.jlog("loadData() ", "no reports were found in database ");
                messageQueue.add(InlineMessageHelper.createTaskInformation("CODUI0002I", null, locale));
            } else {
                trace.jlog("loadData()", reports.length + " reports were found in database ");

                for (int i = 0; i < reports.length; i++) {

                    // Rows keep the order in which the service returned the reports.
                    table.add(createNewRow(reports[i]));
                }
                trace.jtrace("loadData()", "Table with audit reports has been created");
            }
        } catch (ServiceException e) {
            trace.jerror("loadData()", e);
            messageQueue.add(InlineMessageHelper.createTaskInformation(e.getMessageCode(), e.getMessageParameters(), locale));
        }
        return table;
    }

    /**
     * @param auditReport
     * @return new table row
     */
    private ItemDescriptor[] createNewRow(AuditReportStatusBean auditReport) {

        // Sized by the same flag as getTableStructure so that each cell lines up with a column.
        ItemDescriptor[] row = new ItemDescriptor[2 + (isServiceProvidersFeatureEnabled ? 1 : 0)];

        DateFormat formatter = DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
        // Dates are formatted in UTC, so the displayed period does not depend on the server's time
        // zone.
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        String statusText = getStatusText(auditReport.getStatus());
        // signing available (2) and previous report not signed (5) are emphasized
        if (auditReport.getStatus() == 2
            || auditReport.getStatus() == 5) {
            statusText = TextUtilities.bold(statusText);
        }
        // For report 42 with status 2 the ID is "42_TableReports.ColumnStatus.TEXT_2"; the status,
        // icon and hint all come from the same status value.
        row[0] = new ItemDescriptor(Long.toString(auditReport.getReportId()) + '_'+ "TableReports.ColumnStatus.TEXT" + '_' + auditReport.getStatus(), statusText);
        row[0].setImageSrc(getIconPath(auditReport.getStatus()));
        row[0].setHintText(getStatusHintText(auditReport.getStatus()));

        // The calendars only carry the instant; the formatter's UTC zone alone decides which date
        // is shown, whatever locale or zone each calendar has.
        Calendar periodBegin = Calendar.getInstance(locale);
        periodBegin.setTimeInMillis(auditReport.getPeriodBegin() );
        Calendar periodEnd = Calendar.getInstance();
        periodEnd.setTimeInMillis(auditReport.getPeriodEnd() );

        // Gives a "begin - end" range of two medium-style dates.
        String period = formatter.format(periodBegin.getTime()) + " - " + formatter.format(periodEnd.getTime());
        row[1] = new ItemDescriptor(auditReport.getReportId() + "_" + "TableReports.ColumnReportingPeriod.TEXT", period);

        if (isServiceProvidersFeatureEnabled) {
            row[2] = new ItemDescriptor(auditReport.getReportId() + '_' + "TableReports.ColumnReportGroup.TEXT",
                                        auditReport.getReportGroupName());
        }

        return row;
    }

    /**
     * Statuses 1 to 7 map to bundleReports keys; any other value is only traced and leaves the key
     * empty.
     */
    private String getStatusText(int statusId) {
        String text = "";
        String textKey = "";

        switch (statusId) {
        case 1:
            textKey = "PanelManageReports.TableReportList.Status.Signed.Text";
            break;
        case 2:
            textKey = "PanelManageReports.TableReportList.Status.SigningAvailable.Text";
            break;
        case 3:
            textKey = "PanelManageReports.TableReportList.Status.UnavailableOverlapping.Text";
            break;
        case 4:
            textKey = "PanelManageReports.TableReportList.Status.UnavailableNonContinuous.Text";
            break;
        case 5:
            textKey = "PanelManageReports.TableReportList.Status.UnavailablePreviousReportNotSigned.Text";
            break;
        case 6:
            textKey = "PanelManageReports.TableReportList.Status.Running.Text";
            break;
        case 7:
            textKey = "PanelManageReports.TableReportList.Status.Waiting.Text";
            break;
        default:
            trace.jlog("getStatusText()", "no text was found for status id: " + statusId);
            break;
        }

        text = bundleReports.getString(textKey);
        trace.jtrace("getStatusText()", "for status id: " + statusId + " text is " + text);

        return text;
    }

    /**
     * Uses the same status-to-key mapping as getStatusText, but with HintText keys.
     */
    private String getStatusHintText(int statusId) {
        String textKey = "";
        String hintText = "";

        switch (statusId) {
        case 1:
            textKey = "PanelManageReports.TableReportList.Status.Signed.HintText";
            break;
        case 2:
            textKey = "PanelManageReports.TableReportList.Status.SigningAvailable.HintText";
            break;
        case 3:
            textKey = "PanelManageReports.TableReportList.Status.UnavailableOverlapping.HintText";
            break;
        case 4:
            textKey = "PanelManageReports.TableReportList.Status.UnavailableNonContinuous.HintText";
            break;
        case 5:
            textKey = "PanelManageReports.TableReportList.Status.UnavailablePreviousReportNotSigned.HintText";
            break;
        case 6:
            textKey = "PanelManageReports.TableReportList.Status.Running.HintText";
            break;
        case 7:
            textKey = "PanelManageReports.TableReportList.Status.Waiting.HintText";
            break;
        default:
            trace.jlog("getStatusHintText()", "no hint text was found for status id: " + statusId);
            break;
        }

        hintText = bundleReports.getString(textKey);
        trace.jtrace("getStatusHintText()", "for status id: " + statusId + " hint text is " + textKey);

        return hintText;
    }

    /**
     * Specifies the image to be used according to the status
     * 
     * @param statusId
     *            status of the audit report
     * @return location of the image to be used according to the status of the audit report
     */
    private String getIconPath(int statusId) {
        // Statuses 1 to 7 map to image paths; any other status yields an empty path.
        String iconPath = "";

        switch (statusId) {
        case 1:
            iconPath = "images/rptstatusSigned_obj.gif";
            break;
        case 2:
            iconPath = "images/rptstatusReadySigned_obj.gif";
            break;
        case 3:
            iconPath = "images/rptstatusUnavailPeriodOverlap_obj.gif";
            break;
        case 4:
            iconPath = "images/rptstatusUnavailNotContinuos_obj.gif";
            break;
        case 5:
            iconPath = "images/rptstatusUnavailPeriodRptNotsign_obj.gif";
            break;
        case 6:
            iconPath = "images/rptstatusRunning_obj.gif";
            break;
        case 7:
            iconPath = "images/rptStatus_pending_obj.gif";
            break;
        default:
            trace.jlog("getIconPath()", "no icon was found for status id: " + statusId);
            break;
        }
        trace.jtrace("getIconPath()", "for statusid: " + statusId + " iconPath is " + iconPath);

        return iconPath;
    }

    /**
     * Must be called before load() when a user task manager is set, because load() writes the
     * bundle counts into this chart.
     */
    public void setChartOffering(DashboardChart chartOffering) {
        this.chartOffering = chartOffering;

    }


    /**
     * Reflects the most recent successful bundle summary, and drives whether the
     * unconfirmed-instances label is shown.
     */
    public boolean isAnyUnconfirmedInstance() {
        return isAnyUnconfirmedInstance;
    }
}
