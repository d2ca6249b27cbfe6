package com.ibm.license.mgmt.ui.pvu;

/**
 * The element names used by the AuditReportSummary panel.
 *
 */
public interface AuditReportSummaryElement {
    /**
     * Every field here is a compile-time constant, so Java copies its value into each class that
     * uses it. A changed value reaches a caller only after that caller is recompiled.
     */
    String COPYRIGHT = "(C) Copyright Example Vendor 2001,2012. All rights reserved."; //$NON-NLS-1$

    // resource bundle full path of the file associated with the panel
    String BUNDLE_NAME = "com.ibm.license.mgmt.ui.pvu.AuditReportSummary"; //$NON-NLS-1$
    /**
     * This holds the same value as BUNDLE_NAME. Changing one does not change the other, so code
     * relying on them matching must be updated with both.
     */
    String APP_FULL_PATH = "com.ibm.license.mgmt.ui.pvu.AuditReportSummary"; //$NON-NLS-1$

    // Actions triggered on buttons
    String ACTION_VIEW_AUDIT_REPORT_DETAILS = "ActionViewAuditReportDetails"; //$NON-NLS-1$
    String ACTION_VIEW_STG_AUDIT_REPORT_DETAILS = "ActionViewSTGAuditReportDetails"; //$NON-NLS-1$
    String ACTION_VIEW_RVU_AUDIT_REPORT_DETAILS = "ActionViewRVUAuditReportDetails"; //$NON-NLS-1$
    String ACTION_NAVIGATE_TO_PARENT_TASK = "LinkParentPanel"; //$NON-NLS-1$
    /**
     * This has the same string as BUTTON_SIGN_REPORT, so both names address one element and must
     * change together.
     */
    String ACTION_SIGN_REPORT = "ButtonSignReport"; //$NON-NLS-1$
    String ACTION_SIGNING_IN_PROGRESS = "ButtonSigningReportProgress"; //$NON-NLS-1$

    // Unknown report properties placeholders
    String UNKNOWN_REPORT_STATUS = "Report.Unknown"; //$NON-NLS-1$
    String UNKNOWN_PVU_TABLE_VERSION = "Label.Unknown.PVUTableVersion"; //$NON-NLS-1$
    String UNKNOWN_TIER_TABLE_VERSION = "Label.Unknown.TierTableVersion"; //$NON-NLS-1$
    String UNKNOWN_SOFTWARE_CATALOG_VERSION = "Label.Unknown.SoftwareCatalogVersion"; //$NON-NLS-1$

    String PANEL_AUDIT_REPORT_SUMMARY = "PanelAuditReportSummary"; //$NON-NLS-1$

    // Labels
    String LABEL_REPORT_DESCRIPTION = "LabelReportDescription"; //$NON-NLS-1$
    String LABEL_SYSTEMS_REPORT_DESCRIPTION = "LabelSystemsReportDescription"; //$NON-NLS-1$
    String LABEL_REPORTING_PERIOD_DATES = "Label.ReportingPeriodDates"; //$NON-NLS-1$
    String LABEL_REPORTING_PERIOD_DATES_WITH_REPORT_GROUPS = "Label.ReportingPeriodDatesWithReportGroups"; //$NON-NLS-1$

    // Tab pane
    String TABBED_PANE = "TabbedPaneReports"; //$NON-NLS-1$

    // Table
    String TABLE_PRODUCTS = "TableProducts"; //$NON-NLS-1$

    // Panels
    String PANEL_PRODUCTS = "PanelProducts"; //$NON-NLS-1$
    /**
     * These panel names are joined with TABBED_PANE below, so renaming one changes every path
     * derived from it.
     */
    String PANEL_PRODUCTS_STG = "PanelProductsSTG"; //$NON-NLS-1$
    String PANEL_PRODUCTS_RVU = "PanelProductsRVU"; //$NON-NLS-1$
    /**
     * Composite element paths are the tab pane name, a dot, and the panel name, for example
     * "TabbedPaneReports.PanelProducts". Renaming TABBED_PANE or a panel constant moves every path
     * built from them below.
     */
    String SWG_PRODUCTS_PANEL = TABBED_PANE + "." + PANEL_PRODUCTS; //$NON-NLS-1$
    String STG_PRODUCTS_PANEL = TABBED_PANE + "." + PANEL_PRODUCTS_STG; //$NON-NLS-1$
    String RVU_PRODUCTS_PANEL = TABBED_PANE + "." + PANEL_PRODUCTS_RVU; //$NON-NLS-1$

