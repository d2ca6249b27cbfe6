package com.ibm.license.mgmt.ui.pvu;

import com.ibm.icu.text.DateFormat;
import com.ibm.icu.util.Calendar;
import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.service.IReportService;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportStatusBean;
import com.ibm.license.mgmt.ui.ExportAuditReportLink;
import com.ibm.license.mgmt.ui.MultiTaskWebApplicationAdapter;
import com.ibm.license.mgmt.ui.error.ErrorPanel;
import com.ibm.license.mgmt.ui.report.ReportLink;
import com.ibm.license.mgmt.ui.report.ReportLinkGroup;
import com.ibm.license.mgmt.ui.util.CommonMessages;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.TaskInformation;
import com.ibm.ui.framework.TaskSelectionEvent;
import com.ibm.ui.framework.TaskSelectionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Listens to events happening on the Manage Reports Page. When an action is detected there, the correspondent action
 * is taken (calling a Business Logic method, and refreshing the data loaded on that method accordingly).
 */
public class ManageReportsListener
        implements TaskActionListener, TaskSelectionListener, ManageReportsElement, AuditReportSummaryElement {
    static final String COPYRIGHT = "(C) Copyright Acme Software Inc. 2001,2012. All rights reserved."; //$NON-NLS-1$

    /** Template for the ID of the table */
    private static final String TABLE_ID_PATTERN = "@%s.TableProducts"; //$NON-NLS-1$

    /** class that will be used for alignment of table's aligned-left columns to the left */
    private static final String TABLE_ALIGN_LEFT_ATTRIBUTE = "ANCHOR:WEST;"; //$NON-NLS-1$

    private UserTaskManager utm;

    /** Write trace messages for this class */
    private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(ManageReportsListener.class);

    /** Keeps the user's locale, for formatting Dates, Strings, etc */
    private Locale locale;
    /** Resource bundle with the messages for use by this class */
    private ResourceBundle reportSummaryBundle;
    /** Stores a reference for the Business Logic class */
    private ManageReportsBean manageReportsBean;

    private boolean isServiceProvidersFeatureEnabled = false;

    /**
     * Creates a new instance of the listener. Sets the user's locale for later use
     * 
     * @param manageReportsBean
     *            bean holding the data of the Manage Reports page
     * @param locale
     *            system's locale
     */
    public ManageReportsListener(ManageReportsBean manageReportsBean, Locale locale) {
        this.manageReportsBean = manageReportsBean;
        this.locale = locale;
        // ResourceBundle.getBundle throws MissingResourceException if no bundle fits, so
        // constructing the listener fails in that case.
        this.reportSummaryBundle = ResourceBundle.getBundle("com.ibm.license.mgmt.ui.pvu.AuditReportSummary", //$NON-NLS-1$
                locale);
        // The service providers flag is read once per listener. A later change to the system
        // setting does not reach an existing listener.
        isServiceProvidersFeatureEnabled = com.ibm.license.mgmt.core.system.SlmSystem.getInstance()
                .isServiceProvidersFeatureEnabled();
    }

    /**
     * Identifies the action given by the user. If recognized, it processes the data accordingly.
     * 
     * @param event
     *            task action event detected by the listener
     * @see com.ibm.ui.framework.TaskActionListener#actionPerformed(com.ibm.ui.framework.TaskActionEvent)
     */
    @Override
    public void actionPerformed(TaskActionEvent event) {
        trace.entry("actionPerformed"); //$NON-NLS-1$
        String command = event.getActionCommand();
        // utm is replaced on every event, and all private helpers read this field. They must only
        // run after actionPerformed or selectionChanged has set it.
        utm = (UserTaskManager) event.getSource();
        trace.jlog("actionPerformed()", "action name: " + command); //$NON-NLS-1$ //$NON-NLS-2$

        // remove all information which was set, before starting to check the
        // selected action
        utm.removeAllTaskInformation();

        if ("IncludePanelManageReports.ContextMenuManageReports.ItemDelete".equals(command)) { //$NON-NLS-1$
            deleteSelectedReport();
        } else if ("IncludePanelManageReports.ContextMenuManageReports.ItemOpen".equals(command) //$NON-NLS-1$
                || command.contains("Action_View_Summary_Report")) { //$NON-NLS-1$
            openAuditReportSummary();
        } else if ("IncludePanelManageReports.ContextMenuManageReports.ItemCreateNewReport".equals(command)) { //$NON-NLS-1$
            openAddReportPanel();
        } else {
            // Any command not matched above raises error CODUI7003E on the current page.
            trace.jlog("actionPerformed()", "action  [" + command + "] not found"); //$NON-NLS-1$ //$NON-NLS-2$
            utm.addTaskInformation(InlineMessageHelper.createTaskInformation("CODUI7003E", new Object[] {}, locale)); //$NON-NLS-1$
        }
        trace.exit("actionPerformed"); //$NON-NLS-1$
    }

    /**
     * Checks if a row is selected from the table of reports. If not, it shows a message to the user to select a
     * specific row.
     * 
     * @return true if an element from the table was selected, false otherwise
     */
    private boolean isReportSelected() {
        // The table element is stored before the bean's selection is read, so the check sees the
        // rows picked in the current request.
        utm.storeElement("IncludePanelManageReports.TableReportList"); //$NON-NLS-1$
        // An empty selection adds warning CODUI4001W and stops the action. The caller returns
        // before trace.exit is written.
        if (manageReportsBean.getTableSelection().length == 0) {
            trace.jlog("isReportSelected", //$NON-NLS-1$
                    "user hasn't selected any row, action is being returned"); //$NON-NLS-1$
            utm.addTaskInformation(InlineMessageHelper.createTaskInformation("CODUI4001W", new Object[] {}, //$NON-NLS-1$
                    locale));
            return false;
        }
        return true;
    }

    /**
     * Opens the "View Audit Report summary" for the selected report
     */
    private void openAuditReportSummary() {
        trace.entry("openAuditReportSummary"); //$NON-NLS-1$

        UserTaskManager utmNew = null;
        // check if the selection of table is valid
        if (!isReportSelected()) {
            return;
        }
        // get the id of the report to be opened
        long reportId = getSelectedReportId();
        trace.jlog("openAuditReportSummary", "selected report ID is: " + reportId); //$NON-NLS-1$ //$NON-NLS-2$
        try {
            // load the report instances
            IReportService reportService = ServiceFactory.getReportService();
            AuditReportStatusBean report = null;
            // A null report, or a failure loading any bean below, ends in the catch. The user then
            // sees the error page and no new task is opened.
            report = reportService.getAuditReportById(reportId);
            AuditReportSummaryPanelBean summaryBean = new AuditReportSummaryPanelBean(locale, reportId);
            // The summary bean is loaded before the product, system and RVU beans are constructed,
            // because each of them takes it as an argument.
            summaryBean.load();
            AuditReportSummaryProductPanelBean productBean = new AuditReportSummaryProductPanelBean(locale, reportId,
                    report.getVersion(), summaryBean);

            AuditReportSummaryProductSystemPanelBean productBeanSTG = new AuditReportSummaryProductSystemPanelBean(
                    locale, reportId, report, summaryBean);
            AuditReportSummaryRVUProductPanelBean productBeanRVU = new AuditReportSummaryRVUProductPanelBean(locale,
                    reportId, summaryBean);

            trace.jtrace("openAuditReportSummary", " data beans succesfully loaded"); //$NON-NLS-1$ //$NON-NLS-2$
            DataBean dbArray[] = new DataBean[] { summaryBean, productBean, productBeanSTG, productBeanRVU };

            // props collects the download-link element managers and table alignments. All of them
            // must be present before the UserTaskManager constructor receives props.
            java.util.Properties props = new java.util.Properties();
            ReportLinkGroup pvuReportLinks = createDownloadPVUReportLinks(reportId, report, props);
            ReportLinkGroup[] stgReportLinks = createDownloadSTGReportLinks(reportId, report, props);
            ReportLinkGroup[] rvuReportLinks = createDownloadRVUReportLinks(reportId, report, props);
            ReportLink swScansHistoryReportLink = createDownloadSwScanHistoryReportLink(reportId, report, props);
            // String.format on TABLE_ID_PATTERN gives "@PanelProducts.TableProducts" for this key.
            props.put(String.format(TABLE_ID_PATTERN, "PanelProducts"), //$NON-NLS-1$
                    TABLE_ALIGN_LEFT_ATTRIBUTE);
            props.put(String.format(TABLE_ID_PATTERN, "PanelProductsSTG"), //$NON-NLS-1$
                    TABLE_ALIGN_LEFT_ATTRIBUTE);
            props.put(String.format(TABLE_ID_PATTERN, "PanelProductsRVU"), //$NON-NLS-1$
                    TABLE_ALIGN_LEFT_ATTRIBUTE);

            trace.jtrace("openAuditReportSummary", " creating new User Task Manager"); //$NON-NLS-1$ //$NON-NLS-2$
            // utm is passed as the parent, so the summary task opens from the Manage Reports task.
            utmNew = new UserTaskManager("com.ibm.license.mgmt.ui.pvu.AuditReportSummary", props, //$NON-NLS-1$
                    "PanelAuditReportSummary", dbArray, locale, utm); //$NON-NLS-1$
            // The beans can receive the task manager only after it exists, because it in turn was
            // built from these same beans.
            productBean.setUserTaskManager(utmNew);
            productBeanSTG.setUserTaskManager(utmNew);
            summaryBean.setUserTaskManager(utmNew);
            productBeanRVU.setUserTaskManager(utmNew);

            // The PVU products tab is marked selected before its bean fills its UI data.
            utmNew.setSelected(productBean.getName(), true);
            productBean.loadForUI();

            trace.jtrace("openAuditReportSummary", " creating new Task Listeners"); //$NON-NLS-1$ //$NON-NLS-2$
            AuditReportSummaryListener listener = new AuditReportSummaryListener(report, locale);
            listener.setSWGReportPanelBean(productBean);
            listener.setRVUReportPanelBean(productBeanRVU);
            listener.setSTGReportPanelBean(productBeanSTG);
            utmNew.addTaskSelectionListener(listener, "TabbedPaneReports"); //$NON-NLS-1$
            utmNew.addTaskActionListener(listener);

            // set the access permissions
            ReportHelper.setReportLinksAccess(utmNew, report, summaryBean);

            utmNew.setCaptionImageSrc("ButtonDetails", "images/arrow_collapsed.gif"); //$NON-NLS-1$ //$NON-NLS-2$
            utmNew.setHintText("ButtonDetails", //$NON-NLS-1$
                    CommonMessages.getMessage("CollapsedIcon", locale)); //$NON-NLS-1$
            utmNew.setShown("GroupMainInformation", false); //$NON-NLS-1$

            // add erros and messages
            trace.jtrace("openAuditReportSummary", "showing, if exists, messages"); //$NON-NLS-1$ //$NON-NLS-2$
            // Message queues are read only after every bean has loaded, so load-time messages from
            // all four tabs reach the new page.
            InlineMessageHelper.addMessagesToUserTaskManager(utmNew, summaryBean.getMessageQueue());

            InlineMessageHelper.addMessagesToUserTaskManager(utmNew, productBean.getMessageQueue());

            InlineMessageHelper.addMessagesToUserTaskManager(utmNew, productBeanSTG.getMessageQueue());
            InlineMessageHelper.addMessagesToUserTaskManager(utmNew, productBeanRVU.getMessageQueue());
            productBean.setReportLinkGroup(pvuReportLinks);
            productBeanSTG.setReportLinks(stgReportLinks);
            productBeanRVU.setReportLinks(rvuReportLinks);
            summaryBean.setSwScanHistoryReportLink(swScansHistoryReportLink);

            utmNew.setCaptionImageSrc("TabbedPaneReports.PanelProductsSTG.StringDisablePanel", //$NON-NLS-1$
                    "images/stgReportingNotSupported_obj.gif"); //$NON-NLS-1$
            utmNew.setHintText("TabbedPaneReports.PanelProductsSTG.StringDisablePanel", //$NON-NLS-1$
                    CommonMessages.getMessage("InformationIcon", locale)); //$NON-NLS-1$

            // Reports of version "7.1" get the extra information message CODUI0049I. The same
            // version test picks the details report name in createDownloadPVUReportLinks.
            if (report.getVersion().equals("7.1")) { //$NON-NLS-1$
                utmNew.addTaskInformation(
                        InlineMessageHelper.createTaskInformation("CODUI0049I", null, locale)); //$NON-NLS-1$
            }

            // The task is registered with the application adapter before it is invoked.
            MultiTaskWebApplicationAdapter.getInstance(utm).addTask(utmNew);

            // Exit is traced before invoke. A throw from invoke still lands in the catch, after
            // that trace.
            trace.exit("openAuditReportSummary"); //$NON-NLS-1$
            utmNew.invoke();
        } catch (Throwable e) {
            // Traced under "actionPerformed", the entry point that reaches this method.
            trace.jerror("actionPerformed", e); //$NON-NLS-1$
            ErrorPanel.displayErrorPage(utm);
        }
    }

    /**
     * Creates report link objects for the SW scan history report for a specific Audit Report.
     * 
     * @param reportId
     *            the ID of the Audit Report for which the report link objects are created
     * @param report
     *            the Audit Report instance for which the report link objects are created
     * @param props
     *            the Properties object which stores download link parameters
     * 
     * @return ReportLink object for the SW scan history report
     */
    private ReportLink createDownloadSwScanHistoryReportLink(long reportId, AuditReportStatusBean report,
            java.util.Properties props) {
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("rptid", Long.toString(reportId)); //$NON-NLS-1$

        // The trailing 2 is the same argument every CSV link in this class passes. PDF links use
        // the overload without it.
        ReportLink swScansHistoryReportLink = ReportLink.createDownloadReportLink(
                "SoftwareScanHistory", parameters, locale, //$NON-NLS-1$
                2);
        props.put("DOWNLOAD_SW_SCAN_HISTORY_LINK_CSV.ELEMENTMANAGER", //$NON-NLS-1$
                swScansHistoryReportLink);

        return swScansHistoryReportLink;
    }

    /**
     * Creates report link objects for the PVU report for a specific Audit Report.
     * 
     * @param reportId
     *            the ID of the Audit Report for which the report link objects are created
     * @param report
     *            the Audit Report instance for which the report link objects are created
     * @param props
     *            the Properties object which stores download link parameters
     * 
     * @return the ReportLinkGroup object for the PVU summary report
     */
    private ReportLinkGroup createDownloadPVUReportLinks(long reportId, AuditReportStatusBean report,
            java.util.Properties props) {
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("rptid", Long.toString(reportId)); //$NON-NLS-1$
        // Only the PVU links carry reportVersion; the STG and RVU parameter maps never include it.
        parameters.put("reportVersion", report.getVersion()); //$NON-NLS-1$

        // rptgrname is sent only while the service providers feature is on. The flag is read once,
        // in the constructor.
        if (isServiceProvidersFeatureEnabled) {
            parameters.put("rptgrname", report.getReportGroupName()); //$NON-NLS-1$
        }
        // Version "7.1" reports download details from "AuditReportLMT71Details"; every other
        // version uses "AuditReportDetails".
        String reportDetailsName = report.getVersion()
                .equals("7.1") //$NON-NLS-1$
                        ? "AuditReportLMT71Details" //$NON-NLS-1$
                        : "AuditReportDetails"; //$NON-NLS-1$

        ReportLinkGroup pvuReportLinkGroup = new ReportLinkGroup("AuditReportSummary", parameters, //$NON-NLS-1$
                locale);

        // All four links share this one parameters map, which holds rptid, reportVersion and, if
        // enabled, rptgrname.
        props.put("TabbedPaneReports.PanelProducts.DOWNLOAD_AUDIT_REPORT_PDF_LINK.ELEMENTMANAGER", //$NON-NLS-1$
                createPDFReportDetailsLink(parameters, reportDetailsName));
        props.put("TabbedPaneReports.PanelProducts.DOWNLOAD_AUDIT_REPORT_CSV_LINK.ELEMENTMANAGER", //$NON-NLS-1$
                createCSVReportDetailsLink(parameters, reportDetailsName));
        props.put("TabbedPaneReports.PanelProducts.DOWNLOAD_REPORT_LINK.ELEMENTMANAGER", //$NON-NLS-1$
                createPDFReportSummaryLink(parameters, "AuditReportSummary")); //$NON-NLS-1$
        props.put("TabbedPaneReports.PanelProducts.DOWNLOAD_REPORT_LINK_CSV.ELEMENTMANAGER", //$NON-NLS-1$
                createCSVReportSummaryLink(parameters, "AuditReportSummary")); //$NON-NLS-1$

        // The XML link uses its own map. String.valueOf turns a null period bound or group name
        // into the text "null" rather than leaving the key out.
        HashMap<String, String> xmlReportLinkParams = new HashMap<String, String>();
        xmlReportLinkParams.put("rptid", String.valueOf(reportId)); //$NON-NLS-1$
        xmlReportLinkParams.put("startDate", String.valueOf(report.getPeriodBegin())); //$NON-NLS-1$
        xmlReportLinkParams.put("endDate", String.valueOf(report.getPeriodEnd())); //$NON-NLS-1$
        // isPVU is "true" only for this XML link; the STG and RVU XML links send "false".
        xmlReportLinkParams.put("isPVU", Boolean.toString(true)); //$NON-NLS-1$
        if (isServiceProvidersFeatureEnabled) {
            xmlReportLinkParams.put("rptgrname", String.valueOf(report.getReportGroupName())); //$NON-NLS-1$
        }
        props.put("TabbedPaneReports.PanelProducts.DOWNLOAD_AUDIT_REPORT_XML_LINK.ELEMENTMANAGER", //$NON-NLS-1$
                createXMLReportLink(xmlReportLinkParams));

        return pvuReportLinkGroup;
    }

    /**
     * Creates report link objects for the STG report for a specific Audit Report.
     * 
     * @param reportId
     *            the ID of the Audit Report for which the report link objects are created
     * @param report
     *            the Audit Report instance for which the report link objects are created
     * @param props
     *            the Properties object which stores download link parameters
     * 
     * @return the array containing the ReportLinkGroup objects (which contain the PDF and CSV ReportLink objects)
     */
    private ReportLinkGroup[] createDownloadSTGReportLinks(long reportId, AuditReportStatusBean report,
            java.util.Properties props) {
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("rptid", Long.toString(reportId)); //$NON-NLS-1$
        if (isServiceProvidersFeatureEnabled) {
            parameters.put("rptgrname", report.getReportGroupName()); //$NON-NLS-1$
        }

        // The slots are fixed: 0 is the PDF summary, 1 the CSV summary, 2 the PDF details and 3
        // the CSV details. The index-based calls below depend on this order.
        ReportLinkGroup[] stgReportLinks = new ReportLinkGroup[] {
                new ReportLinkGroup(
                        createPDFReportSummaryLink(parameters, "SystemsAuditReportSummary")), //$NON-NLS-1$
                new ReportLinkGroup(
                        createCSVReportSummaryLink(parameters, "SystemsAuditReportSummary")), //$NON-NLS-1$
                new ReportLinkGroup(
                        createPDFReportDetailsLink(parameters, "SystemsAuditReportDetails")), //$NON-NLS-1$
                new ReportLinkGroup(
                        createCSVReportDetailsLink(parameters, "SystemsAuditReportDetails")) }; //$NON-NLS-1$

        stgReportLinks[0].setUtmProperty(
                "TabbedPaneReports.PanelProductsSTG.DOWNLOAD_STG_SUMMARY_REPORT_LINK.ELEMENTMANAGER"); //$NON-NLS-1$
        stgReportLinks[1].setUtmProperty(
                "TabbedPaneReports.PanelProductsSTG.DOWNLOAD_STG_SUMMARY_REPORT_LINK_CSV.ELEMENTMANAGER"); //$NON-NLS-1$
        stgReportLinks[2].setUtmProperty(
                "TabbedPaneReports.PanelProductsSTG.DOWNLOAD_STG_AUDIT_REPORT_PDF_LINK.ELEMENTMANAGER"); //$NON-NLS-1$
        stgReportLinks[3].setUtmProperty(
                "TabbedPaneReports.PanelProductsSTG.DOWNLOAD_STG_AUDIT_REPORT_CSV_LINK.ELEMENTMANAGER"); //$NON-NLS-1$
        // Only the PDF details report is set to landscape; the other three keep the default
        // orientation.
        stgReportLinks[2].setReportOrientation("landscape"); //$NON-NLS-1$

        // The array is filled only after the setUtmProperty calls above. If it ran before them,
        // each group's property key would be missing from props when the UserTaskManager is built.
        for (ReportLinkGroup reportLinkGroup : stgReportLinks) {
            props.putAll(reportLinkGroup.getUtmProperties());
        }

        // xml report link creation
        HashMap<String, String> xmlReportLinkParams = new HashMap<String, String>();
        xmlReportLinkParams.put("rptid", String.valueOf(reportId)); //$NON-NLS-1$
        xmlReportLinkParams.put("startDate", String.valueOf(report.getPeriodBegin())); //$NON-NLS-1$
        xmlReportLinkParams.put("endDate", String.valueOf(report.getPeriodEnd())); //$NON-NLS-1$
        // The STG XML export is marked as not PVU.
        xmlReportLinkParams.put("isPVU", Boolean.toString(false)); //$NON-NLS-1$
        if (isServiceProvidersFeatureEnabled) {
            xmlReportLinkParams.put("rptgrname", String.valueOf(report.getReportGroupName())); //$NON-NLS-1$
        }
        props.put("TabbedPaneReports.PanelProductsSTG.DOWNLOAD_STG_AUDIT_REPORT_XML_LINK.ELEMENTMANAGER", //$NON-NLS-1$
                createXMLReportLink(xmlReportLinkParams));
        return stgReportLinks;
    }

    /**
     * Creates report link objects for the RVU report for a specific Audit Report.
     * 
     * @param reportId
     *            the ID of the Audit Report for which the report link objects are created
     * @param report
     *            the Audit Report instance for which the report link objects are created
     * @param props
     *            the Properties object which stores download link parameters
     * 
     * @return the array containing the ReportLinkGroup objects (which contain the PDF and CSV ReportLink objects)
     */
    private ReportLinkGroup[] createDownloadRVUReportLinks(long reportId, AuditReportStatusBean report,
            java.util.Properties props) {
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("rptid", Long.toString(reportId)); //$NON-NLS-1$
        if (isServiceProvidersFeatureEnabled) {
            parameters.put("rptgrname", report.getReportGroupName()); //$NON-NLS-1$
        }

        // Uses the same slot order as the STG array: PDF summary, CSV summary, PDF details, CSV
        // details.
        ReportLinkGroup[] rvuReportLinks = new ReportLinkGroup[] {
                new ReportLinkGroup(createPDFReportSummaryLink(parameters, "RVUAuditReportSummary")), //$NON-NLS-1$
                new ReportLinkGroup(createCSVReportSummaryLink(parameters, "RVUAuditReportSummary")), //$NON-NLS-1$
                new ReportLinkGroup(createPDFReportDetailsLink(parameters, "RVUAuditReportDetails")), //$NON-NLS-1$
                new ReportLinkGroup(createCSVReportDetailsLink(parameters, "RVUAuditReportDetails")) }; //$NON-NLS-1$

        rvuReportLinks[0].setUtmProperty(
                "TabbedPaneReports.PanelProductsRVU.DOWNLOAD_RVU_SUMMARY_REPORT_LINK.ELEMENTMANAGER"); //$NON-NLS-1$
        rvuReportLinks[1].setUtmProperty(
                "TabbedPaneReports.PanelProductsRVU.DOWNLOAD_RVU_SUMMARY_REPORT_LINK_CSV.ELEMENTMANAGER"); //$NON-NLS-1$
        rvuReportLinks[2].setUtmProperty(
                "TabbedPaneReports.PanelProductsRVU.DOWNLOAD_RVU_AUDIT_REPORT_PDF_LINK.ELEMENTMANAGER"); //$NON-NLS-1$
        rvuReportLinks[3].setUtmProperty(
                "TabbedPaneReports.PanelProductsRVU.DOWNLOAD_RVU_AUDIT_REPORT_CSV_LINK.ELEMENTMANAGER"); //$NON-NLS-1$
        // As with STG, only the PDF details link is landscape.
        rvuReportLinks[2].setReportOrientation("landscape"); //$NON-NLS-1$

        for (ReportLinkGroup reportLinkGroup : rvuReportLinks) {
            props.putAll(reportLinkGroup.getUtmProperties());
        }

        // xml report link creation
        HashMap<String, String> xmlReportLinkParams = new HashMap<String, String>();
        xmlReportLinkParams.put("rptid", String.valueOf(reportId)); //$NON-NLS-1$
        xmlReportLinkParams.put("startDate", String.valueOf(report.getPeriodBegin())); //$NON-NLS-1$
        xmlReportLinkParams.put("endDate", String.valueOf(report.getPeriodEnd())); //$NON-NLS-1$
        // The RVU XML export is marked as not PVU.
        xmlReportLinkParams.put("isPVU", Boolean.toString(false)); //$NON-NLS-1$
        if (isServiceProvidersFeatureEnabled) {
            xmlReportLinkParams.put("rptgrname", String.valueOf(report.getReportGroupName())); //$NON-NLS-1$
        }
        props.put("TabbedPaneReports.PanelProductsRVU.DOWNLOAD_RVU_AUDIT_REPORT_XML_LINK.ELEMENTMANAGER", //$NON-NLS-1$
                createXMLReportLink(xmlReportLinkParams));
        return rvuReportLinks;
    }

    /**
     * Creates a XML ReportLink object.
     * 
     * @param parameters
     *            the HashMap which stores the parameters that will be used in the download link
     * 
     * @return the required ReportLink object
     */
    private ExportAuditReportLink createXMLReportLink(HashMap<String, String> parameters) {
        ExportAuditReportLink downloadXML = new ExportAuditReportLink(parameters, locale);
        downloadXML.setLinkText(reportSummaryBundle.getString("LINK.DownloadAsXML.TEXT")); //$NON-NLS-1$

        return downloadXML;
    }

    /**
     * Creates a PDF ReportLink object for a audit report details.
     * 
     * @param parameters
     *            the parameters that will be used in the download link
     * @param reportName
     *            the name of the report to be downloaded (e.g. "AuditReportSummary")
     * 
     * @return the required ReportLink object
     */
    private ReportLink createPDFReportDetailsLink(HashMap<String, String> parameters, String reportName) {
        ReportLink downloadPdf = ReportLink.createDownloadReportLink(reportName, parameters, locale);
        downloadPdf.setLinkText(reportSummaryBundle.getString("LINK.DownloadAsPDF.TEXT")); //$NON-NLS-1$

        return downloadPdf;
    }

    /**
     * Creates a CSV ReportLink object for a audit report details.
     * 
     * @param parameters
     *            the parameters that will be used in the download link
     * @param reportName
     *            the name of the report to be downloaded (e.g. "AuditReportSummary")
     * 
     * @return the required ReportLink object
     */
    private ReportLink createCSVReportDetailsLink(HashMap<String, String> parameters, String reportName) {
        ReportLink downloadCsv = ReportLink.createDownloadReportLink(reportName, parameters, locale,
                2);
        downloadCsv.setLinkText(reportSummaryBundle.getString("LINK.DownloadAsCSV.TEXT")); //$NON-NLS-1$
        return downloadCsv;
    }

    /**
     * Creates a PDF ReportLink object for a audit report summary.
     * 
     * @param parameters
     *            the parameters that will be used in the download link
     * @param reportName
     *            the name of the report to be downloaded (e.g. "AuditReportSummary")
     * 
     * @return the required ReportLink object
     */
    private ReportLink createPDFReportSummaryLink(HashMap<String, String> parameters, String reportName) {
        ReportLink linkDownloadPDFSummary = ReportLink.createDownloadReportLink(reportName, parameters, locale);
        linkDownloadPDFSummary
                .setLinkText(reportSummaryBundle.getString("LINK.DownloadAsPDF.TEXT")); //$NON-NLS-1$
        return linkDownloadPDFSummary;
    }

    /**
     * Creates a CSV ReportLink object for a audit report summary.
     * 
     * @param parameters
     *            the parameters that will be used in the download link
     * @param reportName
     *            the name of the report to be downloaded (e.g. "AuditReportSummary")
     * 
     * @return the required ReportLink object
     */
    private ReportLink createCSVReportSummaryLink(HashMap<String, String> parameters, String reportName) {
        ReportLink linkDownloadCSVSummary = ReportLink.createDownloadReportLink(reportName, parameters, locale,
                2);
        linkDownloadCSVSummary
                .setLinkText(reportSummaryBundle.getString("LINK.DownloadAsCSV.TEXT")); //$NON-NLS-1$
        return linkDownloadCSVSummary;
    }

    /**
     * Gets the ID of the selected report. If no report is selected, creates an error, adds it to the UTM, and returns
     * an ID which is impossible to encounter in reality (-2).
     * 
     * @return The id of the selected report, if exists. If not, returns "-2", which is an invalid id.
     */
    private long getSelectedReportId() {
        long selectedReportId = manageReportsBean.getSelectedReportId();

        // -1 from the bean means no row is selected. The caller then gets -2, which never matches
        // a real report id.
        if (selectedReportId == -1) {
            trace.jlog("getSelectedReportId", "user hasn't select any row"); //$NON-NLS-1$//$NON-NLS-2$
            this.refreshManageReportsTable(
                    InlineMessageHelper.createTaskInformation("CODUI4001W", null, locale)); //$NON-NLS-1$
            // CODUI4001W can already be queued on this UTM, so duplicate messages are removed
            // after the refresh adds it again.
            InlineMessageHelper.removeDuplicateMessages(utm);
            return -2;
        }
        return selectedReportId;
    }

    /**
     * Returns the start/end date (as a Date object) of the selected report, depending on what value is flagged as true
     */
    private Date getSelectedReportDate(boolean isStartDate) {
        // The date string must be in the MEDIUM style of the user's locale. On a parse failure the
        // error is traced and null is returned.
        DateFormat dateFormatter = DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
        Date dateNew = null;
        String date = getSelectedReportStringDate(isStartDate);
        try {
            dateNew = dateFormatter.parse(date);
        } catch (java.text.ParseException e) {
            trace.jerror("getSelectedReportDate()", e); //$NON-NLS-1$
        }
        return dateNew;
    }

    /**
     * Returns the start/end date (as a String) of the selected report, depending on what value is flagged as true
     * 
     * @param isStartDate
     *            flag for start date
     * @return returns the start date as String if (isStartDate = true), returns the end date as String otherwise
     *         (isStartDate = false)
     */
    private String getSelectedReportStringDate(boolean isStartDate) {
        if (isStartDate) {
            return manageReportsBean.getSelectedReportStartDate();
        }
        return manageReportsBean.getSelectedReportEndDate();
    }

    /**
     * Deletes the selected report. If no row is selected, creates a warning for the user. The normal report is deleted,
     * otherwise as well. After any of previous cases, the UI is refreshed, and an information message is shown to the
     * user.
     */
    private void deleteSelectedReport() {
        trace.entry("deleteSelectedReport"); //$NON-NLS-1$

        // check if the selection of table is valid
        if (!isReportSelected()) {
            return;
        }
        long reportId = getSelectedReportId();
        // This is the id of the selected report, taken before any delete call.
        trace.jtrace("deleteSelectedReport", " BL delete method returned id " + reportId); //$NON-NLS-1$ //$NON-NLS-2$

        TaskInformation information = null;

        // Covers both -1 and the -2 that getSelectedReportId returns. In the -2 case the table has
        // already been refreshed with CODUI4001W, and it is refreshed again here with CODUI7002E.
        if (reportId <= -1) {
            // report id is not valid
            trace.jlog("deleteSelectedReport()", "ERROR while deleting report. Invalid report id: " + reportId); //$NON-NLS-1$ //$NON-NLS-2$
            this.refreshManageReportsTable(
                    InlineMessageHelper.createTaskInformation("CODUI7002E", null, locale)); //$NON-NLS-1$
            return;
        }
        // delete report geivn the id
        try {
            IReportService reportService = ServiceFactory.getReportService();
            reportService.deleteAuditReport(reportId);
            trace.jlog("deleteSelectedReport()", "report " + reportId + " was successfully deleted"); //$NON-NLS-1$ //$NON-NLS-2$
            // The dates are read from the bean's current selection. They are taken after the
            // service delete and before refreshManageReportsTable re-initializes the data beans at
            // the end of this method.
            Object dateParameters[] = new Date[] { getSelectedReportDate(true), getSelectedReportDate(false) };
            information = InlineMessageHelper.createTaskInformation("CODUI0003I", //$NON-NLS-1$
                    dateParameters, locale);

        } catch (com.ibm.license.mgmt.srvfrontend.service.ServiceException e) {
            trace.jlog("deleteSelectedReport()", //$NON-NLS-1$
                    "ERROR while deleting report " + e.getMessageCode() + " " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
            trace.jerror("deleteSelectedReport()", e); //$NON-NLS-1$
            information = InlineMessageHelper.createTaskInformation(e.getMessageCode(), e.getMessageParameters(),
                    locale);
        }
        refreshManageReportsTable(information);
        trace.exit("deleteSelectedReport"); //$NON-NLS-1$
    }

    /**
     * Refreshes the UI, given the information which is apropiate to display.
     * 
     * @param information
     *            the Information object to show to the user. Could be an Information object for a successful delete, or
     *            a Warning object if there was any error/problem
     */
    private void refreshManageReportsTable(TaskInformation information) {
        trace.jlog("refreshManageReportsTable()", "initializing panel bean"); //$NON-NLS-1$ //$NON-NLS-2$
        // Data beans are re-initialized before the elements are refreshed, so the table shows the
        // state after the delete.
        utm.initializeDataBeans();

        trace.jlog("refreshManageReportsTable()", "refreshing all panel elements"); //$NON-NLS-1$ //$NON-NLS-2$
        utm.refreshAllElements();
        // A null information adds no message, but the refresh and the Delete disabling still
        // happen.
        if (information != null) {
            utm.addTaskInformation(information);
        }
        // Delete stays disabled after every refresh until selectionChanged enables it again for a
        // newly selected row.
        utm.setEnabled("IncludePanelManageReports.ContextMenuManageReports.ItemDelete", false); //$NON-NLS-1$
    }

    /**
     * Given a specific Status of the newly selected row, it sets the appropiate actions (enables/disables) for the
     * context menu.
     * 
     * @param event
     *            a task selection event
     * @see com.ibm.ui.framework.TaskSelectionListener#selectionChanged(com.ibm.ui.framework.TaskSelectionEvent)
     */
    public void selectionChanged(TaskSelectionEvent event) {
        // This keeps utm pointing at the task that raised the selection, so setActions enables
        // items on the right page.
        utm = (UserTaskManager) event.getSource();
        utm.storeElement("IncludePanelManageReports.TableReportList"); //$NON-NLS-1$

        int selectedReportStatus = manageReportsBean.getSelectedReportStatus();

        // -1 means the row was unselected, so both Open and Delete are disabled and setActions is
        // skipped.
        if (selectedReportStatus == -1) {
            trace.jtrace("selectionChanged", "User unselected row, hide delete button"); //$NON-NLS-1$ //$NON-NLS-2$
            utm.setEnabled("IncludePanelManageReports.ContextMenuManageReports.ItemDelete", false); //$NON-NLS-1$
            utm.setEnabled("IncludePanelManageReports.ContextMenuManageReports.ItemOpen", false); //$NON-NLS-1$
            return;
        }
        setActions(selectedReportStatus);
    }

    /**
     * Sets the actions depending on the status passed. This method is called after the user selects a row from the
     * table.
     * 
     * @param statusID
     *            status of the selected report
     */
    private void setActions(int statusID) {
        // By default we will enable the open action
        utm.setEnabled("IncludePanelManageReports.ContextMenuManageReports.ItemOpen", true); //$NON-NLS-1$

        // Open is set to enabled first. Only status 6 and unknown statuses turn it off again;
        // status 1 makes Delete depend on report age.
        switch (statusID) {
        case 1:
            utm.setEnabled("IncludePanelManageReports.ContextMenuManageReports.ItemOpen", true); //$NON-NLS-1$
            Calendar twoYearsBeforeToday = Calendar.getInstance(locale);
            // roll changes only the year field and keeps the month, day and time of day. Run at
            // 10:15 on the 15th in year N, the cutoff becomes 10:15 on the 15th in year N-2. The
            // parsed end date carries midnight, so a report ending on the cutoff day already
            // counts as older.
            twoYearsBeforeToday.roll(Calendar.YEAR, -2);
            // Status 1 allows delete only when the end date lies strictly before the cutoff. The
            // end date string must parse in the locale's MEDIUM style here, because
            // getSelectedReportDate yields null when it does not.
            if (getSelectedReportDate(false).before(twoYearsBeforeToday.getTime())) {
                // The to date is before two years from today, we can
                // allow the delete
                utm.setEnabled("IncludePanelManageReports.ContextMenuManageReports.ItemDelete", true); //$NON-NLS-1$
            } else {
                utm.setEnabled("IncludePanelManageReports.ContextMenuManageReports.ItemDelete", false); //$NON-NLS-1$
            }
            break;
        case 2:
        case 3:
        case 4:
        case 5:
        case 7:
            utm.setEnabled("IncludePanelManageReports.ContextMenuManageReports.ItemDelete", true); //$NON-NLS-1$
            utm.setEnabled("IncludePanelManageReports.ContextMenuManageReports.ItemOpen", true); //$NON-NLS-1$
            break;
        // Status 6 is the only status that allows Delete while blocking Open.
        case 6:
            // In this case the delete is enabled
            utm.setEnabled("IncludePanelManageReports.ContextMenuManageReports.ItemDelete", true); //$NON-NLS-1$
            utm.setEnabled("IncludePanelManageReports.ContextMenuManageReports.ItemOpen", false); //$NON-NLS-1$
            break;
        // Status 8 can be opened but never deleted.
        case 8:
            // Cannot delete, able to open
            utm.setEnabled("IncludePanelManageReports.ContextMenuManageReports.ItemDelete", false); //$NON-NLS-1$
            utm.setEnabled("IncludePanelManageReports.ContextMenuManageReports.ItemOpen", true); //$NON-NLS-1$
            break;
        // Any status not listed disables both actions, so a new status shows no actions until a
        // case is added for it.
        default:
            trace.jlog("setActions", "no action was set for given statusID, status ID=" + statusID); //$NON-NLS-1$ //$NON-NLS-2$

            // Make sure to disable all actions
            utm.setEnabled("IncludePanelManageReports.ContextMenuManageReports.ItemDelete", false); //$NON-NLS-1$
            utm.setEnabled("IncludePanelManageReports.ContextMenuManageReports.ItemOpen", false); //$NON-NLS-1$
            break;
        }
    }

    /**
     * Opens the "Create new report" dialog
     */
    private void openAddReportPanel() {
        trace.entry("openAddReportPanel"); //$NON-NLS-1$

        UserTaskManager utmNew = null;
        try {
            // The bean is loaded before the task is created, and the task is built with null
            // properties.
            CreateNewReportBean bean = new CreateNewReportBean();
            bean.load();
            DataBean dbArray[] = new DataBean[] { bean };

            trace.jtrace("openAddReportPanel", " creating new User Task Manager"); //$NON-NLS-1$ //$NON-NLS-2$
            utmNew = new UserTaskManager("com.ibm.license.mgmt.ui.pvu.ManageReports", null, //$NON-NLS-1$
                    "PanelCreateNewReport", dbArray, locale, utm); //$NON-NLS-1$

            trace.jtrace("openAddReportPanel", " creating new Task Listeners"); //$NON-NLS-1$ //$NON-NLS-2$
            // The listener shares manageReportsBean, so the new-report task works on the same bean
            // as this page.
            utmNew.addTaskActionListener(new CreateNewReportListener(manageReportsBean, locale));

            MultiTaskWebApplicationAdapter.getInstance(utm).addTask(utmNew);

            trace.exit("openAddReportPanel"); //$NON-NLS-1$
            utmNew.invoke();
        } catch (Throwable e) {
            trace.jerror("openAddReportPanel", e); //$NON-NLS-1$
            ErrorPanel.displayErrorPage(utm);
        }
    }
}
