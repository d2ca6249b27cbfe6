/*
 * Shared constants for the scan import page: the main panel id and the application name, which
 * also serves as the resource bundle name.
 */
package com.ibm.license.mgmt.ui.stdas;

/**
 *
 *This is the interface for the ImportScan panel
 *
 */
public interface ImportScanElement {
	
	static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2012. All rights reserved.";
	
	public static final String PANEL_MAIN = "PanelMain";	
	public static final String APP_FULL_NAME = "com.ibm.license.mgmt.ui.stdas.ImportScan";
	static final String BUNDLE_NAME = APP_FULL_NAME;
	
	public static final String PANEL_STATUS = "PanelStatus";
	
}
