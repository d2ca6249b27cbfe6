package com.ibm.license.mgmt.datacollector.status.fromUI;

/** The VMManager GUI element. */
public interface VMManagerElement {
    
    /** Legal copyright. */
    String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";

    //Identifiers of window and menu
    /** Unique identifier of the panel. */
    String PANEL_NAME = "PanelMain";
    
    /** Unique name of the application. */
    String APP_FULL_NAME = "com.ibm.license.mgmt.ui.vmmanager.VMManager";
    
    /** Name of messages bundle for the application. */
    String BUNDLE_NAME = "com.ibm.license.mgmt.ui.vmmanager.VMManager";
    
    /** Text suffix. */
    String TEXT = ".Text";
    
    /**
     * Unlike the status keys below, this key has neither the .Text nor the .HintText suffix, so it
     * is "PanelMain.PoolingIntervalValue". Each status key is built as PANEL_NAME + "." + id +
     * suffix. For example, STATUS_OK_TEXT is "PanelMain.StatusOK.Text" and STATUS_OK_HINT_TEXT is
     * "PanelMain.StatusOK.HintText". StatusUtils resolves these against the "VMManager" bundle, so
     * changing PANEL_NAME, a status id or a suffix changes every key looked up there.
     */
    String POOLING_INTERVAL_VALUE = PANEL_NAME + ".PoolingIntervalValue";
    
    //Identifiers of table for main frame
    /** Columns number in the table. */
    int COLUMNS_NUMBER = 6;
    
    /** Unique id for table. */
    String TABLE_VM_MANAGER_LIST = "TableVMManagerList";
    
    //Table Columns
    /** Unique id for table column 'Operation Status'. */
    String TABLE_COLUMN_OPERATION_STATUS = "operation_status";
    
    /** Unique id for table column 'Operation Status' text. */
    String TABLE_COLUMN_OPERATION_STATUS_TEXT = PANEL_NAME + ".ColumnOperationStatus";
    
    /** Unique id for table column 'Manager Type'. */
    String TABLE_COLUMN_MANAGER_TYPE = "manager_type";
    
    /** Unique id for table column 'Manager Type' text. */
    String TABLE_COLUMN_MANAGER_TYPE_TEXT = PANEL_NAME + ".ColumnManagerType";
    
    /** Unique id for table column 'Host Name'. */
    String TABLE_COLUMN_HOST_NAME = "host_name";
    
    /** Unique id for table column 'Host Name' text. */
    String TABLE_COLUMN_HOST_NAME_TEXT = PANEL_NAME + ".ColumnHostName";
    
    /** Unique id for table column 'User Name'. */
    String TABLE_COLUMN_USER_NAME = "user_name";
    
    /** Unique id for table column 'User Name' text. */
    String TABLE_COLUMN_USER_NAME_TEXT = PANEL_NAME + ".ColumnUserName";
    
    /** Unique id for table column 'Last Successful Operation'. */
    String TABLE_COLUMN_LAST_SUCCESSFUL_OPERATION = "last_successful_operation";
    
    /** Unique id for table column 'Last Successful Operation' text. */
    String TABLE_COLUMN_LAST_SUCCESSFUL_OPERATION_TEXT = PANEL_NAME + ".ColumnLastSuccessfulOperation";
    
    /** Unique id for table column 'Comments'. */
    String TABLE_COLUMN_COMMENTS = "comments";
    
    /** Unique id for table column 'Comments' text. */
    String TABLE_COLUMN_COMMENTS_TEXT = PANEL_NAME + ".ColumnComments";
    
    
    //Information retreived from VM Manager
    /** Hint text suffix. */
    String HINT_TEXT = ".HintText";
    
    /** Unique id for 'Pending' status. */
    String STATUS_PENDING = "StatusPending";
    
    /** Unique id for 'Pending' status text. */
    String STATUS_PENDING_TEXT = PANEL_NAME + "." + STATUS_PENDING + TEXT;
    
    /** Unique id for 'Pending' status hint text. */
    String STATUS_PENDING_HINT_TEXT = PANEL_NAME + "." + STATUS_PENDING + HINT_TEXT;
    
    /** Unique id for 'Duplicated IP or hostname' status. */
    String STATUS_DUPLICATED_IP = "StatusDuplicatedIP";
    
    /** Unique id for 'Duplicated IP or hostname' status text. */
    String STATUS_DUPLICATED_IP_TEXT = PANEL_NAME + "." + STATUS_DUPLICATED_IP + TEXT;
    
    /** Unique id for 'Duplicated IP or hostname' status hint text. */
    String STATUS_DUPLICATED_IP_HINT_TEXT = PANEL_NAME + "." + STATUS_DUPLICATED_IP + HINT_TEXT;
    
    /** Unique id for 'Hard timeout occurred' status. */
    String STATUS_HARD_TIMEOUT_ERROR = "StatusHardTimeoutError";
    
    /** Unique id for 'Hard timeout occurred' status text. */
    String STATUS_HARD_TIMEOUT_ERROR_TEXT = PANEL_NAME + "." + STATUS_HARD_TIMEOUT_ERROR + TEXT;
    
