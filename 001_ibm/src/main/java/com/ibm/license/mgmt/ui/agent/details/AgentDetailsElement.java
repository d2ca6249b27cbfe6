package com.ibm.license.mgmt.ui.agent.details;

/**
 * <p>
 * Agent details constants.
 * <p>
 **/

public interface AgentDetailsElement {

   String COPYRIGHT = "(C) Copyright Example Vendor 2001,2012. All rights reserved.";

   /**
    * All fields of an interface are implicitly public, static and final. Compile-time constant
    * strings and ints are inlined into the classes that read them. A changed value therefore takes
    * effect there only after those classes are recompiled.
    */
   public static final String BUNDLE_NAME 
		= "com.ibm.license.mgmt.ui.agent.details.AgentDetails";

   /**
    * Same value as BUNDLE_NAME. The two constants are kept under separate names, so changing one
    * does not change the other.
    */
   public static final String APP_PATH 
		= "com.ibm.license.mgmt.ui.agent.details.AgentDetails";

   /************************************************************************************************/
   /**                                                                      Panels                                                                  **/
   /************************************************************************************************/
   
   public static final String PANEL_MAIN_NAME = "PanelMain";
   /**
    * ID of the offerings panel. The offerings table and report links use it as a prefix.
    */
   public static final String PANEL_OFFERINGS_NAME = "PanelOfferings";

   /**
    * ID of the link back to the parent panel.
    */
   public static final String LINK_PARENT_PANEL = "LinkParentPanel";
  
   /**
    * ID of the tabbed pane holding the detail panels.
    */
   public static final String PANEL_TABBED_PANE = "TabbedPane1";
   
   // Software on Agent table
   public static final String TABLE_SOFTWARE_ON_AGENT = "PanelOfferings.TableSoftwareOnAgent";
   
   // Software on Agent table (components)
   public static final String SUBPANEL_COMPONENTS = "PanelComponents";   
   /**
    * Element IDs are qualified as "Panel.Child". This one is a literal and does not follow
    * SUBPANEL_COMPONENTS if that constant changes.
    */
   public static final String TABLE_COMPONENTS_ON_AGENT = "PanelComponents.Table";
   
   // Unrecognized software table (products)
   public static final String SUBPANEL_UNRECOGNIZED_SW = "PanelUnrecognizedSoftware";
   public static final String TABLE_UNRECOGNIZED_SW_ON_AGENT = "PanelUnrecognizedSoftware.Table";
   
   // Context menu action for unrecognized software table
   public static final String ACTION_MARK_AS_UNIMPORTANT = "PanelUnrecognizedSoftware.ContextMenuUnrecognizedSw.ItemUnimportant";
   /**
    * Context menu items are addressed three levels deep: panel, menu, item. Both actions share the
    * same panel and menu prefix.
    */
   public static final String ACTION_MARK_AS_RELEVANT = "PanelUnrecognizedSoftware.ContextMenuUnrecognizedSw.ItemRelevant";
   
   // ElementManager actions for the report download links of the tables
   public static final String ELEMENTMANAGER_DOWNLOAD_OFFERINGS_REPORT_LINK = "PanelOfferings.DOWNLOAD_REPORT_LINK.ELEMENTMANAGER";
   /**
    * These two offerings keys are spelled out as literals, not built from PANEL_OFFERINGS_NAME. If
    * that panel name changes, they must be edited by hand. Today each one equals the matching
    * DOWNLOAD_REPORT_*_NAME plus ".ELEMENTMANAGER".
    */
   public static final String ELEMENTMANAGER_DOWNLOAD_OFFERINGS_REPORT_LINK_CSV = "PanelOfferings.DOWNLOAD_REPORT_LINK_CSV.ELEMENTMANAGER";
   /**
    * The components and unrecognized-software keys are built from the subpanel prefix, so renaming
    * the subpanel moves them with it. For example, this one is
    * "PanelComponents.DOWNLOAD_REPORT_LINK.ELEMENTMANAGER", which is
    * DOWNLOAD_REPORT_COMPONENTS_LINK_NAME plus ".ELEMENTMANAGER".
    */
   public static final String ELEMENTMANAGER_DOWNLOAD_COMPONENTS_REPORT_LINK = SUBPANEL_COMPONENTS + ".DOWNLOAD_REPORT_LINK.ELEMENTMANAGER";
   public static final String ELEMENTMANAGER_DOWNLOAD_COMPONENTS_REPORT_LINK_CSV = SUBPANEL_COMPONENTS + ".DOWNLOAD_REPORT_LINK_CSV.ELEMENTMANAGER";
   public static final String ELEMENTMANAGER_DOWNLOAD_UNRECOGNIZED_SW_REPORT_LINK = SUBPANEL_UNRECOGNIZED_SW + ".DOWNLOAD_REPORT_LINK.ELEMENTMANAGER";
   public static final String ELEMENTMANAGER_DOWNLOAD_UNRECOGNIZED_SW_REPORT_LINK_CSV = SUBPANEL_UNRECOGNIZED_SW + ".DOWNLOAD_REPORT_LINK_CSV.ELEMENTMANAGER";   
      
