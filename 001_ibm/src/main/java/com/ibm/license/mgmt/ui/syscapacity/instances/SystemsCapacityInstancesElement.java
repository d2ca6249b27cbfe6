/*
 * Holds the string constants for the panel that lists the instances of one product. These are the
 * bundle name, panel, group and table identifiers, column title keys, classification and exclusion
 * reason keys, comment and hint keys, and context-menu action identifiers. Most column titles are
 * built at compile time from PANEL_NAME, a column identifier and the TEXT suffix. Menu actions are
 * built by prefixing CONTEX_MENU. Because every value is a constant expression, changing
 * PANEL_NAME or TEXT changes each key derived from them.
 */
package com.ibm.license.mgmt.ui.syscapacity.instances;

public interface SystemsCapacityInstancesElement {

    // Copyright string
    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";


    /*****************************************************************************************************************
     *  Constants for this panel
     ****************************************************************************************************************/

    /* Bundle names */
    public static final String BUNDLE_NAME =
            "com.ibm.license.mgmt.ui.syscapacity.instances.SystemsCapacityInstances";

    /**
     * Defined by reference, so it always equals BUNDLE_NAME.
     */
    public static final String APP_FULL_PATH = BUNDLE_NAME;

    /*****************************************************************************************************************
     *                  Constants of the taskmanager (elements on the panel)
     ****************************************************************************************************************/

    /* Panel name */
    public static final String PANEL_NAME =
        "PanelMain";

    /** Actions */
    public static final String ACTION_OPEN_ROOT_PANEL =
        "LinkRootPanel";


    public static final String GROUP_INFO = "GroupInformation";

    /**
     * Suffix appended to compose bundle keys; it includes the leading dot.
     */
    public static final String TEXT = ".TEXT";


    /* Table elements */
    public static final String TABLE_INSTANCES =
        "TableInstances";

    public static final String  COLUMN_NETWORK_ADDRESS = "ColumnNetworkAddress";
    /**
     * Worked example: "PanelMain" + "." + "ColumnNetworkAddress" + ".TEXT" gives
     * "PanelMain.ColumnNetworkAddress.TEXT". Each identifier/name pair below uses the same recipe,
     * so renaming an identifier also moves its title key.
     */
    public static final String COLUMN_NETWORK_ADDRESS_NAME =  PANEL_NAME + "." + COLUMN_NETWORK_ADDRESS + TEXT;

    public static final String  COLUMN_COMPONENT = "ColumnComponent";
    public static final String COLUMN_COMPONENT_NAME =  PANEL_NAME + "." + COLUMN_COMPONENT + TEXT;

    public static final String  COLUMN_CLASSIFICATION = "ColumnClassification";
    public static final String COLUMN_CLASSIFICATION_NAME=  PANEL_NAME + "." + COLUMN_CLASSIFICATION + TEXT;

    public static final String  COLUMN_COMMENTS = "ColumnComments";
    public static final String COLUMN_COMMENTS_NAME =  PANEL_NAME + "." + COLUMN_COMMENTS + TEXT;

    public static final String COLUMN_SERVER = "ColumnServer";
    public static final String COLUMN_SERVER_NAME =  PANEL_NAME + "." + COLUMN_SERVER + TEXT;

    public static final String COLUMN_SYSTEM_MODEL = "ColumnSystemModel";
    public static final String  COLUMN_SYSTEM_MODEL_NAME =  PANEL_NAME + "." + COLUMN_SYSTEM_MODEL + TEXT;

    public static final String COLUMN_TIER = "ColumnTier";
    public static final String COLUMN_TIER_NAME =  PANEL_NAME + "." + COLUMN_TIER + TEXT;

    public static final String COLUMN_CPU_CORE_CAPACITY = "ColumnCpuCoreCapacity";
    public static final String COLUMN_CPU_CORE_CAPACITY_NAME =  PANEL_NAME + "." + COLUMN_CPU_CORE_CAPACITY + TEXT;

    public static final String COLUMN_CPU_CORES_ON_PARTITION = "ColumnCpuCoresOnPartition";
    public static final String COLUMN_CPU_CORES_ON_PARTITION_NAME =  PANEL_NAME + "." + COLUMN_CPU_CORES_ON_PARTITION + TEXT;

    public static final String COLUMN_MAX_CPU_CORES_ON_PARTITION = "ColumnMaxCpuCoresOnPartition";
    public static final String COLUMN_MAX_CPU_CORES_ON_PARTITION_NAME =  PANEL_NAME + "." + COLUMN_MAX_CPU_CORES_ON_PARTITION + TEXT;

    public static final String COLUMN_PARTITION_ID = "ColumnPartitionID";
    public static final String COLUMN_PARTITION_ID_NAME =  PANEL_NAME + "." + COLUMN_PARTITION_ID + TEXT;

    public static final String COLUMN_INSTALLATION_PATH = "ColumnInstallationPath";
    public static final String COLUMN_INSTALLATION_PATH_NAME =  PANEL_NAME + "." + COLUMN_INSTALLATION_PATH + TEXT;

