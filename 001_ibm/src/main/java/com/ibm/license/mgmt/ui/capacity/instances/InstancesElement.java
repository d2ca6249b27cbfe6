package com.ibm.license.mgmt.ui.capacity.instances;

/**
 * GUI/XML elements
 * metadata for Instances application
 */
public interface InstancesElement {
	/**
	 * Copyright to be set on every application property file of every application
	 */
	String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2012. All rights reserved."; 
	
	/**
	 * Resource bundle name for this application
	 */
	String BUNDLE_NAME = "com.ibm.license.mgmt.ui.capacity.instances.Instances";
	
	/**
	 * Full path of the application. Most often contains <ProductName>.<AppName>
	 */
	String APP_FULL_PATH = "com.ibm.license.mgmt.ui.capacity.instances.Instances"; 
	
	/**
	 * Panel name
	 */
	String PANEL_NAME = "PanelMain";
	
//	ACTION DEFINITIONS
	
	/**
	 * Action of opening root panel.
	 */
	String ACTION_OPEN_ROOT_PANEL = "LinkRootPanel";
	
	/**
	 * Action of opening grand parent.
	 */
	String ACTION_OPEN_GRANDPARENT_PANEL = "LinkGrandParentPanel";	

	/**
	 * Action of opening parent.
	 */
	String ACTION_OPEN_PARENT_PANEL = "LinkParentPanel";	
	
	/**
	 * Name of the UI element with help text about unconfirmed instances.
	 */
	String HELP_TEXT_UNCONFIRMED = "HelpText2";
	
	/**
	 * UI hint text for unconfirmed products instances
	 */
	String HINT_TEXT_UNCONFIRMED = "PanelMain.LabelHelpTextUnconfirmed.VALUE";
	
	/**
	 * Id of main info group
	 */
	String GROUP_INFO = "GroupInformation";
	
	/**
	 * Name of the cluster of processors 
	 */
	String PROCESSOR_TYPE_CLUSTER = "PanelMain.ProcessorTypeCluster";	

	/**
	 * Id of the instances table
	 */
	String TABLE_INSTANCES = "TableInstances"; 

	/**
	 * Column id
	 */
	String COLUMN_NETWORK_ADDRESS = "ColumnNetworkAddress"; 

	/**
	 * the name of this column taken from the resource property file
	 */
	String COLUMN_NETWORK_ADDRESS_NAME = "PanelMain.ColumnNetworkAddress.TEXT"; 
	
	/**
	 * the name of this column taken from the resource property file
	 */
	String COLUMN_DELETED = "PanelMain.Deleted.TEXT"; 	
	
	/**
	 * Column id
	 */
	String COLUMN_EXECUTION_PATH = "ColumnExecutionPath"; 

	/**
	 * the name of this column taken from the resource property file
	 */
	String COLUMN_EXECUTION_PATH_NAME = "PanelMain.ColumnExecutionPath.TEXT"; 	
	
	/**
	 * Column id
	 */
	String COLUMN_COMPONENT = "ColumnComponent"; 

	/**
	 * the name of this column taken from the resource property file
	 */
	String COLUMN_COMPONENT_NAME = "PanelMain.ColumnComponent.TEXT"; 	

	/**
	 * Column id
	 */
	String COLUMN_OPERATING_SYSTEM = "ColumnOperatingSystem"; 

	/**
	 * the name of this column taken from the resource property file
	 */
	String COLUMN_OPERATING_SYSTEM_NAME = "PanelMain.ColumnOperatingSystem.TEXT"; 	
	

	/**
	 * Column id
	 */
	String COLUMN_SCAN_GROUP = "ColumnScanGroup"; 

	/**
	 * the name of this column taken from the resource property file
	 */
	String COLUMN_SCAN_GROUP_NAME = "PanelMain.ColumnScanGroup.TEXT"; 	
	
	/**
	 * Column id
	 */
	String COLUMN_CLASSIFICATION = "ColumnClassification"; 

	/**
	 * the name of this column taken from the resource property file
	 */
	String COLUMN_CLASSIFICATION_NAME = "PanelMain.ColumnClassification.TEXT";
	
	/**
	 * Column id
	 */
	String COLUMN_COMMENTS = "ColumnComments"; 

	/**
	 * the name of this column taken from the resource property file
	 */
	String COLUMN_COMMENTS_NAME = "PanelMain.ColumnComments.TEXT";

	/**
	 * the name of this column taken from the resource property file
	 */
	String COLUMN_SERVER_NAME = "PanelMain.ColumnServer.TEXT"; 	
	