   /**
    * Same value as PANEL_OFFERINGS_NAME, so both names refer to the same panel ID.
    * TABLE_SOFTWARE_ON_AGENT also hard-codes this prefix.
    */
   public static final String SUBPANEL_OFFERINGS = "PanelOfferings";
   public static final String SUBPANEL_INFORMATION = "PanelInformation";

   /**
    * Equals BUTTON_GENERATE plus ".ELEMENTMANAGER". The same suffix is used for the download link
    * keys above.
    */
   public static final String ELEMENTMANAGER_GENERATE = "PanelInformation.GENERATE_LINK.ELEMENTMANAGER";
      
   /************************************************************************************************/
   /**                                                                    Labels                                                                **/
   /************************************************************************************************/
   /** GroupBox holding labels for agent's IPs */
   public static final String GROUP_IPs = "PanelInformation.StringIPs";
   /** ID of the IP addresses button */
   public static final String BUTTON_IP_ADDRESSES = "PanelInformation.ButtonIPAddresses";
   
   /** Last connected ip address label */
   public static final String LABEL_LAST_CONNECTED_IP_ADDRESS = "PanelInformation.LabelLastConnectedIpAddress";
   /** IDs of the status labels */
   public static final String LABEL_AGENT_STATUS = "PanelInformation.LabelStatus";
   /**
    * ID of the software status label, shown next to the agent status label.
    */
   public static final String LABEL_SW_STATUS = "PanelInformation.LabelSwStatus";
   /** ID of group box */
   public static final String GROUP_NO_CUSTOM_FIELDS = "PanelInformation.GroupNoCustomData";
   /** ID of group box */
   public static final String GROUP_CUSTOM_FILDS = "PanelInformation.GroupCustomData";
   /** ID of label of customer specific agent information*/
   public static final String CUSTOM_FIELD_1 = "PanelInformation.LabelCustomField1";
   /** ID of label of customer specific agent information*/
   public static final String CUSTOM_FIELD_2 = "PanelInformation.LabelCustomField2";
   /** ID of label of customer specific agent information*/
   public static final String CUSTOM_FIELD_3 = "PanelInformation.LabelCustomField3";
      
   /** Comment if software catalog is outdated */
   public static final String LABEL_SW_CAT_OUT_OF_DATE = "PanelInformation.LabelSwCatVerOutOfDate";
   /** Comment if agent is ineligible */
   public static final String LABEL_AGENT_IS_INELIGIBLE = "PanelInformation.LabelAgentIneligible";
   
   /**
    * IDs of the hardware scan group on the information panel, its caption label and the label for
    * the next scheduled scan.
    */
   public static final String GROUP_LAST_HARDWARE_SCAN = "PanelInformation.GroupLastHardwareScan";
   public static final String LABEL_GROUP_LAST_HARDWARE_SCAN = "PanelInformation.LabelGroupLastHardwareScan";
   public static final String LABEL_NEXT_HARDWARE_SCAN = "PanelInformation.LabelNextHardwareScan";   
  
   /**
    * ID of the label showing the logical core count of the server.
    */
   public static final String LABEL_LOGICAL_CORES_ON_SERVER = "PanelInformation.LabelLogicalCoresOnServer";
   
   /** Text for 'OK' status */
   public static final String STATUS_OK_TEXT = "Agent.Status.OK.Explenation";
   /** Text for 'Not connecting' status */
   public static final String STATUS_NOT_CONNECTING_TEXT = "Agent.Status.NotConnecting.Explenation";
   /** Text for 'Unknown' status */
   public static final String STATUS_UNKNOWN_TEXT = "Agent.Status.Unknown.Explenation";
   /** Text for 'No status' status */
   public static final String STATUS_NO_STATUS_TEXT = "Agent.Status.NoStatus.Explenation";
   /** Text for 'Intializing' status */
   public static final String STATUS_INITIALIZING_TEXT = "Agent.Status.Initializing.Explenation";
   /** Text for 'Failed' status */
   public static final String STATUS_FAILED_TEXT = "Agent.Status.Failed.Explenation";
   
