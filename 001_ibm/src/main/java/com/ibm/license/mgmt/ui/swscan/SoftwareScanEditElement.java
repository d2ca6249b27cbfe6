/*
 * Holds the string names that the scan-group edit panel and its listener share: the resource
 * bundle name, panel group, radio button, input and action names that UI events report, and bundle
 * keys for labels, titles and confirmation text. The listener implements this interface, so it
 * uses these names without qualification and compares event element names and action commands
 * against them. A changed value here must still match the names the panel and bundle actually use,
 * or the comparisons and bundle lookups in the listener stop matching.
 */
package com.ibm.license.mgmt.ui.swscan;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

/**
 * Constants used in Change Division Scan Parameters.xUTM 
 * 
 */

public interface SoftwareScanEditElement {
    static final String COPYRIGHT 		= Copyright.COPYRIGHT_2007;
    /**
     * Passed to ResourceBundle.getBundle together with the task's locale each time the listener
     * needs localized text.
     */
    static final String BUNDLE_NAME 	= "com.ibm.license.mgmt.ui.swscan.SoftwareScanEdit";
	static final String APP_FULL_PATH 	= "com.ibm.license.mgmt.ui.swscan.SoftwareScanEdit";
	static final String PANEL_NAME 		= "PanelMain";
	
	 /* Actions*/
    static final String ACTION_NAVIGATE_TO_PARENT_TASK = "LinkParentPanel";
    
	/*	Groups	*/
    static final String SCAN_GROUP_NAME_TITLE 				= "GroupScanGroup";
    /**
     * The software and hardware group titles name panel sections; the length of the hardware title
     * is also used by the listener as a prefix length when it parses the selected hardware
     * calendar unit.
     */
    static final String SOFTWARE_SCAN_GROUP_TITLE 			= "GroupSoftwareScan";
    static final String HARDWARE_SCAN_GROUP_TITLE 			= "GroupHardwareScan";
    static final String HELP_GROUP_TITLE 					= "GroupHelpText";
    static final String HARDWARE_SCAN_SCHEDULE_GROUP_TITLE 	= "GroupHardwareScanSchedule";
    /**
     * Element name that selectionChanged reacts to; the schedule group above is enabled or
     * disabled to follow its checkbox.
     */
    static final String GROUP_HARDWARE_SCAN_ENABLED			= "GroupCheckboxEnableHardwareScan";
    
    
    /*	resource bundle keys */
    static final String LABEL_NEXT_SCAN = "Label.NextScan.TEXT";

    /**
     * Bundle keys for the calendar unit texts offered for repeat scheduling.
     */
    static final String CALENDAR_UNIT_DAYS 					= "Calendar.Unit.Days.TEXT";
    static final String CALENDAR_UNIT_WEEKS 				= "Calendar.Unit.Weeks.TEXT";
    static final String CALENDAR_UNIT_MONTHS 				= "Calendar.Unit.Months.TEXT";
    static final String CALENDAR_UNIT_ONCE 					= "Calendar.Unit.Once.TEXT";

    static final String EDIT_SCAN_GROUP_HELP_TEXT 			= "PanelMain.ScanGroupHelpText.EditScanGroup";
    static final String ADD_SCAN_GROUP_HELP_TEXT 			= "PanelMain.ScanGroupHelpText.AddScanGroup";
    
    static final String SCAN_GROUP_NAME_TITLE_ADD_SCAN_GROUP  		= "PanelMain.ScanGroupNameTitle.AddScanGroup";
    static final String SCAN_GROUP_NAME_TITLE_EDIT_SCAN_GROUP 		= "PanelMain.ScanGroupNameTitle.EditScanGroup";
    static final String SOFTWARE_SCAN_GROUP_TITLE_ADD_SCAN_GROUP 	= "PanelMain.SoftwareScanGroupTitle.AddScanGroup";
    static final String SOFTWARE_SCAN_GROUP_TITLE_EDIT_SCAN_GROUP 	= "PanelMain.SoftwareScanGroupTitle.EditScanGroup";
    static final String HARDWARE_SCAN_GROUP_TITLE_ADD_SCAN_GROUP 	= "PanelMain.HardwareScanGroupTitle.AddScanGroup";
    static final String HARDWARE_SCAN_GROUP_TITLE_EDIT_SCAN_GROUP 	= "PanelMain.HardwareScanGroupTitle.EditScanGroup";
    
