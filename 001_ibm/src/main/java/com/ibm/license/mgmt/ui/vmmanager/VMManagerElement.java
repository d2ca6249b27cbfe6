package com.ibm.license.mgmt.ui.vmmanager;

/**
 * Defines the labels and action element IDs
 */
public interface VMManagerElement {
	
	static final String COPYRIGHT =
		"(C) Copyright IBM Corporation 2001,2012. All rights reserved.";
	
	/** The application panel name */
	static final String PANEL_NAME = "PanelMain";

	/** The application full name */
	static final String APP_FULL_NAME =
		"com.ibm.license.mgmt.ui.vmmanager.VMManager";
		
	/** The application labels */
	static final String BUNDLE_NAME =
		"com.ibm.license.mgmt.ui.vmmanager.VMManager";	
	
	/** Text allow to define a text value */
	static final String TEXT = ".Text";

	/** The value of pooling interval */
	static final String POOLING_INTERVAL_VALUE = "PanelMain.PoolingIntervalValue";

	/** Number of columns of the VM Managers table */
	static final int COLUMNS_NUMBER = 6;
	
	/** The table of the VM Managers */
	static final String TABLE_VM_MANAGER_LIST = "TableVMManagerList";
	
	/** Status of operations */
	static final String TABLE_COLUMN_OPERATION_STATUS = "operation_status";
	/**
	 * Each column has an ID and a label key. The key is "PanelMain.Column" followed by the ID in
	 * camel case; for example, operation_status becomes PanelMain.ColumnOperationStatus.
	 */
	static final String TABLE_COLUMN_OPERATION_STATUS_TEXT = 
		"PanelMain.ColumnOperationStatus";
	
	/** Type of the VM Manager in the table list */
	static final String TABLE_COLUMN_MANAGER_TYPE = "manager_type";	
	static final String TABLE_COLUMN_MANAGER_TYPE_TEXT = 
		"PanelMain.ColumnManagerType";

	/** The mode of the VM Manager in the table list */	
	static final String TABLE_COLUMN_MANAGER_MODE = "manager_mode";	
	static final String TABLE_COLUMN_MANAGER_MODE_TEXT = 
		"PanelMain.ColumnManagerMode";

	/** Host name in the table list */
	static final String TABLE_COLUMN_HOST_NAME = "host_name";
	static final String TABLE_COLUMN_HOST_NAME_TEXT =
		"PanelMain.ColumnHostName";

	/** User name in the table list */
	static final String TABLE_COLUMN_USER_NAME = "user_name";
	static final String TABLE_COLUMN_USER_NAME_TEXT = 
		"PanelMain.ColumnUserName";

	/** Last successful operation */
	static final String TABLE_COLUMN_LAST_SUCCESSFUL_OPERATION = 	
		"last_successful_operation";
	static final String TABLE_COLUMN_LAST_SUCCESSFUL_OPERATION_TEXT =
		"PanelMain.ColumnLastSuccessfulOperation";
	
	/** Comments about the operation  */
	static final String TABLE_COLUMN_COMMENTS = "comments";
	static final String TABLE_COLUMN_COMMENTS_TEXT =
		"PanelMain.ColumnComments";
	
	/**
	 * Key suffix for hint texts. For example, "PanelMain.StatusPending" plus this suffix gives the
	 * value of STATUS_PENDING_HINT_TEXT, just as adding TEXT gives STATUS_PENDING_TEXT.
	 */
	static final String HINT_TEXT = ".HintText";
	
	/** Text and texts for pending status */
	static final String STATUS_PENDING = "StatusPending";
	/**
	 * Each status has an element ID and two bundle keys, built as "PanelMain." plus the ID plus
	 * TEXT or HINT_TEXT. A new status should follow the same pattern so its keys can be derived
	 * the same way.
	 */
	static final String STATUS_PENDING_TEXT = 
		"PanelMain.StatusPending.Text";
	static final String STATUS_PENDING_HINT_TEXT = 
		"PanelMain.StatusPending.HintText";	

	/** Text and texts for duplicated IP status */
	static final String STATUS_DUPLICATED_IP = 
		"StatusDuplicatedIP";
	static final String STATUS_DUPLICATED_IP_TEXT = 
		"PanelMain.StatusDuplicatedIP.Text";
	static final String STATUS_DUPLICATED_IP_HINT_TEXT = 
		"PanelMain.StatusDuplicatedIP.HintText";
	
	/** Text and texts for inactive status */
	static final String STATUS_INACTIVE = "StatusInactive";
	static final String STATUS_INACTIVE_TEXT = 
		"PanelMain.StatusInactive.Text";
	static final String STATUS_INACTIVE_HINT_TEXT = 
		"PanelMain.StatusInactive.HintText";
	
