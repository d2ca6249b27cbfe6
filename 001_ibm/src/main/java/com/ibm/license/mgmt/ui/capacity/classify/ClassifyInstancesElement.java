package com.ibm.license.mgmt.ui.capacity.classify;

/**
 * GUI/XML elements
 * Metadata for Classify Instances XForms application
 */
public interface ClassifyInstancesElement {

	/**
	 * Copyright to be set on every application property file of every application
	 */
	String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2012. All rights reserved."; 
	
	/**
	 * Resource bundle name for this application
	 */
	String BUNDLE_NAME = "com.ibm.license.mgmt.ui.capacity.classify.ClassifyInstances";
	
	/**
	 * Full path of the application. Most often contains <ProductName>.<AppName>
	 */
	String APP_FULL_PATH = "com.ibm.license.mgmt.ui.capacity.classify.ClassifyInstances"; 
	
	/**
	 * Name of the Confirm Instances panel
	 */
	String PANEL_INSTANCES = "PanelConfirmInstances"; 
	
	/**
	 * Name of the Select Classification panel
	 */
	String PANEL_CLASSIFICATION = "PanelSelectClassification"; 
	
	/**
	 * String added to name of some UI elems to get the text value of it
	 */
	String TEXT = ".TEXT";
	
	/**
	 * Group comments on the Select Classification panel
	 */
	String GROUP_COMMENTS = "GroupComments"; 

	/**
	 * Group that holds toggle buttons and combo boxes on the panel
	 */
	String GROUP_CLASSIFY_INSTANCES = "GroupClassifyInstances";
	
	/**
	 * Group that holds toggle buttons and combo boxes on the systems classify panel
	 */
	String GROUP_SYSTEMS_CLASSIFY_INSTANCES = "GroupClassifySystemsInstances";
	
	/**
	 * Breadcrumbs
		 * group on the Confirm Panel
	 */
	String BREADCRUMB_PANEL_CONFIRM = "GroupBreadcrumbInConfirmPanel.";
	
	/**
	 * group on the Select Classification Panel
	 */
	String BREADCRUMB_PANEL_CLASSIFY = "GroupBreadcrumbInSelectClassificationPanel.";
	
	/**
	 * Breadcrumbs
	 * group on the Confirm Panel
	 */
	String BREADCRUMB_SYSTEMS_PANEL_CONFIRM = "GroupBreadcrumbInSystemsConfirmPanel.";
	
	/**
	 * group on the Select Classification Panel
	 */
	String BREADCRUMB_SYSTEMS_PANEL_CLASSIFY = "GroupBreadcrumbInSelectSystemsClassificationPanel.";
	
	/**
	 * Linked panels Ids on the Confirm Instances panel
	 */
	String PANEL_CONFIRM_ACTION_OPEN_PRODUCTS_PANEL = "GroupBreadcrumbInConfirmPanel.LinkOfferingsPanel";
	
	/**
	 * This id is BREADCRUMB_PANEL_CONFIRM followed by the link name, written out as a literal, so
	 * renaming that group means editing every id here that starts with it.
	 */
	String PANEL_CONFIRM_ACTION_OPEN_SERVERS_PANEL = "GroupBreadcrumbInConfirmPanel.LinkServersPanel";	
	
	/**
	 * Shares the Confirm panel breadcrumb prefix; only the link name after the dot differs between
	 * these ids.
	 */
	String PANEL_CONFIRM_ACTION_OPEN_RELEASES_PANEL = "GroupBreadcrumbInConfirmPanel.LinkReleasesPanel";
	
	/**
	 * Same prefix as the other Confirm panel links; the instances link closes this breadcrumb
	 * group.
	 */
	String PANEL_CONFIRM_ACTION_OPEN_INSTANCES_PANEL = "GroupBreadcrumbInConfirmPanel.LinkInstancesPanel";
	
	/**
	 * Linked panels Ids on the Confirm Systems Instances panel
	 */
	String PANEL_SYSTEMS_CONFIRM_ACTION_OPEN_PRODUCTS_PANEL = "GroupBreadcrumbInSystemsConfirmPanel.LinkSystemsProductsPanel";
	
	/**
	 * The systems Confirm breadcrumb holds just products and partitions links; its prefix equals
	 * BREADCRUMB_SYSTEMS_PANEL_CONFIRM, and the products link there is named
	 * LinkSystemsProductsPanel, not LinkOfferingsPanel.
	 */
	String PANEL_SYSTEMS_CONFIRM_ACTION_OPEN_PARTITIONS_PANEL = "GroupBreadcrumbInSystemsConfirmPanel.LinkPartitionsPanel";		

	/**
	 * Linked panels Ids on the Select Classification panel
	 */
	String PANEL_SELECT_CLASSIFICATION_ACTION_OPEN_PRODUCTS_PANEL = "GroupBreadcrumbInSelectClassificationPanel.LinkOfferingsPanel";

	/**
	 * Prefix equals BREADCRUMB_PANEL_CLASSIFY. The link names repeat those of the Confirm panel,
	 * so only the group prefix tells the two sets of ids apart.
	 */
	String PANEL_SELECT_CLASSIFICATION_ACTION_OPEN_SERVERS_PANEL = "GroupBreadcrumbInSelectClassificationPanel.LinkServersPanel";

	/**
	 * Same Select Classification breadcrumb prefix; must change together with
	 * BREADCRUMB_PANEL_CLASSIFY.
	 */
	String PANEL_SELECT_CLASSIFICATION_ACTION_OPEN_RELEASES_PANEL = "GroupBreadcrumbInSelectClassificationPanel.LinkReleasesPanel";