   /** String indicating SW catalog is up to date */
   public static final String CATALOG_STATUS_OK_TEXT = "Catalog.Status.OK";
   /** String indicating SW catalog is out of date */
   public static final String CATALOG_STATUS_OUTOFDATE_TEXT = "Catalog.Status.Outdated";
   
   /** String indicating the software scan status 'OK' */ 
   public static final String AGENT_SOFTWARE_SCAN_STATUS_OK = "SwScan.Status.OK";
   
   /** String indicating the software scan status 'Pending' */
   public static final String AGENT_SOFTWARE_SCAN_STATUS_PENDING = "SwScan.Status.Pending";
   
   /** String indicating the software scan status 'Failed' */
   public static final String AGENT_SOFTWARE_SCAN_STATUS_FAILED = "SwScan.Status.Failed";

   /** Hardware scan is not configured */
   public static final String HW_SCAN_DISABLED = "HwScan.Disabled";
   
   /**
    * Resource key of the agent time text. The hints below are shown with the server and agent
    * dates so the two can be compared.
    */
   public static final String AGENT_TIME_TEXT = "AgentTime.TEXT";
   /** Hint associated with date in <code>String</code> form for server and agent 
    * date comparison */
   public static final String HINT_TEXT_SERVER_TIME = "ServerTime.HINTTEXT";
   /** Hint associated with date in <code>String</code> form for server and agent 
    * date comparison */
   public static final String HINT_TEXT_AGENT_TIME = "AgentTime.HINTTEXT";
   
   /**
    * The element ID of the generate link on the information panel. ELEMENTMANAGER_GENERATE repeats
    * this value as a literal.
    */
   public static final String BUTTON_GENERATE = "PanelInformation.GENERATE_LINK";
   
   /**
    * Resource key of the generate scripts caption.
    */
   public static final String GENERATE_SCRIPTS_LABEL = "GenerateScripts.TEXT";
   /** ID of the message shown when no scan results are available for reporting */
   public static final String NO_SCAN_RESULTS_AVAILABLE = "Details.NoScanResultsAvailable";
   
   /************************************************************************************************/
   /**                                                               Offerings table                                                     **/
   /************************************************************************************************/
   /** ID of the column in which offering's status (Remote) is displayed */
   public static final String TABLE_COLUMN_REMOTE = "ColumnRemote";
   /** ID of "No" string for "Remote" status */
   public static final String COMMENT_REMOTE_NO = "Comments.Remote.No.TEXT";
   /** ID of "Yes" string for "Remote" status */
   public static final String COMMENT_REMOTE_YES = "Comments.Remote.Yes.TEXT";
   /** Common suffix for all columns */
   public static final String TEXT = ".TEXT";
   /** ID of the column in which offering's name is displayed */
   public static final String COLUMN_OFFERING = "ColumnOffering";
   
   /** ID of the column in which information about installed on SFS flag for the offerings is displayed */
   public static final String COLUMN_INSTALLED_ON_SFS = "ColumnInstaledOnSharedFileSystem";
   
   /** symbolic ID of column header - used to retrieve values from resources */
   public static final String COLUMN_OFFERING_TEXT = COLUMN_OFFERING + TEXT;
   /** symbolic ID of column header - used to retrieve values from resources */
   public static final String COLUMN_INSTALLED_ON_SFS_TEXT = COLUMN_INSTALLED_ON_SFS + TEXT;

   /** symbolic ID of column header - used to retrieve values from resources */
   public static final String COLUMN_HOST_NAME_TEXT = "ColumnHostName" + TEXT;
   /** symbolic ID of column header - used to retrieve values from resources */
   public static final String COLUMN_IP_ADDRESS_TEXT = "ColumnIpAddress" + TEXT;
   /** symbolic ID of column header - used to retrieve values from resources */
   public static final String COLUMN_LAST_CONNECTED_IP_ADDRESS_TEXT = "ColumnLastConnectedIpAddress" + TEXT;
   /** symbolic ID of column header - used to retrieve values from resources */
   public static final String COLUMN_AGENT_ID_TEXT = "ColumnAgentID" + TEXT;
   /** symbolic ID of column header - used to retrieve values from resources */
   public static final String COLUMN_OPERATING_SYSTEM_TEXT = "ColumnOperatingSystem" + TEXT;
   /** symbolic ID of column header - used to retrieve values from resources */
   public static final String COLUMN_SERVER_TEXT = "ColumnServerId" + TEXT;
   
