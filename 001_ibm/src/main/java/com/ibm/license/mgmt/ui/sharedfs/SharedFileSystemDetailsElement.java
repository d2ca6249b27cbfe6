/*
 * String identifiers for panel elements, table columns, menu actions and resource-bundle keys,
 * inherited as constants by implementing classes such as the listener. The listener matches
 * incoming action commands against the ACTION_ values and stores or refreshes the table and group
 * by their names.
 */
package com.ibm.license.mgmt.ui.sharedfs;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

/**
 * This interface provides possibility of accessing elements identifiers
 * defined in AUIML.
 */
public interface SharedFileSystemDetailsElement {

	public static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	/**
	 * AUIML_FILE and BUNDLE_NAME hold the same qualified name as separate literals, so changing
	 * one does not change the other.
	 */
	public static final String AUIML_FILE = "com.ibm.license.mgmt.ui.sharedfs.SharedFileSystemDetails";

	public static final String MAIN_PANEL = "PanelMain";

	public static final String BUNDLE_NAME = "com.ibm.license.mgmt.ui.sharedfs.SharedFileSystemDetails";

	public static final String IMAGE_STATUS = "ImageStatus";

	// column's names
	public static final String COLUMN_DESIGNATION = "ColumnDesignation";

	public static final String COLUMN_AGENT_NETWORK_ADDRESS = "ColumnAgentNetworkAddress";

	public static final String COLUMN_EXPORTED_DIRECTORY = "ColumnExportedDirectory";

	public static final String COLUMN_MOUNT_POINT = "ColumnMountPoint";

	// column's keys
	public static final String KEY_COLUMN_HOSTNAME = "PanelMain.TableScanningAgents.ColumnHostName.TEXT";

	/**
	 * Each key is written out in full as MAIN_PANEL, TABLE_SCANNING_AGENTS, column name and TEXT,
	 * so renaming a panel, table or column must be repeated in these keys.
	 */
	public static final String KEY_COLUMN_SHARED_FILESYSTEM = "PanelMain.TableScanningAgents.ColumnSharedFileSystem.TEXT";

	public static final String KEY_COLUMN_STATUS = "PanelMain.TableScanningAgents.ColumnStatus.TEXT";

	public static final String KEY_COLUMN_DESIGNATION = "PanelMain.TableScanningAgents.ColumnDesignation.TEXT";

	public static final String KEY_COLUMN_AGENT_NETWORK_ADDRESS = "PanelMain.TableScanningAgents.ColumnAgentNetworkAddress.TEXT";

	public static final String KEY_COLUMN_EXPORTED_DIRECTORY = "PanelMain.TableScanningAgents.ColumnExportedDirectory.TEXT";

	public static final String KEY_COLUMN_MOUNT_POINT = "PanelMain.TableScanningAgents.ColumnMountPoint.TEXT";

	// Values for designation column (scan and ineligible) which were
	// provided usind of resource bundle keys instead of hard-coded values
	public static final String KEY_DESIGNATION_SCAN = "PanelMain.TableScanningAgents.ColumnDesignation.Scan.VALUE";

	/**
	 * These keys follow the same path but end in VALUE instead of TEXT.
	 */
	public static final String KEY_DESIGNATION_INELIGIBLE = "PanelMain.TableScanningAgents.ColumnDesignation.Ineligible.VALUE";

	// names
	public static final String ACTION_UNDESIGNATE = "MenuScanningAgents.ItemUndesignate";

	/**
	 * An action command that matches neither of these nor the parent link leads the listener to
	 * report CODUI7001E.
	 */
	public static final String ACTION_DESIGNATE = "MenuScanningAgents.ItemDesignate";

	/**
	 * The listener stores this table before reading the selected rows and refreshes it after a
	 * designation change.
	 */
	public static final String TABLE_SCANNING_AGENTS = "TableScanningAgents";

	public static final String GROUP_SHARED_FS_INFO = "GroupSharedFileSystemInfo";

	public static final String ACTION_NAVIGATE_TO_PARENT_TASK = "ButtonParentPanelLink";

}