	/**
	 * Same Select Classification breadcrumb prefix; must change together with
	 * BREADCRUMB_PANEL_CLASSIFY.
	 */
	String PANEL_SELECT_CLASSIFICATION_ACTION_OPEN_INSTANCES_PANEL = "GroupBreadcrumbInSelectClassificationPanel.LinkInstancesPanel";

	/**
	 * Unlike the links above, this id has no breadcrumb group prefix, so it names the link by
	 * itself rather than inside GroupBreadcrumbInSelectClassificationPanel.
	 */
	String PANEL_SELECT_CLASSIFICATION_ACTION_OPEN_CONFIRM_PANEL = "LinkConfirmInstancesPanel";
	
	/**
	 * Linked panels Ids on the Select Systems Classification panel
	 */
	String PANEL_SYSTEMS_SELECT_CLASSIFICATION_ACTION_OPEN_PRODUCTS_PANEL = "GroupBreadcrumbInSelectSystemsClassificationPanel.LinkSystemsProductsPanel";

	/**
	 * Prefix equals BREADCRUMB_SYSTEMS_PANEL_CLASSIFY; same two links as the systems Confirm
	 * panel.
	 */
	String PANEL_SYSTEMS_SELECT_CLASSIFICATION_ACTION_OPEN_PARTITIONS_PANEL = "GroupBreadcrumbInSelectSystemsClassificationPanel.LinkPartitionsPanel";		
	
	/**
	 * No group prefix, like PANEL_SELECT_CLASSIFICATION_ACTION_OPEN_CONFIRM_PANEL.
	 */
	String PANEL_SYSTEMS_SELECT_CLASSIFICATION_ACTION_OPEN_CONFIRM_PANEL = "LinkConfirmSystemsInstancesPanel";
		
	/**
	 * Cancel button id
	 */
	String BUTTON_CANCEL = "ButtonCancel"; 

	/**
	 * Cancel button id on the Select Classification panel
	 */
	String BUTTON_CANCEL_IN_SELECT_CLASSIFICATION_PANEL = "ButtonCancelSelectClassification"; 

	/**
	 * next button id
	 */
	String BUTTON_INSTANCES_NEXT = "ButtonInstancesNext";

	/**
	 * OK button id
	 */
	String BUTTON_CLASSIFICATION_OK = "ButtonSelectClassificationOK";

	/**
	 * Combo box id
	 */
	String CLASSIFY_COMBO_BOX_REASON_SELECTION = "ComboBoxReasonSelection";

	/**
	 * Radio button id for including a product in the PVU calculation
	 */
	String CLASSIFY_INCLUDE_SELECTION = "RadioButtonIncludeInPVUCalculation";

	/**
	 * Radio button id for excluding a product from the PVU calculation
	 */
	String CLASSIFY_EXCLUDE_SELECTION = "RadioButtonExcludeFromPVUCalculation";

	/**
	 * Text field id
	 */
	String CLASSIFY_COMMENT_FIELD = "StringComments";

	/**
	 * Button group id used to get the selected button in it
	 */
	String CLASSIFY_BUTTON_GROUP_CLASSIFICATION = "ButtonGroupSelectClassification";

	/**
	 * Id of the instances table
	 */
	String TABLE_INSTANCES = "TableInstances"; 

	/**
	 * Id of the network address column
	 */
	String TABLE_INSTANCES_COLUMN_NETWORK_ADDRESS = "ColumnNetworkAddress";
	
	/**
	 * Name of the network address column
	 */
	String TABLE_INSTANCES_COLUMN_NETWORK_ADDRESS_NAME = "PanelConfirmInstances.ColumnNetworkAddress.TEXT";
	
	/**
	 * Id of the instances column
	 */
	String TABLE_INSTANCES_COLUMN_INSTANCES = "ColumnInstances";
	
	/**
	 * Name of the column with number of instances
	 */
	String TABLE_INSTANCES_COLUMN_INSTANCES_NAME = "PanelConfirmInstances.ColumnInstances.TEXT";
	
	/**
	 * Id of the scan group column
	 */
	String TABLE_INSTANCES_COLUMN_SCAN_GROUP = "ColumnScanGroup";
	
	/**
	 * Name of the scan group column
	 */
	String TABLE_INSTANCES_COLUMN_SCAN_GROUP_NAME = "PanelConfirmInstances.ColumnScanGroup.TEXT";
	
	/**
	 * New line sequence in HTML part of the page
	 */
	String NEW_LINE = "<br>";
	
	/**
	 * Navigator name of the network address column
	 */
	String COLUMN_NETWORT_ADDRESS_NAME = "ColumnNetworkAddress";
	
	/**
	 * Navigator index of the network address column
	 */
	int COLUMN_NETWORT_ADDRESS_INDEX = 0;
	
	/**
	 * Navigator name of the instances column
	 */
	String COLUMN_INSTANCES_NAME = "ColumnInstances";
	
	/**
	 * Navigator index of the instances column
	 */
	int COLUMN_INSTANCES_INDEX = 1;
	
	/**
	 * Navigator name of the scan group column
	 */
	String COLUMN_SCAN_GROUP_NAME = "ColumnScanGroup";
	
	/**
	 * Navigator index of the scan group column
	 */
	int COLUMN_SCAN_GROUP_INDEX = 2;
}