    /**
     * These title keys embed their column names as literals, with no separate identifier
     * constants, so they don't follow a renamed identifier. The products panel interface also
     * declares COLUMN_PRODUCT_NAME and HINT_TEXT_UNCONFIRMED with different values. A class
     * implementing both interfaces cannot refer to these names unqualified without a compile error
     * for an ambiguous field.
     */
    public static final String COLUMN_PRODUCT_NAME =  PANEL_NAME + ".ColumnProductName"  + TEXT;
    public static final String COLUMN_PRODUCT_CPU_CORE_CAPACITY_NAME =  PANEL_NAME + ".ColumnProductCpuCoreCapacity"  + TEXT;
    public static final String COLUMN_PID_NAME =  PANEL_NAME + ".ColumnPid"  + TEXT;
    public static final String COLUMN_FULL_CAPACITY_PRODUCT_NAME =  PANEL_NAME + ".ColumnFullCapacityProduct"  + TEXT;
    public static final String COLUMN_LAST_AGGREGATED_DAY_NAME =  PANEL_NAME + ".ColumnLastAggregatedDay"  + TEXT;
    public static final String COLUMN_UNCONFIRMED_INSTANCE_NAME =  PANEL_NAME + ".ColumnUnconfirmedInstance"  + TEXT;
    public static final String COLUMN_REMOVED_AGENT_NAME =  PANEL_NAME + ".ColumnRemovedAgent"  + TEXT;


    /**
     * Prefix of the classification keys. The full keys below are written as literals and do not
     * use this prefix, so changing it alone affects none of them.
     */
    public static final String  CLASSIFICATION = "Classification.";


    /** Classification reason messages. */
    public static final String  CLASSIFICATION_EXCLUSION_REASON = "Classification.ExclusionReason.";

    /**
     * Status keys follow "Classification." + status + ".TEXT". Reason keys follow
     * "Classification.ExclusionReason." + reason + ".TEXT"; for example, "backup" gives
     * "Classification.ExclusionReason.backup.TEXT".
     */
    public static final String  CLASSIFICATION_INCLUDED = "Classification.Included.TEXT";
    public static final String  CLASSIFICATION_EXCLUDED = "Classification.Excluded.TEXT";
    public static final String  CLASSIFICATION_EXCLUSION_REASON_BACKUP = "Classification.ExclusionReason.backup.TEXT";
    public static final String  CLASSIFICATION_EXCLUSION_REASON_BETA = "Classification.ExclusionReason.beta.TEXT";
    public static final String  CLASSIFICATION_EXCLUSION_REASON_NOT_COMPATIBLE = "Classification.ExclusionReason.not_compatible.TEXT";
    public static final String  CLASSIFICATION_EXCLUSION_REASON_COMPONENT = "Classification.ExclusionReason.component.TEXT";
    public static final String  CLASSIFICATION_EXCLUSION_REASON_EVALUATION = "Classification.ExclusionReason.evaluation.TEXT";
    public static final String  CLASSIFICATION_EXCLUSION_REASON_NO_LICENSING = "Classification.ExclusionReason.no_licensing.TEXT";
    public static final String  CLASSIFICATION_EXCLUSION_REASON_OTHER = "Classification.ExclusionReason.other.TEXT";
    public static final String  CLASSIFICATION_EXCLUSION_REASON_MAINTENANCE = "Classification.ExclusionReason.maintenance.TEXT";
    /**
     * Same recipe as the reason keys above. Adding a reason means adding a literal of this form
     * that matches an entry in the bundle.
     */
    public static final String CLASSIFICATION_EXCLUSION_REASON_INCOMPLETE_WCA = "Classification.ExclusionReason.incomplete_wca.TEXT";

    /* Comments */
    public static final String TEXT_SHARED_DISK =
        "PanelMain.CommentSharedDisk.TEXT";
    /**
     * Comment keys sit directly under "PanelMain." with a "Comment" prefix on the element name,
     * not under a column.
     */
    public static final String TEXT_VM_EXCLUDED =
        "PanelMain.CommentVmExcluded.TEXT";

    /* Labels */
    public static final String HELP_TEXT_UNCONFIRMED =
        "HelpText2";

    /* Hint text labels */
    public static final String LABEL_FULL_CAPACITY =
        "LabelFullCapacity";
    /**
     * Hint keys on this panel end in ".VALUE", whereas the products panel's hint keys end in
     * ".HINTTEXT".
     */
    public static final String LABEL_FULL_CAPACITY_HINT_TEXT =
        "PanelMain.LabelFullCapacity.VALUE";
    public static final String HINT_TEXT_UNCONFIRMED =
        "PanelMain.LabelHelpTextUnconfirmed.VALUE";

    /* Actions */
    public static final String  CONTEX_MENU = "TableContextMenu";
    /**
     * Action identifiers are the context menu identifier, a dot, and the item name, for example
     * "TableContextMenu.ItemConfirmOffering".
     */
    public static final String  ACTION_CONFIRM_OFFERING = CONTEX_MENU +".ItemConfirmOffering";
    public static final String ACTION_REASIGN_INSTANCES = CONTEX_MENU +".ItemReasignInstances";
    public static final String ACTION_CLASSIFY_INSTANCES = CONTEX_MENU +".ItemClassifyInstances";
}