    /** Unique id for 'Hard timeout occurred' status hint text. */
    String STATUS_HARD_TIMEOUT_ERROR_HINT_TEXT = PANEL_NAME + "." + STATUS_HARD_TIMEOUT_ERROR + HINT_TEXT;
    
    /** Unique id for 'OK' status. */
    String STATUS_OK = "StatusOK";
    
    /** Unique id for 'OK' status text. */
    String STATUS_OK_TEXT = PANEL_NAME + "." + STATUS_OK + TEXT;
    
    /** Unique id for 'OK' status hint text. */
    String STATUS_OK_HINT_TEXT = PANEL_NAME + "." + STATUS_OK + HINT_TEXT;        
    
    /** Unique id for 'Connection failed' status. */
    String STATUS_CONNECTION_FAILED = "StatusConnectionFailed";
    
    /** Unique id for 'Connection failed' status text. */
    String STATUS_CONNECTION_FAILED_TEXT = PANEL_NAME + "." + STATUS_CONNECTION_FAILED + TEXT;
    
    /** Unique id for 'Connection failed' status hint text. */
    String STATUS_CONNECTION_FAILED_HINT_TEXT= PANEL_NAME + "." + STATUS_CONNECTION_FAILED + HINT_TEXT;
    
    /** Unique id for 'Invalid credentials (attempting to login)' status. */
    String STATUS_INVALID_CREDENTIALS_ATTEMPTING = "StatusInvalidCredentialsAttempting";
    
    /** Unique id for 'Invalid credentials (attempting to login)' status text. */
    String STATUS_INVALID_CREDENTIALS_ATTEMPTING_TEXT = PANEL_NAME + "." + STATUS_INVALID_CREDENTIALS_ATTEMPTING + TEXT;
    
    /** Unique id for 'Invalid credentials (attempting to login)' status hint text. */
    String STATUS_INVALID_CREDENTIALS_ATTEMPTING_HINT_TEXT = PANEL_NAME + "." + STATUS_INVALID_CREDENTIALS_ATTEMPTING + HINT_TEXT;
    
    /** Unique id for 'Invalid credentials (login suspended)' status. */
    String STATUS_INVALID_CREDENTIALS_SUSPENDED = "StatusInvalidCredentialsSuspended";
    
    /** Unique id for 'Invalid credentials (login suspended)' status text. */
    String STATUS_INVALID_CREDENTIALS_SUSPENDED_TEXT = PANEL_NAME + "." + STATUS_INVALID_CREDENTIALS_SUSPENDED + TEXT;
    
    /** Unique id for 'Invalid credentials (login suspended)'  status hint text. */
    String STATUS_INVALID_CREDENTIALS_SUSPENDED_HINT_TEXT = PANEL_NAME + "." + STATUS_INVALID_CREDENTIALS_SUSPENDED + HINT_TEXT;
    
    /** Unique id for 'Unknown problem' status. */
    String STATUS_UNKNOWN_PROBLEM = "StatusUnknownProblem";
    
    /** Unique id for 'Unknown problem' status text. */
    String STATUS_UNKNOWN_PROBLEM_TEXT = PANEL_NAME + "." + STATUS_UNKNOWN_PROBLEM + TEXT;
    
    /** Unique id for 'Unknown problem' status hint text. */
    String STATUS_UNKNOWN_PROBLEM_HINT_TEXT = PANEL_NAME + "." + STATUS_UNKNOWN_PROBLEM + HINT_TEXT;
    
    //Add and Change dialog:
    /** Unique id for 'HyperV' type text. */
    String TYPE_HYPER_V = PANEL_NAME + ".TypeHyperV" + TEXT;
    
    /** Unique id for 'vSphere' type text. */
    String TYPE_V_SPHERE = PANEL_NAME + ".TypeVSphere" + TEXT;
    
    /** Unique id for 'WCA' type text. */
    String TYPE_WCA = PANEL_NAME + ".TypeWCA" + TEXT;
    
    /** Unique id for 'KVM/RHEV-M' type text. */
    String TYPE_KVM_RHEV_M = PANEL_NAME + ".TypeKVMRHEVM" + TEXT;
    
    /** Unique id for 'Select type' text. */
    String TYPE_SELECT = PANEL_NAME + ".SelectType" + TEXT;
    
    /** Identifier of context menu. */
    String CONTEXT_MENU = "ContextMenuVMManager";
    
    //Context menu actions
    /** Identifier of 'New...' context menu action. */
    String ACTION_NEW = CONTEXT_MENU + ".ItemNew";
    
    /** Identifier of 'Change...' context menu action. */
    String ACTION_CHANGE = CONTEXT_MENU + ".ItemChange";
    
    /** Identifier of 'Delete...' context menu action. */
    String ACTION_DELETE = CONTEXT_MENU + ".ItemDelete";
    
    /** Message for Delete confirmation dialog. Yes - button */
    String MESSAGE_CONFIRMATION_DELETE_VM_YES = PANEL_NAME + ".ConfirmationDelete.Yes";
    
    /** Message for Delete confirmation dialog. No - button */
    String MESSAGE_CONFIRMATION_DELETE_VM_NO = PANEL_NAME + ".ConfirmationDelete.No";
}
