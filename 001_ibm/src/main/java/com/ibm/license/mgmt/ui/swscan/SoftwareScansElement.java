/*
 * Shared constants for the software scans UI, implemented by SoftwareScansApp to pick up the
 * application path and main panel name. It holds bundle and application names, action command
 * names, menu item ids, resource keys for statuses, columns, types, frequencies and messages, and
 * column indexes and widths. Most keys are built by joining a prefix to a suffix such as ".TEXT"
 * or ".HINTTEXT", so an entry in the resource bundle must match the joined string exactly.
 * Changing any value here changes the key or command string that is looked up.
 */
package com.ibm.license.mgmt.ui.swscan;

public interface SoftwareScansElement {
	
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";
	
	/***************************************************************************
	 * Bundle names
	 **************************************************************************/
	static final String BUNDLE_NAME = "com.ibm.license.mgmt.ui.swscan.SoftwareScans";
	/***************************************************************************
	 * Application full path
	 **************************************************************************/
	static final String APP_FULL_PATH = "com.ibm.license.mgmt.ui.swscan.SoftwareScans";
	
	/***************************************************************************
	 * Panels 
	 **************************************************************************/
	static final String PANEL_MAIN_NAME = "PanelMain";
	
	
	/***************************************************************************
	 * Common Action Event Data
	 **************************************************************************/
	static final String ACTION_CHANGE_OPTIONS = "ActionChangeOptions";
	/**
	 * Action command values, grouped with ACTION_CHANGE_OPTIONS above; each is a distinct string,
	 * so a handler can tell them apart by equality.
	 */
	static final String ACTION_SHOW_SCANS_DETAILS = "ActionShowScansDetails";
	static final String ACTION_SET_AS_DEFAULT = "ActionSetAsDefault";
	static final String ACTION_DELETE = "ActionDelete";
	static final String ACTION_GENERATE_SCRIPTS = "ActionGenerateScripts";
	
	
	
	/***************************************************************************
	 * Input Fields 
	 **************************************************************************/
	static final String SCAN_GROUP_NAME_EDIT_BOX = "Division";
	
	
	/***************************************************************************
	 * Provide Internal Keys 
	 **************************************************************************/
	
	static final String TEXT = ".TEXT";
	/**
	 * ".HINTTEXT" is the suffix for hint keys, paired with ".TEXT" for label keys of the same
	 * item.
	 */
	static final String HINTTEXT = ".HINTTEXT";
	static final String SCAN_STATUS_PREFIX = "status.";
	/**
	 * SCAN_STATUS_PENDING joins to "status.pending.TEXT"; the ok and failed keys follow the same
	 * pattern.
	 */
	static final String SCAN_STATUS_PENDING = SCAN_STATUS_PREFIX + "pending"
			+ TEXT;
	static final String SCAN_STATUS_OK = SCAN_STATUS_PREFIX + "ok" + TEXT;
	static final String SCAN_STATUS_FAILED = SCAN_STATUS_PREFIX + "failed"
			+ TEXT;

	/**
	 * The hint keys share the status prefix but end in ".HINTTEXT", for example
	 * "status.failed.HINTTEXT".
	 */
	static final String STATUS_FAILED_HINTTEXT = SCAN_STATUS_PREFIX + "failed" + HINTTEXT;
	static final String STATUS_PENDING_HINTTEXT = SCAN_STATUS_PREFIX + "pending" + HINTTEXT;
	static final String STATUS_SUCCESS_HINTTEXT = SCAN_STATUS_PREFIX + "ok" + HINTTEXT;
	/**
	 * The hardware hint keys carry no status or table prefix:
	 * "HardwareScanStatus.Enabled.HINTTEXT".
	 */
	static final String HARDWARE_STATUS_ENABLED_HINTTEXT = "HardwareScanStatus.Enabled" + HINTTEXT;
	static final String HARDWARE_STATUS_DISABLED_HINTTEXT = "HardwareScanStatus.Disabled" + HINTTEXT;
	
