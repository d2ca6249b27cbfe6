/*
 * Shared constants for the software panels. They cover bundle, panel and application names,
 * message keys for the usage collection and multiple instance columns, action and menu
 * identifiers, products table and column names, and fixed column widths. Column header keys are
 * built from the panel name, the column name and the .TEXT suffix, so renaming any part changes
 * every composed key; for example, the manufacturer header becomes
 * PanelSoftwareInventory.ColumnManufacturer.TEXT. The three TABLE_PRODUCTS_PARAMETER indices (0,
 * 1, 2) select the id, name and guid from the productId::productName::productGuid action command
 * that SoftwareListener splits. SoftwareApp and SoftwareListener implement the interface so they
 * can use these names unqualified.
 */
package com.ibm.license.mgmt.ui.software;

/**
 * Constant names for Software bundle.
 */
public interface SoftwareElement
{
    String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. " 
        + "All rights reserved.";
    
    /** Constant that is displayed for unknown product version. */
    String UNKNOWN_VERSION = "UnknownVersion";
    
    /** Bundle name */
    String BUNDLE_NAME = "com.ibm.license.mgmt.ui.software.Software";

    /** Software Inventory panel */
    String SOFTWARE_INVENTORY_PANEL_NAME = "PanelSoftwareInventory";

    /** Product details panel */
    String PRODUCT_DETAILS_PANEL_NAME = "PanelProductDetails";
    
    /** Data collection level panel */
    String DATA_COLLECTION_LEVEL_PANEL_NAME = "PanelDataCollectionLevel";
    
    /** Software inventory application full name */ 
    String SOFTWARE_APP_FULL_NAME = "com.ibm.license.mgmt.ui.software." 
        + "Software";
    
    /** Product details application full name */ 
    String PRODUCT_DETAILS_APP_FULL_NAME = "com.ibm.license.mgmt.ui." 
        + "software.ProductDetails";
    
    /** Data collection level application full name */ 
    String DATA_COLLECTION_LEVEL_APP_FULL_NAME = "com.ibm.license.mgmt.ui." 
        + "software.DataCollectionLevel";
    
    /** Column number for sub/pvu field in table */
    int COLUMN_NUMBER = 2;

    /** Column number for sub/pvu field in table if HSID machine */
    int COLUMN_NUMBER_HSID = 5;

   
    /** Table columns's known decorations */
    String TEXT = ".TEXT";

    /** Data collection information column message keys */
    String USAGE_COLLECTION_INELIGIBLE_TEXT =
                    "UsageCollectionLevel.Ineligible";
    /**
     * Each usage collection level has a key of the form UsageCollectionLevel.<level>, and each key
     * is paired with a hint key further down.
     */
    String USAGE_COLLECTION_LAST_USED_TEXT =
                    "UsageCollectionLevel.LastUsed";
    /**
     * SummaryAndTrend follows the same key pattern as the other levels even though it is laid out
     * differently.
     */
    String USAGE_COLLECTION_SUMMARY_AND_TREND_TEXT =
        "UsageCollectionLevel.SummaryAndTrend";
    /**
     * Detailed is the level key shown for products whose usage is collected in detail.
     */
    String USAGE_COLLECTION_DETAILED_TEXT =
                    "UsageCollectionLevel.Detailed";
    /**
     * Disabled is the last of the five level keys; the five hint keys below mirror the same five
     * levels one to one.
     */
    String USAGE_COLLECTION_DISABLED_TEXT =
                    "UsageCollectionLevel.Disabled";

