/*
 * Holds the constants shared by the delta report offering details panel and its listener: the
 * resource bundle and AUIML names, action command names, table and column identifiers, and
 * resource bundle keys. Column label keys are made by appending ".TEXT" to a column id; for
 * example, KEY_COLUMN_SERVER_ID is "ColumnServerID.TEXT". Panel-level keys are prefixed with
 * PANEL_NAME; for example, LINK_MANAGE_REPORTS_PANEL_TEXT is "PanelMain.ButtonManageReports.TEXT".
 */
package com.ibm.license.mgmt.ui.pvu.delta;

/**
 * An interface for Delta Report Details Offering panel elements.
 * 
 */
public interface DeltaReportDetailsOfferingElement {

	/** Copyright. */
	String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. "
			+ "All rights reserved.";

	/**
	 * The listener passes this base name to ResourceBundle.getBundle to look up the
	 * PANEL_NAME-prefixed keys below.
	 */
	String BUNDLE_NAME = "com.ibm.license.mgmt.ui.pvu.delta.DeltaReportDetailsOffering";
	String AUIML_FILE = "com.ibm.license.mgmt.ui.pvu.delta.DeltaReportDetailsOffering";

	String PANEL_NAME = "PanelMain";

	String ACTION_MANAGE_REPORTS = "ButtonManageReports";
	String ACTION_AUDIT_REPORT_SUMMARY = "ButtonAuditReportSummary";
	String ACTION_DELTA_REPORT_SUMMARY = "ButtonDeltaReportSummary";
	/**
	 * The listener matches this with contains rather than equals, because the command also carries
	 * a server id after a colon, such as "OpenServerDetailsPanel:42".
	 */
	String ACTION_OPEN_SERVER_DETAILS = "OpenServerDetailsPanel";
	String ACTION_OPEN_PID_AND_PART_NUMBER_PANEL = "LinkPidAndPartNumberPanel";

	String TABLE_SERVERS = "TableServers";
	/**
	 * Suffix added to a column or element id to form the bundle key of its label text.
	 */
	String TEXT = ".TEXT";

	String COLUMN_SERVER_ID = "ColumnServerID";
	String KEY_COLUMN_SERVER_ID = COLUMN_SERVER_ID + TEXT;
	String COLUMN_PVU_SUB_CHANGE = "ColumnPVUSubChange";
	String KEY_COLUMN_PVU_SUB_CHANGE = COLUMN_PVU_SUB_CHANGE + TEXT;
	String COLUMN_PVU_SUB_LIMIT_CHANGE = "ColumnPVUSubLimitChange";
	String KEY_COLUMN_PVU_FULL_CHANGE = COLUMN_PVU_SUB_LIMIT_CHANGE + TEXT;
	String KEY_COLUMN_PRODUCT_CPU_FULL_CAP_CHANGE = "ColumnProductCpuFullCapChange"
			+ TEXT;
	String KEY_COLUMN_PRODUCT_CPU_FULL_CAP_NEW = "ColumnProductCpuFullCapNew"
			+ TEXT;
	String KEY_COLUMN_PRODUCT_CPU_FULL_CAP_OLD = "ColumnProductCpuFullCapOld"
			+ TEXT;
	String KEY_COLUMN_PRODUCT_CPU_SUB_CAP_CHANGE = "ColumnProductCpuSubCapChange"
			+ TEXT;
	String KEY_COLUMN_PRODUCT_CPU_SUB_CAP_NEW = "ColumnProductCpuSubCapNew"
			+ TEXT;
	String KEY_COLUMN_PRODUCT_CPU_SUB_CAP_OLD = "ColumnProductCpuSubCapOld"
			+ TEXT;
	String KEY_COLUMN_PRODUCT_PVU_FULL_CAP_CHANGE = "ColumnProductPvuFullCapChange"
			+ TEXT;
	String KEY_COLUMN_PRODUCT_PVU_FULL_CAP_NEW = "ColumnProductPvuFullCapNew"
			+ TEXT;
	String KEY_COLUMN_PRODUCT_PVU_FULL_CAP_OLD = "ColumnProductPvuFullCapOld"
			+ TEXT;
	String KEY_COLUMN_PRODUCT_PVU_SUB_CAP_CHANGE = "ColumnProductPvuSubCapChange"
			+ TEXT;
	String KEY_COLUMN_PRODUCT_PVU_SUB_CAP_NEW = "ColumnProductPvuSubCapNew"
			+ TEXT;
	String KEY_COLUMN_PRODUCT_PVU_SUB_CAP_OLD = "ColumnProductPvuSubCapOld"
			+ TEXT;