	/**
	 * Menu item ids are prefixed with the menu id, for example "MenuMain.ItemAddScanGroup".
	 */
	static final String CONTEXT_MENU = "MenuMain";
	static final String ITEM_ADD_SCAN_GROUP = CONTEXT_MENU + ".ItemAddScanGroup";
	static final String ITEM_CHANGE_OPTIONS = CONTEXT_MENU + ".ItemChangeOptions";
	static final String ITEM_DELETE = CONTEXT_MENU + ".ItemDelete";
	static final String ITEM_SET_AS_DEFAULT = CONTEXT_MENU + ".ItemSetAsDefault";
	/**
	 * The value ends in "ItemSoftwareScanDetails", so that is the id to match, not the constant's
	 * name.
	 */
	static final String ITEM_SHOW_SCAN_DETAILS = CONTEXT_MENU + ".ItemSoftwareScanDetails";
	static final String ITEM_GENERATE_SCRIPTS = CONTEXT_MENU + ".ItemGenerateScripts";
	
	/**
	 * A count of 6 matches indexes 0 to 5 below, and 8 matches indexes 0 to 7; the two extra
	 * columns are hardware scan status and next hardware scan.
	 */
	static final int COLUMN_NUMBER = 6;
	static final int COLUMN_NUMBER_HSID = 8;
	
	/***************************************************************************
	 * Table Reference Definition
	 **************************************************************************/
	static final String TABLE_SOFTWARE_SCANS = "TableSoftwareScans";
	/**
	 * Joins to "TableSoftwareScans.defaultDivision.yes"; the "no" key differs only in its last
	 * segment.
	 */
	static final String DEFAULT_SCAN_GROUP_YES = TABLE_SOFTWARE_SCANS
			+ ".defaultDivision.yes";
	static final String DEFAULT_SCAN_GROUP_NO = TABLE_SOFTWARE_SCANS
			+ ".defaultDivision.no";
	/**
	 * These table-prefixed keys, such as "TableSoftwareScans.HardwareScanStatus.Enabled", are
	 * separate from the unprefixed hint keys above.
	 */
	static final String HARDWARE_SCAN_STATUS_ENABLED = TABLE_SOFTWARE_SCANS
		+ ".HardwareScanStatus.Enabled";
	static final String HARDWARE_SCAN_STATUS_DISABLED = TABLE_SOFTWARE_SCANS
		+ ".HardwareScanStatus.Disabled";
	
	/***************************************************************************
	 * Columns Values Definition
	 **************************************************************************/
	static final String COLUMN_STATUS = "ColumnStatus";
	/**
	 * Column ids; the matching label keys further down append ".TEXT" to each.
	 */
	static final String COLUMN_SCAN_GROUP = "ColumnScanGroup";
	static final String COLUMN_TYPE = "ColumnType";
	static final String COLUMN_DEFAULT_GROUP = "ColumnDefaultGroup";
	static final String COLUMN_AGENTS_NUMBER = "ColumnAgentsNumber";
	static final String COLUMN_NEXT_SOFTWARE_SCAN = "ColumnNextSoftwareScan";
	static final String COLUMN_HARDWARE_SCAN_STATUS = "ColumnHardwareScanStatus";
	static final String COLUMN_NEXT_HARDWARE_SCAN = "ColumnNextHardwareScan";
	
	/**
	 * Type keys are "Type.Standard" and "Type.Standalone", with no ".TEXT" suffix.
	 */
	static final String TYPE_STANDARD = "Type.Standard";
	static final String TYPE_STANDALONE = "Type.Standalone";
	
	/***************************************************************************
	 * Scan Frequency Definition
	 **************************************************************************/
	static final String FREQUENCY_CORE_PATH = "scan.frequency.";
	/**
	 * Pattern keys such as "scan.frequency.day.pattern" carry no suffix; only the once key ends in
	 * ".TEXT".
	 */
	static final String SCAN_FREQUENCY_DAY_PATTERN = FREQUENCY_CORE_PATH + "day.pattern";
	static final String SCAN_FREQUENCY_WEEK_PATTERN = FREQUENCY_CORE_PATH + "week.pattern";
	static final String SCAN_FREQUENCY_MONTH_PATTERN = FREQUENCY_CORE_PATH + "month.pattern";
	static final String SCAN_FREQUENCY_ONCE = FREQUENCY_CORE_PATH + "once" + TEXT;
	