	/**
	 * the name of this column taken from the resource property file
	 */
	String COLUMN_PROCESSOR_NAME = "PanelMain.ColumnProcessor.TEXT"; 	
	
	/**
	 * the name of this column taken from the resource property file
	 */
	String COLUMN_PVU_PER_CORE_NAME = "PanelMain.ColumnPvuPerCore.TEXT"; 

	/**
	 * column name for unconfirmed instances
	 */
	String COLUMN_UNCONFIRMED_INSTANCE_NAME = "PanelMain.ColumnUnconfirmedInstance.TEXT";

	/**
	 * Value for yes-no column
	 */
	String UNCONFIRMED_INSTANCE_YES = "UnconfirmedInstance.Yes.TEXT";
	
	/**
	 * Value for yes-no column
	 */
	String UNCONFIRMED_INSTANCE_NO = "UnconfirmedInstance.No.TEXT";

	/**
	 * String added to name of some UI elems to get the text value of it
	 */
	String TEXT = ".TEXT";
	
	/**
	 * Key prefix for classification
	 */
	String CLASSIFICATION = "Classification.";

	/**
	 * Key prefix for classification exclusion reasons
	 */
	String CLASSIFICATION_EXCLUSION_REASON = CLASSIFICATION + "ExclusionReason.";

	/**
	 * Classification included text
	 */
	String CLASSIFICATION_INCLUDED = CLASSIFICATION + "Included" + TEXT;
	
	/**
	 * Classification excluded text
	 */
	String CLASSIFICATION_EXCLUDED = CLASSIFICATION + "Excluded" + TEXT;
	
	/**
	 * Classification excluded reason
	 */
	String CLASSIFICATION_EXCLUSION_REASON_BACKUP = CLASSIFICATION_EXCLUSION_REASON + "backup" + TEXT;
	
	/**
	 * Classification excluded reason
	 */
	String CLASSIFICATION_EXCLUSION_REASON_BETA = CLASSIFICATION_EXCLUSION_REASON + "beta" + TEXT;

	/**
	 * Classification excluded reason
	 */
	String CLASSIFICATION_EXCLUSION_REASON_NOT_COMPATIBLE = CLASSIFICATION_EXCLUSION_REASON + "not_compatible" + TEXT;

	/**
	 * Classification excluded reason
	 */
	String CLASSIFICATION_EXCLUSION_REASON_COMPONENT = CLASSIFICATION_EXCLUSION_REASON + "component" + TEXT;
	
	/**
	 * Classification excluded reason
	 */
	String CLASSIFICATION_EXCLUSION_REASON_EVALUATION = CLASSIFICATION_EXCLUSION_REASON + "evaluation" + TEXT;

	/**
	 * Classification excluded reason
	 */
	String CLASSIFICATION_EXCLUSION_REASON_NO_LICENSING = CLASSIFICATION_EXCLUSION_REASON + "no_licensing" + TEXT;
	 	
	/**
	 * Classification excluded reason
	 */
	String CLASSIFICATION_EXCLUSION_REASON_OTHER = CLASSIFICATION_EXCLUSION_REASON + "other" + TEXT;

	/**
	 * Classification excluded reason
	 */
	String CLASSIFICATION_EXCLUSION_REASON_MAINTENANCE = CLASSIFICATION_EXCLUSION_REASON + "maintenance" + TEXT;
	
	/**
	 * Classification excluded reason
	 */
	String CLASSIFICATION_EXCLUSION_REASON_INCOMPLETE_WCA = CLASSIFICATION_EXCLUSION_REASON + "incomplete_wca" + TEXT;

	/**
	 * comment that's set for instances on shared disk
	 */
	String TEXT_SHARED_DISK = "PanelMain.CommentSharedDisk" + TEXT;

	/**
	 * translated comment that's set for instances with VMs excluded
	 */
	String TEXT_VMS_EXCLUDED = "PanelMain.CommentVmsExcluded" + TEXT;	
	
	/**
	 * Id of the context menu table on the panel
	 */
	String CONTEX_MENU = "TableContextMenu";
	
	/**
	 * Id of the context menu item "Confirm Offering"
	 */
	String ACTION_CONFIRM_OFFERING = "TableContextMenu.ItemConfirmOffering";
	
	/**
	 * Id of the context menu item "Reassign Instances"
	 */
	String ACTION_REASIGN_INSTANCES = "TableContextMenu.ItemReasignInstances";

	/** 
	 * Id of the context menu action "Classify Instances"
	 */
	String ACTION_CLASSIFY_INSTANCES = "TableContextMenu.ItemClassifyInstances";
}
