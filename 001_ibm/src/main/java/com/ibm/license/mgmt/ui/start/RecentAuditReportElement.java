package com.ibm.license.mgmt.ui.start;

/**
 * 
 * RecentAuditReportElement used for handle GUI elements
 *
 */
public interface RecentAuditReportElement {
	
	// Constants
	String COPYRIGHT = "(C) Copyright Example Company 2001,2012. All rights reserved.";
	// application
	String APP_FULL_PATH = "com.ibm.license.mgmt.ui.start.RecentAuditReport";
	// bundle name
	String BUNDLE_NAME = "com.ibm.license.mgmt.ui.start.RecentAuditReport";
	// panel elements
	String TABLE_REPORTS = "TableReports";
	
	/**
	 * Suffix for keys that hold display text in the bundle.
	 */
	String TEXT = ".TEXT";
	
	/**
	 * For example, this resolves to "TableReports.ColumnStatus.TEXT".
	 */
	String COLUMN_STATUS = TABLE_REPORTS + ".ColumnStatus" + TEXT;
	
	String COLUMN_REPORTING_PERIOD = TABLE_REPORTS + ".ColumnReportingPeriod" + TEXT;
	
	String COLUMN_REPORT_GROUP = TABLE_REPORTS + ".ColumnReportGroup" + TEXT;
	
	// panel name
	String PANEL_NAME = "PanelRecentAuditReport";
	// Label Text Warning icon
	String LABEL_NOTIFICATION = "LabelNotification";

	/**
	 * RecentAuditReportApp shows this group only when notifications are not set up.
	 */
	String GROUP_NOTIFICATION = "GroupNotification";
	// Link Text Manage Report
	String LINK_MANAGE_REPORTS = "LinkManageReport";
	// Link Manage Notification
	String LINK_MANAGE_NOTIFICATIONS = "LinkManageNotification";
	// Link Software Inventory
	String LINK_SOFTWARE_INVENTORY = "LinkSoftwareInventory";
	
	//offering chart
	String CHART_BUNDLE = "BUNDLE_CHART";
	// offering unconfirmed label prefix
	String BUNDLE_UNCONFIRMED = "PanelRecentAuditReport.LabelBundleUnconfirmed";
	// offering unconfirmed chart label
	String BUNDLE_UNCONFIRMED_CHART_TEXT = BUNDLE_UNCONFIRMED + ".Chart" + TEXT;
	// offering confirmed chart label
	String BUNDLE_CONFIRMED_CHART_TEXT = "PanelRecentAuditReport.LabelBundleConfirmed.Chart" + TEXT;
	// offering number of unconfirmed instances label
	String LABEL_NUMBER_OF_UNCONFIRMED_INSTANCES = "LabelNumberOfUnconfirmedInstances";
	
	// Column width
	int COLUMN_REPORTING_PERIOD_WIDTH = 35;
}
