package com.ibm.license.mgmt.ui.capacity.releases;

/**
 * Names for the product releases page. Header keys here carry no table segment, for example
 * "PanelProductReleases.ColumnRelease.TEXT". COLUMN_NUMBER_RELEASES (2) counts the Release and
 * Comments columns.
 */
public interface ProductReleasesElement {
	
	/** Copyright string. */
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";
	
	/** Resource name of the page. */
	public static final String APP_FULL_PATH = "com.ibm.license.mgmt.ui.capacity.releases.ProductReleases";
	
	/** Resource bundle name which contains text to be used on this page. */
	public static final String BUNDLE_NAME = "com.ibm.license.mgmt.ui.capacity.releases.ProductReleases";

	/** Panel name.*/
	public static final String PANEL_NAME = "PanelProductReleases";
	
	/** Number of columns in the releases table. */
	public static final int COLUMN_NUMBER_RELEASES = 2;
	
	/** Column: Release  - This field defines the title
	 * */
	public static final String COLUMN_RELEASE = "ColumnRelease";
	
	/** Key of column: Release  - This field defines the title
	 * */
	public static final String COLUMN_RELEASE_NAME = PANEL_NAME + "." + COLUMN_RELEASE + ".TEXT";
	
	/** Column width */
	public static final int COLUMN_RELEASE_WIDTH = 80;	
			
	/**
	 * Column: Comments. It is the second of the COLUMN_NUMBER_RELEASES columns, and only the
	 * Release column has a declared width.
	 */
	public static final String COLUMN_COMMENTS = "ColumnComments";
	
	/** Key of column: Comment  - This field defines the title
	 * */
	public static final String COLUMN_COMMENTS_NAME = PANEL_NAME + "." + COLUMN_COMMENTS + ".TEXT";	
	
	/**
	 * Action Task: Defines the action to be taken when the user
	 * selects the parent panel link.
	 * String should match resource name. 
	 */
	public static final String ACTION_NAVIGATE_TO_PARENT_TASK = "LinkParentPanel";	

	/**
	 * Action Task: Defines the action to be taken when the user
	 * selects the grandparent panel link.
	 * String should match resource name. 
	 */
	public static final String ACTION_NAVIGATE_TO_GRANDPARENT_TASK = "LinkGrandParentPanel";
	
	/** Defines action to be executed when roll up link is selected. Name: Components Information */
	public static final String ACTION_OPEN_COMPONENT_INSTANCES_SUBPAGE = "OpenInstancesOfTheComponentPanel";
	
	//Hint texts
	/** Unconfirmed products
	 * */
	public static final String HINT_TEXT_UNCONFIRMED = "PanelProductReleases.LabelHelpTextUnconfirmed.HINTTEXT";

	
}
