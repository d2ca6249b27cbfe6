package com.ibm.license.mgmt.ui.software;

import com.ibm.icu.text.MessageFormat;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.service.beans.SoftwareInventoryProductBean;
import com.ibm.license.mgmt.ui.util.CommonMessages;
import com.ibm.license.mgmt.ui.util.HtmlHelpLinkUtil;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.license.mgmt.ui.util.TextUtilities;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * A PanelBean receives the data of a task, processes and stores it.
 */
public class DataCollectionLevelPanelBean implements com.ibm.ui.framework.DataBean, com.ibm.license.mgmt.ui.software.DataCollectionLevelElement {	
	/**
	 * A PanelBean receives the data of a task, processes and stores it. Here the data is a set of
	 * selected products, reduced to one checkbox state for usage data collection and one for
	 * multiple instance discovery. When the products disagree, a "mixed" state is shown instead.
	 */
	static final String COPYRIGHT = "(C) Copyright Acme Software 2001,2012. All rights reserved.";

	/**
	 * Trace stuff
	 */
	private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(DataCollectionLevelPanelBean.class);

	/**
	 * The name stays empty unless exactly one product is selected.
	 */
	private String m_sProductName;
	/**
	 * Each selection array lists the checked element IDs. A checked checkbox is a one-element
	 * array and an unchecked one is empty.
	 */
	private String[] m_sUsageCollectionSelection;
	private String[] m_sUsageCollectionLevelSelection;
	private String[] m_sMultipleInstanceDiscoverySelection;
	
	/**
	 * This object is accessible only via corresponding setter method
	 */
	private UserTaskManager utm;
	
	private ResourceBundle bundleLabels;
	private Locale locale;
	private long[] selectedProductsIds;
	/**
	 * -1 ineligible, 0 none, 1 to 3 the collection level, taken from copyIds.
	 */
	boolean multiInstanceEnabled;
	int usageDataCollectionLevel;
		
	// variables are used to remember, from the first entry to the panel, 
	// what the current state of the checkboxes is
	private boolean isMultipleInstanceMixed = false;
	/**
	 * The isX flags are fixed by copyIds. The currentX flags change when the user clicks a mixed
	 * checkbox.
	 */
	private boolean isUsageDataCollectionMixed = false;
	private boolean currentMultipleInstanceMixed;
	private boolean currentUsageDataCollectionMixed;

	private String m_sLabelCollectUseInformation;
	/**
	 * allIneligible: every product is -1. isIneligible: at least one is.
	 */
	private boolean allIneligible;
	private boolean isIneligible;
	
	/**
	 * Initializes the panel state from the selected products.
	 */
	public DataCollectionLevelPanelBean(Locale locale, SoftwareInventoryProductBean[] selectedProducts) {
		trace.entry("DataCollectionLevelPanelBean");
		// On null or empty input only the error is traced. Labels, locale, IDs and selections all
		// stay null.
		if (selectedProducts == null || selectedProducts.length == 0) {
			trace.jerror("DataCollectionLevelPanelBean", 
					new NullPointerException("constructor called with null or empty \"selectedProducts\" table"));
			return;
		}
		
		this.locale = locale;
		bundleLabels = ResourceBundle.getBundle("com.ibm.license.mgmt.ui.software.DataCollectionLevel", locale);
		copyIds(selectedProducts);
		
		// This must run after copyIds, which computes the mixed flags. The current flags start
		// equal to them and then follow the toggle methods.
		currentMultipleInstanceMixed = isMultipleInstanceMixed;
		currentUsageDataCollectionMixed = isUsageDataCollectionMixed;
		
		// This reads multiInstanceEnabled and usageDataCollectionLevel, so it must run after
		// copyIds.
		initializeCheckboxes();
		// This needs bundleLabels and locale, which are set above.
		initializeProductNameLabel(selectedProducts);
		
		trace.exit("DataCollectionLevelPanelBean");
	}
	
	/**
	 * Setter of the property: ProductName.
	 */
	public void setProductName(String newProductName) throws com.ibm.ui.framework.IllegalUserDataException {
		m_sProductName = newProductName;
	}
	
	/**
	 * Getter of the property: ProductName.
	 */
	public String getProductName() {
		return m_sProductName;
	}
	
	/**
	 * Capabilities configuration; none are provided.
	 */
	public com.ibm.ui.framework.Capabilities getCapabilities() {
		return null;
		}
	
