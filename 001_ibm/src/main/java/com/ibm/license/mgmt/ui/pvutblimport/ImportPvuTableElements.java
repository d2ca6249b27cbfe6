package com.ibm.license.mgmt.ui.pvutblimport;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

/**
 * Constants of the Import of IBM PVU Table page.
 *
 */
public interface ImportPvuTableElements {
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    // application constants

    static final String PANEL_MAIN = "PanelMain";

    /**
     * Application name given to the task manager; the same string as BUNDLE_NAME.
     */
    static final String APP_FULL_NAME = "com.ibm.license.mgmt.ui.pvutblimport.ImportPvuTable";

    // Bundle constants
    static final String BUNDLE_NAME =
        "com.ibm.license.mgmt.ui.pvutblimport.ImportPvuTable";

    /*
    
     * String that will be used to put new line between Choice text and Status
     * text
     */
    static final String LINE_SEPARATOR = "\n\r";

    /*
     * constants that is used for recognizing which button was pressed
     */

    static final String ACTION_IMPORT =
        "ButtonAutoImport";

    /*
     * constants that are used for displaying information about import of PVU Table
     */

    static final String PVU_TABLE_DOWNLOAD_URL = "http://www.ibm.com";

    /**
     * Keys looked up in the bundle named by BUNDLE_NAME; a missing key makes loadLabels throw
     * MissingResourceException.
     */
    static final String PVU_TABLE_DOWNLOAD_URL_NAME =
        "Pvu.Table.Download.Url.Name";

    static final String PVU_TABLE_DOWNLOAD_INFO = "Pvu.Table.Download.Info";
    
}
