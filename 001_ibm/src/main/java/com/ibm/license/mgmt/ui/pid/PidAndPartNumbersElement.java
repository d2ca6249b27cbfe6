package com.ibm.license.mgmt.ui.pid;

/**
 * Shared keys for the PID and part number panel; implementing classes use them unqualified.
 * LINKS_TO_PARENT_PANELS entry i is the breadcrumb link that moves i+1 panels up, and
 * BREADCRUMB_SEPARATORS lists the separator labels in the same order, so both arrays must keep
 * four entries in matching order. Each *_TEXT key is its base key plus the ".TEXT" suffix, e.g.
 * "ColumnPid.TEXT". APP_FULL_PATH and BUNDLE_NAME hold the same string.
 */
public interface PidAndPartNumbersElement {
	
	/** The COPYRIGHT string constant. */
	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2012. All rights reserved.";
	
	/** The APP_FULL_PATH string constant. */
	public static final String APP_FULL_PATH = "com.ibm.license.mgmt.ui.pid.PidAndPartNumbers";
	
	/** The PANEL_NAME string constant. */
	public static final String PANEL_NAME = "PanelMain";
	
	/** The BUNDLE_NAME string constant. */
	public static final String BUNDLE_NAME = "com.ibm.license.mgmt.ui.pid.PidAndPartNumbers";
	
	/** The LINK_PARENT_PANEL_1 string constant. */
	public static final String LINK_PARENT_PANEL_1 = "LinkParentPanel1";
	
	/** The LINK_PARENT_PANEL_2 string constant. */
	public static final String LINK_PARENT_PANEL_2 = "LinkParentPanel2";
	
	/** The LINK_PARENT_PANEL_3 string constant. */
	public static final String LINK_PARENT_PANEL_3 = "LinkParentPanel3";
	
	/** The LINK_PARENT_PANEL_4 string constant. */
	public static final String LINK_PARENT_PANEL_4 = "LinkParentPanel4";
	
	/** The BREADCRUMB_SEPARATOR_1 string constant. */
	public static final String BREADCRUMB_SEPARATOR_1 = "LabelBCSeparator1";
	
	/** The BREADCRUMB_SEPARATOR_2 string constant. */
	public static final String BREADCRUMB_SEPARATOR_2 = "LabelBCSeparator2";
	
	/** The BREADCRUMB_SEPARATOR_3 string constant. */
	public static final String BREADCRUMB_SEPARATOR_3 = "LabelBCSeparator3";
	
	/** The BREADCRUMB_SEPARATOR_4 string constant. */
	public static final String BREADCRUMB_SEPARATOR_4 = "LabelBCSeparator4";
	
	/** The LINKS_TO_PARENT_PANELS string[] constant. */
	public static final String[] LINKS_TO_PARENT_PANELS = {LINK_PARENT_PANEL_1, LINK_PARENT_PANEL_2, LINK_PARENT_PANEL_3, LINK_PARENT_PANEL_4};
	
	/** The BREADCRUMB_SEPARATORS string[] constant. */
	public static final String[] BREADCRUMB_SEPARATORS = {BREADCRUMB_SEPARATOR_1, BREADCRUMB_SEPARATOR_2, BREADCRUMB_SEPARATOR_3, BREADCRUMB_SEPARATOR_4};
	
	/** The TEXT string constant. */
	public static final String TEXT = ".TEXT";

	/** The COLUMN_PID string constant. */
	public static final String COLUMN_PID = "ColumnPid";
	
	/** The COLUMN_PID_TEXT string constant. */
	public static final String COLUMN_PID_TEXT = COLUMN_PID + TEXT;

	/** The COLUMN_PART_NUMBER string constant. */
	public static final String COLUMN_PART_NUMBER = "ColumnPartNumber";
	
	/** The COLUMN_PART_NUMBER_TEXT string constant. */
	public static final String COLUMN_PART_NUMBER_TEXT = COLUMN_PART_NUMBER + TEXT;
	
	/** The COLUMN_COMMENTS string constant. */
	public static final String COLUMN_COMMENTS = "ColumnComments";
	
	/** The COLUMN_COMMENTS_TEXT string constant. */
	public static final String COLUMN_COMMENTS_TEXT = COLUMN_COMMENTS + TEXT;

	/** The HINT_TEXT_PN_IMPORTED string constant. */
	public static final String HINT_TEXT_PN_IMPORTED = "PartNumberImported";
	
	/** The HINT_TEXT_PN_IMPORTED_TEXT string constant. */
	public static final String HINT_TEXT_PN_IMPORTED_TEXT = HINT_TEXT_PN_IMPORTED + TEXT;
	
}
