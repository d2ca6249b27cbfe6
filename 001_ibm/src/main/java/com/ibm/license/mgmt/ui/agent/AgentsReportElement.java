/*
 * Defines the fixed strings and numbers an agents report panel works with: table column
 * identifiers, resource bundle keys for column headers, status texts and hints, warnings, labels
 * and the unregister confirmation dialog, plus context menu action names and one column's
 * geometry. Most keys are built at compile time by joining the panel name, optional path segments
 * and a suffix with dots, so each key is a plain constant string. For example, STATUS_PATH_CORE
 * plus "OK" plus TEXT gives "PanelAgentsReport.TableAgentsList.Status.OK.Text". Every field is
 * implicitly public, static and final, so classes can read them statically or by implementing the
 * interface.
 */
package com.ibm.license.mgmt.ui.agent;

/**
 * Holds only constants and declares no methods, so implementing it adds no behaviour, only
 * unqualified access to these names.
 */
public interface AgentsReportElement {

    static final String COPYRIGHT =
        "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";

    static final String PANEL_NAME = "PanelAgentsReport";
    static final String APP_FULL_NAME =
        "com.ibm.license.mgmt.ui.agent.AgentsReport";
    /**
     * The bundle name is the same string as the application's full name, so changing APP_FULL_NAME
     * changes both.
     */
    static final String BUNDLE_NAME = APP_FULL_NAME;
    static final String TABLE_AGENTS_REPORT_NAME = "TableAgentsList";
    /**
     * Ends with a trailing dot, so a status name can be appended directly, giving
     * "PanelAgentsReport.TableAgentsList.Status." followed by the name.
     */
    static final String STATUS_PATH_CORE =
        PANEL_NAME + '.' + TABLE_AGENTS_REPORT_NAME + '.' + "Status" + '.';
    /**
     * Both suffixes start with a dot, so they attach to a name with no separator. Note the mixed
     * case ".Text" here versus the upper-case ".TEXT" used by column headers.
     */
    static final String TEXT = ".Text";
    static final String HINT_TEXT = ".HintText";
    /**
     * Matches the eleven column identifiers declared below. Adding or removing an identifier
     * leaves this count out of step unless it is edited too.
     */
    static final int COLUMNS_NUMBER = 11;

    // Table components
    static final String TABLE_COLUMN_STATUS = "status";
    static final String TABLE_COLUMN_AGENT_VERSION = "agentVersion";
    static final String TABLE_COLUMN_AGENT_NETWORK_ADDRESS = "agentNetworkAddress";
    static final String TABLE_COLUMN_AGENT_IP_ADDRESS = "agentIpAddress";
    static final String TABLE_COLUMN_OS = "operatingSystem";
    static final String TABLE_COLUMN_DIVISION = "division";
    static final String TABLE_COLUMN_LAST_EXPECTED_SOFTWARE_SCAN =
        "lastExpectedSoftwareScan";
    static final String TABLE_COLUMN_LAST_SUCCESSFUL_SOFTWARE_SCAN =
        "lastSuccessfulSoftwareScan";
    static final String TABLE_COLUMN_SCAN_GROUP_TYPE = "scanGroupType";
    static final String TABLE_COLUMN_LAST_ACTIVITY = "lastActivity";
    static final String TABLE_COLUMN_SERVER_ID = "serverId";