    // Create/get/download DeltaReport link and labels
    String DELTA_REPORT_BUTTON = TABBED_PANE + "." + PANEL_PRODUCTS + ".ButtonDeltaReport"; //$NON-NLS-1$ //$NON-NLS-2$
    String DELTA_REPORT_NOT_REQUESTED_TEXT = "DeltaReport.NotRequested.Label.TEXT"; //$NON-NLS-1$
    String DELTA_REPORT_NOT_REQUESTED_CAPTION = "DeltaReport.NotRequested.Caption.TEXT"; //$NON-NLS-1$
    String DELTA_REPORT_READY_TEXT = "DeltaReport.Ready.Label.TEXT"; //$NON-NLS-1$
    String DELTA_REPORT_READY_CAPTION = "DeltaReport.Ready.Caption.TEXT"; //$NON-NLS-1$
    String DELTA_REPORT_NOT_READY_CAPTION = "DeltaReport.NotReady.Caption.TEXT"; //$NON-NLS-1$

    // buttons
    String BUTTON_SIGN_REPORT = "ButtonSignReport"; //$NON-NLS-1$
    String ACTION_OPEN_SOFTWARE_INVENTORY = "ButtonSoftwareInventory"; //$NON-NLS-1$
    String ACTION_REPORTING_OPTIONS = "ButtonReportingOptions"; //$NON-NLS-1$

    // Groups
    String GROUP_AUDIT_REPORT_TASKS = "GroupAuditReportTasks"; //$NON-NLS-1$
    String GROUP_SUMMARY_DETAILS = "GroupMainInformation"; //$NON-NLS-1$

    String AUDIT_REPORT_SUMMARY_HELP_TOPIC_PATH = "com/ibm/license/mgmt/ui/pvu/AuditReportSummary.html"; //$NON-NLS-1$

    /**
     * SWG PRODUCTS PANEL 
     *
     */

    // Link used in order to download Software Scan History report as CSV file
    String DOWNLOAD_SOFTWARE_SCAN_HISTORY_CSV_LINK_ELEMENT = "DOWNLOAD_SW_SCAN_HISTORY_LINK_CSV"; //$NON-NLS-1$
    /**
     * This resolves to "DOWNLOAD_SW_SCAN_HISTORY_LINK_CSV.ELEMENTMANAGER". Unlike the report
     * links, it carries no panel path prefix.
     */
    String ELEMENTMANAGER_DOWNLOAD_SOFTWARE_SCAN_HISTORY_CSV_LINK = DOWNLOAD_SOFTWARE_SCAN_HISTORY_CSV_LINK_ELEMENT
            + ".ELEMENTMANAGER"; //$NON-NLS-1$
    String DOWNLOAD_SW_SCAN_HISTORY_CSV_LINK_TEXT = "LINK.DownloadSwScanHistoryAsCSV.TEXT"; //$NON-NLS-1$

    // Links used in order to download report as PDF,CSV and XML files
    String DOWNLOAD_AUDIT_REPORT_PDF_LINK_ELEMENT_SWG = SWG_PRODUCTS_PANEL + ".DOWNLOAD_AUDIT_REPORT_PDF_LINK"; //$NON-NLS-1$
    String DOWNLOAD_AUDIT_REPORT_CSV_LINK_ELEMENT_SWG = SWG_PRODUCTS_PANEL + ".DOWNLOAD_AUDIT_REPORT_CSV_LINK"; //$NON-NLS-1$
    String DOWNLOAD_AUDIT_REPORT_XML_LINK_ELEMENT_SWG = SWG_PRODUCTS_PANEL + ".DOWNLOAD_AUDIT_REPORT_XML_LINK"; //$NON-NLS-1$

