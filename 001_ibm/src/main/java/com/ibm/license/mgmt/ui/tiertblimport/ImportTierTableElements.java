package com.ibm.license.mgmt.ui.tiertblimport;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

/**
 * Interface with constants used by 
 * <code>ImportTierTableApp</code>, <code>ImportTierTableListener</code>
 * and <code>ImportTierTableBean</code>.
 */
public interface ImportTierTableElements {

    /** Copyright string. */
    public static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    /** UTM panel name. */
    public static final String PANEL_MAIN = "PanelMain";

    /** Application full name: package name + UI application name. */
    public static final String APP_FULL_NAME =
        "com.ibm.license.mgmt.ui.tiertblimport.ImportTierTable";
    
    /** Bundle name */
    public static final String BUNDLE_NAME = APP_FULL_NAME;
    
	 /** Line Separator. */
    public static final String LINE_SEPARATOR = "\n\r";

    /** Action. Activated when user clicks "Click to import" button */
    public static final String ACTION_IMPORT = "ButtonAutoImport";
    
    // default URL of the web site from which
    // the latest version of IBM Tier Table can be downloaded    
    public static final String TIER_TABLE_DOWNLOAD_URL = "http://www.ibm.com";
    /**
     * Bundle key, not text. TIER_TABLE_DOWNLOAD_URL above is used only when the service returns a
     * null or empty website.
     */
    public static final String TIER_TABLE_DOWNLOAD_URL_NAME = "Tier.Table.Download.Url.Name";
    /**
     * Bundle key of the download text. loadLabels formats it with the link as argument {0}.
     */
    public static final String TIER_TABLE_DOWNLOAD_INFO = "Tier.Table.Download.Info";
}
