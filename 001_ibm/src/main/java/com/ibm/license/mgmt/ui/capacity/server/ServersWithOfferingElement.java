package com.ibm.license.mgmt.ui.capacity.server;

/**
 * Servers with product panel definitions
 * auiml file : com.ibm.license.mgmt.ui.capacity.server.ServersWithOffering.auiml
 */
public interface ServersWithOfferingElement {

	/** Copyright string. */
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";
	
	/** Resource bundle name which contains text to be used on this page. */
	public static final String BUNDLE_NAME = "com.ibm.license.mgmt.ui.capacity.server.ServersWithOffering";

	/** Resource name of the page. */
	public static final String APP_FULL_PATH = "com.ibm.license.mgmt.ui.capacity.server.ServersWithOffering";
	
	/** Panel name.*/
	public static final String PANEL_NAME = "PanelMain";
	/**
	 * A second panel name, separate from PANEL_NAME ("PanelMain").
	 */
	public static final String PANEL_NO_TABLE = "PanelWithoutTheTable";
	
	/** Help Text Label for Wizard Panel */
	public final static String LABEL_UNCONFIRMED_PRODUCTS = "LabelHelpTextUnconfirmed";
	
	/**
	 * Action Task: Defines the action to be taken when the user
	 * selects the parent panel link.
	 * String should match resource name. 
	 */
	public static final String ACTION_NAVIGATE_TO_PARENT_TASK = "LinkParentPanel";
	
	/**
	 * Action task that opens the releases subpage.
	 */
	public static final String ACTION_OPEN_RELEASES_SUBPAGE = "OpenReleasesOfOfferingPanel";
	
	/**
	 * Name of the PID and part number link.
	 */
	public static final String LINK_PID_AND_PART_NUMBER = "LinkPidAndPartNumber";
	
	/* Key for Panel name */ 
	public static final String LABEL_PANEL_NAME = PANEL_NAME + ".LabelPanelName.VALUE";
	
	/* Key for Parent Panel name */
	public static final String LABEL_PARENT_PANEL_NAME = PANEL_NAME + ".LinkParentPanel.TEXT";
	 
	/* Key for excluded instances comment */
	public static final String EXCLUDED_INSTANCES = "TableServers.comment.excludedInstances";

	/** Table about server using offering. */
	public static final String TABLE_SERVERS = "TableServers";

	/** Unconfirmed products - This field defines the hint tex of a column header */
	public static final String HINT_TEXT_UNCONFIRMED = "PanelMain.LabelHelpTextUnconfirmed.HINTTEXT";
	
	/** Instances in server - This field defines the hint tex of a column header */
	public static final String HINT_TEXT_SERVER = "PanelMain.Server.HINTTEXT";
	
	/** Instances in cluster - This field defines the hint tex of a column header */
	public static final String HINT_TEXT_CLUSTER = "PanelMain.Cluster.HINTTEXT";
	
	/** Unconfirmed Instances description label */
	public static final String HELP_TEXT_UNCONFIRMED = "LabelHelpTextUnconfirmed";
	
	/** Suffix constants */
	public static final String TEXT = ".TEXT";
	
	/* Columns */
	
	/** Column: Server ID - This field defines a column header */
	public static final String COLUMN_SERVER_ID = "ColumnServerID";
	
	/**
	 * The header key is the column id plus TEXT, with no panel or table prefix:
	 * "ColumnServerID.TEXT". The hint keys above, by contrast, hard-code the "PanelMain." prefix.
	 */
	public static final String COLUMN_SERVER_ID_TEXT = COLUMN_SERVER_ID + TEXT;
	
	/** Width of Column Server ID */
	public static final int    COLUMN_SERVER_ID_WIDTH = 30;

	/** Column: Processor - This field defines a column header */
	public static final String COLUMN_PROCESSOR = "ColumnProcessor";
	
	/**
	 * Header key "ColumnProcessor.TEXT".
	 */
	public static final String COLUMN_PROCESSOR_TEXT = COLUMN_PROCESSOR + TEXT;
	
	/** Width of Column Processor */
	public static final int    COLUMN_PROCESSOR_WIDTH = 30;
	
	/** Column: CPU Sub Capacity - This field defines a column header */	
	public static final String COLUMN_CPU_CORE_SUB_LIMIT = "ColumnCPUSubLimit";
	
	/**
	 * Header key "ColumnCPUSubLimit.TEXT".
	 */
	public static final String COLUMN_CPU_CORE_SUB_LIMIT_TEXT = COLUMN_CPU_CORE_SUB_LIMIT + TEXT;
	
	/**
	 * This is a separate column from COLUMN_CPU_CORE_SUB_LIMIT; the two ids differ only by the
	 * "Limit" suffix.
	 */
	public static final String COLUMN_CPU_CORE_SUB = "ColumnCPUSub";
	
	/**
	 * Header key "ColumnCPUSub.TEXT".
	 */
	public static final String COLUMN_CPU_CORE_SUB_TEXT = COLUMN_CPU_CORE_SUB + TEXT;


	/** Column: PVU Sub Capacity - This field defines a column header */
	public static final String COLUMN_PVU_SUB_LIMIT = "ColumnPVUSubLimit";
	
	/**
	 * Header key "ColumnPVUSubLimit.TEXT".
	 */
	public static final String COLUMN_PVU_SUB_LIMIT_TEXT = COLUMN_PVU_SUB_LIMIT + TEXT;
	
	/**
	 * This is a separate column from COLUMN_PVU_SUB_LIMIT; the two ids differ only by the "Limit"
	 * suffix.
	 */
	public static final String COLUMN_PVU_SUB = "ColumnPVUSub";
	
	/**
	 * Header key "ColumnPVUSub.TEXT".
	 */
	public static final String COLUMN_PVU_SUB_TEXT = COLUMN_PVU_SUB + TEXT;

	/** Column: Instances - This field defines a column header */
	public static final String COLUMN_INSTANCES = "ColumnInstances";
	
	/**
	 * Header key "ColumnInstances.TEXT".
	 */
	public static final String COLUMN_INSTANCES_TEXT = COLUMN_INSTANCES + TEXT;
	
	/** Column: Comments - This field defines a column header */
	public static final String COLUMN_COMMENTS = "ColumnComments";
	
	/**
	 * Header key "ColumnComments.TEXT". The releases page uses the same column id, but its key
	 * there is prefixed with its own panel name.
	 */
	public static final String COLUMN_COMMENTS_TEXT = COLUMN_COMMENTS + TEXT;
	
	/** Column: Server \ Cluster  - This field defines a column header */
	public static final String COLUMN_SERVER_OR_CLUSTER_TEXT = "ColumnServerOrCluster" + TEXT;
	
	/**
	 * Text key "ServerOrCluster.Server.TEXT". It is separate from COLUMN_SERVER_OR_CLUSTER_TEXT,
	 * which is the column header key.
	 */
	public static final String SERVER_TEXT = "ServerOrCluster.Server" + TEXT;
	
	/**
	 * Text key "ServerOrCluster.Cluster.TEXT". It is the cluster counterpart of SERVER_TEXT.
	 */
	public static final String CLUSTER_TEXT = "ServerOrCluster.Cluster" + TEXT;
 
	/** Label Help Text: Text which appears on the panel when there are instances
	 *  in ineligible products with subcapacity overriden.
	 */
	public static final String LABEL_HELP_TEXT_SUBCAP_INELIGIBLE = "LabelHelpText1";
	
}
