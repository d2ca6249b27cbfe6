package com.ibm.license.mgmt.ui.software.unrec;

/**
 * Constants for Unrecognized instances panels.
 * 
 */
public interface UnrecognizedInstanceElement {

	static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2012. All rights reserved."; //$NON-NLS-1$

	static final String APP_PATH = "com.ibm.license.mgmt.ui.software.unrec.UnrecognizedInstance"; //$NON-NLS-1$

	/**
	 * Same value as APP_PATH. The panel definition and the message bundle share one base name.
	 */
	static final String BUNDLE_NAME = "com.ibm.license.mgmt.ui.software.unrec.UnrecognizedInstance"; //$NON-NLS-1$

	static final String PANEL_NAME = "PanelMain"; //$NON-NLS-1$
	
	/**
	 * The listener matches this with equals(), so a command carrying extra text is not treated as
	 * this action.
	 */
	static final String ACTION_NAVIGATE_TO_PARENT_TASK = "LinkParentPanel"; //$NON-NLS-1$

    static final String TABLE_NAME = "TableInstances"; //$NON-NLS-1$
	
	static final String COLUMN_NETWORK_ADDRESS = "ColumnNetworkAddress"; //$NON-NLS-1$

	static final String COLUMN_INSTALLATION_PATH = "ColumnInstallationPath"; //$NON-NLS-1$

	static final String COLUMN_OS = "ColumnOS"; //$NON-NLS-1$

	static final String COLUMN_SCAN_GROUP = "ColumnScanGroup"; //$NON-NLS-1$

	/**
	 * Suffix for column caption keys, e.g. COLUMN_OS_TEXT is "ColumnOS.TEXT".
	 */
	static final String TEXT = ".TEXT"; //$NON-NLS-1$

	static final String COLUMN_NETWORK_ADDRESS_TEXT = COLUMN_NETWORK_ADDRESS + TEXT;
	
	static final String COLUMN_INSTALLATION_PATH_TEXT = COLUMN_INSTALLATION_PATH + TEXT;

	static final String COLUMN_OS_TEXT = COLUMN_OS + TEXT;

	static final String COLUMN_SCAN_GROUP_TEXT = COLUMN_SCAN_GROUP + TEXT;

	static final String GROUP_LINK_TO_SWKBT = "GroupLinkToSwKBT"; //$NON-NLS-1$
	
	static final String GROUP_FAKE_LINK_TO_SWKBT = "GroupFakeLinkToSwKBT"; //$NON-NLS-1$
	
	/**
	 * Resolves to "PanelMain.SwKBTLink.Hint.TEXT". It is tied to PANEL_NAME, so renaming the panel
	 * changes the key.
	 */
	static final String SWKBT_LINK_HINT_TEXT = PANEL_NAME + ".SwKBTLink.Hint.TEXT"; //$NON-NLS-1$
	
	static final String SWKBT_LINK_CAPTION_TEXT = PANEL_NAME + ".SwKBTLink.Caption.TEXT"; //$NON-NLS-1$
	
	/**
	 * Compared with equals() in the listener. It must match the action command exactly.
	 */
	static final String LINK_SWKBT = "LinkSwKBT"; //$NON-NLS-1$
	
	/** Specifies width of 'Network Address' column in UI panel. */
	static final int COLUMN_NETWORK_ADDRESS_WIDTH = 40;

	/** Specifies width of 'Installation Path' column in UI panel. */
	static final int COLUMN_INSTALLATION_PATH_WIDTH = 40;

	
}
