package com.ibm.license.mgmt.ui.capacity.reassign;

/**
 * Names for the summary step of the reassign wizard. Column header keys follow the pattern
 * PANEL_NAME.TABLE_NAME.column.TEXT, for example "PanelSummary.TableSummary.ColumnInstance.TEXT".
 * Renaming any part of the pattern moves the key.
 */
public interface ReassignSummaryElement {
	/** Copyright string. */
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";
	
	/**
	 * Resource bundle name which contains text to be used on this page.
	 */
	public static final String BUNDLE_NAME = "com.ibm.license.mgmt.ui.capacity.reassign.ReassignSummary";

	/** Resource name of the wizard page. */
	public static final String AUIML_FILE = "com.ibm.license.mgmt.ui.capacity.reassign.ReassignSummary";
	
	/** Panel name.*/	
	public static final String PANEL_NAME = "PanelSummary";
	
	/** Table unique name.*/
	public static final String TABLE_NAME = "TableSummary";
	
	/**
	 * Column:Instance - Name of the column.
	 * */
	public static final String COLUMN_INSTANCE = "ColumnInstance";
	
	/**
	 * Column:Product Name - Name of the column.
	 * */
	public static final String COLUMN_PRODUCT_NAME = "ColumnProductName";
	
	/**
	 * Column:Target Offering - Name of the column.
	 * */
	public static final String COLUMN_TARGET_OFFERING = "ColumnOffering";
	
	/**
	 * Column:Execution Path - Name of the column.
	 * */
	public static final String COLUMN_EXECUTION_PATH = "ColumnExecutionPath";
	
	/**
	 * Column: Instance - This field defines the header of the column
	 * */
	public static final String KEY_COLUMN_INSTANCE = PANEL_NAME + "." + TABLE_NAME + "." + COLUMN_INSTANCE + ".TEXT";

	/**
	 * Column: Product Name - This field defines the header of the column
	 * */
	public static final String KEY_COLUMN_PRODUCT_NAME = PANEL_NAME + "." + TABLE_NAME + "." + COLUMN_PRODUCT_NAME + ".TEXT";

	/**
	 * Column: Target Offering - This field defines the header of the column
	 * */
	public static final String KEY_COLUMN_TARGET_OFFERING = PANEL_NAME + "." + TABLE_NAME + "." + COLUMN_TARGET_OFFERING + ".TEXT";

	/**
	 * Column: Execution Path - This field defines the header of the column
	 * */
	public static final String KEY_COLUMN_EXECUTION_PATH = PANEL_NAME + "." + TABLE_NAME + "." + COLUMN_EXECUTION_PATH + ".TEXT";

	/**
	 * Action Tasks: Define actions to be taken when selected on panel.
	 * */
	public static final String ACTION_BUTTON_REASSIGN_INSTANCES = "ButtonReassignInstances";
	
	/**
	 * This is the systems counterpart of ACTION_BUTTON_REASSIGN_INSTANCES. Its value is distinct,
	 * so each task can be told apart.
	 */
	public static final String ACTION_BUTTON_REASSIGN_SYSTEMS_INSTANCES = "ButtonReassignSystemsInstances";
	
	/**
	 * The breadcrumb button values from here down to ACTION_BUTTON_PARTITIONS equal those in
	 * ReassignInstancesElement.
	 */
	public static final String ACTION_BUTTON_RELEASES = "ButtonReleases";
	
	public static final String ACTION_BUTTON_SERVERS = "ButtonServers";
	
	/**
	 * The value is "ButtonOfferings", although the constant name says PRODUCTS.
	 */
	public static final String ACTION_BUTTON_PRODUCTS = "ButtonOfferings";
	
	public static final String ACTION_BUTTON_SYSTEMS_PRODUCTS = "ButtonSystemsProducts";
	
	public static final String ACTION_BUTTON_INSTANCES = "ButtonInstances";
	
	public static final String ACTION_BUTTON_PARTITIONS = "ButtonPartitions";
	
	/**
	 * Same cancel task value as in ReassignInstancesElement.
	 */
	public static final String ACTION_CANCEL_TASK = "ButtonCancel";
	
	/**
	 * Among the reassign interfaces, only this one declares an OK button.
	 */
	public static final String ACTION_BUTTON_OK = "ButtonOK";
	
	/** Breadcrumbs Display Group */
	public final static String GROUP_BREADCRUMBS = "GroupBreadcrumbs"; 
	/**
	 * Same value as GROUP_SYSTEMS_BREADCRUMBS in ReassignInstancesElement.
	 */
	public final static String GROUP_SYSTEMS_BREADCRUMBS = "GroupSystemsBreadcrumbs";
	
	/** Label serverId */
	public final static String LABEL_SERVER_ID = "LabelServerId";
	

}
