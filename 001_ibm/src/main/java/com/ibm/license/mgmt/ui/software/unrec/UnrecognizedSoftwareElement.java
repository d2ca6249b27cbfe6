/*
 * Names shared by the unmatched registry entries panel bean, its listener and its report. It
 * covers the panel and table ids, column ids, action commands, message keys and column widths.
 * Classes that implement the interface, such as the listener, use these names without
 * qualification. Display-text keys add ".TEXT" to a column id; for example, COLUMN_VENDOR_TEXT
 * becomes "ColumnVendor.TEXT".
 */
package com.ibm.license.mgmt.ui.software.unrec;

/**
 * The set of interface's elements for Unrecognizable software panel
 * 
 */
public interface UnrecognizedSoftwareElement {
	static final String COPYRIGHT = "(C) Copyright Example Corp 2001,2012. All rights reserved."; //$NON-NLS-1$

	public static final String PANEL_NAME = "PanelMain"; //$NON-NLS-1$
	/**
	 * The application path and the resource bundle name hold the same string, so changing one
	 * without the other splits the panel definition from its texts.
	 */
	public static final String APP_PATH = "com.ibm.license.mgmt.ui.software.unrec.UnrecognizedSoftware"; //$NON-NLS-1$
	public static final String BUNDLE_NAME = "com.ibm.license.mgmt.ui.software.unrec.UnrecognizedSoftware"; //$NON-NLS-1$

	public static final String TABLE_NAME = "TableSoftware"; //$NON-NLS-1$

	public static final String COLUMN_VENDOR = "ColumnVendor"; //$NON-NLS-1$
	/**
	 * The registry column's id is "ColumnSoftware", so its text key is "ColumnSoftware.TEXT".
	 */
	public static final String COLUMN_REGISTRY = "ColumnSoftware"; //$NON-NLS-1$
	public static final String COLUMN_VERSION = "ColumnVersion"; //$NON-NLS-1$
	public static final String COLUMN_NUMBER_OF_INSTANCES = "ColumnNumberOfInstances"; //$NON-NLS-1$
	public static final String COLUMN_SOFTWARE_RELEVANT = "ColumnRelevantSoftware"; //$NON-NLS-1$

	public static final String TEXT = ".TEXT"; //$NON-NLS-1$
	public static final String COLUMN_VENDOR_TEXT = COLUMN_VENDOR + TEXT;
	public static final String COLUMN_REGISTRY_TEXT = COLUMN_REGISTRY + TEXT;
	public static final String COLUMN_VERSION_TEXT = COLUMN_VERSION + TEXT;
	public static final String COLUMN_NUMBER_OF_INSTANCES_TEXT = COLUMN_NUMBER_OF_INSTANCES
			+ TEXT;
	public static final String COLUMN_SOFTWARE_RELEVANT_TEXT = COLUMN_SOFTWARE_RELEVANT
			+ TEXT;

	/**
	 * The listener matches this command with contains, while the two context-menu commands below
	 * must match exactly.
	 */
	public static final String ACTION_OPEN_INSTANCES_PANEL = "actionOpenInstancesPanel"; //$NON-NLS-1$
	public static final String ACTION_MARK_AS_UNIMPORTANT = "ContextMenuUnrecognizedSw.ItemUnimportant"; //$NON-NLS-1$
	public static final String ACTION_MARK_AS_RELEVANT = "ContextMenuUnrecognizedSw.ItemRelevant"; //$NON-NLS-1$

	public static final String HINT_TEXT_UNKNOWN_SOFTWARE_NAME = "UnknownSoftwareName.HINTTEXT";  //$NON-NLS-1$

	public static final String SW_HIDDEN_NO = "SwHidden.No.TEXT";  //$NON-NLS-1$

	public static final String SW_IMPORTANT_YES = "SwImportant.Yes.TEXT"; //$NON-NLS-1$

	// column widths
	public static final int COLUMN_VENDOR_WIDTH = 30;
	/**
	 * The column widths are plain integers; the code shown gives no unit for them.
	 */
	public static final int COLUMN_REGISTRY_WIDTH = 50;

	// GroupHelpText
	public static final String GROUP_HELP_TEXT = "GroupHelpText"; //$NON-NLS-1$

}
