package com.ibm.license.mgmt.ui.software;

/**
 * Element names and resource keys of the Data Collection Level panel, in which the type of usage data collection
 * can be chosen for each software offering.
 */
public interface DataCollectionLevelElement {

  // Copyright Declaration
  final static String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";

  /**
   * Base name of the resource bundle holding this panel's localized strings.
   */
  public static final String BUNDLE_NAME = "com.ibm.license.mgmt.ui.software.DataCollectionLevel"; //$NON-NLS-1$

  public static final String ACTION_NAVIGATE_TO_PARENT_TASK = "LinkParentPanel"; //$NON-NLS-1$

  public static final String ACTION_OK = "ButtonOK"; //$NON-NLS-1$

  /**
   * Matched case-sensitively with equals, so the upper-case value must match the command the panel
   * sends.
   */
  public static final String ACTION_CANCEL = "CANCEL"; //$NON-NLS-1$

  public static final String LABEL_PRODUCT_NAME = "LabelProductName"; // $NON-NLS-1$

  public static final String LABEL_MULTIPLE_OFFERINGS_SELECTED = "LabelMultipleOfferingsSelected"; // $NON-NLS-1$

  /**
   * Suffix for text resource keys, e.g. OFFERING_NAME_TEXT is "OfferingNameVersion.TEXT".
   */
  public static final String TEXT = ".TEXT"; // $NON-NLS-1$

  public static final String OFFERING_NAME_TEXT = "OfferingNameVersion" + TEXT; // $NON-NLS-1$

  /**
   * Resolves to "PanelDataCollectionLevel.CheckboxCollectUsageInformation.TEXT".
   */
  public static final String COLLECT_USAGE_INFORMATION_TEXT = "PanelDataCollectionLevel.CheckboxCollectUsageInformation" //$NON-NLS-1$
      + TEXT;

  public static final String IDENTIFY_MULTIPLE_INSTANCES_TEXT = "PanelDataCollectionLevel.CheckboxIdentifyMultipleInstances" //$NON-NLS-1$
      + TEXT;

  public static final String GROUP_COLLECT_USAGE_INFORMATION = "GroupCollectUsageInformation"; //$NON-NLS-1$

  /**
   * Action command that makes the listener call toggleCheckboxMixedUsageData(true).
   */
  public static final String BUTTON_COLLECT_USAGE_INFORMATION = "ButtonCollectUsageInformation"; //$NON-NLS-1$

  // Label for "Collect Usage Information"
  public static final String LABEL_COLLECT_USAGE_INFORMATION = "LabelCollectUsageInformation"; // $NON-NLS-1$

  public static final String GROUP_BUTTON_COLLECT_USAGE_INFORMATION = "GroupButtonCollectUsageInformation"; //$NON-NLS-1$

  /**
   * Selection-change element for the usage checkbox. Its checked state enables
   * GROUP_RADIOBUTTON_USAGE_COLLECTION_LEVEL and shows the warning label.
   */
  public static final String GROUP_CHECKBOX_COLLECT_USAGE_INFORMATION = "GroupCheckboxCollectUsageInformation"; //$NON-NLS-1$

  public static final String GROUP_RADIOBUTTON_USAGE_COLLECTION_LEVEL = "GroupRadioButtonUsageCollectionLevel"; //$NON-NLS-1$

  public static final String CHECKBOX_COLLECT_USAGE_INFORMATION = "CheckboxCollectUsageInformation"; // $NON-NLS-1$

  public static final String BUTTON_IDENTIFY_MULTIPLE_INSTANCES = "ButtonIdentifyMultipleInstances"; //$NON-NLS-1$

  public static final String LABEL_IDENTIFY_MULTIPLE_INSTANCES = "LabelIdentifyMultipleInstances"; // $NON-NLS-1$

  public static final String GROUP_BUTTON_IDENTIFY_MULTIPLE_INSTANCES = "GroupButtonIdentifyMultipleInstances"; //$NON-NLS-1$

  public static final String CHECKBOX_IDENTIFY_MULTIPLE_INSTANCES = "IdentifyMultipleInstances"; // $NON-NLS-1$

  /**
   * Selection-change element for the multiple-instance checkbox. The listener acts on it only
   * while that value is mixed.
   */
  public static final String GROUP_CHECKBOX_IDENTIFY_MULTIPLE_INSTANCES = "GroupCheckboxIdentifyMultipleInstances"; //$NON-NLS-1$

  public static final String RADIO_BUTTON_USAGE_COLLECTION_DETAILED = "RadioButtonUsageCollectionDetailed"; //$NON-NLS-1$

  public static final String RADIO_BUTTON_USAGE_COLLECTION_SUMMARY_AND_TREND = "RadioButtonUsageCollectionSummaryAndTrend"; //$NON-NLS-1$

  public static final String RADIO_BUTTON_USAGE_COLLECTION_LAST_USED = "RadioButtonUsageCollectionLastUsed"; //$NON-NLS-1$

  // Label for the full information collection warning
  public static final String LABEL_FULL_INFORMATION_COLLECTION_WARNING = "LabelFullInformationCollectionWarning"; //$NON-NLS-1$

  /**
   * A complete key with its own ".Link.VALUE" ending; it is not built from TEXT.
   */
  public static final String FULL_COLLECTION_WARNING_TEXT = "PanelDataCollectionLevel.LabelFullInformationCollectionWarning.Link.VALUE"; //$NON-NLS-1$

  // Info Center link
  public static final String INFOCENTER_CHANGING_USE_DATA_COLLECTION = "com.ibm.license.mgmt.admin.doc/t_changing_use_data_collection.html"; //$NON-NLS-1$

}