    // Column header keys end in an upper-case ".TEXT"
    static final String TABLE_COLUMN_FULL_NAME_STATUS =
        PANEL_NAME + '.' + TABLE_COLUMN_STATUS + ".TEXT";
    static final String TABLE_COLUMN_FULL_NAME_AGENT_VERSION =
        PANEL_NAME + '.' + TABLE_COLUMN_AGENT_VERSION + ".TEXT";
    /**
     * Has no matching column identifier above and uses a literal segment instead, so it is not
     * counted in COLUMNS_NUMBER.
     */
    static final String TABLE_COLUMN_FULL_NAME_AGENT_SUPPORTS_SUBCAPACITY =
        PANEL_NAME + '.' + "AgentSupportsSubcapacity" + ".TEXT";
    static final String TABLE_COLUMN_FULL_NAME_AGENT_NETWORK_ADDRESS =
        PANEL_NAME + '.' + TABLE_COLUMN_AGENT_NETWORK_ADDRESS + ".TEXT";
    static final String TABLE_COLUMN_FULL_NAME_AGENT_IP_ADDRESS =
        PANEL_NAME + '.' + TABLE_COLUMN_AGENT_IP_ADDRESS + ".TEXT";
    static final String TABLE_COLUMN_FULL_NAME_OS =
        PANEL_NAME + '.' + TABLE_COLUMN_OS + ".TEXT";
    static final String TABLE_COLUMN_FULL_NAME_DIVISION =
        PANEL_NAME + '.' + TABLE_COLUMN_DIVISION + ".TEXT";
    static final String TABLE_COLUMN_FULL_NAME_LAST_EXPECTED_SOFTWARE_SCAN =
        PANEL_NAME + '.' + TABLE_COLUMN_LAST_EXPECTED_SOFTWARE_SCAN + ".TEXT";
    static final String TABLE_COLUMN_FULL_NAME_LAST_SUCCESSFUL_SOFTWARE_SCAN =
        PANEL_NAME + '.' + TABLE_COLUMN_LAST_SUCCESSFUL_SOFTWARE_SCAN + ".TEXT";
    static final String TABLE_COLUMN_FULL_NAME_LAST_ACTIVITY =
        PANEL_NAME + '.' + TABLE_COLUMN_LAST_ACTIVITY + ".TEXT";
    static final String TABLE_COLUMN_FULL_NAME_SCAN_GROUP_TYPE =
        PANEL_NAME + '.' + TABLE_COLUMN_SCAN_GROUP_TYPE + ".TEXT";
    static final String TABLE_COLUMN_FULL_NAME_SERVER_ID =
        PANEL_NAME + '.' + TABLE_COLUMN_SERVER_ID + ".TEXT";
    /**
     * Like the subcapacity header, this key is built from a literal, not from a column identifier.
     */
    static final String TABLE_COLUMN_FULL_NAME_INACTIVE_AGENTS =
        PANEL_NAME + '.' + "inactiveAgents" + ".TEXT";

    // Table columns geometry constants

    static final int TABLE_COLUMN_AGENT_NETWORK_ADDRESS_INDEX = 2;
    /**
     * The index matches agentNetworkAddress being third in the identifier order above, position 2
     * counting from zero. Reordering the identifiers would separate the two.
     */
    static final int TABLE_COLUMN_AGENT_NETWORK_ADDRESS_WIDTH = 30;

    // Actions
    static final String ACTION_UNREGISTER =
        "ContextMenuAgentsReport.ItemUnregister";
    static final String ACTION_CHANGE_SCAN_GROUP =
        "ContextMenuAgentsReport.ItemChangeScanGroup";
    static final String BUTTON_SOFTWARE_SCANS = "ButtonSoftwareScans";

