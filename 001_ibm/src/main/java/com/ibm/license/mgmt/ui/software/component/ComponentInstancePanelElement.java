package com.ibm.license.mgmt.ui.software.component;

/**
 * Constants shared by the instances panel bean. Column names also serve as keys in its column
 * mapping, prefixes of row item ids, and stems of bundle keys.
 */
public interface ComponentInstancePanelElement {

    final static String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2012. All rights reserved.";

    // NOTE: Basic panel properties
    /** The fully qualified name of the properties bundle containing element texts for the panel. */
    final static String BUNDLE_NAME = "com.ibm.license.mgmt.ui.software.component.ComponentInstancesPanel";
    /** Unique identifier of the panel. */
    final static String PANEL_NAME = "ComponentInstancesPanel";
    /** Application path to panel properties. */
    final static String APP_PATH = "com.ibm.license.mgmt.ui.software.component.ComponentInstancesPanel";

    /** The identifier of the action that navigates to the parent task of the current task. */
    final static String ACTION_NAVIGATE_TO_PARENT = "LinkParentTask";

    /**
     * Suffix that turns a name into a bundle key: "NetworkAddress" becomes "NetworkAddress.TEXT".
     * getClassification also appends it to build exclusion reason keys.
     */
    final static String TEXT = ".TEXT";

    /***************************************************************************
     * Table: Instances
     */

    /**
     * network address column
     */
    public final static String COLUMN_NETWORK_ADDRESS = "NetworkAddress"; //$NON-NLS-1$

    /**
     * Install path.
     */
    public final static String COLUMN_INSTALL_PATH = "InstallPath"; //$NON-NLS-1$

    /**
     * Product Name column
     */
    public final static String COLUMN_PRODUCT_NAME = "ProductName"; //$NON-NLS-1$

    /**
     * Operating System column
     */
    public final static String COLUMN_OPERATING_SYSTEM = "OperatingSystem"; //$NON-NLS-1$

    /**
     * Classification column
     */
    public final static String COLUMN_CLASSIFICATION = "CurrentClassification"; //$NON-NLS-1$

    /**
     * Network address column - text in the properties file.
     */
    public final static String COLUMN_NETWORK_ADDRESS_TEXT = COLUMN_NETWORK_ADDRESS + TEXT; //$NON-NLS-1$

    /**
     * Install path column - text in the properties file.
     */
    public final static String COLUMN_INSTALL_PATH_TEXT = COLUMN_INSTALL_PATH + TEXT; //$NON-NLS-1$

    /**
     * Product Name column - text in the properties file.
     */
    public final static String COLUMN_PRODUCT_NAME_TEXT = COLUMN_PRODUCT_NAME + TEXT; //$NON-NLS-1$

    /**
     * Operating System column - text in the properties file.
     */
    public final static String COLUMN_OPERATING_SYSTEM_TEXT = COLUMN_OPERATING_SYSTEM + TEXT; //$NON-NLS-1$

    /**
     * Classification column - text in the properties file.
     */
    public final static String COLUMN_CLASSIFICATION_TEXT = COLUMN_CLASSIFICATION + TEXT; //$NON-NLS-1$
    
    /**
     * Component Name column - text in the properties file.
     */
    public final static String COLUMN_COMPONENT_NAME_TEXT = "ComponentName" + TEXT;

    /**
     * width of the product name column
     *
     */
    public final static int COLUMN_PRODUCT_NAME_WIDTH = 50; 
}
