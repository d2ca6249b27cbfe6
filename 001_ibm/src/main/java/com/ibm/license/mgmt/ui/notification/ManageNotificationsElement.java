package com.ibm.license.mgmt.ui.notification;

/**
 * This interface contains constants used by the Manage Notifications
 * application
 */
public interface ManageNotificationsElement {

	/**
	 * Action IDs have the form panel + "." + CONTEXT_MENU + "." + item. For example,
	 * ACTION_AR_DELETE is "PanelAuditReportNotifications.MenuNotifications.ItemDelete". The
	 * ACTION_* constants spell the panel IDs out instead of using PANEL_*, so renaming a panel
	 * means changing both places. ManageNotificationsApp builds each panel's Delete All ID at run
	 * time as PANEL_* + "." + CONTEXT_MENU_DELETE_ALL, which gives the same form, e.g.
	 * "PanelVMManagerNotifications.MenuNotifications.ItemDeleteAll". ACTION_DELETE_FROM_ALL
	 * carries no panel prefix. Table IDs are also prefixed by their panel, e.g.
	 * "PanelAuditReportNotifications.TableAuditReportSubscribers". The column positions, name 0
	 * and e-mail 1, stay below COLUMN_COUNT 2 and are the same in all three tables. AUIML_FILE and
	 * BUNDLE_NAME are the same string. PANEL_ID names the portlet context attribute whose value
	 * selects a tab on render.
	 */
	public final static String COPYRIGHT =  "(C) Copyright IBM "
		+ "Corporation 2001,2012. All rights reserved.";
	
	/**
	 * Number of columns in the tables
	 */
	public final static int COLUMN_COUNT = 2;
	
	/**
	 * This constant contains the name of the AUIML default resource bundle
	 */
	public final static String BUNDLE_NAME =
		"com.ibm.license.mgmt.ui.notification.ManageNotifications";
	
	/**
	 * This constant contains the name of the AUIML file
	 */
	public final static String AUIML_FILE =
		"com.ibm.license.mgmt.ui.notification.ManageNotifications";

	/**
	 * This constant contains the panel ID of the main folder
	 */
	public final static String MAIN_PANEL = "PanelMain";
	
	/**
	 * This constant contains the panel ID of the audit reports tab
	 */
	public final static String PANEL_AUDIT_REPORTS =
		"PanelAuditReportNotifications";
	
	/**
	 * This constant contains the panel ID of the software scans tab
	 */
	public final static String PANEL_SOFTWARE_SCANS =
		"PanelSoftwareScansNotifications";
	
	/**
	 * This constant contains the panel ID of the VM managers tab
	 */
	public final static String PANEL_VMMANAGERS =
		"PanelVMManagerNotifications";

	/**
	 * This constant contains the ID of the Subscriber Name column in the
	 * software scans table
	 */
	public final static String SCANS_COLUMN_SUBSCRIBER_NAME =
		"ScansColumnSubscriberName";
	
	/**
	 * This constant contains the ID of the Subscriber Name column in the
	 * audit reports table
	 */
	public final static String REPORTS_COLUMN_SUBSCRIBER_NAME =
		"ReportsColumnSubscriberName";
	
	/**
	 * This constant contains the ID of the Subscriber Name column in the
	 * VM managers table
	 */
	public final static String VMMANAGERS_COLUMN_SUBSCRIBER_NAME =
		"VMManagersColumnSubscriberName";
	
	/**
	 * This constant contains the position of the Subscriber Name column
	 * in the tables
	 */
	public final static int COLUMN_SUBSCRIBER_NAME_INDEX = 0;
	
	/**
	 * This constant contains the ID of the Subscriber E-mail column
	 * in the software scans table
	 */
	public final static String SCANS_COLUMN_SUBSCRIBER_EMAIL =
		"ScansColumnSubscriberEmail";
	
	/**
	 * This constant contains the ID of the Subscriber E-mail column
	 * in the audit reports table
	 */
	public final static String REPORTS_COLUMN_SUBSCRIBER_EMAIL =
		"ReportsColumnSubscriberEmail";
	
	/**
	 * This constant contains the ID of the Subscriber E-mail column
	 * in the VM managers table
	 */
	public final static String VMMANAGERS_COLUMN_SUBSCRIBER_EMAIL =
		"VMManagersColumnSubscriberEmail";
	
	/**
	 * This constant contains the position of the Subscriber E-mail column
	 * in the tables
	 */
	public final static int COLUMN_SUBSCRIBER_EMAIL_INDEX = 1;
	
	/**
	 * This constant contains the key used to retrieve the localized message
	 * for the name of the Subscriber Name column
	 */
	public final static String KEY_COLUMN_SUBSCRIBER_NAME =
		"PanelMain.Table.ColumnSubscriberName.TEXT";
	
	/**
	 * This constant contains the key used to retrieve the localized message
	 * for the name of the Subscriber E-mail column
	 */
	public final static String KEY_COLUMN_SUBSCRIBER_EMAIL =
		"PanelMain.Table.ColumnSubscriberEmail.TEXT";
	
	/**
	 * This constant contains the name of the ContextMenu
	 */
	public final static String CONTEXT_MENU = "MenuNotifications";
	