	/***************************************************************************
	 * Text Definition
	 **************************************************************************/
	static final String GROUP_HELP_TEXT = "GroupHelpText";
	
	/***************************************************************************
	 * Table Columns Constants
	 **************************************************************************/
	static final int COLUMN_SCAN_GROUP_INDEX = 0;
	/**
	 * Index order differs from the order of the column id constants: scan group is 0 and status is
	 * 4.
	 */
	static final int COLUMN_TYPE_INDEX = 1;
	static final int COLUMN_DEFAULT_GROUP_INDEX = 2;
	static final int COLUMN_AGENTS_NUMBER_INDEX = 3;
	static final int COLUMN_STATUS_INDEX = 4;
	static final int COLUMN_NEXT_SOFTWARE_SCAN_INDEX = 5;
	static final int COLUMN_HARDWARE_SCAN_STATUS_INDEX = 6;
	static final int COLUMN_NEXT_HARDWARE_SCAN_INDEX = 7;
	
//	Column widths
	static final int COLUMN_SCAN_GROUP_WIDTH = 30;
	/**
	 * Widths are set for only four columns: scan group, type, next software scan and next hardware
	 * scan.
	 */
	static final int COLUMN_TYPE_WIDTH = 20;
	static final int COLUMN_NEXT_SOFTWARE_SCAN_WIDTH = 25;
	static final int COLUMN_NEXT_HARDWARE_SCAN_WIDTH = 25;
	
	/***************************************************************************
	 * Table columns definitions
	 **************************************************************************/
	static final String COLUMN_STATUS_TEXT = COLUMN_STATUS + TEXT;
	/**
	 * For example, COLUMN_SCAN_GROUP_TEXT is "ColumnScanGroup.TEXT".
	 */
	static final String COLUMN_SCAN_GROUP_TEXT = COLUMN_SCAN_GROUP + TEXT;
	static final String COLUMN_TYPE_TEXT = COLUMN_TYPE + TEXT;
	static final String COLUMN_DEFAULT_GROUP_TEXT = COLUMN_DEFAULT_GROUP
			+ TEXT;	
	/**
	 * Joins to "ColumnAgentsNumber.TEXT".
	 */
	static final String COLUMN_AGENTS_NUMER_TEXT = COLUMN_AGENTS_NUMBER + TEXT;
	static final String COLUMN_NEXT_SOFTWARE_SCAN_TEXT = COLUMN_NEXT_SOFTWARE_SCAN
			+ TEXT;
	static final String COLUMN_HARDWARE_SCAN_STATUS_TEXT = COLUMN_HARDWARE_SCAN_STATUS
		+ TEXT;
	static final String COLUMN_NEXT_HARDWARE_SCAN_TEXT = COLUMN_NEXT_HARDWARE_SCAN
		+ TEXT;
	
	/***************************************************************************
	 * Message Definition
	 **************************************************************************/
	static final String MESSAGE_CONFIRMATION_DELETE_SCAN_GROUP = TABLE_SOFTWARE_SCANS
			+ ".ConfirmationDeleteScanGroup.Text";
	/**
	 * The delete-confirmation keys share "TableSoftwareScans.ConfirmationDeleteScanGroup." and end
	 * in ".Text", ".Title", ".Yes" and ".No", in mixed case, unlike the ".TEXT" suffix, so the
	 * bundle entries must use that exact case.
	 */
	static final String MESSAGE_CONFIRMATION_DELETE_TITLE = TABLE_SOFTWARE_SCANS
			+ ".ConfirmationDeleteScanGroup.Title";
	static final String MESSAGE_CONFIRMATION_DELETE_YES = TABLE_SOFTWARE_SCANS
			+ ".ConfirmationDeleteScanGroup.Yes";
	static final String MESSAGE_CONFIRMATION_DELETE_NO = TABLE_SOFTWARE_SCANS
			+ ".ConfirmationDeleteScanGroup.No";	

}