	/** Text and texts for hard timeout error */
	static final String STATUS_HARD_TIMEOUT_ERROR = 
		"StatusHardTimeoutError";
	static final String STATUS_HARD_TIMEOUT_ERROR_TEXT = 
		"PanelMain.StatusHardTimeoutError.Text";
	static final String STATUS_HARD_TIMEOUT_ERROR_HINT_TEXT = 
		"PanelMain.StatusHardTimeoutError.HintText";

	/** Text and texts for final state OK */
	static final String STATUS_OK = "StatusOK";
	static final String STATUS_OK_TEXT = 
		"PanelMain.StatusOK.Text";
	static final String STATUS_OK_HINT_TEXT = 
		"PanelMain.StatusOK.HintText";
	
	/** Hint text for uploaded agent details */
	static final String UPLOADED_AGENT_DETAILS_HINT_TEXT =
		"PanelMain.UploadedAgentDetails.HintText";
	
	/** Text and texts for CONNECTION FAILED state */
	static final String STATUS_CONNECTION_FAILED = 
		"StatusConnectionFailed";
	static final String STATUS_CONNECTION_FAILED_TEXT = 
		"PanelMain.StatusConnectionFailed.Text";
	static final String STATUS_CONNECTION_FAILED_HINT_TEXT = 
		"PanelMain.StatusConnectionFailed.HintText";
	
	/** Text and texts for INVALID CREDENTIALS ATTEMPTING state */
	static final String STATUS_INVALID_CREDENTIALS_ATTEMPTING = 
		"StatusInvalidCredentialsAttempting";
	static final String STATUS_INVALID_CREDENTIALS_ATTEMPTING_TEXT = 
		"PanelMain.StatusInvalidCredentialsAttempting.Text";
	static final String STATUS_INVALID_CREDENTIALS_ATTEMPTING_HINT_TEXT = 
		"PanelMain.StatusInvalidCredentialsAttempting.HintText";
	
	/** Text and texts for INVALID CREDENTIALS SUSPENDED state */
	static final String STATUS_INVALID_CREDENTIALS_SUSPENDED = 
		"StatusInvalidCredentialsSuspended";
	static final String STATUS_INVALID_CREDENTIALS_SUSPENDED_TEXT = 
		"PanelMain.StatusInvalidCredentialsSuspended.Text";
	static final String STATUS_INVALID_CREDENTIALS_SUSPENDED_HINT_TEXT = 
		"PanelMain.StatusInvalidCredentialsSuspended.HintText";

	/** Text and texts for UNKNOWN PROBLEM state */
	static final String STATUS_UNKNOWN_PROBLEM = 
		"StatusUnknownProblem";
	static final String STATUS_UNKNOWN_PROBLEM_TEXT = 
		"PanelMain.StatusUnknownProblem.Text";
	static final String STATUS_UNKNOWN_PROBLEM_HINT_TEXT = 
		"PanelMain.StatusUnknownProblem.HintText";

	/** VM Managers Types labels */
	static final String TYPE_HYPER_V = "PanelMain.TypeHyperV.Text";
	static final String TYPE_V_SPHERE = "PanelMain.TypeVSphere.Text";
	/**
	 * The edit page uses this label for the TypeVMwareVCenter entry and TYPE_V_SPHERE for
	 * TypeVMwareESX, so these constant names differ from the entry IDs they label.
	 */
	static final String TYPE_WCA = "PanelMain.TypeWCA.Text";
	static final String TYPE_KVM_RHEV_M = "PanelMain.TypeKVMRHEVM.Text";
	static final String TYPE_SELECT = "PanelMain.SelectType.Text";

	/**
	 * The edit page lists NTLM first and Powershell second, which gives them the protocol IDs 0
	 * and 1 used when saving a Hyper-V manager.
	 */
	static final String PROTOCOL_NTLM = "PanelMain.NTLM.Text";
	static final String PROTOCOL_POWERSHELL = "PanelMain.Powershell.Text";

	/** VM Managers modes */
	static final String MODE_DIRECT_TEXT = "PanelMain.ModeDirect.Text";
	static final String MODE_STANDALONE_TEXT = "PanelMain.ModeStandAlone.Text";

	/** Context Menu */
	static final String CONTEXT_MENU = "ContextMenuVMManager";

	/**
	 * Action IDs are CONTEXT_MENU followed by ".Item" and the action name, so the menu and its
	 * items stay grouped under one prefix.
	 */
	static final String ACTION_NEW = "ContextMenuVMManager.ItemNew";
	static final String ACTION_CHANGE = "ContextMenuVMManager.ItemChange";
	static final String ACTION_DELETE = "ContextMenuVMManager.ItemDelete";
	/** Message dialog with Yes/No buttons */
	static final String MESSAGE_CONFIRMATION_DELETE_VM_YES =
		"PanelMain.ConfirmationDelete.Yes";
	static final String MESSAGE_CONFIRMATION_DELETE_VM_NO =
		"PanelMain.ConfirmationDelete.No";
}
