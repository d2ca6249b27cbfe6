/*
 * Holds the string keys and counts shared by the instance-level audit report details panel and its
 * listener, with no behaviour of its own. Column keys come in pairs: each _TEXT form is the base
 * key with TEXT appended. Hyperlink keys double as the action commands that
 * ReportDetailsInstanceListener compares with equals. Panel keys are built by prefixing
 * MAIN_PANEL.
 */
package com.ibm.license.mgmt.ui.pvu.details;

/**
 * Interface containing all constants referenced in Audit Report Details 
 * Instances Panel and associated classes. 
 * 
 */

public interface ReportDetailsInstanceElement
{
  static final String     COPYRIGHT = "(C) Copyright Sample Vendor 2001,2012. All rights reserved.";
  
  /**
   * BUNDLE_NAME and APP_FULL_PATH hold the same string, so the resource bundle and the application
   * path resolve from one base name.
   */
  static final String     BUNDLE_NAME = "com.ibm.license.mgmt.ui.pvu.details.ReportDetailsInstance";  //$NON-NLS-1$
  static final String     APP_FULL_PATH = "com.ibm.license.mgmt.ui.pvu.details.ReportDetailsInstance";  //$NON-NLS-1$
  
  // UI elements' constants:
  
  static final String MAIN_PANEL                  = "PanelMain"; //$NON-NLS-1$
  /**
   * Suffix appended to a column key to form its text key, so ColumnNetworkAddress becomes
   * ColumnNetworkAddress.TEXT.
   */
  static final String TEXT                        = ".TEXT";  //$NON-NLS-1$
  
  static final int    COLUMN_NUMBER               = 6;                                                                                                                          // this must be equal to number of columns in table which is model for this xml file
  /**
   * Column count for the LMT71 layout, one less than COLUMN_NUMBER.
   */
  static final int    COLUMN_NUMBER_LMT71         = 5;
  static final String COLUMN_NETWORK_ADDRESS      = "ColumnNetworkAddress";                              //$NON-NLS-1$
  static final String COLUMN_NETWORK_ADDRESS_TEXT = COLUMN_NETWORK_ADDRESS + TEXT;                                //$NON-NLS-1$
  
  static final String COLUMN_PARTITION_ID      = "ColumnPartitionID";                            //$NON-NLS-1$
  static final String COLUMN_PARTITION_ID_TEXT = COLUMN_PARTITION_ID + TEXT;                              //$NON-NLS-1$

  static final String COLUMN_RELEASE_VERSION      = "ColumnReleaseVersion";                              //$NON-NLS-1$
  static final String COLUMN_RELEASE_VERSION_TEXT = COLUMN_RELEASE_VERSION + TEXT;                                //$NON-NLS-1$
  
  static final String COLUMN_LAST_SOFTWARE_SCAN      = "ColumnLastSoftwareScan";                    //$NON-NLS-1$
  static final String COLUMN_LAST_SOFTWARE_SCAN_TEXT = COLUMN_LAST_SOFTWARE_SCAN + TEXT;                      //$NON-NLS-1$
  
  static final String COLUMN_AGENT_ACTIVITY      = "ColumnLastAgentActivity";                     //$NON-NLS-1$
  static final String COLUMN_AGENT_ACTIVITY_TEXT = COLUMN_AGENT_ACTIVITY + TEXT;                                //$NON-NLS-1$
  
  static final String COLUMN_COMMENTS      = "ColumnComments";                                    //$NON-NLS-1$
  static final String COLUMN_COMMENTS_TEXT = COLUMN_COMMENTS + TEXT;                                           //$NON-NLS-1$

  /**
   * Prefixed with MAIN_PANEL, giving PanelMain.ProcessorTypeCluster; the other MAIN_PANEL-based
   * keys below follow the same pattern.
   */
  static final String PROCESSOR_TYPE_CLUSTER               = MAIN_PANEL + ".ProcessorTypeCluster";       //$NON-NLS-1$

  static final String UNCONFIRMED_INSTANCE_HINTTEXT = MAIN_PANEL + ".UnconfirmedInstance.HINTTEXT"; //$NON-NLS-1$
  
  // UI elements' hyperlinks:
  
  static final String LINK_MANAGE_REPORTS_PANEL             = "LinkManageReportsPanel";
  
  /**
   * Hyperlink keys are also the action command strings; ReportDetailsInstanceListener matches each
   * one exactly, so renaming one here renames the command it must receive.
   */
  static final String LINK_AUDIT_REPORT_SUMMARY_PANEL       = "LinkAuditReportSummaryPanel";
  
  static final String LINK_AUDIT_REPORT_DETAILS_SERVER_PANEL = "LinkAuditReportDetailsServerPanel";

  // ---------------------------------------------------------------
  
  static final String LABEL_INFO_TEXT = MAIN_PANEL + ".LabelHelpText.VALUE";    //$NON-NLS-1$
  
}
