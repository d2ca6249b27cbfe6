/*
 * Holds the names shared by the missing-agents task: panel ids, the resource bundle base name,
 * table and column keys, and context-menu, button and field keys. Many keys are built by joining a
 * panel or menu constant with a dot, so renaming PANEL_MAIN, PANEL_EXCLUDE or CONTEXT_MENU changes
 * every key derived from it. Classes pick these up by implementing the interface, and all fields
 * are implicitly public static final.
 */
package com.ibm.license.mgmt.ui.agent.missing;

/**
 * This interface contains constants used in MissingAgents task.
 */

public interface MissingAgentsElement  {
	String COPYRIGHT =  "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";
	
	/**
	 * All panels and properties related to appearance of panels in follow below.
	 */

	final String PANEL_MAIN = "PanelMain";
	final String PANEL_EXCLUDE =               "PanelExclude";
	
	/**
	 * All bundles in follow below
	 */ 
	final String APP_FULL_NAME = "com.ibm.license.mgmt.ui.agent.missing.MissingAgents";
	final String BUNDLE_NAME =            APP_FULL_NAME;
	/**
	 * Newline then carriage return; the exclude bean appends it after every IP, so two IPs a and b
	 * give "a\n\rb\n\r", with a trailing separator.
	 */
	final String NEW_LINE =                     "\n\r"; 
	
	/**
	 * All tables and columns in follow below
	 */
	final String TABLE_MISSING_AGENTS_NAME = "TableMissingAgents";
    /**
     * Equals the count of column name constants below; keep them in step when adding or removing a
     * column.
     */
    final int COLUMNS_NUMBER = 6;
	/**
	 * Resolves to "PanelMain.TableMissingAgents".
	 */
	final String TABLE_MISSING_AGENTS_FULL_NAME =PANEL_MAIN + "." + TABLE_MISSING_AGENTS_NAME;
	final String TABLE_COLUMN_NAME_HOST_NAME =    "ColumnHostName";
	final String TABLE_COLUMN_NAME_IP_ADDRESS =   "ColumnIPAddress";
	final String TABLE_COLUMN_NAME_OS =           "ColumnOperatingSystem";
	final String TABLE_COLUMN_NAME_DISCOVERY_TIME="ColumnDiscoveryTime";
	final String TABLE_COLUMN_NAME_EXCLUDE =      "ColumnExclude";
	final String TABLE_COLUMN_NAME_COMMENTS=      "ColumnComments";
	/**
	 * Each full column key is panel, column and ".TEXT", e.g. "PanelMain.ColumnHostName.TEXT".
	 */
	final String TABLE_COLUMN_FULL_NAME_HOST_NAME = PANEL_MAIN + "." +
	                                                TABLE_COLUMN_NAME_HOST_NAME + ".TEXT";
	final String TABLE_COLUMN_FULL_NAME_IP_ADDRESS =PANEL_MAIN + "." + 
	                                                TABLE_COLUMN_NAME_IP_ADDRESS + ".TEXT";
	final String TABLE_COLUMN_FULL_NAME_OS = 	  PANEL_MAIN + "." + 
	                                                TABLE_COLUMN_NAME_OS + ".TEXT";
	final String TABLE_COLUMN_FULL_NAME_DISCOVERY_TIME = PANEL_MAIN + "." +
	                                                TABLE_COLUMN_NAME_DISCOVERY_TIME + ".TEXT";
	final String TABLE_COLUMN_FULL_NAME_EXCLUDE = PANEL_MAIN + "." + 
	                                                TABLE_COLUMN_NAME_EXCLUDE + ".TEXT";
	final String TABLE_COLUMN_FULL_NAME_COMMENTS =PANEL_MAIN + "." + 
	                                                TABLE_COLUMN_NAME_COMMENTS + ".TEXT";
	final String TABLE_COLUMN_EXCLUDED_YES_TEXT = "Excluded.Yes.TEXT";
	final String TABLE_COLUMN_EXCLUDED_NO_TEXT =  "Excluded.No.TEXT";
	
	
	/**
	 * All context menus, actions and buttons in follow below.
	 */
	final String CONTEXT_MENU =                 "ContextMenuMissingAgents";
	/**
	 * Resolves to "ContextMenuMissingAgents.ItemExclude".
	 */
	final String ACTION_EXCLUDE     = CONTEXT_MENU + ".ItemExclude";
	final String ACTION_INCLUDE     = CONTEXT_MENU + ".ItemInclude";
	final String GROUP_HELP =                   "GroupHelp";
	final String BUTTON_OK =                    "ButtonOk";
	final String BUTTON_CANCEL =                "ButtonCancel";
	final String ACTION_NAVIGATE_TO_PARENT_TASK = "LinkParentPanel";
	/**
	 * Looked up in the APP_FULL_NAME bundle by the exclude bean, which bolds the text for its
	 * label.
	 */
	final String SYSTEM_TO_EXCLUDE_LABEL =        PANEL_EXCLUDE + "." + "StringSystemToExcludeLabel";
	final String COMMENTS_FIELD =                 "StringComments";
}