    // Status values in resource bundle
    static final String STATUS_OK_NAME = "OK";
    /**
     * Each status builds its keys the same way: core path, then the name, then the suffix. "OK"
     * yields "...Status.OK.Text" and "...Status.OK.HintText".
     */
    static final String STATUS_OK_TEXT = STATUS_PATH_CORE + STATUS_OK_NAME
        + TEXT;
    static final String STATUS_OK_HINTTEXT = STATUS_PATH_CORE + STATUS_OK_NAME
        + HINT_TEXT;
    static final String STATUS_PENDING_NAME = "Pending";
    /**
     * For Pending only a hint key is declared here; no text key is built for it.
     */
    static final String STATUS_PENDING_HINTTEXT = STATUS_PATH_CORE
        + STATUS_PENDING_NAME + HINT_TEXT;
    static final String STATUS_NOT_CONNECTING_NAME = "NotConnecting";
    static final String STATUS_NOT_CONNECTING_TEXT = STATUS_PATH_CORE
        + STATUS_NOT_CONNECTING_NAME + TEXT;
    static final String STATUS_NOT_CONNECTING_HINTTEXT = STATUS_PATH_CORE
        + STATUS_NOT_CONNECTING_NAME + HINT_TEXT;
    static final String STATUS_UNKNOWN_NAME = "Unknown";
    static final String STATUS_UNKNOWN_TEXT = STATUS_PATH_CORE
        + STATUS_UNKNOWN_NAME + TEXT;
    static final String STATUS_UNKNOWN_HINTTEXT = STATUS_PATH_CORE
        + STATUS_UNKNOWN_NAME + HINT_TEXT;
    static final String STATUS_FAILED_NAME = "Failed";
    static final String STATUS_FAILED_TEXT = STATUS_PATH_CORE
        + STATUS_FAILED_NAME + TEXT;
    static final String STATUS_FAILED_HINTTEXT = STATUS_PATH_CORE
        + STATUS_FAILED_NAME + HINT_TEXT;
    static final String STATUS_NO_STATUS_NAME = "NoStatus";
    static final String STATUS_NO_STATUS_TEXT = STATUS_PATH_CORE
        + STATUS_NO_STATUS_NAME + TEXT;
    static final String STATUS_NO_STATUS_HINTTEXT = STATUS_PATH_CORE
        + STATUS_NO_STATUS_NAME + HINT_TEXT;
    /**
     * Uses an AGENT_STATUS_ prefix instead of a _NAME suffix, but it feeds STATUS_PATH_CORE in the
     * same way as the other status names.
     */
    static final String AGENT_STATUS_INITIALIZING = "Initializing";
    static final String STATUS_INITIALIZING_TEXT = STATUS_PATH_CORE
        + AGENT_STATUS_INITIALIZING + TEXT;
    static final String STATUS_INITIALIZING_HINTTEXT = STATUS_PATH_CORE
        + AGENT_STATUS_INITIALIZING + HINT_TEXT;
    static final String STATUS_INCOMPLETE_NAME = "Incomplete";
    static final String STATUS_INCOMPLETE_TEXT = STATUS_PATH_CORE
        + STATUS_INCOMPLETE_NAME + TEXT;
    static final String STATUS_INCOMPLETE_HINTTEXT = STATUS_PATH_CORE
        + STATUS_INCOMPLETE_NAME + HINT_TEXT;
    /**
     * The name here is "MissingScan", so the key ends in "Status.MissingScan.Text", not
     * "Status.Missing.Text".
     */
    static final String STATUS_MISSING_NAME = "MissingScan";
    static final String STATUS_MISSING_SCAN_TEXT = STATUS_PATH_CORE
        + STATUS_MISSING_NAME + TEXT;
    static final String STATUS_MISSING_SCAN_HINTTEXT = STATUS_PATH_CORE
        + STATUS_MISSING_NAME + HINT_TEXT;
    static final String AGENT_STATUS_MISSING_HW_SCAN = "MissingHwScan";
    static final String STATUS_MISSING_HW_SCAN_TEXT = STATUS_PATH_CORE
        + AGENT_STATUS_MISSING_HW_SCAN + TEXT;
    static final String STATUS_MISSING_HW_SCAN_HINTTEXT = STATUS_PATH_CORE
        + AGENT_STATUS_MISSING_HW_SCAN + HINT_TEXT;
    // Warning hint texts
    static final String AGENT_SUBCAPACITY_INELIGIBLE_WARNING_HINTTEXT =
        PANEL_NAME + ".AgentSubcapacityIneligible" + HINT_TEXT;
    /**
     * Warning keys skip the table and Status segments, for example
     * "PanelAgentsReport.AgentStandaloneSubcapacityIneligible.HintText".
     */
    static final String AGENT_STANDALONE_SUBCAPACITY_INELIGIBLE_WARNING_HINTTEXT =
        PANEL_NAME + ".AgentStandaloneSubcapacityIneligible" + HINT_TEXT;
    static final String AGENT_SOFTWARE_SCAN_FAILED_HINTTEXT =
        PANEL_NAME + ".SoftwareScanFailed" + HINT_TEXT;
    static final String AGENT_SW_SCAN_PROBLEM_HINTTEXT =
        PANEL_NAME + ".AgentSwScanProblem" + HINT_TEXT;
    // Other column constants
    static final String AGENT_SUPPORTS_SUBCAPACITY_YES =
        PANEL_NAME + ".AgentSupportsSubcapacity" + ".Yes";
    /**
     * Yes and No share the "AgentSupportsSubcapacity" segment with the subcapacity column header
     * but end in ".Yes" and ".No" rather than ".TEXT".
     */
    static final String AGENT_SUPPORTS_SUBCAPACITY_NO =
        PANEL_NAME + ".AgentSupportsSubcapacity" + ".No";
    /**
     * Carries no text or hint suffix, so the key ends at
     * "PanelAgentsReport.AgentUnknownNetworkAddress".
     */
    static final String AGENT_UNKNOWN_NETWORK_ADDRESS =
        PANEL_NAME + '.' + "AgentUnknownNetworkAddress";

