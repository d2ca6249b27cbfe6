/*
 * Holds the string constants for the panel that lists products with their CPU core capacity. These
 * are the resource bundle name, an action name, element identifiers on the panel, and bundle keys
 * for column titles, notes and hint texts. Element identifiers such as "PanelMain" or
 * "ColumnNotes" name panel elements. The keys are dotted paths under "PanelMain" ending in ".TEXT"
 * or ".HINTTEXT". Nothing here is computed at run time; all values are compile-time constants.
 */
package com.ibm.license.mgmt.ui.syscapacity;

public interface SystemsCapacityProductsElement {

    // Copyright string
    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";


    /*****************************************************************************************************************
     *  Constants for this panel
     ****************************************************************************************************************/

    /* Bundle names */
    public static final String BUNDLE_NAME =
            "com.ibm.license.mgmt.ui.syscapacity.SystemsCapacityProducts";

    /**
     * Defined by reference, so it always carries the same value as BUNDLE_NAME, and changing the
     * bundle name changes this path too.
     */
    public static final String APP_FULL_PATH = BUNDLE_NAME;

    /* Actions */
    public static final String ACTION_OPEN_INSTANCE_SUBPAGE =
        "OpenInstancesOfTheProductPanel";

    /*****************************************************************************************************************
     *                  Constants of the taskmanager (elements on the panel)
     ****************************************************************************************************************/

    /* Single elements */
    public static final String PANEL_NAME =
        "PanelMain";

    /**
     * This is an element identifier, not a bundle key. Its hint text key further down embeds the
     * same name: "PanelMain." + "LabelHelpTextUnconfirmed" + ".HINTTEXT". Renaming the label
     * therefore means editing both literals.
     */
    public static final String LABEL_UNCONFIRMED_PRODUCTS =
        "LabelHelpTextUnconfirmed";

    /* Table Column names */
    public static final String COLUMN_PRODUCT_NAME =
        "ColumnProductName";
    /**
     * Title keys follow the pattern panel name + "." + column identifier + ".TEXT". For example,
     * "ColumnProductName" gives "PanelMain.ColumnProductName.TEXT". They are written out literally
     * rather than built from PANEL_NAME, so a rename must be repeated by hand.
     */
    public static final String COLUMN_PRODUCT_NAME_TITLE =
        "PanelMain.ColumnProductName.TEXT";
    public static final String COLUMN_CPU_CORE =
        "ColumnCPUCoreCap";
    public static final String COLUMN_CPU_CORE_TITLE =
        "PanelMain.ColumnCPUCoreCap.TEXT";
    public static final String COLUMN_NOTES =
        "ColumnNotes";
    public static final String COLUMN_NOTES_TITLE =
        "PanelMain.ColumnNotes.TEXT";
    /**
     * From here to the end of the column block, only title keys are defined, with no matching
     * column identifier constants in this interface.
     */
    public static final String COLUMN_SWCAT_VERSION_TITLE =
        "PanelMain.ColumnSoftwareCatalogVersion.TEXT";
    public static final String COLUMN_UNCONFIRMED_INSTANCES_TITLE =
        "PanelMain.ColumnUnconfirmedInstances.TEXT";
    public static final String COLUMN_LAST_AGGREGATED_DAY_TITLE =
        "PanelMain.ColumnLastAggregatedDay.TEXT";
    public static final String COLUMN_TIER_TABLE_VERSION_TITLE =
        "PanelMain.ColumnTierTableVersion.TEXT";
    public static final String COLUMN_FULL_CAPACITY_PRODUCT_TITLE =
        "PanelMain.ColumnFullCapacityProduct.TEXT";

    /* Column widths */
    public static final int COLUMN_PRODUCT_NAME_WIDTH =
        55;

    /* Messages */
    public static final String NOTES_AGGR_PENDING =
        "PanelMain.Comments.AggregationPending.TEXT";
    /**
     * Note keys sit under "PanelMain.Comments." and end in ".TEXT". They differ from column
     * titles, which sit directly under "PanelMain.".
     */
    public static final String NOTES_AGGR_DATA_UNAVAILABLE =
        "PanelMain.Comments.AggregationDataUnavailable.TEXT";
    public static final String NOTES_CPU_CORE_SAVE =
        "PanelMain.Comments.CPUCoreSave.TEXT";
    public static final String NOTES_FULL_CAPACITY_PRODUCT =
        "PanelMain.Comments.FullCapacityProduct.TEXT";
    public static final String NOTES_ALL_INSTANCES_EXCLUDED =
        "PanelMain.Comments.AllInstancesExluded.TEXT";
    public static final String NOTES_INSTANCES_ON_SHARED_FILESYSTEM =
        "PanelMain.Comments.InstancesOnSharedFilesystem.TEXT";

    /* Hint texts */
    public static final String HINT_TEXT_UNCONFIRMED =
        "PanelMain.LabelHelpTextUnconfirmed.HINTTEXT";
    public static final String HINT_TEXT_FULL_CAPACITY_PRODUCT =
        "PanelMain.LabelHelpTextFullCapacityProduct.HINTTEXT";
    /**
     * This hint key extends the path of NOTES_CPU_CORE_SAVE with ".Icon.HINTTEXT", tying the
     * icon's hint to that note.
     */
    public static final String HINT_TEXT_CPU_CORE_SAVE_NOTES =
        "PanelMain.Comments.CPUCoreSave.Icon.HINTTEXT";
}