    static final String LABEL_RECENT_HW_SCAN = "LabelHardwareScanDate";

    // HS
    static final String LABEL_SCHEDULE_HELP_TEXT		= "PanelMain.HelpText1.VALUE";
    static final String LABEL_NEXT_HW_SCAN_NAME				= "LabelNextScan1";

    /*	Division types title */
    static final String SCAN_GROUP_TYPE_STANDARD 	= "Division.Type.Standard.TEXT";
    /**
     * getType compares the selected division type element against this key and reports 1 when they
     * match, which marks a standalone group.
     */
    static final String SCAN_GROUP_TYPE_STANDALONE	= "Division.Type.Standalone.TEXT";
    /*	Actions		*/
    static final String ACTION_OK					= "ButtonOK";
    /**
     * Compared with the action command in actionPerformed, alongside the OK and breadcrumb
     * commands.
     */
    static final String ACTION_CANCEL 				= "CANCEL";

    /*	Confirmation PopUp	*/
    static final String CONFIRMATION_YES		= "PanelMain.ScanDateConfirmation.Yes";
    static final String CONFIRMATION_NO			= "PanelMain.ScanDateConfirmation.No";
    static final String CONFIRMATION_QUESTION	= "PanelMain.ConfirmQuestion";

    /*	Radio buttons	*/
    static final String RADIO_BUTTON_SW_SCAN_REPEAT 	= "RadioButtonSwScanRepeat";
    static final String RADIO_BUTTON_SW_SCAN_RUN_ONCE	= "RadioButtonSwScanRunOnce";
    static final String RADIO_BUTTON_HW_SCAN_REPEAT 	= "RadioButtonHwScanRepeat";
    static final String RADIO_BUTTON_HW_SCAN_RUN_ONCE	= "RadioButtonHwScanRunOnce";
    
    static final String ADD_SCAN_GROUP_BREADCRUMB 	= "PanelMain.BreadCrumb.AddScanGroup";
    static final String EDIT_SCAN_GROUP_BREADCRUMB 	= "PanelMain.BreadCrumb.EditScanGroup";
    
    
    
	/*  Elements
	 * 
	 */
    static final String CHECKBOX_HARDWARE_SCAN_ENABLED	= "CheckboxEnableHardwareScan";
    /**
     * The name input and the schedule inputs below are all marked valid again when the hardware
     * scan checkbox changes.
     */
    static final String SCAN_GROUP_NAME					= "Division";

    /**
     * The selected unit element names are parsed as integers, while the number fields feed the
     * bean's frequency values.
     */
    static final String HW_FREQUENCY_UNITS 			= "RepeatHardwareScanCalendarUnit";
    static final String HW_FREQUENCY_NUMBER			= "RepeatHardwareScanFrequencyNumber";
    static final String SW_FREQUENCY_UNITS 			= "RepeatCalendarUnit";
    static final String SW_FREQUENCY_NUMBER			= "RepeatFrequencyNumber";

    /**
     * Date and time are entered separately and merged into one Calendar before saving.
     */
    static final String HW_NEXT_SCAN_DATE	= "InputNextHardwareScanDate";
    static final String HW_NEXT_SCAN_TIME	= "InputNextHardwareScanTime";
    static final String SW_NEXT_SCAN_DATE	= "InputNextScanDate";
    static final String SW_NEXT_SCAN_TIME	= "InputNextScanTime";
    
    /**
     * Completing this combo triggers a panel update for the chosen scan group type.
     */
    static final String COMBOBOX_DIVISION_TYPE = "DivisionType";
    
}
