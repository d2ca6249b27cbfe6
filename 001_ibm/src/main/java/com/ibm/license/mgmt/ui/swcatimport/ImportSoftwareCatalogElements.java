package com.ibm.license.mgmt.ui.swcatimport;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

/**
 * constants for Import Software Catalog screens
 */
public interface ImportSoftwareCatalogElements {
    /**
     * Constant COPYRIGHT
     */
    String COPYRIGHT = Copyright.COPYRIGHT_2007; 

    /**
     * panel ID
     */
    String PANEL_MAIN = "PanelMain";
    
    /**
     * panel ID
     */
    int PANEL_MAIN_ID = 1;
    
    /**
     * panel ID
     */
    String PANEL_STATUS = "PanelStatus";
    
    /**
     * panel ID
     */
    int PANEL_STATUS_ID = 2;
    
    /**
     * identifies application in property file
     */
    String APP_FULL_NAME = "com.ibm.license.mgmt.ui.swcatimport.ImportSoftwareCatalog";
    
    /**
     * bundle name in the property file
     */
    String BUNDLE_NAME = "com.ibm.license.mgmt.ui.swcatimport.ImportSoftwareCatalog";
    
    /**
     * line separator
     */
    String LINE_SEPARATOR = "\n\r";
    
    // string defining name of parameter containing import work id 
    String IMPORT_WORK_ID_PARAM = "com.ibm.license.mgmt.importWorkId";

    // string defining name of parent utm
    String PARENT_UTM_PARAM = "ImportSwCatalogUTM";

    /**
     * action IDs
     */
    
    //button requesting catalog import
    String ACTION_IMPORT = "ButtonAutoImport";
    
    // button to manual refresh import status
    String ACTION_REFRESH = "ButtonRefresh";
    
    // button used to save URL to Software Knowledge Base Tool Kit
    String ACTION_SAVE_URL = "ButtonSaveUrlSwkbt";
    
    // button used to reset URL to Software Knowledge Base Tool Kit
    String ACTION_RESET_URL = "ButtonResetSwkbtURL";
    
    // button to Close/Cancel the import process
    String ACTION_CLOSE_CANCEL = "ButtonCloseCancel";
    
    /**
     * other strings
     */
    
    // URL of download location for Software Catalog
    String SOFTWARE_CATALOG_DOWNLOAD_URL = 
    	"https://www-304.ibm.com/support/docview.wss?uid=swg24028529";
    
    // string describing name of URL to Software Catalog Download Web Site
    String SOFTWARE_CATALOG_DOWNLOAD_URL_NAME = "Software.Catalog.Download.Url.Name";
    
    // string describing name information message , referencing downloading 
    // of Software Catalog file
    String SOFTWARE_CATALOG_DOWNLOAD_INFO = "Software.Catalog.Download.Info";

    // string describing label of cancel button
    String LABEL_CANCEL = "Label.Cancel";
    
    // string describing label of Close button
    String LABEL_CLOSE = "Label.Close";
    
    // string describing label of refresh button
    String LABEL_REFRESH = "Label.Refresh";
    
    // string describing status of import process
    String IMPORT_STATUS_UNKNOWN = "Import.Status.Unknown";
    /**
     * These values are keys, not display text; all share the "Import.Status." prefix with
     * IMPORT_STATUS_UNKNOWN and IMPORTING_PROGRESS.
     */
    String IMPORT_STATUS_IN_PROGRESS = "Import.Status.InProgress";
    String IMPORT_STATUS_FAILED = "Import.Status.Failed";
    String IMPORT_STATUS_CANCELED = "Import.Status.Canceled";
    String IMPORT_STATUS_SUCCESS = "Import.Status.Success";    

    // string describing import process progress message for progress field
    String IMPORTING_PROGRESS = "Import.Status.Message.Progress";
    
    /**
     * action values
     */
    
    // action for button
    String ACTION_ACTIVATED = "ACTIVATED";
    
    /**
     * group names
     */
    String GROUP_IMPORT_SOFTWARE_CATALOG = "GroupImportSoftwareCatalog";

   
    /**
     * labels in view
     */
    
    //help text of missing url to Software Knowledge Base Tool Kit
    String MISSING_SWKBT_URL_TOOLTIP = "MissingSwKBTUrlTooltip.TEXT";

    // download location when Software Knowledge Base Tool Kit was defined
    String DOWNLOAD_LOCATION_SWKBT = "SoftwareCatalogDownloadLocation.SoftwareKnowledgeBaseToolkit.TEXT";
    /**
     * This is an element ID, unlike DOWNLOAD_LOCATION_SWKBT above, which is a text key.
     */
    String DOWNLOAD_LOCATION_SWKBT_ELEMENT = "StringImportCatalog";

    // help text in import box
    String LABEL_AUTO_IMPORT_HELP = "AutoImportHelp.TEXT";
    
    // fixed location of IBM web site
    String AUTO_IMPORT_LOCATION_IBM = "AutoImportLocation.IBMwebSite.TEXT";
    
    // user declared location of Software Knowledge Base Tool Kit
    String AUTO_IMPORT_LOCATION_SWKBT = "AutoImportLocation.SoftwareKnowledgeBaseToolkit.TEXT";
    
    /**
     * field names in utm
     */
    String PANEL_SWKBT_CONF = "IncludeSwkbtUrlConfig";
    
    /**
     * render sets this button to the collapsed arrow and hint because PANEL_SWKBT_CONF starts
     * hidden.
     */
    String BUTTON_TOGGLE_SWKBT_CONF = "ButtonSwkbtConfig";

    /**
     * The "IncludeSwkbtUrlConfig." prefix equals PANEL_SWKBT_CONF and addresses an element inside
     * that included panel. Renaming the panel means renaming this prefix too.
     */
    String SWKBT_URL_GROUP = "IncludeSwkbtUrlConfig.GroupUrlSwkbt";

    /**
     * Same panel prefix as above. This field's declared length sets the maximum length of the URL
     * formatter in createPanelMain.
     */
    String SWKBT_URL_FIELD = "IncludeSwkbtUrlConfig.StringUrlSwkbt";

}
