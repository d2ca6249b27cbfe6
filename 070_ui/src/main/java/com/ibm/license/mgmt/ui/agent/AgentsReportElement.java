/*
 * Holds the constants shared by the agents report classes: the panel, bundle and table names, the
 * column ids, and message keys built from them by string concatenation. Most keys start with
 * PANEL_NAME, and status keys also add the table name. Changing one of these base values therefore
 * changes every key derived from it. AgentsReportApp implements this interface and uses its
 * action, button, label and parameter names to set up the panel.
 */
package com.ibm.license.mgmt.ui.agent;

public interface AgentsReportElement {
	String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
	
	/**
	 * Base of most keys below; AgentsReportApp also passes it to UserTaskManager as the panel to
	 * open.
	 */
	String PANEL_NAME = "PanelAgentsReport";
	String APP_FULL_NAME = "com.ibm.license.mgmt.ui.agent.AgentsReport";
	/**
	 * Holds the same string as APP_FULL_NAME.
	 */
	String BUNDLE_NAME = "com.ibm.license.mgmt.ui.agent.AgentsReport";
	

	String TABLE_AGENTS_REPORT_NAME = "TableAgentsList";	
	
	/**
	 * Shared prefix of every status key. For example, STATUS_ACTIVE_TEXT resolves to
	 * PanelAgentsReport.TableAgentsList.Status.Active.Text, and its hint is the same path ending
	 * in .HintText.
	 */
	String STATUS_PATH_CORE =  PANEL_NAME + "." + TABLE_AGENTS_REPORT_NAME	+ ".Status.";
	String TEXT = ".Text";
	String HINT_TEXT = ".HintText";
	
	/**
	 * Equals the number of column ids declared just below, which is ten.
	 */
	int COLUMNS_NUMBER = 10;
	
	String TABLE_COLUMN_STATUS                 = "status";
	String TABLE_COLUMN_AGENT_VERSION          = "agentVersion";
	String TABLE_COLUMN_AGENT_NETWORK_ADDRESS  = "agentNetworkAddress";
	String TABLE_COLUMN_AGENT_IP_ADDRESS  	   = "agentIpAddress";
	String TABLE_COLUMN_OS                     = "operatingSystem";	
	String TABLE_COLUMN_DIVISION               = "division";
	String TABLE_COLUMN_LAST_SOFTWARE_SCAN     = "lastSoftwareScan";
	String TABLE_COLUMN_SCAN_GROUP_TYPE        = "scanGroupType";
	String TABLE_COLUMN_LAST_ACTIVITY          = "lastActivity";
	String TABLE_COLUMN_SERVER_ID              = "serverId";
	
	/**
	 * These keys are the panel name, the column id and the literal .TEXT, without the table name,
	 * e.g. PanelAgentsReport.status.TEXT. They do not use the TEXT constant, which is spelled
	 * .Text.
	 */
	String TABLE_COLUMN_FULL_NAME_STATUS                 = PANEL_NAME + '.' + TABLE_COLUMN_STATUS  + ".TEXT";
	String TABLE_COLUMN_FULL_NAME_AGENT_VERSION          = PANEL_NAME + '.' + TABLE_COLUMN_AGENT_VERSION + ".TEXT";
	/**
	 * Built from a fixed segment rather than one of the column ids, like the inactiveAgents key
	 * further down.
	 */
	String TABLE_COLUMN_FULL_NAME_AGENT_SUPPORTS_SUBCAPACITY  
															= PANEL_NAME + ".AgentSupportsSubcapacity" + ".TEXT";
	String TABLE_COLUMN_FULL_NAME_AGENT_NETWORK_ADDRESS  = PANEL_NAME + '.' + TABLE_COLUMN_AGENT_NETWORK_ADDRESS + ".TEXT";
	String TABLE_COLUMN_FULL_NAME_AGENT_IP_ADDRESS       = PANEL_NAME + '.' + TABLE_COLUMN_AGENT_IP_ADDRESS + ".TEXT";
	String TABLE_COLUMN_FULL_NAME_OS                     = PANEL_NAME + '.' + TABLE_COLUMN_OS + ".TEXT";
	String TABLE_COLUMN_FULL_NAME_DIVISION               = PANEL_NAME + '.' + TABLE_COLUMN_DIVISION + ".TEXT";
	String TABLE_COLUMN_FULL_NAME_LAST_SOFTWARE_SCAN     = PANEL_NAME + '.' + TABLE_COLUMN_LAST_SOFTWARE_SCAN + ".TEXT";
	String TABLE_COLUMN_FULL_NAME_LAST_ACTIVITY          = PANEL_NAME + '.' + TABLE_COLUMN_LAST_ACTIVITY + ".TEXT"; 
	String TABLE_COLUMN_FULL_NAME_SCAN_GROUP_TYPE        = PANEL_NAME + '.' + TABLE_COLUMN_SCAN_GROUP_TYPE + ".TEXT"; 
	String TABLE_COLUMN_FULL_NAME_SERVER_ID              = PANEL_NAME + '.' + TABLE_COLUMN_SERVER_ID + ".TEXT"; 
	String TABLE_COLUMN_FULL_NAME_INACTIVE_AGENTS        = PANEL_NAME + ".inactiveAgents" + ".TEXT";