   /** Index of the column in which offering's name is displayed */
   public static final int COLUMN_OFFERING_INDEX = 0;
    /**
     * This index is derived from the offering index (0 + 1 = 1), so the shared-file-system column
     * always sits right after the offering column. Moving the offering column moves this one too.
     */
    public static final int COLUMN_INSTALLED_ON_SFS_INDEX = COLUMN_OFFERING_INDEX + 1;
   /** Width for first column of the table */
   public static final int COLUMN_OFFERING_WIDTH = 70;

   /** ID of Download Report Link for Offerings table */
   public static final String DOWNLOAD_REPORT_LINK_NAME = 
   		PANEL_OFFERINGS_NAME + ".DOWNLOAD_REPORT_LINK";
  /** ID of Download Report CSV Link for Offerings table */
  public static final String DOWNLOAD_REPORT_LINK_CSV_NAME = 
  		PANEL_OFFERINGS_NAME + ".DOWNLOAD_REPORT_LINK_CSV";    
  /** ID of Download Report Link for Components table */
  public static final String DOWNLOAD_REPORT_COMPONENTS_LINK_NAME = 
  		SUBPANEL_COMPONENTS + ".DOWNLOAD_REPORT_LINK";
 /** ID of Download Report CSV Link for Components table */
 public static final String DOWNLOAD_REPORT_COMPONENTS_LINK_CSV_NAME = 
  		SUBPANEL_COMPONENTS + ".DOWNLOAD_REPORT_LINK_CSV";    
 /** ID of Download Report Link for Unrecognized Software table */
 public static final String DOWNLOAD_REPORT_UNRECOGNIZED_SW_LINK_NAME = 
 		SUBPANEL_UNRECOGNIZED_SW + ".DOWNLOAD_REPORT_LINK";
 /** ID of Download Report CSV Link for Unrecognized Software table */
 public static final String DOWNLOAD_REPORT_UNRECOGNIZED_SW_LINK_CSV_NAME = 
 		SUBPANEL_UNRECOGNIZED_SW + ".DOWNLOAD_REPORT_LINK_CSV";    
   
   /************************************************************************************************/
   /**                                                               Components table                                                     **/
   /************************************************************************************************/
   /** ID of the column in which component's name is displayed */
   public static final String COLUMN_COMPONENT = "Component";

   /** ID of the column in which product's name is displayed */
   public static final String COLUMN_PRODUCT = "Product";

   /**
    * ID of the column in which the install path of a component is displayed.
    */
   public static final String COLUMN_INSTALL_PATH = "InstallPath";   
   /** ID of the column in which information about installed on shared disk flag is displayed */
   public static final String COLUMN_INSTALLED_ON_SHARED_DISK = "SharedDisk";
   /** symbolic ID of column header - used to retrieve values from resources */
   public static final String COLUMN_COMPONENT_TEXT = COLUMN_COMPONENT + TEXT;
   /** symbolic ID of column header - used to retrieve values from resources */
   public static final String COLUMN_PRODUCT_TEXT = COLUMN_PRODUCT ;
   /**
    * Resolves to "InstallPath.TEXT", the resource key of the install path column header.
    */
   public static final String COLUMN_INSTALL_PATH_TEXT = COLUMN_INSTALL_PATH + TEXT;
   /** symbolic ID of column header - used to retrieve values from resources */
   public static final String COLUMN_INSTALLED_ON_SHARED_DISK_TEXT = COLUMN_INSTALLED_ON_SHARED_DISK + TEXT;  
   