	String KEY_COLUMN_PROCESSOR_TYPE = "ColumnServerProcessorType" + TEXT;
	String KEY_COLUMN_PVU_PER_CORE = "ColumnServerPvuPerCore" + TEXT;
	String KEY_COLUMN_SERVER_CPU_SUB_CAP_LIMIT_CHANGE = "ColumnServerCpuSubCapLimitChange"
			+ TEXT;
	String KEY_COLUMN_SERVER_CPU_SUB_CAP_LIMIT_NEW = "ColumnServerCpuSubCapLimitNew"
			+ TEXT;
	String KEY_COLUMN_SERVER_CPU_SUB_CAP_LIMIT_OLD = "ColumnServerCpuSubCapLimitOld"
			+ TEXT;
	String KEY_COLUMN_SERVER_CPU_SUB_CAP_CHANGE = "ColumnServerCpuSubCapChange"
			+ TEXT;
	String KEY_COLUMN_SERVER_CPU_SUB_CAP_NEW = "ColumnServerCpuSubCapNew"
			+ TEXT;
	String KEY_COLUMN_SERVER_CPU_SUB_CAP_OLD = "ColumnServerCpuSubCapOld"
			+ TEXT;

	String KEY_COLUMN_SERVER_PVU_SUB_CAP_LIMIT_CHANGE = "ColumnServerPvuSubCapLimitChange"
			+ TEXT;
	String KEY_COLUMN_SERVER_PVU_SUB_CAP_LIMIT_NEW = "ColumnServerPvuSubCapLimitNew"
			+ TEXT;
	String KEY_COLUMN_SERVER_PVU_SUB_CAP_LIMIT_OLD = "ColumnServerPvuSubCapLimitOld"
			+ TEXT;
	String KEY_COLUMN_SERVER_PVU_SUB_CAP_CHANGE = "ColumnServertPvuSubCapChange"
			+ TEXT;
	String KEY_COLUMN_SERVER_PVU_SUB_CAP_NEW = "ColumnServerPvuSubCapNew"
			+ TEXT;
	String KEY_COLUMN_SERVER_PVU_SUB_CAP_OLD = "ColumnServerPvuSubCapOld"
			+ TEXT;

	String DOWNLOAD_REPORT_LINK = "DOWNLOAD_REPORT_LINK";

	// hinttext
	String SERVER_HINTTEXT = PANEL_NAME + ".Server" + ".HINTTEXT";
	/**
	 * The hint text keys follow the pattern panel, element, then ".HINTTEXT", which gives
	 * "PanelMain.Cluster.HINTTEXT" for this one.
	 */
	String CLUSTER_HINTTEXT = PANEL_NAME + ".Cluster" + ".HINTTEXT";
	String LINK_MANAGE_REPORTS_PANEL_TEXT = PANEL_NAME + "."
			+ ACTION_MANAGE_REPORTS + ".TEXT";
	String LINK_AUDIT_REPORT_SUMMARY_PANEL_TEXT = PANEL_NAME + "."
			+ ACTION_AUDIT_REPORT_SUMMARY + ".TEXT";
	String LINK_DELTA_REPORT_SUMMARY_PANEL_TEXT = PANEL_NAME + "."
			+ ACTION_DELTA_REPORT_SUMMARY + ".TEXT";
	/**
	 * Bundle key of this details panel's own title; the listener places it first, as the nearest
	 * entry, in the breadcrumb names it passes to the PID panel.
	 */
	String LINK_DELTA_REPORT_DETAILS_PANEL_TEXT = PANEL_NAME
			+ ".GroupServers.TEXT";

	int COLUMN_SERVER_ID_WIDTH = 40;
}
