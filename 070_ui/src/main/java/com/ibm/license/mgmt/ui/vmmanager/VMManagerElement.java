/*
 * Constants shared by the VM manager list panel: element ids for table columns, operation statuses
 * and context menu actions, and the resource bundle keys for their labels and tooltips. Most keys
 * are built at compile time by joining PANEL_NAME, a stem and a suffix such as TEXT or HINT_TEXT.
 * Each resulting key must exist in the bundle named by BUNDLE_NAME, or the label lookup for that
 * element will fail. The interface declares no methods, only these values.
 */
package com.ibm.license.mgmt.ui.vmmanager;

public interface VMManagerElement {

    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

    // panel
    public static final String PANEL_NAME = "PanelMain";
    /**
     * The edit panel passes this same base name as a literal to ResourceBundle.getBundle when it
     * builds its type options, so the two must stay equal.
     */
    public static final String APP_FULL_NAME = "com.ibm.license.mgmt.ui.vmmanager.VMManager";
    public static final String BUNDLE_NAME = APP_FULL_NAME;
    /**
     * Suffix appended to a key stem; for example PANEL_NAME + ".StatusOK" + TEXT gives
     * "PanelMain.StatusOK.Text".
     */
    public static final String TEXT = ".Text";

    // text
    public static final String POOLING_INTERVAL_VALUE = PANEL_NAME + ".PoolingIntervalValue";

    // table
    public static final int COLUMNS_NUMBER = 6;
    /**
     * The six column ids from here down match COLUMNS_NUMBER, so adding or removing a column means
     * changing that count too. Each *_TEXT companion is the bundle key for that column's header,
     * for example "PanelMain.ColumnHostName".
     */
    public static final String TABLE_VM_MANAGER_LIST = "TableVMManagerList";
    public static final String TABLE_COLUMN_OPERATION_STATUS = "operation_status";
    public static final String TABLE_COLUMN_OPERATION_STATUS_TEXT = PANEL_NAME + ".ColumnOperationStatus";
    public static final String TABLE_COLUMN_MANAGER_TYPE = "manager_type";
    public static final String TABLE_COLUMN_MANAGER_TYPE_TEXT = PANEL_NAME + ".ColumnManagerType";
    public static final String TABLE_COLUMN_HOST_NAME = "host_name";
    public static final String TABLE_COLUMN_HOST_NAME_TEXT = PANEL_NAME + ".ColumnHostName";
    public static final String TABLE_COLUMN_USER_NAME = "user_name";
    public static final String TABLE_COLUMN_USER_NAME_TEXT = PANEL_NAME + ".ColumnUserName";
    public static final String TABLE_COLUMN_LAST_SUCCESSFUL_OPERATION = "last_successful_operation";
    public static final String TABLE_COLUMN_LAST_SUCCESSFUL_OPERATION_TEXT = PANEL_NAME + ".ColumnLastSuccessfulOperation";
    public static final String TABLE_COLUMN_COMMENTS = "comments";
    public static final String TABLE_COLUMN_COMMENTS_TEXT = PANEL_NAME + ".ColumnComments";
    /**
     * Must stay declared above the status keys, because Java rejects a forward reference by simple
     * name to an interface field inside another field's initializer.
     */
    public static final String HINT_TEXT = ".HintText";

