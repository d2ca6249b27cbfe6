/*
 * Holds the string keys and column widths for the server-level audit report details panel and its
 * listener. Column keys pair a base name with a _TEXT form built by appending TEXT. Comment and
 * hint keys are built by prefixing TABLE_SERVERS, and link text keys by prefixing MAIN_PANEL.
 * ReportDetailsServerListener matches several link and action names with contains, so any command
 * string that includes one of them is routed to it.
 */
package com.ibm.license.mgmt.ui.pvu.details;

/**
 * Interface containing all constants referenced in Audit Report Details
 * Server Panel and associated classes.
 * 
 */

public interface ReportDetailsServerElement
{
  static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2012. All rights reserved.";

  static final String BUNDLE_NAME = "com.ibm.license.mgmt.ui.pvu.details.ReportDetailsServer"; //$NON-NLS-1$
  static final String APP_FULL_PATH = "com.ibm.license.mgmt.ui.pvu.details.ReportDetailsServer"; //$NON-NLS-1$

  // UI elements' constants:

  static final String MAIN_PANEL = "PanelMain"; //$NON-NLS-1$
  static final String NO_SERVER_INFO_PANEL = "PanelNoServerDetails"; //$NON-NLS-1$
  static final String TEXT = ".TEXT"; //$NON-NLS-1$

  static final String COLUMN_PRODUCT = "ColumnProduct"; //$NON-NLS-1$
  static final String COLUMN_PRODUCT_TEXT = COLUMN_PRODUCT + TEXT; //$NON-NLS-1$

  /**
   * Matched with contains in the listener, which then opens the instance panel for the first
   * selected row of TABLE_SERVERS.
   */
  static final String ACTION_OPEN_COMPONENT_INSTANCES_SUBPAGE = "OpenInstancesOfTheComponentPanel"; //$NON-NLS-1$
  static final String LABEL_HELP_TEXT_SUBCAP_INELIGIBLE = "LabelHelpText"; //$NON-NLS-1$
  static final String LABEL_OFFERING_NAME = "LabelOfferingName"; //$NON-NLS-1$

  /**
   * Table whose selected rows and first-cell user objects the listener reads to find the chosen
   * server bean.
   */
  static final String TABLE_SERVERS = "TableServers"; //$NON-NLS-1$

  static final String COLUMN_SERVER_ID = "ColumnServerID"; //$NON-NLS-1$
  static final String COLUMN_SERVER_ID_TEXT = COLUMN_SERVER_ID + TEXT; //$NON-NLS-1$

  static final String COLUMN_PROCESSOR = "ColumnProcessor"; //$NON-NLS-1$
  static final String COLUMN_PROCESSOR_TEXT = COLUMN_PROCESSOR + TEXT; //$NON-NLS-1$

  static final String COLUMN_CPU_CORE_FULL = "ColumnCPUFull"; //$NON-NLS-1$
  static final String COLUMN_CPU_CORE_FULL_TEXT = COLUMN_CPU_CORE_FULL + TEXT; //$NON-NLS-1$

  static final String COLUMN_CPU_CORE_SUB_LIMIT = "ColumnCPUSubLimit"; //$NON-NLS-1$
  static final String COLUMN_CPU_CORE_SUB_LIMIT_TEXT = COLUMN_CPU_CORE_SUB_LIMIT + TEXT; //$NON-NLS-1$

  static final String COLUMN_CPU_CORE_SUB = "ColumnCPUSub"; //$NON-NLS-1$
  static final String COLUMN_CPU_CORE_SUB_TEXT = COLUMN_CPU_CORE_SUB + TEXT; //$NON-NLS-1$

  static final String COLUMN_PVU_FULL = "ColumnPVUFull"; //$NON-NLS-1$
  static final String COLUMN_PVU_FULL_TEXT = COLUMN_PVU_FULL + TEXT; //$NON-NLS-1$

  static final String COLUMN_PVU_SUB_LIMIT = "ColumnPVUSubLimit"; //$NON-NLS-1$
  static final String COLUMN_PVU_SUB_LIMIT_TEXT = COLUMN_PVU_SUB_LIMIT + TEXT; //$NON-NLS-1$

  static final String COLUMN_PVU_SUB = "ColumnPVUSub"; //$NON-NLS-1$
  static final String COLUMN_PVU_SUB_TEXT = COLUMN_PVU_SUB + TEXT; //$NON-NLS-1$

  static final String COLUMN_COMMENTS = "ColumnComments"; //$NON-NLS-1$
  static final String COLUMN_COMMENTS_TEXT = COLUMN_COMMENTS + TEXT; //$NON-NLS-1$

  /**
   * Comment keys built from the table key, for example TableServers.comment.excludedInstance.
   */
  static final String EXCLUDED_INSTANCE = TABLE_SERVERS + ".comment.excludedInstance"; //$NON-NLS-1$
  static final String INCOMPLETE = TABLE_SERVERS + ".comment.incomplete"; //$NON-NLS-1$

  static final String SERVER_HINTTEXT = TABLE_SERVERS + ".Server.HINTTEXT"; //$NON-NLS-1$
  static final String CLUSTER_HINTTEXT = TABLE_SERVERS + ".Cluster.HINTTEXT"; //$NON-NLS-1$
  static final String UNCONFIRMED_INSTANCES_HINTTEXT = TABLE_SERVERS + ".UnconfirmedInstances.HINTTEXT"; //$NON-NLS-1$

  // UI elements' hyperlinks:

  static final String LINK_PID_AND_PART_NUMBER_PANEL = "LinkPidAndPartNumber"; //$NON-NLS-1$

  static final String LINK_MANAGE_REPORTS_PANEL = "LinkManageReportsPanel"; //$NON-NLS-1$

  static final String LINK_AUDIT_REPORT_SUMMARY_PANEL = "LinkAuditReportSummaryPanel"; //$NON-NLS-1$


  /**
   * Because this value contains LINK_AUDIT_REPORT_SUMMARY_PANEL, the listener's contains check
   * routes it to the same parent-task navigation as the plain summary link.
   */
  static final String LINK_AUDIT_REPORT_SUMMARY_PANEL_NO_SERVERS = "LinkAuditReportSummaryPanel1"; //$NON-NLS-1$

  /**
   * Resolves to PanelMain.LinkManageReportsPanel.TEXT; the listener builds the same key inline
   * when labelling the parent panels for the PID panel.
   */
  static final String LINK_MANAGE_REPORTS_PANEL_TEXT = MAIN_PANEL + "." + LINK_MANAGE_REPORTS_PANEL + TEXT; //$NON-NLS-1$

  static final String LINK_AUDIT_REPORT_SUMMARY_PANEL_TEXT = MAIN_PANEL + "." + LINK_AUDIT_REPORT_SUMMARY_PANEL + TEXT; //$NON-NLS-1$

  /**
   * Same key the listener reads from the bundle as the first parent panel name.
   */
  static final String LINK_REPORT_DETAILS_SERVER_PANEL_TEXT = MAIN_PANEL + ".LabelPanelName.VALUE"; //$NON-NLS-1$

  /**
   * Width values for the server ID and processor columns, the only numeric settings in this
   * interface.
   */
  static final int COLUMN_SERVER_ID_WIDTH = 30;
  static final int COLUMN_PROCESSOR_WIDTH = 30;

  // ---------------------------------------------------------------

}
