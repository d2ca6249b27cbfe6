package com.ibm.license.mgmt.ui.capacity;

/**
 * GUI/XML elements
 * metadata for Analyze PVU Consumption capacity XForms application
 */
public interface AnalyzeProductCapacityElement {

	/**
	 * Copyright to be set on every application property file of every application
	 */
	String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2012. All rights reserved."; 
	
	/**
	 * Resource bundle name for this application
	 */
	String BUNDLE_NAME = "com.ibm.license.mgmt.ui.capacity.AnalyzeProductCapacity";
	
	/**
	 * Full path of the application. Most often contains <ProductName>.<AppName>
	 */
	String APP_FULL_PATH = "com.ibm.license.mgmt.ui.capacity.AnalyzeProductCapacity"; 
	
	/**
	 * Action of opening the servers panel of the offering.
	 * 
	 */
	String ACTION_OPEN_SERVER_SUBPAGE =  "OpenServersOfTheOfferingPanel";	
	
	/**
	 * Panel name
	 */
	String PANEL_NAME = "PanelMain";
	

	/**
	 * UI label for unconfirmed products
	 */
	String LABEL_UNCONFIRMED_PRODUCTS = "LabelHelpTextUnconfirmed";	
	
	/**
	 * UI hint text for unconfirmed products
	 */
	String HINT_TEXT_UNCONFIRMED = "PanelMain.LabelHelpTextUnconfirmed.HINTTEXT";
	
	/**
	 * UI hint text for unconfirmed products that are subcapacity ineligible
	 */
	String HINT_TEXT_UNCONFIRMED_SUBCAP_INELIGIBLE = "PanelMain.LabelHelpTextUnconfirmedSubcapIneligible.HINTTEXT";
}