    /**
     * The hint keys are written out in full as the text key plus .HINTTEXT, so
     * UsageCollectionLevel.Ineligible becomes UsageCollectionLevel.Ineligible.HINTTEXT. Renaming a
     * text key therefore means changing its hint key by hand as well.
     */
    String USAGE_COLLECTION_INELIGIBLE_HINTTEXT =
                    "UsageCollectionLevel.Ineligible.HINTTEXT";
    /**
     * The hint for LastUsed must stay in step with USAGE_COLLECTION_LAST_USED_TEXT, because the
     * two keys are not linked in code.
     */
    String USAGE_COLLECTION_LAST_USED_HINTTEXT =
                    "UsageCollectionLevel.LastUsed.HINTTEXT";
    /**
     * The hint for SummaryAndTrend is paired with its text key only by matching spelling.
     */
    String USAGE_COLLECTION_SUMMARY_AND_TREND_HINTTEXT =
        "UsageCollectionLevel.SummaryAndTrend.HINTTEXT";
    /**
     * The hint for Detailed is paired with its text key only by matching spelling.
     */
    String USAGE_COLLECTION_DETAILED_HINTTEXT =
                    "UsageCollectionLevel.Detailed.HINTTEXT";
    /**
     * The hint for Disabled is paired with its text key only by matching spelling.
     */
    String USAGE_COLLECTION_DISABLED_HINTTEXT =
                    "UsageCollectionLevel.Disabled.HINTTEXT";

    /** Multiple instance discovery information column message keys */
    String MULTIPLE_INSTANCE_ENABLED_TEXT = 
        "MultipleInstanceDiscovery.Enabled";
    /**
     * Together with the Enabled key above, these are the only two states defined for the multiple
     * instance discovery column.
     */
    String MULTIPLE_INSTANCE_DISABLED_TEXT =
                    "MultipleInstanceDiscovery.Disabled";

    /**
     * Unlike the usage collection hints, these are derived from their text keys and so follow a
     * rename automatically: MultipleInstanceDiscovery.Enabled gives
     * MultipleInstanceDiscovery.Enabled.HINTTEXT.
     */
    String MULTIPLE_INSTANCE_ENABLED_HINTTEXT =
        MULTIPLE_INSTANCE_ENABLED_TEXT + ".HINTTEXT";
    /**
     * Derived the same way from the Disabled key, giving
     * MultipleInstanceDiscovery.Disabled.HINTTEXT.
     */
    String MULTIPLE_INSTANCE_DISABLED_HINTTEXT =
        MULTIPLE_INSTANCE_DISABLED_TEXT + ".HINTTEXT";
        
    
    /** Constants for actions */
    String ACTION_PRODUCT_DETAILS = "ActionProductDetails"; //$NON-NLS-1$
    
    /** Menu action to change data collection enablement level */
    String ITEM_CHANGE_DATA_COLLECTION = 
        "MenuPanelSoftwareInventory.ItemChangeDataCollectionLevel";
    /* ID parameter index on number format table. */
    int TABLE_PRODUCTS_PARAMETER_PRODUCT_ID_INDEX = 0;
    
    /* Name parameter index on number-of-instances table. */
    int TABLE_PRODUCTS_PARAMETER_PRODUCT_NAME_INDEX = 1;
    
    /* GUID parameter index on number-of-instances table. */
    int TABLE_PRODUCTS_PARAMETER_PRODUCT_GUID_INDEX = 2;
    
    /* Constants for frame contents */

    /** Products table */
    String TABLE_PRODUCTS = "TableProductList";

    /** Column name Manufacturer */
    String TABLE_COLUMN_MANUFACTURER =
        "ColumnManufacturer";

    /** Column name Product */
    String TABLE_COLUMN_PRODUCT_NAME =
        "ColumnProduct";

    /** Column name Number of instances */
    String TABLE_COLUMN_PRODUCT_COUNT =
        "ColumnNumberOfInstances";

    /** Column name Usage collection enablement level */
    String TABLE_COLUMN_USAGE_COLLECTION =
        "ColumnUsageCollection";

    /** Column name Multiple instance discovery enablement level */
    String TABLE_COLUMN_MULTIPLE_INSTANCE_DISCOVERY =
        "ColumnMultipleInstanceDiscovery";
        
    /** Column header name Manufacturer */
    String TABLE_COLUMN_MANUFACTURER_TEXT =
        SOFTWARE_INVENTORY_PANEL_NAME +
        '.' + TABLE_COLUMN_MANUFACTURER + TEXT;

    /** Column header name Product */
    String TABLE_COLUMN_PRODUCT_NAME_TEXT =
        SOFTWARE_INVENTORY_PANEL_NAME +
        '.' + TABLE_COLUMN_PRODUCT_NAME + TEXT;
    
    /** Column header name Number of instances */
    String TABLE_COLUMN_PRODUCT_COUNT_TEXT =
        SOFTWARE_INVENTORY_PANEL_NAME + 
        '.' + TABLE_COLUMN_PRODUCT_COUNT + TEXT;
    