	/**
	 * This constant contains the ID of the ItemAdd MenuItem
	 */
	public final static String ITEM_ADD = "ItemAdd";

	/**
	 * This constant contains the ID of the ItemDelete MenuItem
	 */
	public final static String ITEM_DELETE = "ItemDelete";


	/**
	 * This constant contains the ID of the ItemEdit MenuItem
	 */
	public final static String ITEM_EDIT = "ItemEdit";
	
	/**
	 * This constant contains the ID of the ItemDeleteAll MenuItem
	 * in the MenuNotifications
	 */
	public final static String ITEM_DELETE_ALL = "ItemDeleteAll";

	/**
	 * This constant contains the action ID of the ItemDelete MenuItem
	 * in the audit report notifications panel
	 */
	public final static String ACTION_AR_DELETE =
		"PanelAuditReportNotifications" + "." +
		CONTEXT_MENU + "." + ITEM_DELETE;

	/**
	 * This constant contains the action ID of the ItemEdit MenuItem
	 * in the audit report notifications panel
	 */
	public final static String ACTION_AR_EDIT =
		"PanelAuditReportNotifications" + "." +
		CONTEXT_MENU + "." + ITEM_EDIT;



	/**
	 * This constant contains the action ID of the ItemAdd MenuItem
	 * in the audit report notifications panel
	 */
	public final static String ACTION_AR_ADD =
		"PanelAuditReportNotifications" + "." +
		CONTEXT_MENU + "." + ITEM_ADD;

	/**
	 * This constant contains the action ID of the ItemDelete MenuItem
	 * in the software scans notifications panel
	 */
	public final static String ACTION_SS_DELETE =
		"PanelSoftwareScansNotifications" + "." +
		CONTEXT_MENU + "." + ITEM_DELETE;

	/**
	 * This constant contains the action ID of the ItemEdit MenuItem
	 * in the  software scans notifications panel
	 */
	public final static String ACTION_SS_EDIT =
		"PanelSoftwareScansNotifications" + "." +
		CONTEXT_MENU + "." + ITEM_EDIT;

	/**
	 * This constant contains the action ID of the ItemAdd MenuItem
	 * in the  software scans notifications panel
	 */
	public final static String ACTION_SS_ADD =
		"PanelSoftwareScansNotifications" + "." +
		CONTEXT_MENU + "." + ITEM_ADD;

	/**
	 * This constant contains the action ID of the ItemDelete MenuItem
	 * in the  VM managers notifications panel
	 */
	public final static String ACTION_VM_DELETE =
		"PanelVMManagerNotifications" + "." +
		CONTEXT_MENU + "." + ITEM_DELETE;

	/**
	 * This constant contains the action ID of the ItemEdit MenuItem
	 * in the  VM managers notifications panel
	 */
	public final static String ACTION_VM_EDIT =
		"PanelVMManagerNotifications" + "." +
		CONTEXT_MENU + "." + ITEM_EDIT;

	/**
	 * This constant contains the action ID of the ItemAdd MenuItem
	 * in the  VM managers notifications panel
	 */
	public final static String ACTION_VM_ADD =
		"PanelVMManagerNotifications" + "." +
		CONTEXT_MENU + "." + ITEM_ADD;

	/**
	 * This constant contains the action ID of the ItemDeleteAll MenuItem
	 * in the MenuNotifications menu
	 */
	public final static String ACTION_DELETE_FROM_ALL =
		CONTEXT_MENU + "." + ITEM_DELETE_ALL;
	
	/**
	 * This constant contains the table name in
	 * the Audit Report Notifications panel
	 */
	public final static String TABLE_AUDIT_REPORT_SUBSCRIBERS =
		PANEL_AUDIT_REPORTS + "." + "TableAuditReportSubscribers";

	/**
	 * This constant contains the table name in
	 * the Software Scans Notifications panel
	 */
	public final static String TABLE_SOFTWARE_SCANS_SUBSCRIBERS =
		PANEL_SOFTWARE_SCANS + "." + "TableSoftwareScansSubscribers";

	/**
	 * This constant contains the table name in
	 * the VM Manager Notifications panel
	 */
	public final static String TABLE_VMMANAGERS_SUBSCRIBERS =
		PANEL_VMMANAGERS + "." + "TableVMManagerSubscribers";

	/**
	 * This constant contains the action ID of the ContextMenu Delete
	 * action
	 */
	public final static String CONTEXT_MENU_DELETE =
		CONTEXT_MENU + "." + ITEM_DELETE;
	
	/**
	 * This constant contains the action ID of the ContextMenu Edit
	 * action
	 */
	public final static String CONTEXT_MENU_EDIT =
		CONTEXT_MENU + "." + ITEM_EDIT;
	
	/**
	 * This constant contains the action ID of the ContextMenu Delete All
	 * action
	 */
	public final static String CONTEXT_MENU_DELETE_ALL =
		CONTEXT_MENU + "." + ITEM_DELETE_ALL;
	
	/**
	 * This constant contains the name of the tabbedpane
	 */
	public static final String TABBED_PANE = "TabbedPane";
	
	/**
	 * Id used to select a certain tab based on a parameter passed
	 * at portlet level
	 */
	public final static String PANEL_ID = "PanelId";
}
