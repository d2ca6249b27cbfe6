/*
 * Shared constants for the reporting period panel: application and panel names, panel element
 * names, bundle keys for labels, and for each calendar unit its combo element name, label key and
 * the unit string exchanged with the report service.
 */
package com.ibm.license.mgmt.ui.pvu;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

/**
 * Stores all UI elements and constant values needed for different classes that
 * implements ReportingPeriod panel.
 */
public interface ReportingPeriodElement {

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	String APP_FULL_NAME = "com.ibm.license.mgmt.ui.pvu.ReportingPeriod";
	String PANEL_NAME = "PanelReportingPeriod";

	/**
	 * Labels come from a bundle whose base name is the application name.
	 */
	String BUNDLE_LABELS_NAME = APP_FULL_NAME;

	/* ==================== UTM GUI ELEMENTS ====================== */
	String INCLUDE_PANEL_ADVANCED_OPTIONS = "IncludePanelAdvancedOptions";

	String BUTTON_OK = "ButtonOk";
	String BUTTON_CANCEL = "ButtonCancel";
	String BUTTON_TOGGLE_ADVANCED_OPTION_PANEL = "ButtonAdvancedConfigurationOptionsToggle";

	String LABEL_NEXT_SCHEDULED_REPORT_PERIOD = "PanelReportingPeriod.NextScheduledReportPeriod";
	String LABEL_SUCCESSIVE_REPORT_PERIOD = "PanelReportingPeriod.SuccessiveReportPeriod";
	String LABEL_CHANGE_SCHEDULE_TIME = "PanelReportingPeriod.StringChangeScheduleTimeToLabel";
	String LABEL_REPEAT_EVERY = "PanelReportingPeriod.StringRepeatEveryLabel";

	String COMBOBOX_CALENDAR_UNIT = "ComboboxCalendarUnit";

	String BUTTON_MANAGE_NOTIFICATIONS = "ButtonManageNotifications";

	String LABEL_RELATED_TASKS = "PanelReportingPeriod.StringRelatedTask";

	String CHECKBOX_STG_REPORTING = "CheckBoxSTGReporting";
	/* ================== CONSTANTS ================= */
	int COMBO_BOX_CALENDAR_UNIT_NUMBER = 3;

	/**
	 * Each unit has three strings: combo element name, label key and service form;
	 * ReportingPeriodBean maps between the first and the third.
	 */
	String COMBOBOX_CALENDAR_UNIT_DAYS = "COMBOBOX_CALENDAR_UNIT_DAYS";
	String CALENDAR_UNIT_DAYS = "Calendar.Unit.Days";
	String CALENDAR_UNIT_DB_DAYS = "DAYS";

	String COMBOBOX_CALENDAR_UNIT_WEEKS = "COMBOBOX_CALENDAR_UNIT_WEEKS";
	String CALENDAR_UNIT_WEEKS = "Calendar.Unit.Weeks";
	String CALENDAR_UNIT_DB_WEEKS = "WEEKS";

	String COMBOBOX_CALENDAR_UNIT_MONTHS = "COMBOBOX_CALENDAR_UNIT_MONTHS";
	String CALENDAR_UNIT_MONTHS = "Calendar.Unit.Months";
	String CALENDAR_UNIT_DB_MONTHS = "MONTHS";
}