   /**
    * Widths of the components table columns. Product and component get equal width, and install
    * path gets less.
    */
   public static final int COLUMN_PRODUCT_WIDTH = 45;
   public static final int COLUMN_COMPONENT_WIDTH = 45;
   public static final int COLUMN_INSTALL_PATH_WIDTH = 30;
   /************************************************************************************************/
   /**                                                   Unrecognized Software table                                                     **/
   /************************************************************************************************/
   /** ID of the column in which the manufacturer is displayed */
   public static final String COLUMN_MANUFACTURER = "Manufacturer";
   /** ID of the column in which software's name is displayed */
   public static final String COLUMN_SOFTWARE = "Software";
   /** ID of the column in which the version is displayed */
   public static final String COLUMN_VERSION = "Version";
   /** ID of the column in which the relevant flag is displayed */
   public static final String COLUMN_RELEVANT = "Relevant";
   /** symbolic ID of column header - used to retrieve values from resources */
   public static final String COLUMN_MANUFACTURER_TEXT = COLUMN_MANUFACTURER + TEXT;
   /** symbolic ID of column header - used to retrieve values from resources */
   public static final String COLUMN_SOFTWARE_TEXT = COLUMN_SOFTWARE + TEXT;
   /** symbolic ID of column header - used to retrieve values from resources */
   public static final String COLUMN_VERSION_TEXT = COLUMN_VERSION + TEXT;  
   /** symbolic ID of column header - used to retrieve values from resources */
   public static final String COLUMN_RELEVANT_TEXT = COLUMN_RELEVANT + TEXT;
   /** ID of "No" string for "Relevant" status */
   public static final String COMMENT_RELEVANT_NO = "Comments.Relevant.No.TEXT";
   /** ID of "Yes" string for "Relevant" status */
   public static final String COMMENT_RELEVANT_YES = "Comments.Relevant.Yes.TEXT";
   /**
    * An action ID with no panel prefix, unlike the context menu actions above.
    */
   public static final String ACTION_OPEN_INSTANCES_PANEL = "actionOpenInstancesPanel";
   	
   /** Column's width for registry entries */
   public static final int COLUMN_REGISTRY_WIDTH = 45;
   /** Column's width for software vendor */
   public static final int COLUMN_MANUFACTURER_WIDTH = 35;
   
   
      
   /************************************************************************************************/
    /**                                                   Agent problems panel                                                    **/
    		/************************************************************************************************/
    		/** ID of the agent problems sub-panel */
    public static final String SUBPANEL_AGENT_PROBLEMS = "PanelProblems";
    /**
     * Every problems-panel ID below is built from SUBPANEL_AGENT_PROBLEMS, so renaming that
     * subpanel renames them all. For example, this one is "PanelProblems.LabelAgentStatus".
     */
    public static final String LABEL_AGENT_STATUS_ON_PROBLEMS_PANEL = 
    				SUBPANEL_AGENT_PROBLEMS + ".LabelAgentStatus";
    public static final String LABEL_MESSAGE_TEXT_ON_PROBLEMS_PANEL = 
  						SUBPANEL_AGENT_PROBLEMS + ".LabelMessageText";
    public static final String MESSAGE_BOX_GROUP = 
  						SUBPANEL_AGENT_PROBLEMS + ".GroupMessageBox";
    public static final String MESSAGE_TEXT_NO_PROBLEMS = 
   						SUBPANEL_AGENT_PROBLEMS + ".MessageText.NoProblems";
    public static final String MESSAGE_TEXT_OBSOLETE_AGENT = 
   						SUBPANEL_AGENT_PROBLEMS + ".MessageText.ObsoleteAgent";
    public static final String PROBLEMS_TABLE_GROUP = 
  						SUBPANEL_AGENT_PROBLEMS + ".GroupProblemsTable";
    /**
     * A bare column ID without the panel prefix, unlike the qualified column name on the next
     * constant.
     */
    public static final String PROBLEMS_TABLE_COLUMN_DESCRITPION = "ProblemDescritpion";
    public static final String PROBLEMS_TABLE_COLUMN_DESCRIPTION_NAME = 
  						SUBPANEL_AGENT_PROBLEMS + ".Table.ColumnName";
    public static final String LABEL_INFOCENTER_AGENT_PROBLEMS_LINK = 
   						SUBPANEL_AGENT_PROBLEMS + ".LabelProblemsInfocenterLink";
    public static final String LABEL_INFOCENTER_AGENT_PROBLEMS_LINK_TEXT = 
    				LABEL_INFOCENTER_AGENT_PROBLEMS_LINK + ".VALUE";
    /**
     * No dot comes before "Prefix", so this is a sibling key of the link label, not a child of it.
     * The result is "PanelProblems.LabelProblemsInfocenterLinkPrefix.VALUE". The text key above is
     * "PanelProblems.LabelProblemsInfocenterLink.VALUE".
     */
    public static final String LABEL_INFOCENTER_AGENT_PROBLEMS_LINK_PREFIX = 
    				LABEL_INFOCENTER_AGENT_PROBLEMS_LINK + "Prefix.VALUE";
    /**
     * A relative help document path, not a resource key or element ID.
     */
    public static final String INFOCENTER_AGENT_PROBLEMS_LINK = 
   					"com.ibm.license.mgmt.probdet.doc/r_probs_reported.html";
}