    /** Column header name Usage collection enablement level */
    String TABLE_COLUMN_USAGE_COLLECTION_TEXT =
        SOFTWARE_INVENTORY_PANEL_NAME +
        '.' + TABLE_COLUMN_USAGE_COLLECTION + TEXT;

    /** Column header name Multiple instance discovery enablement level */
    String TABLE_COLUMN_MULTIPLE_INSTANCE_DISCOVERY_TEXT =
        SOFTWARE_INVENTORY_PANEL_NAME + '.' +
        TABLE_COLUMN_MULTIPLE_INSTANCE_DISCOVERY + TEXT;
    
    /** SW Catalog name */
    String TABLE_COLUMN_SW_CATALOG_TEXT =
    	SOFTWARE_INVENTORY_PANEL_NAME +
        '.' + "ColumnSwCatalogVersion" + TEXT;
    

    /** Constants for PanelProduct Panel */

    /** Column name Network address */
    String TABLE_PRODUCT_DETAILS_COLUMN_NETWORK_ADDRESS =
        "ColumnNetworkAddress";

    /** Column header name Network address */
    String TABLE_PRODUCT_DETAILS_COLUMN_NETWORK_ADDRESS_TEXT =
        TABLE_PRODUCT_DETAILS_COLUMN_NETWORK_ADDRESS + TEXT;

    /** Column name Component */
    String TABLE_PRODUCT_DETAILS_COLUMN_COMPONENT =
        "ColumnComponent";

    /** Column header name Component */
    String TABLE_PRODUCT_DETAILS_COLUMN_COMPONENT_TEXT =
        TABLE_PRODUCT_DETAILS_COLUMN_COMPONENT + TEXT;

    /** Column name Execution Path */
    String TABLE_PRODUCT_DETAILS_COLUMN_EXECUTION_PATH =
        "ColumnExecutionPath";

    /**
     * Column header name Execution Path
     */
    String TABLE_PRODUCT_DETAILS_COLUMN_EXECUTION_PATH_TEXT =
        TABLE_PRODUCT_DETAILS_COLUMN_EXECUTION_PATH + TEXT;

    /** Column name Operating System */
    String TABLE_PRODUCT_DETAILS_COLUMN_OS =
        "ColumnOperatingSystem";

    /** Column header name Operating System */
    String TABLE_PRODUCT_DETAILS_COLUMN_OS_TEXT =
        TABLE_PRODUCT_DETAILS_COLUMN_OS + TEXT;

    /** Column name Scan Group */
    String TABLE_PRODUCT_DETAILS_COLUMN_SCAN_GROUP =
        "ColumnScanGroup";

    /** Column header name Scan Group */
    String TABLE_PRODUCT_DETAILS_COLUMN_SCAN_GROUP_TEXT =
        TABLE_PRODUCT_DETAILS_COLUMN_SCAN_GROUP + TEXT;

    /** Column name Server ID */
    String TABLE_PRODUCT_DETAILS_COLUMN_SERVER_ID =
        "ColumnServerID";

    /** Column header name Server ID */
    String TABLE_PRODUCT_DETAILS_COLUMN_SERVER_ID_TEXT =
        TABLE_PRODUCT_DETAILS_COLUMN_SERVER_ID + TEXT;
    
    /** Column header name Product */
    String TABLE_PRODUCT_DETAILS_COLUMN_PRODUCT_NAME_TEXT =
        "ColumnProductName" + TEXT;
    
    /** Table name of PanelProducts panel */
    String TABLE_PRODUCT_DETAILS =
        "PanelProducts.TableProducts";

    /** Column name Product */
    String TABLE_PRODUCT_DETAILS_COLUMN_PRODUCT_NAME =
        "PanelProducts.ColumnProductName";
    
    /** Name of the product GUID parameter. */
    String GUID_PARAM_KEY = "guid";
    
    /** Products list table's column width. */
    int TABLE_COLUMN_PRODUCT_NAME_WIDTH = 70;
    
    /** Components (in Product Details panel) list table's column width. */
    int TABLE_PRODUCT_DETAILS_COLUMN_COMPONENT_WIDTH = 50;
}