	/**
	 * Counting from zero, 2 is the position of agentNetworkAddress in the column id list above.
	 */
	int TABLE_COLUMN_AGENT_NETWORK_ADDRESS_INDEX = 2;	
	int TABLE_COLUMN_AGENT_NETWORK_ADDRESS_WIDTH = 30;	
			
	/**
	 * AgentsReportApp disables these two menu items and hides the scans button for an
	 * authenticated user outside the inventoryadministrator role.
	 */
	String ACTION_UNREGISTER = "ContextMenuAgentsReport.ItemUnregister";
	String ACTION_CHANGE_SCAN_GROUP = "ContextMenuAgentsReport.ItemChangeScanGroup";
	String BUTTON_SOFTWARE_SCANS = "ButtonSoftwareScans";
	
    
    String STATUS_ACTIVE_NAME               = "Active";
	String STATUS_ACTIVE_TEXT               = STATUS_PATH_CORE + STATUS_ACTIVE_NAME + TEXT;
	String STATUS_ACTIVE_HINTTEXT           = STATUS_PATH_CORE + STATUS_ACTIVE_NAME + HINT_TEXT;
	String STATUS_INACTIVE_NAME             = "Inactive";
	String STATUS_INACTIVE_TEXT             = STATUS_PATH_CORE + STATUS_INACTIVE_NAME + TEXT;
	String STATUS_INACTIVE_HINTTEXT         = STATUS_PATH_CORE + STATUS_INACTIVE_NAME + HINT_TEXT;
	String STATUS_UNKNOWN_NAME              = "Unknown";
	String STATUS_UNKNOWN_TEXT              = STATUS_PATH_CORE + STATUS_UNKNOWN_NAME + TEXT;
	String STATUS_UNKNOWN_HINTTEXT          = STATUS_PATH_CORE + STATUS_UNKNOWN_NAME + HINT_TEXT;	
	String STATUS_PENDING_NAME              = "Pending";	
	String STATUS_PENDING_TEXT              = STATUS_PATH_CORE + STATUS_PENDING_NAME + TEXT;
	String STATUS_PENDING_HINTTEXT          = STATUS_PATH_CORE + STATUS_PENDING_NAME + HINT_TEXT;
	String STATUS_INCOMPLETE_NAME           = "Incomplete";	
	String STATUS_INCOMPLETE_TEXT           = STATUS_PATH_CORE + STATUS_INCOMPLETE_NAME + TEXT;
	String STATUS_INCOMPLETE_HINTTEXT       = STATUS_PATH_CORE + STATUS_INCOMPLETE_NAME + HINT_TEXT;
	/**
	 * The key segment is MissingScan, so the text key ends in Status.MissingScan.Text.
	 */
	String STATUS_MISSING_NAME       = "MissingScan";	
	String STATUS_MISSING_SCAN_TEXT = STATUS_PATH_CORE + STATUS_MISSING_NAME
			+ TEXT;
	String STATUS_MISSING_SCAN_HINTTEXT = STATUS_PATH_CORE
			+ STATUS_MISSING_NAME + HINT_TEXT;
	String STATUS_NO_STATUS_NAME       = "NoStatus";	
	String STATUS_NO_STATUS_TEXT = STATUS_PATH_CORE + STATUS_NO_STATUS_NAME
			+ TEXT;
	String STATUS_NO_STATUS_HINTTEXT = STATUS_PATH_CORE
			+ STATUS_NO_STATUS_NAME + HINT_TEXT;
	/**
	 * Carries an AGENT_STATUS prefix but is built on the same status path as the keys above.
	 */
	String AGENT_STATUS_INITIALIZING         = "Initializing";
	String STATUS_INITIALIZING_TEXT          = STATUS_PATH_CORE + AGENT_STATUS_INITIALIZING + TEXT;
	String STATUS_INITIALIZING_HINTTEXT      = STATUS_PATH_CORE + AGENT_STATUS_INITIALIZING + HINT_TEXT;
	