	/**
	 * Validation helper; nothing is validated.
	 */
	public void verifyChanges() throws com.ibm.ui.framework.IllegalUserDataException {
	}
	/**
	 * Setter of the property: MultipleInstanceDiscoverySelection.
	 */     
	public void setMultipleInstanceDiscoverySelection(String[] newMultipleInstanceDiscoverySelection) throws com.ibm.ui.framework.IllegalUserDataException {
		m_sMultipleInstanceDiscoverySelection = newMultipleInstanceDiscoverySelection;
	}
	/**
	 * Getter of the property: MultipleInstanceDiscoverySelection.
	 */     
	public String[] getMultipleInstanceDiscoverySelection() {
		return m_sMultipleInstanceDiscoverySelection;
	}
	/**
	 * Setter of the property: LabelCollectUseInformation.
	 */     
	public void setLabelCollectUseInformation(String newLabelCollectUseInformation) throws com.ibm.ui.framework.IllegalUserDataException {
		m_sLabelCollectUseInformation = newLabelCollectUseInformation;
	}
	/**
	 * Getter of the property: LabelCollectUseInformation.
	 */     
	public String getLabelCollectUseInformation() {
		return m_sLabelCollectUseInformation;
	}
	
	/**
	 * Setter of the property: UsageCollectionLevelSelection.
	 */     
	public void setUsageCollectionLevelSelection(String[] newUsageCollectionLevelSelection) throws com.ibm.ui.framework.IllegalUserDataException {
		m_sUsageCollectionLevelSelection = newUsageCollectionLevelSelection;
	}
	/**
	 * Getter of the property: UsageCollectionLevelSelection.
	 */     
	public String[] getUsageCollectionLevelSelection() {
		return m_sUsageCollectionLevelSelection;
	}
	
	/**
	 * Setter of the property: UsageCollectionSelection.
	 */     
	public void setUsageCollectionSelection(String[] newUsageCollectionSelection) throws com.ibm.ui.framework.IllegalUserDataException {
		m_sUsageCollectionSelection = newUsageCollectionSelection;
	}
	/**
	 * Getter of the property: UsageCollectionSelection.
	 */     
	public String[] getUsageCollectionSelection() {
		return m_sUsageCollectionSelection;
	}
	
	
	/**
	 * Load method of the DataBean interface.
	 */
	public void load() {}
	
	/**
	 * Returns the current usage data collection level to be applied (if calculated)
	 * @return
	 * 0 - if no level should be applied.
	 * 1 - usage collection should be set to "last used"
	 * 2 - usage collection should be set to "summary and trend"
	 * 3 - usage collection should be set to "detailed"
	 */
	public int getUsageDataCollection() {
		int uc;
		// A one-element checkbox array means checked. Null or empty means the level is left
		// unchanged and 0 is returned.
		if ( m_sUsageCollectionSelection != null && 
			 m_sUsageCollectionSelection.length == 1 ) {
			
			if ( m_sUsageCollectionLevelSelection != null && 
				 m_sUsageCollectionLevelSelection.length == 1 ) {
				
				String selected = m_sUsageCollectionLevelSelection[0]; 
				if ( selected.equals("RadioButtonUsageCollectionLastUsed") ) {
					uc = 1;
				} else if ( selected.equals("RadioButtonUsageCollectionSummaryAndTrend") ) {
					uc = 2;
				} else if ( selected.equals("RadioButtonUsageCollectionDetailed") ) {
					uc = 3;
				} else {
					// safety mechanism, should never happen
					trace.jlog("getUsageDataCollection","Error. Unknown selection for usage collection level");
					// An unknown radio ID falls back to 1, the same as an empty level selection.
					uc = 1;
				}
			}
			else {
				// if user didn't select any of usage collection levels set it "last used"
				uc = 1;
			}
		}
		else {
			// no checkbox selected - collection will not be changed
			uc = 0;
		}
		return uc;
	}
	
	
	/**
	 * True only for a one-element selection; null or empty gives false.
	 */
	public boolean isMultipleInstanceDiscovery() {
		if ( m_sMultipleInstanceDiscoverySelection != null &&
			 m_sMultipleInstanceDiscoverySelection.length == 1 ) {
			return true;
		} else {
			return false;
		}
	}
	
	
	/**
	 * Save method of the DataBean interface.
	 */
	public void save() {}

	public void setUtm(UserTaskManager utmDataCollection) {
		utm = utmDataCollection;
	}
	
	public long[] getSelectedProductsIds() {
		return selectedProductsIds;
	}
	
	public boolean isCurrentMultipleInstanceMixed() {
		return currentMultipleInstanceMixed;
	}

	public boolean isCurrentUsageDataCollectionMixed() {
		return currentUsageDataCollectionMixed;
	}
	
	public boolean isMultipleInstanceMixed() {
		return isMultipleInstanceMixed;
	}
	
	public boolean isUsageDataCollectionMixed() {
		return isUsageDataCollectionMixed;
	}