    // Links used in order to download report as PDF and CSV files
    // (similar to 'DOWNLOAD_AUDIT_REPORT_PDF_LINK_ELEMENT_SWG' but with a different element name)
    String DOWNLOAD_REPORT_LINK_ELEMENT_SWG = SWG_PRODUCTS_PANEL + ".DOWNLOAD_REPORT_LINK"; //$NON-NLS-1$
    String DOWNLOAD_REPORT_LINK_CSV_ELEMENT_SWG = SWG_PRODUCTS_PANEL + ".DOWNLOAD_REPORT_LINK_CSV"; //$NON-NLS-1$

    // Groups
    String GROUP_SIGN_REPORT = "GroupSignReport"; //$NON-NLS-1$
    /**
     * Unlike the other groups, this one sits under the products panel path, giving
     * "TabbedPaneReports.PanelProducts.GroupDeltaReport".
     */
    String GROUP_DELTA_REPORT = SWG_PRODUCTS_PANEL + ".GroupDeltaReport"; //$NON-NLS-1$
    String GROUP_SIGNING_PROGRESS = "GroupSigningInProgress"; //$NON-NLS-1$
    String GROUP_SOFTWARE_INVENTORY = "GroupSoftwareInventory"; //$NON-NLS-1$

    // Actions
    String BUTTON_SUMMARY_DETAILS = "ButtonDetails"; //$NON-NLS-1$

    // Warning pop-up
    String REPORT_VERSION_7_1_WARNING = "BIRT.ReportVersion7_1Warning.TEXT"; //$NON-NLS-1$

    /**
     * STG PRODUCTS PANEL 
     *
     */

    // Links used in order to download report as PDF,CSV and XML files
    String DOWNLOAD_AUDIT_REPORT_PDF_LINK_ELEMENT_STG = STG_PRODUCTS_PANEL + ".DOWNLOAD_STG_AUDIT_REPORT_PDF_LINK"; //$NON-NLS-1$
    String DOWNLOAD_AUDIT_REPORT_CSV_LINK_ELEMENT_STG = STG_PRODUCTS_PANEL + ".DOWNLOAD_STG_AUDIT_REPORT_CSV_LINK"; //$NON-NLS-1$
    String DOWNLOAD_AUDIT_REPORT_XML_LINK_ELEMENT_STG = STG_PRODUCTS_PANEL + ".DOWNLOAD_STG_AUDIT_REPORT_XML_LINK"; //$NON-NLS-1$
    // Links used in order to download Summary Report as PDF and CSV files
    String DOWNLOAD_SUMMARY_REPORT_LINK_ELEMENT_STG = STG_PRODUCTS_PANEL + ".DOWNLOAD_STG_SUMMARY_REPORT_LINK"; //$NON-NLS-1$
    String DOWNLOAD_SUMMARY_REPORT_CSV_LINK_ELEMENT_STG = STG_PRODUCTS_PANEL + ".DOWNLOAD_STG_SUMMARY_REPORT_LINK_CSV"; //$NON-NLS-1$

    /**
     * RVU PRODUCTS PANEL 
     *
     */
    // Links used in order to download Summary Report as PDF and CSV files
    String DOWNLOAD_SUMMARY_REPORT_LINK_ELEMENT_RVU = RVU_PRODUCTS_PANEL + ".DOWNLOAD_RVU_SUMMARY_REPORT_LINK"; //$NON-NLS-1$
    String DOWNLOAD_SUMMARY_REPORT_CSV_LINK_ELEMENT_RVU = RVU_PRODUCTS_PANEL + ".DOWNLOAD_RVU_SUMMARY_REPORT_LINK_CSV"; //$NON-NLS-1$

    // Links used in order to download report as PDF,CSV and XML files
    String DOWNLOAD_AUDIT_REPORT_PDF_LINK_ELEMENT_RVU = RVU_PRODUCTS_PANEL + ".DOWNLOAD_RVU_AUDIT_REPORT_PDF_LINK"; //$NON-NLS-1$
    String DOWNLOAD_AUDIT_REPORT_CSV_LINK_ELEMENT_RVU = RVU_PRODUCTS_PANEL + ".DOWNLOAD_RVU_AUDIT_REPORT_CSV_LINK"; //$NON-NLS-1$
    String DOWNLOAD_AUDIT_REPORT_XML_LINK_ELEMENT_RVU = RVU_PRODUCTS_PANEL + ".DOWNLOAD_RVU_AUDIT_REPORT_XML_LINK"; //$NON-NLS-1$

