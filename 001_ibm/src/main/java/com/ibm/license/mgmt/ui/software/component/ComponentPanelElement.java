/*
 * Holds the shared constants of the component panel: the resource bundle path, table column ids,
 * their label keys and the open-instances action name. ComponentPanelBean implements this
 * interface so it can use them unqualified. It loads the bundle from APP_PATH and builds column
 * descriptors from these ids and labels.
 */
package com.ibm.license.mgmt.ui.software.component;

public interface ComponentPanelElement {
	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2012. All rights reserved."; //$NON-NLS-1$
	
	// ========================================
	// Panel ID's, params and path
	// ========================================
	static final String APP_PATH = "com.ibm.license.mgmt.ui.software.component.ComponentPanel"; //$NON-NLS-1$
	static final String BUNDLE_NAME = APP_PATH;
	static final String PANEL_NAME = "PanelMain"; //$NON-NLS-1$
	
	// ========================================
	// Table panel ID's, params, actions
	// ========================================
	static final String TABLE_NAME = "TableInstances"; //$NON-NLS-1$

	/**
	 * Column ids are also the keys that getColumnMapping maps to database fields for sorting and
	 * filtering. The vendor column is added only when isTAD4D is true.
	 */
	static final String COLUMN_VENDOR = "ColumnVendor"; //$NON-NLS-1$
	static final String COLUMN_SOFTWARE = "ColumnSoftware"; //$NON-NLS-1$
	static final String COLUMN_NUMBER_OF_INSTANCES = "ColumnNumberOfInstances"; //$NON-NLS-1$
	
	static final int TABLE_COMPONENTS_PARAMETER_COMPONENT_ID_INDEX = 1;
	static final int TABLE_COMPONENTS_PARAMETER_COMPONENT_NAME_INDEX = 2;
	static final int TABLE_COMPONENTS_PARAMETER_COMPONENT_GUID_INDEX = 3;


	
	// ========================================
	// Text's access
	// ========================================
	static final String TEXT = ".TEXT"; //$NON-NLS-1$
	/**
	 * Bundle keys for the column headers; for example, the software column's key is
	 * "ColumnSoftware.TEXT".
	 */
	static final String COLUMN_VENDOR_TEXT = COLUMN_VENDOR + TEXT;
	static final String COLUMN_SOFTWARE_TEXT = COLUMN_SOFTWARE + TEXT;
	static final String COLUMN_NUMBER_OF_INSTANCES_TEXT = COLUMN_NUMBER_OF_INSTANCES + TEXT; 

	/**
	 * createAction appends the component id and name, giving ids like
	 * actionOpenInstancesPanel::42::name.
	 */
	static final String ACTION_OPEN_INSTANCES_PANEL = "actionOpenInstancesPanel";	
	
	static final int COLUMN_SOFTWARE_WIDTH = 70;
	static final int COLUMN_NUMBER_OF_INSTANCES_WIDTH = 20;
}
