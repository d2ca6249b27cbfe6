package com.ibm.license.mgmt.ui.software;

/**
 * Action commands and element IDs for the product details panel. ProductDetailsListener compares
 * incoming commands against these values, so they must match the IDs the panel sends.
 */
public interface ProductDetailsElement {

	static final String COPYRIGHT = "(C) Copyright Acme Software 2001,2012. All rights reserved.";
	
	/** bundle name containing all resources for structure and action names */
	String BUNDLE_NAME = "com.ibm.license.mgmt.ui.software.ProductDetails";
	
	/** navigation to parent panel */
	String ACTION_NAVIGATE_TO_PARENT_TASK								= "LinkParentPanel";

	/** general text tag */
	String TEXT															= ".TEXT";
	
	/** button used for launching to SW Knowledge Base within a panel */
	String BUTTON_LAUNCH_TO_SW_KBT										= "ButtonLaunchToSwKBT";
	
	/** ID of group containing link to product details and link(button) to SW KBT in the same line */
	String GROUP_PRODUCT_NAME											= "GroupProductName";
	
	/** ID of group containing a label with status message: "No guids in this license to identify offering.." */
	String GROUP_PRODUCT_NAME_ACTION									= "GroupProductNameAction";
	
	/** link to SW Knowledge Base within main panel */
	String LAUNCH_TO_SWKBT												= "LinkLaunchToSwKBT";
	
	/** link to SW Knowledge Base within main panel but offering has no guids defined - cannot launch */
	String LAUNCH_TO_SWKBT_NULL_GUID									= "LinkLaunchToSwKBTNullGuid";
	
	/** hint text of link in  table */
	String SWKBT_COMPONENT_LINK_HINT_TEXT								= "PanelProductDetails.SwkbtComponentLinkHint.TEXT";
	
	/** hint text for main header label */
	String SWKBT_PRODUCT_LINK_HINT_TEXT									= "PanelProductDetails.SwkbtProductLinkHint.TEXT";
	
}
