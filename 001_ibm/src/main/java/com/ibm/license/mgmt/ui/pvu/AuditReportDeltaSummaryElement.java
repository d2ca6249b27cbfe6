package com.ibm.license.mgmt.ui.pvu;

/**
 * Full names are PANEL_MAIN + "." + simple name, with no table segment. For example, the product
 * column is "PanelAuditReportDeltaSummary.ColumnProduct". COLUMNS_NUMBER is 7, which equals the
 * index constants 0 to 6. APP_FULL_PATH is the same string as BUNDLE_NAME.
 */
public interface AuditReportDeltaSummaryElement {
	/** Used in the copyright statement */
	 String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";
	
	/** Main panel name */
	String PANEL_MAIN = "PanelAuditReportDeltaSummary";

	/** Resource bundle name */
	String BUNDLE_NAME = "com.ibm.license.mgmt.ui.pvu.AuditReportDeltaSummary";
	
	/** Full path of the application name. */
	String APP_FULL_PATH = BUNDLE_NAME;

	/** Table's simple name. */
	String TABLE_DELTA_SUMMARY_NAME = "TableDeltaSummary";
	/** Number of table columns. */
	int COLUMNS_NUMBER = 7;
	/** Table's full path name. */
	String TABLE_DELTA_SUMMARY_FULL_NAME = PANEL_MAIN + "." + TABLE_DELTA_SUMMARY_NAME;

	/** Table columns' simple names. */
	String TABLE_COLUMN_NAME_PRODUCT = "ColumnProduct";
	String TABLE_COLUMN_NAME_PVU_CHANGE_SUBCAP = "ColumnPvuChangeSubCap";
	String TABLE_COLUMN_NAME_PVU_NEW_SUBCAP = "ColumnPvuNewSubCap";
	String TABLE_COLUMN_NAME_PVU_OLD_SUBCAP = "ColumnPvuOldSubCap";
	String TABLE_COLUMN_NAME_PVU_CHANGE_FULLCAP = "ColumnPvuChangeFullCap";
	String TABLE_COLUMN_NAME_PVU_NEW_FULLCAP = "ColumnPvuNewFullCap";
	String TABLE_COLUMN_NAME_PVU_OLD_FULLCAP = "ColumnPvuOldFullCap";
	

	/** Table columns' full path names. */
	String TABLE_COLUMN_FULL_NAME_PRODUCT = PANEL_MAIN + "." + TABLE_COLUMN_NAME_PRODUCT;
	String TABLE_COLUMN_FULL_NAME_PVU_CHANGE_SUBCAP = PANEL_MAIN + "." + TABLE_COLUMN_NAME_PVU_CHANGE_SUBCAP;
	String TABLE_COLUMN_FULL_NAME_PVU_NEW_SUBCAP = PANEL_MAIN + "." + TABLE_COLUMN_NAME_PVU_NEW_SUBCAP;
	String TABLE_COLUMN_FULL_NAME_PVU_OLD_SUBCAP = PANEL_MAIN + "." + TABLE_COLUMN_NAME_PVU_OLD_SUBCAP;
	String TABLE_COLUMN_FULL_NAME_PVU_CHANGE_FULLCAP = PANEL_MAIN + "." + TABLE_COLUMN_NAME_PVU_CHANGE_FULLCAP;
	String TABLE_COLUMN_FULL_NAME_PVU_NEW_FULLCAP = PANEL_MAIN + "." + TABLE_COLUMN_NAME_PVU_NEW_FULLCAP;
	String TABLE_COLUMN_FULL_NAME_PVU_OLD_FULLCAP = PANEL_MAIN + "." + TABLE_COLUMN_NAME_PVU_OLD_FULLCAP;
	/**
	 * These columns are built inline and have no simple-name or index constant.
	 */
	String TABLE_COLUMN_FULL_NAME_START_DATE = PANEL_MAIN + "." + "ColumnStartDate";
	String TABLE_COLUMN_FULL_NAME_END_DATE = PANEL_MAIN + "." + "ColumnEndDate";
	String TABLE_COLUMN_FULL_NAME_REPORT_GROUP = PANEL_MAIN + "." + "ColumnReportGroup";
	
	/** Section full path names. */
	String TABLE_COLUMN_FULL_NAME_COMPARED_TO_START_DATE = PANEL_MAIN + "." + "ColumnComparedToStartDate";
	String TABLE_COLUMN_FULL_NAME_COMPARED_TO_END_DATE = PANEL_MAIN + "." + "ColumnComparedToEndDate";
	String TABLE_COLUMN_FULL_NAME_SW_CATALOG_VERSION = PANEL_MAIN + "." + "ColumnSwCatalogVersion";
	String TABLE_COLUMN_FULL_NAME_PVU_TABLE_VERSION = PANEL_MAIN + "." + "ColumnPvuTableVersion";
		/** Table column's index. */
	int TABLE_COLUMN_INDEX_PRODUCT = 0;
	/**
	 * Index order differs from the order of the names above: full capacity comes first at 1 to 3,
	 * then sub-capacity at 4 to 6.
	 */
	int TABLE_COLUMN_INDEX_PVU_CHANGE_FULLCAP = 1;
	int TABLE_COLUMN_INDEX_PVU_NEW_FULLCAP = 2;
	int TABLE_COLUMN_INDEX_PVU_OLD_FULLCAP = 3;
	int TABLE_COLUMN_INDEX_PVU_CHANGE_SUBCAP = 4;
	int TABLE_COLUMN_INDEX_PVU_NEW_SUBCAP = 5;
	int TABLE_COLUMN_INDEX_PVU_OLD_SUBCAP = 6;

	/** Element action name for navigating to Audit Report Delta Details task. */
	String ACTION_AUDIT_REPORT_DELTA_DETAILS = "ActionAuditReportDeltaDetails";

	/** Width of the product column. */
	int TABLE_COLUMN_NAME_PRODUCT_WIDTH = 50;
	
	/** Navigation link ID which refers to the parent task */
	String ACTION_NAVIGATE_TO_PARENT_TASK = "LinkParentPanel";
	
	/** Navigation link ID which refers to the grandparent task */
	String ACTION_NAVIGATE_TO_GRANDPARENT_TASK = "LinkGrandParentPanel";
	/** Link for downloading report. */
	String DOWNLOAD_REPORT_LINK = "DOWNLOAD_REPORT_LINK";
}