	private void initializeProductNameLabel(SoftwareInventoryProductBean[] selectedProducts) {
		trace.entry("initializeProductNameLabel");
		m_sProductName = "";
		if ( selectedProducts.length == 1 ) {
			// If we have selected only one row, set the product name and version on the panel 
			m_sProductName = new MessageFormat(
						MessageFormat.autoQuoteApostrophe(bundleLabels.getString("OfferingNameVersion.TEXT")),
						locale).
					format(new Object[] {selectedProducts[0].getName(), selectedProducts[0].getVersion()});
		}
		trace.exit("initializeProductNameLabel");
	}

	private void initializeCheckboxes() {
		trace.entry("initializeCheckboxes");
		
		// either for 1 row or for the same offering selection, set the selection for the checkbox from the table
		if (isMultipleInstanceMixed || !multiInstanceEnabled) {
			m_sMultipleInstanceDiscoverySelection = new String[0]; 
		} else {
			m_sMultipleInstanceDiscoverySelection = new String[] {"IdentifyMultipleInstances"};
		}
		
		// for the more than 1 offering selected show the checkbox
		// if not allIneligible and there is no mixed rows show actual value of selected products
		// for the 1 selected offering and all ineligible keep the checkbox unchecked
		if (isUsageDataCollectionMixed || usageDataCollectionLevel==0 || usageDataCollectionLevel==-1) {
			m_sUsageCollectionSelection = new String[0]; 
			m_sUsageCollectionLevelSelection = new String[] {"RadioButtonUsageCollectionLastUsed"};
		} else {	
			m_sUsageCollectionSelection = new String[] {"CheckboxCollectUsageInformation"};
			String selected = null;
			switch(usageDataCollectionLevel) {
			case 1:
				selected = "RadioButtonUsageCollectionLastUsed";
				break;
			case 2:
				selected = "RadioButtonUsageCollectionSummaryAndTrend";
				break;
			case 3:
				selected = "RadioButtonUsageCollectionDetailed";
				break;
			// An unknown level falls back to "last used".
			default:
				trace.jlog("initializeCheckboxes", "Error: Unknown usege data collection level received");
				selected = "RadioButtonUsageCollectionLastUsed";
			}
			m_sUsageCollectionLevelSelection = new String[] {selected};
		}
		
		trace.exit("initializeCheckboxes");
	}

	/**
	 * Level -1 marks an ineligible product. allIneligible stays true only while every product is
	 * -1, and isIneligible turns true once any product is -1. The level kept is that of the first
	 * eligible product. Example: levels -1, 2, 3 give allIneligible false, isIneligible true,
	 * level 2 and usage mixed true.
	 */
	private void copyIds(SoftwareInventoryProductBean[] selectedProducts) {
		trace.entry("copyIds");
		selectedProductsIds = new long[selectedProducts.length];
		// set the initial values
		// copy the IDs of the selected products
		selectedProductsIds[0] = selectedProducts[0].getProductId();
		allIneligible = (selectedProducts[0].getUsageCollectionLevel() == -1);
		isIneligible = allIneligible;
		multiInstanceEnabled = selectedProducts[0].isMultiInstanceEnabled();
		usageDataCollectionLevel= selectedProducts[0].getUsageCollectionLevel();
		
		// perform similar operation for each next product
		for (int i = 1; i < selectedProducts.length; i++) { 
			SoftwareInventoryProductBean product = selectedProducts[i];
			selectedProductsIds[i] = product.getProductId();
			if (allIneligible && product.getUsageCollectionLevel()!=-1) {
				allIneligible = false;
				usageDataCollectionLevel= product.getUsageCollectionLevel();
			}
			if (!isIneligible) {
				isIneligible = (product.getUsageCollectionLevel()==-1);
			}
			// Multi-instance is compared against the first product's flag, whether or not that
			// product is eligible.
			if (product.isMultiInstanceEnabled() != multiInstanceEnabled) {
				isMultipleInstanceMixed = true;
			}
			if (!allIneligible && product.getUsageCollectionLevel()!=-1) {
				if (product.getUsageCollectionLevel() != usageDataCollectionLevel) {
					isUsageDataCollectionMixed = true;
				}
			}
		}
		trace.exit("copyIds");
	}
	