	String AGENT_STATUS_MISSING_HW_SCAN         = "MissingHwScan";
	String STATUS_MISSING_HW_SCAN_TEXT          = STATUS_PATH_CORE + AGENT_STATUS_MISSING_HW_SCAN + TEXT;
	String STATUS_MISSING_HW_SCAN_HINTTEXT      = STATUS_PATH_CORE + AGENT_STATUS_MISSING_HW_SCAN + HINT_TEXT;
	
	String AGENT_SUBCAPACITY_INELIGIBLE_WARNING_HINTTEXT  
		= PANEL_NAME + ".AgentSubcapacityIneligible" + HINT_TEXT;

	String AGENT_SUPPORTS_SUBCAPACITY_YES 
	  	= PANEL_NAME + ".AgentSupportsSubcapacity" + ".Yes";
	
	String AGENT_SUPPORTS_SUBCAPACITY_NO    
		= PANEL_NAME + ".AgentSupportsSubcapacity" + ".No";

	String AGENT_UNKNOWN_NETWORK_ADDRESS
	    = PANEL_NAME + ".AgentUnknownNetworkAddress";
	
	String SCAN_GROUP_TYPE_STANDARD =    		
		 PANEL_NAME + ".ScanGroupType.Standard";	

	String SCAN_GROUP_TYPE_STANDALONE =    		
		 PANEL_NAME + ".ScanGroupType.Standalone";	
	
	
	/**
	 * Ends in .VALUE rather than .TEXT or .Text.
	 */
	String LABEL_INFO_TEXT = PANEL_NAME + ".LabelHelpText.VALUE";
	
	/**
	 * These two are message keys under the table path; the LABEL_NUMBER_OF_* names further down
	 * are plain widget ids, not keys.
	 */
	String LABEL_ALL_AGENTS_NUMBER = PANEL_NAME + "." + TABLE_AGENTS_REPORT_NAME +
											 ".NumberOfAllAgents";

	String LABEL_INACTIVE_AGENTS_NUMBER = PANEL_NAME + "." + TABLE_AGENTS_REPORT_NAME +
											 ".NumberOfInactiveAgents";

	String LABEL_RELATED_TASKS = PANEL_NAME + ".StringRelatedTask";

	// msg text by key
	String MESSAGE_CONFIRMATION_UNREGISTER_ONE = 
		PANEL_NAME + "." + TABLE_AGENTS_REPORT_NAME + ".ConfirmationUnregister.OneAgent.Text";
	
	/**
	 * Shares its prefix with the single-agent key and differs only in the ManyAgents segment.
	 */
	String MESSAGE_CONFIRMATION_UNREGISTER_MANY = 
		PANEL_NAME + "." + TABLE_AGENTS_REPORT_NAME + ".ConfirmationUnregister.ManyAgents.Text";

	String MESSAGE_CONFIRMATION_UNREGISTER_TITLE = 
			PANEL_NAME + "." + TABLE_AGENTS_REPORT_NAME + ".ConfirmationUnregister.Title";

	String MESSAGE_CONFIRMATION_UNREGISTER_YES = 
			PANEL_NAME + "." + TABLE_AGENTS_REPORT_NAME + ".ConfirmationUnregister.Yes";
	
	String MESSAGE_CONFIRMATION_UNREGISTER_NO = 
			PANEL_NAME + "." + TABLE_AGENTS_REPORT_NAME + ".ConfirmationUnregister.No";
	
	
	// label ids on the panel
	String LABEL_NUMBER_OF_INACTIVE_AGENTS = "LabelNumberOfInactiveAgents";
	/**
	 * AgentsReportApp shows or hides the inactive-agents label through its id, based on the bean's
	 * showAgentStatus.
	 */
	String LABEL_NUMBER_OF_ALL_AGENTS = "LabelNumberOfAllAgents";
	
	
	String LABEL_INACTIVE_AGENTS_NUMBER_PARAMS = PANEL_NAME + "." + TABLE_AGENTS_REPORT_NAME +
		 ".NumberOfInactiveAgentsParams";

	/**
	 * Starts with BIRT instead of the panel name, which gives
	 * BIRT.TableAgentsList.NumberOfInactiveAgents.
	 */
	String LABEL_INACTIVE_AGENTS_TEXT = "BIRT" + "." + TABLE_AGENTS_REPORT_NAME +
		 ".NumberOfInactiveAgents";

	
	
	
	/**
	 * Request parameter name; AgentsReportApp reads its first value and hands it to the bean as
	 * the agent id before loading.
	 */
	String AGENT_ID_PARAM_KEY = "agentid";
	
	
	String ACTION_OPEN_DETAILS_PANEL = "actionOpenDetailsPanel";
	String ACTION_OPEN_DETAILS_PANEL_SEPARATOR = "::";
	
}