    // operation status
    public static final String STATUS_PENDING = "StatusPending";
    /**
     * Each status has three constants: the element id, its label key ending in .Text and its
     * tooltip key ending in .HintText. For the pending status these are
     * "PanelMain.StatusPending.Text" and "PanelMain.StatusPending.HintText".
     */
    public static final String STATUS_PENDING_TEXT = PANEL_NAME + ".StatusPending" + TEXT;
    public static final String STATUS_PENDING_HINT_TEXT = PANEL_NAME + ".StatusPending" + HINT_TEXT;
    public static final String STATUS_DUPLICATED_IP = "StatusDuplicatedIP";
    public static final String STATUS_DUPLICATED_IP_TEXT = PANEL_NAME + ".StatusDuplicatedIP" + TEXT;
    public static final String STATUS_DUPLICATED_IP_HINT_TEXT = PANEL_NAME + ".StatusDuplicatedIP" + HINT_TEXT;
    public static final String STATUS_HARD_TIMEOUT_ERROR = "StatusHardTimeoutError";
    public static final String STATUS_HARD_TIMEOUT_ERROR_TEXT = PANEL_NAME + ".StatusHardTimeoutError" + TEXT;
    public static final String STATUS_HARD_TIMEOUT_ERROR_HINT_TEXT = PANEL_NAME + ".StatusHardTimeoutError" + HINT_TEXT;
    public static final String STATUS_OK = "StatusOK";
    public static final String STATUS_OK_TEXT = PANEL_NAME + ".StatusOK" + TEXT;
    public static final String STATUS_OK_HINT_TEXT = PANEL_NAME + ".StatusOK" + HINT_TEXT;
    public static final String STATUS_CONNECTION_FAILED = "StatusConnectionFailed";
    public static final String STATUS_CONNECTION_FAILED_TEXT = PANEL_NAME + ".StatusConnectionFailed" + TEXT;
    public static final String STATUS_CONNECTION_FAILED_HINT_TEXT = PANEL_NAME + ".StatusConnectionFailed" + HINT_TEXT;
    public static final String STATUS_INVALID_CREDENTIALS_ATTEMPTING = "StatusInvalidCredentialsAttempting";
    public static final String STATUS_INVALID_CREDENTIALS_ATTEMPTING_TEXT = PANEL_NAME
            + ".StatusInvalidCredentialsAttempting" + TEXT;
    public static final String STATUS_INVALID_CREDENTIALS_ATTEMPTING_HINT_TEXT = PANEL_NAME
            + ".StatusInvalidCredentialsAttempting" + HINT_TEXT;
    public static final String STATUS_INVALID_CREDENTIALS_SUSPENDED = "StatusInvalidCredentialsSuspended";
    public static final String STATUS_INVALID_CREDENTIALS_SUSPENDED_TEXT = PANEL_NAME
            + ".StatusInvalidCredentialsSuspended" + TEXT;
    public static final String STATUS_INVALID_CREDENTIALS_SUSPENDED_HINT_TEXT = PANEL_NAME
            + ".StatusInvalidCredentialsSuspended" + HINT_TEXT;
    public static final String STATUS_INCOMPLETE_DEFINITION = "StatusIncompleteDefinition";
    public static final String STATUS_INCOMPLETE_DEFINITION_TEXT = PANEL_NAME + ".StatusIncompleteDefinition" + TEXT;
    public static final String STATUS_INCOMPLETE_DEFINITION_HINT_TEXT = PANEL_NAME + ".StatusIncompleteDefinition"
            + HINT_TEXT;
    public static final String STATUS_UNKNOWN_PROBLEM = "StatusUnknownProblem";
    public static final String STATUS_UNKNOWN_PROBLEM_TEXT = PANEL_NAME + ".StatusUnknownProblem" + TEXT;
    public static final String STATUS_UNKNOWN_PROBLEM_HINT_TEXT = PANEL_NAME + ".StatusUnknownProblem" + HINT_TEXT;

    // VM Manager types
    public static final String TYPE_HYPER_V = PANEL_NAME + ".TypeHyperV" + TEXT;
    /**
     * These keys equal the literal keys the edit panel reads for its type options. For example,
     * "PanelMain.TypeVSphere.Text" labels the TypeVMwareESX option and "PanelMain.TypeWCA.Text"
     * labels the TypeVMwareVCenter option.
     */
    public static final String TYPE_V_SPHERE = PANEL_NAME + ".TypeVSphere" + TEXT;
    public static final String TYPE_WCA = PANEL_NAME + ".TypeWCA" + TEXT;
    public static final String TYPE_SELECT = PANEL_NAME + ".SelectType" + TEXT;

    // context menu
    public static final String CONTEXT_MENU = "ContextMenuVMManager";
    /**
     * Action ids are the menu id followed by a dotted item name, giving
     * "ContextMenuVMManager.ItemNew", "ContextMenuVMManager.ItemChange" and
     * "ContextMenuVMManager.ItemDelete".
     */
    public static final String ACTION_NEW = CONTEXT_MENU + ".ItemNew";
    public static final String ACTION_CHANGE = CONTEXT_MENU + ".ItemChange";
    public static final String ACTION_DELETE = CONTEXT_MENU + ".ItemDelete";

    // messages
    public static final String MESSAGE_CONFIRMATION_DELETE_VM_YES = PANEL_NAME + ".ConfirmationDelete.Yes";
    /**
     * Pairs with the Yes key above; both are PanelMain bundle keys for the two answers offered
     * when a delete is confirmed.
     */
    public static final String MESSAGE_CONFIRMATION_DELETE_VM_NO = PANEL_NAME + ".ConfirmationDelete.No";

}