    // Hardware status column hint texts and values
    static final String INCOMPLETE_PENDING_HW_SCAN_HINTTEXT =
        PANEL_NAME + ".TableAgentsList.HwStatus.IncompletePendingHwScanResults"
            + HINT_TEXT;
    /**
     * The table segment is spelled out literally here, not taken from TABLE_AGENTS_REPORT_NAME, so
     * renaming that constant would leave these keys unchanged.
     */
    static final String INCOMPLETE_PENDING_HW_SCAN_TEXT =
        PANEL_NAME + ".TableAgentsList.HwStatus.IncompletePendingHwScanResults"
            + TEXT;

    // Scan group types
    static final String SCAN_GROUP_TYPE_STANDARD =
        PANEL_NAME + '.' + "ScanGroupType.Standard";
    /**
     * Standard and Standalone differ only in their last segment under
     * "PanelAgentsReport.ScanGroupType.".
     */
    static final String SCAN_GROUP_TYPE_STANDALONE =
        PANEL_NAME + '.' + "ScanGroupType.Standalone";

    // Table message text and label string constants
    static final String LABEL_INFO_TEXT =
        PANEL_NAME + '.' + "LabelHelpText.VALUE";
    /**
     * Unlike the header keys, these count labels sit under the table segment and have no suffix.
     */
    static final String LABEL_ALL_AGENTS_NUMBER =
        PANEL_NAME + '.' + TABLE_AGENTS_REPORT_NAME + '.' + "NumberOfAllAgents";
    static final String LABEL_INACTIVE_AGENTS_NUMBER =
        PANEL_NAME + '.' + TABLE_AGENTS_REPORT_NAME + '.'
            + "NumberOfInactiveAgents";
    static final String LABEL_RELATED_TASKS =
        PANEL_NAME + '.' + "StringRelatedTask";
    /**
     * The single-agent and many-agents messages are separate keys. The title and button keys below
     * share the same "ConfirmationUnregister" path.
     */
    static final String MESSAGE_CONFIRMATION_UNREGISTER_ONE =
        PANEL_NAME + '.' + TABLE_AGENTS_REPORT_NAME + '.'
            + "ConfirmationUnregister.OneAgent.Text";
    static final String MESSAGE_CONFIRMATION_UNREGISTER_MANY =
        PANEL_NAME + '.' + TABLE_AGENTS_REPORT_NAME + '.'
            + "ConfirmationUnregister.ManyAgents.Text";
    static final String MESSAGE_CONFIRMATION_UNREGISTER_TITLE =
        PANEL_NAME + '.' + TABLE_AGENTS_REPORT_NAME + '.'
            + "ConfirmationUnregister.Title";
    static final String MESSAGE_CONFIRMATION_UNREGISTER_YES =
        PANEL_NAME + '.' + TABLE_AGENTS_REPORT_NAME + '.'
            + "ConfirmationUnregister.Yes";
    static final String MESSAGE_CONFIRMATION_UNREGISTER_NO =
        PANEL_NAME + '.' + TABLE_AGENTS_REPORT_NAME + '.'
            + "ConfirmationUnregister.No";

    /**
     * Unlike the bundle keys, these two are bare names with no panel prefix.
     */
    static final String LABEL_NUMBER_OF_INACTIVE_AGENTS =
        "LabelNumberOfInactiveAgents";
    static final String LABEL_NUMBER_OF_ALL_AGENTS =
        "LabelNumberOfAllAgents";

    static final String LABEL_INACTIVE_AGENTS_NUMBER_PARAMS =
        PANEL_NAME + '.' + TABLE_AGENTS_REPORT_NAME + '.'
            + "NumberOfInactiveAgentsParams";

    /**
     * Starts with "BIRT." instead of PANEL_NAME, giving
     * "BIRT.TableAgentsList.NumberOfInactiveAgents". It is a different key from
     * LABEL_INACTIVE_AGENTS_NUMBER even though both end the same way.
     */
    static final String LABEL_INACTIVE_AGENTS_TEXT =
        "BIRT." + TABLE_AGENTS_REPORT_NAME + '.' + "NumberOfInactiveAgents";

    // Action parameters names and values
    static final String AGENT_ID_PARAM_KEY = "agentid";

    static final String ACTION_OPEN_DETAILS_PANEL = "actionOpenDetailsPanel";
    /**
     * The separator is two colons, a sequence that appears in none of the other constants in this
     * interface.
     */
    static final String ACTION_OPEN_DETAILS_PANEL_SEPARATOR = "::";

};