    /** Report summary **/

    // Table column names for CSV Report
    String COLUMN_CSV_START_DATE = "CSV.StartDate.TEXT"; //$NON-NLS-1$
    String COLUMN_CSV_END_DATE = "CSV.EndDate.TEXT"; //$NON-NLS-1$
    String COLUMN_CSV_REPORT_GROUP = "CSV.ReportGroup.TEXT"; //$NON-NLS-1$
    String COLUMN_CSV_STATUS = "CSV.Status.TEXT"; //$NON-NLS-1$
    String COLUMN_CSV_SW_CATALOG_VERSION = "CSV.SwCatalogVersion.TEXT"; //$NON-NLS-1$
    String COLUMN_CSV_PVU_TABLE_VERSION = "CSV.PvuTableVersion.TEXT"; //$NON-NLS-1$
    String COLUMN_CSV_DISCOVERED_SYSTEMS = "CSV.DiscoveredSystems.TEXT"; //$NON-NLS-1$
    String COLUMN_CSV_EXCLUDED_SYSTEMS = "CSV.ExcludedSystems.TEXT"; //$NON-NLS-1$
    String COLUMN_CSV_SYSTEMS_WITHOUT_AGENTS = "CSV.SystemsWithoutAgents.TEXT"; //$NON-NLS-1$
    String COLUMN_CSV_COMMENTS = "CSV.Comments.TEXT"; //$NON-NLS-1$
    String COLUMN_CSV_IS_IMPORTED = "CSV.IsImported.TEXT"; //$NON-NLS-1$

    /** SWG Redesigned CSV **/

    // MAIN HOST DETAILS
    String COLUMN_PID = "BIRT.PID.TEXT"; //$NON-NLS-1$
    String COLUMN_PART_NUMBER = "BIRT.Passport.TEXT"; //$NON-NLS-1$
    String COLUMN_COMMENT = "BIRT.Comments.TEXT"; //$NON-NLS-1$

    // Product details -> Product CPU full capacity
    String COLUMN_PRODUCT_CPU_FULL_CAPACITY = "CSV.ColumnProductCpuFullCap.TEXT"; //$NON-NLS-1$
    String COLUMN_PRODUCT_CPU_SUBCAPACITY = "CSV.ColumnProductCpuSubCap.TEXT"; //$NON-NLS-1$

    // Product details -> Product PVU full capacity
    String COLUMN_PRODUCT_PVU_FULL_CAPACITY = "CSV.ColumnProductPvuFullCap.TEXT"; //$NON-NLS-1$
    String COLUMN_PRODUCT_PVU_SUBCAPACITY = "CSV.ColumnProductPvuSubCap.TEXT"; //$NON-NLS-1$

    // Server details -> Server CPU full capacity
    String COLUMN_SERVER_CPU_FULL_CAPACITY = "CSV.ColumnServerCpuFullCap.TEXT"; //$NON-NLS-1$
    String COLUMN_SERVER_CPU_SUBCAPACITY = "CSV.ColumnServerCpuSubCap.TEXT"; //$NON-NLS-1$
    String COLUMN_SERVER_CPU_SUBCAPACITY_LIMIT = "CSV.ColumnServerCpuSubCapLimit.TEXT"; //$NON-NLS-1$

    String COLUMN_SERVER_ID = "CSV.ColumnServerID.TEXT"; //$NON-NLS-1$
    String COLUMN_PROCESSOR_TYPE = "CSV.ColumnServerProcessorType.TEXT"; //$NON-NLS-1$
    String COLUMN_PVU_PER_CORE = "CSV.ColumnServerPvuPerCore.TEXT"; //$NON-NLS-1$

