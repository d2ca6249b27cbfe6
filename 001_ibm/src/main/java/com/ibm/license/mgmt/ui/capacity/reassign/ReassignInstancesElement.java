package com.ibm.license.mgmt.ui.capacity.reassign;

/**
 * Reassign instances capacity wizard elements 1st step of <b>ReassignInstances</b>
 * auiml file: This interface is used as a container for the objects of
 * <b>Reassign Instances</b> auiml.
 */
public interface ReassignInstancesElement {

	/** Copyright string. */
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";
	
	/** Column count. */
	public static final int COLUMN_COUNT = 1;

	/** Panel name.*/
	public static final String PANEL_NAME = "PanelReassignInstances";

	/**
	 * Resource bundle name which contains text to be used on this page.
	 */
	public static final String BUNDLE_NAME = "com.ibm.license.mgmt.ui.capacity.reassign.ReassignInstances";

	/** Resource name of the wizard page. */
	public static final String AUIML_FILE = "com.ibm.license.mgmt.ui.capacity.reassign.ReassignInstances";

	/** Table unique name.*/
	public static final String TABLE_NAME = "TableOfferings";

	// COLUMNS
	/**
	 * Column: Offering Name - Name of the column.
	 * */
	public static final String COLUMN_OFFERING_NAME = "ColumnOfferingName";

	/**
	 * Builds "PanelReassignInstances.TableOfferings.ColumnOfferingName.TEXT". Renaming the panel,
	 * table or column constant changes this key, so the header entry in the bundle has to change
	 * with it.
	 */
	public static final String KEY_COLUMN_OFFERING_NAME = PANEL_NAME + "."
			+ TABLE_NAME + "." + COLUMN_OFFERING_NAME + ".TEXT";

	// TASKS
	/**
	 * Action Tasks: Define actions to be taken when selected on panel.
	 * */
	public static final String ACTION_CANCEL_TASK = "ButtonCancel";
	/**
	 * Task names are matched by string. The other button values below are the same strings that
	 * ReassignSummaryElement declares.
	 */
	public static final String ACTION_BUTTON_NEXT_TASK = "ButtonNext";
	/**
	 * The value is "ButtonOfferings", not "ButtonProducts". Lookups use the value, so the constant
	 * name gives no hint of it.
	 */
	public static final String ACTION_BUTTON_PRODUCTS = "ButtonOfferings";
	public static final String ACTION_BUTTON_SERVERS = "ButtonServers";
	public static final String ACTION_BUTTON_RELEASES = "ButtonReleases";
	public static final String ACTION_BUTTON_INSTANCES = "ButtonInstances";	
	public static final String ACTION_BUTTON_SYSTEMS_PRODUCTS = "ButtonSystemsProducts";
	public static final String ACTION_BUTTON_PARTITIONS = "ButtonPartitions";
	
	/** Help Text Label for Wizard Panel */
	public final static String LABEL_HELP_TEXT = "LabelHelpText1";
	
	/** Breadcrumbs Display Group */
	public final static String GROUP_BREADCRUMBS = "GroupBreadcrumbs";  
	/**
	 * A second breadcrumb group with its own value, separate from GROUP_BREADCRUMBS.
	 */
	public final static String GROUP_SYSTEMS_BREADCRUMBS = "GroupSystemsBreadcrumbs";
}