	/**
	 * This requires setUtm first. A click on the mixed box replaces it with a plain, unchecked
	 * checkbox and a disabled level group. Once the box has been clicked the state is no longer
	 * mixed.
	 */
	public void toggleCheckboxMixedUsageData(boolean mixedClicked) {
		trace.entry("toggleCheckboxMixedUsageData");
		// we know that mixed checkbox is present, so only the corresponding group shall be hidden/shown
		utm.setShown("GroupButtonCollectUsageInformation", !mixedClicked);
		utm.setShown("GroupCheckboxCollectUsageInformation", mixedClicked);
		// anyway, there is nothing to be checked
		setUsageCollectionSelection(new String[0]);
		setUsageCollectionLevelSelection(new String[] {"RadioButtonUsageCollectionLastUsed"});
		// and the usage collection level group shall not be enabled
		utm.setEnabled("GroupRadioButtonUsageCollectionLevel", false);
		utm.refreshContainer("GroupRadioButtonUsageCollectionLevel");
			
		currentUsageDataCollectionMixed = !mixedClicked;
		trace.exit("toggleCheckboxMixedUsageData");
	}

	/**
	 * This requires setUtm first. After a click on the mixed box, the plain unchecked checkbox is
	 * shown and the state is no longer mixed.
	 */
	public void toggleCheckboxMixedMultipleInstance(boolean mixedClicked) {
		trace.entry("toggleCheckboxMixedMultipleInstance");
		// we know that mixed checkbox is present, so only the corresponding group shall be hidden/shown
		utm.setShown("GroupButtonIdentifyMultipleInstances", !mixedClicked);
		utm.setShown("GroupCheckboxIdentifyMultipleInstances", mixedClicked);
		// anyway, there is nothing to be checked 
		setMultipleInstanceDiscoverySelection(new String[] {});
		
		currentMultipleInstanceMixed = !mixedClicked;
		trace.exit("toggleCheckboxMixedMultipleInstance");
	}
	
	
	/**
	 * This requires setUtm and a non-empty product array in the constructor.
	 */
	public void setInitialData() {
		trace.entry("setInitialData");
		utm.setShown("LabelMultipleOfferingsSelected", (selectedProductsIds.length > 1));
		utm.setShown("LabelProductName", (selectedProductsIds.length == 1));
		utm.setCaptionImageSrc("ButtonCollectUsageInformation", "images/chboxMixed.gif");
		utm.setCaptionImageSrc("ButtonIdentifyMultipleInstances", "images/chboxMixed.gif");
		utm.setValue("LabelCollectUsageInformation", 
				bundleLabels.getString("PanelDataCollectionLevel.CheckboxCollectUsageInformation.TEXT"));
		utm.setValue("LabelIdentifyMultipleInstances", 
				bundleLabels.getString("PanelDataCollectionLevel.CheckboxIdentifyMultipleInstances.TEXT"));
		
		// The mixed image button group and the plain checkbox group are shown one at a time, never
		// both.
		utm.setShown("GroupButtonCollectUsageInformation", currentUsageDataCollectionMixed);
		utm.setShown("GroupCheckboxCollectUsageInformation", !currentUsageDataCollectionMixed);
		// The level radios are enabled only while usage collection is checked.
		utm.setEnabled("GroupRadioButtonUsageCollectionLevel", (this.getUsageDataCollection()!=0));
		

		utm.setShown("GroupButtonIdentifyMultipleInstances", currentMultipleInstanceMixed);
		utm.setShown("GroupCheckboxIdentifyMultipleInstances", !currentMultipleInstanceMixed);	
		
		// The notice is shown only for partial ineligibility. When all products are ineligible,
		// the whole group is disabled instead.
		if ( isIneligible && !allIneligible ) {
			// if one of the selected products is INELIGIBLE show proper information on the task bar
			utm.addTaskInformation(InlineMessageHelper.createTaskInformation("CODUI0047I",new Object[]{},locale));
		}
		utm.setEnabled("GroupCollectUsageInformation",!allIneligible);
		
		// set the help link for warning about ultra detailed data collection level
		utm.setCaptionImageSrc("LabelFullInformationCollectionWarning", "images/usageCollectionDetailed_obj.gif");
		utm.setHintText("LabelFullInformationCollectionWarning", CommonMessages.getMessage("WarningIcon", locale));
		utm.setValue("LabelFullInformationCollectionWarning", 
				TextUtilities.linkWithHtmlTags(
						HtmlHelpLinkUtil.renderHtmlHelpUrl(
								utm,
								"com.ibm.license.mgmt.admin.doc/t_changing_use_data_collection.html"
								),
						bundleLabels.getString("PanelDataCollectionLevel.LabelFullInformationCollectionWarning.Link.VALUE")
				)
		);
		
		// hide the "detailed" warning text label if it should not be shown at all
		if ( !utm.isEnabled("GroupCollectUsageInformation") || m_sUsageCollectionSelection.length != 1) {
			utm.setShown("LabelFullInformationCollectionWarning", false);
		}
		
		trace.exit("setInitialData");		
	}
	
}
