package com.ibm.license.mgmt.ui.softinv;

/**
 * This is the interface for all the strings used in the Software Inventory view
 * 
 */
public interface SoftwareInventoryElement {

	/** Copyright statement. */
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2014. All rights reserved."; //$NON-NLS-1$

	//-----------------------------------
	//Report Groups most related elements
	//-----------------------------------
	/** Name for the select report group part */
	public static final String REPORT_GROUPS_PART = "ReportGroupsPart";

	/** Select report group label. */
	public static final String REPORT_GROUPS_LABEL = "PanelSoftwareInventory.LabelReportGroup.VALUE";

	/** Name for the trigger aggregation link part */
	public static final String TRIGGER_AGGREGATION_LINK_PART = "TriggerCalculationsPerReportGroupLink";

	/** Trigger Aggregation link label. */
	public static final String TRIGGER_AGGREGATION_LINK_LABEL = "PanelSoftwareInventory.LabelTriggerCalculations.VALUE";

	/** Trigger Aggregation Per reports group link label, for new Service Provider model. */
	public static final String TRIGGER_AGGREGATION_PER_RG_LINK_LABEL = "PanelSoftwareInventory.LabelTriggerCalculationsPerReportGroup.VALUE";

	/** Name for the aggregation triggered label part */
	public static final String AGGREGATION_TRIGGERED_LABEL_PART = "AggregationPerReportTriggeredLabel";
	
	/** Calculations triggered per Report Group message. */
	public static final String AGGREGATION_PER_RG_TRIGGERED_LABEL = "PanelSoftwareInventory.LabelCalculationsPerReportGroupAreTriggered.VALUE";
	
	/** Default Aggregation triggered label (the old one, not per report group). */ 
	public static final String AGGREGATION_TRIGGERED_LABEL = "PanelSoftwareInventory.LabelCalculationsAreTriggered.VALUE";

    /** Name for the trigger "automatic bundling" link part */
    public static final String TRIGGER_AUTO_BUNDLING_LINK_PART = "TriggerAutoBundlingPerReportGroupLink";

    /** Trigger auto bundling link label. */
    public static final String TRIGGER_AUTO_BUNDLING_LINK_LABEL = "PanelSoftwareInventory.LabelTriggerAutoBundling.VALUE";

    /** Trigger auto bundling Per report group link label, for new Service Provider model. */
    public static final String TRIGGER_AUTO_BUNDLING_PER_RG_LINK_LABEL = "PanelSoftwareInventory.LabelTriggerAutoBundlingPerReportGroup.VALUE";

    /** Name for the auto bundling triggered label part */
    public static final String AUTO_BUNDLING_TRIGGERED_LABEL_PART = "AutoBundlingPerReportTriggeredLabel";
    
    /** Auto-bundling triggered per report group message. */
    public static final String AUTO_BUNDLING_PER_RG_TRIGGERED_LABEL = "PanelSoftwareInventory.LabelAutoBundlingPerReportGroupIsTriggered.VALUE";
    
    /** Default Auto-bundling triggered message. */
    public static final String AUTO_BUNDLING_TRIGGERED_LABEL = "PanelSoftwareInventory.LabelAutoBundlingIsTriggered.VALUE";

	//-----------------------------------
	//End of report groups
	//-----------------------------------

	//-----------------------------------
	//Classification and UI related elements
	//-----------------------------------	
	/** UI Bundle */
	public static final String BUNDLE_NAME = "com.ibm.license.mgmt.ui.softinv.SoftwareInventory";

	/** Panel name */
	public static final String SOFTWARE_INVENTORY_PANEL_NAME = "PanelSoftwareInventory";
	
	/** Custom control tree table */
	public static final String CUSTOM_CONTROL_SOFTWARE_INVENTORY_TREE_TABLE = "CustomControlSoftwareInventoryTreeTable";

	/** Combobox with view type name */
	public static final String COMBO_BOX_VIEW_TYPE = "ComboBoxViewType";

	/** View type all label */
	public static final String VIEW_TYPE_ALL = "PanelSoftwareInventory.ViewTypeAll";

	/** View type PVU */
	public static final String VIEW_TYPE_PVU = "PanelSoftwareInventory.ViewTypePvu";

	/** View type STG */
	public static final String VIEW_TYPE_STG = "PanelSoftwareInventory.ViewTypeStg";
	
	//-----------------------------------
	//Classification messages
	//-----------------------------------
	
	/* --- hint text for excluded products --- */
	public static final String CLASSIFICATION_EXCLUDED = "TreeTable.HintText.Excluded";
	/* --- hint text for included products --- */
	public static final String CLASSIFICATION_INCLUDED = "TreeTable.Included";
	/* --- hint text for reason of exclusion --- */
	public static final String CLASSIFICATION_EXCLUSION_REASON_BACKUP = "TreeTable.HintText.ExclusionReason.backup";
	/**
	 * Each ExclusionReason key is resolved in SoftwareInventoryPanelBean.getClassificationMapping
	 * and paired with an IProductService reason code there. A reason added here also needs an
	 * entry there to be mapped.
	 */
	public static final String CLASSIFICATION_EXCLUSION_REASON_BETA = "TreeTable.HintText.ExclusionReason.beta";
	public static final String CLASSIFICATION_EXCLUSION_REASON_COMPONENT = "TreeTable.HintText.ExclusionReason.component";
	public static final String CLASSIFICATION_EXCLUSION_REASON_EVALUATION = "TreeTable.HintText.ExclusionReason.evaluation";
	public static final String CLASSIFICATION_EXCLUSION_REASON_INCOMPLETE_WCA = "TreeTable.HintText.ExclusionReason.incomplete_wca";
	public static final String CLASSIFICATION_EXCLUSION_REASON_MAINTENANCE = "TreeTable.HintText.ExclusionReason.maintenance";
	/**
	 * Paired with IProductService.REASON_LICENSING.
	 */
	public static final String CLASSIFICATION_EXCLUSION_REASON_NO_LICENSING = "TreeTable.HintText.ExclusionReason.no_licensing";
	/**
	 * Paired with IProductService.REASON_COMPATIBLE, not a "NOT_COMPATIBLE" constant.
	 */
	public static final String CLASSIFICATION_EXCLUSION_REASON_NOT_COMPATIBLE = "TreeTable.HintText.ExclusionReason.not_compatible";
	public static final String CLASSIFICATION_EXCLUSION_REASON_OTHER = "TreeTable.HintText.ExclusionReason.other";

}