    // Server details -> Server PVU full capacity
    String COLUMN_SERVER_PVU_FULL_CAPACITY = "CSV.ColumnServerPvuFullCap.TEXT"; //$NON-NLS-1$
    String COLUMN_SERVER_PVU_SUBCAPACITY_LIMIT = "CSV.ColumnServerPvuSubCapLimit.TEXT"; //$NON-NLS-1$
    String COLUMN_SERVER_PVU_SUBCAPACITY = "CSV.ColumnServerPvuSubCap.TEXT"; //$NON-NLS-1$

    // Network address
    String COLUMN_NETWORK_ADDRESS = "BIRT.NetworkAddr.TEXT"; //$NON-NLS-1$

    // Host details
    String COLUMN_PARTITION_ID = "BIRT.PartitionId.TEXT"; //$NON-NLS-1$
    String COLUMN_PRODUCT_VERSION = "BIRT.ReleaseVersion.TEXT"; //$NON-NLS-1$
    String COLUMN_LAST_SW_SCAN = "BIRT.LastSoftScan.TEXT"; //$NON-NLS-1$
    String COLUMN_LAST_ACTIVITY = "BIRT.LastActivity.TEXT"; //$NON-NLS-1$
    String COLUMN_AGENT_DELETED = "CSV.ColumnAgentDeleted.TEXT"; //$NON-NLS-1$
    String COLUMN_UNCONFIRMED_INSTANCE = "BIRT.UnconfirmedInstance.TEXT"; //$NON-NLS-1$

    // Strings for Agent Deleted column
    String AGENT_DELETED_YES = "AgentDeleted.Yes"; //$NON-NLS-1$
    String AGENT_DELETED_NO = "AgentDeleted.No"; //$NON-NLS-1$

    /**
     * Prerequisites panel elements
     */
    String LABEL_STG_REPORTING_NOT_SUPPORTED = TABBED_PANE + "." + PANEL_PRODUCTS_STG + "." + "StringDisablePanel"; //$NON-NLS-1$ //$NON-NLS-2$
    /**
     * This is built from ACTION_REPORTING_OPTIONS, giving
     * "TabbedPaneReports.PanelProductsSTG.ButtonReportingOptions". Renaming that action also moves
     * this button path.
     */
    String BUTTON_REPORTING_OPTIONS = TABBED_PANE + "." + PANEL_PRODUCTS_STG + "." + ACTION_REPORTING_OPTIONS; //$NON-NLS-1$ //$NON-NLS-2$
    /**
     * These three are plain names with no panel path prefix, unlike the two paths above.
     */
    String STG_REPORTING_NOT_SUPPORTED = "StgReportingNotSupported"; //$NON-NLS-1$
    String STG_REPORTING_DISABLED = "StgReportingDisabled"; //$NON-NLS-1$
    String STG_REPORTING_DISABLED_WHILE_SIGNING = "StgReportingDisabledWhileSigning"; //$NON-NLS-1$

    /** RVU Redesigned CSV **/
    String COLUMN_CSV_TIER_TABLE_VERSION = "CSV.TierTableVersion.TEXT"; //$NON-NLS-1$
    String COLUMN_CSV_FULL_CAPACITY_PRODUCT = "CSV.ColumnFullCapacityProduct.TEXT"; //$NON-NLS-1$
    String COLUMN_PRODUCT_RVU_FULL_CAPACITY = "CSV.ColumnProductRvuFullCap.TEXT"; //$NON-NLS-1$
    String COLUMN_PRODUCT_RVU_SUBCAPACITY = "CSV.ColumnProductRvuSubCap.TEXT"; //$NON-NLS-1$
    String COLUMN_RVU_PER_CORE = "CSV.ColumnServerRvuPerCore.TEXT"; //$NON-NLS-1$
    String COLUMN_SERVER_RVU_FULL_CAPACITY = "CSV.ColumnServerRvuFullCap.TEXT"; //$NON-NLS-1$
    String COLUMN_SERVER_RVU_SUBCAPACITY_LIMIT = "CSV.ColumnServerRvuSubCapLimit.TEXT"; //$NON-NLS-1$
    String COLUMN_SERVER_RVU_SUBCAPACITY = "CSV.ColumnServerRvuSubCap.TEXT"; //$NON-NLS-1$
}
