package com.ibm.license.mgmt.ui.processors;

public interface ProcessorsElement
{
    /** Used in the copyright statement */
    String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";
    
    /** Name of the AUIML file */
    String            AUIML_FILE                            = "com.ibm.license.mgmt.ui.processors.Processors";

    /** Name of the main panel */
    String            MAIN_PANEL                            = "PanelMain";

    /** Name of the table, relative to the main panel */
    String            TABLE_NAME                            = ".TableProcessors";

    /** Name of the bundle containing text */
    String            BUNDLE_NAME                           = AUIML_FILE;

    /** Constant representing column processor type */
    String            COLUMN_PROCESSOR_TYPE                 = "ColumnProcessorType";

    /** Constant representing column processor vendor */
    String            COLUMN_PROCESSOR_VENDOR               = "ColumnProcessorVendor";

    /** Constant representing column processor brand */
    String            COLUMN_PROCESSOR_BRAND                = "ColumnProcessorBrand";

    /** Constant representing column processor model */
    String            COLUMN_PROCESSOR_MODEL                = "ColumnProcessorModel";

    /** Constant representing column processor system model */
    String            COLUMN_PROCESSOR_SYSTEM_MODEL         = "ColumnProcessorSystemModel";

    /** Constant representing column PVU */
    String            COLUMN_PVU                            = "ColumnPVU";

    /** Constant representing column default PVU */
    String            COLUMN_DEFAULT_PVU                    = "ColumnDefaultPVU";

    /** Constant representing column agent network address */
    String            COLUMN_AGENT_NETWORK_ADDRESS          = "ColumnAgentNetworkAddress";

    /** Constant representing column number of processors server */
    String            COLUMN_NUMBER_OF_PROCESSORS_SRV       = "ColumnNoProcessorsSrv";

    /** Constant representing column number of processors agent(s) */
    String            COLUMN_NUMBER_OF_PROCESSORS_AGT       = "ColumnNoProcessorsAgt";

    /** Constant representing column server id */
    String            COLUMN_SERVER_ID                      = "ColumnServerID";

    /** Number of the columns in the table */
    int               COLUMN_COUNT                          = 11;

    /** KEY to the column processor type value */
    String      KEY_COLUMN_PROCESSOR_TYPE        = MAIN_PANEL
                                                         + TABLE_NAME + "."
                                                         + COLUMN_PROCESSOR_TYPE
                                                         + ".TEXT";

    /** KEY to the column processor vendor value */
    String      KEY_COLUMN_PROCESSOR_VENDOR      = MAIN_PANEL
                                                         + TABLE_NAME + "."
                                                         + COLUMN_PROCESSOR_VENDOR
                                                         + ".TEXT";

    /** KEY to the column processor brand value */
    String      KEY_COLUMN_PROCESSOR_BRAND       = MAIN_PANEL
                                                         + TABLE_NAME + "."
                                                         + COLUMN_PROCESSOR_BRAND
                                                         + ".TEXT";

    /** KEY to the column processor model value */
    String      KEY_COLUMN_PROCESSOR_MODEL       = MAIN_PANEL
                                                         + TABLE_NAME + "."
                                                         + COLUMN_PROCESSOR_MODEL
                                                         + ".TEXT";

    /** KEY to the column processor system model value */
    String      KEY_COLUMN_PROCESSOR_SYSTEM_MODEL   = MAIN_PANEL
                                                         + TABLE_NAME + "."
                                                         + COLUMN_PROCESSOR_SYSTEM_MODEL
                                                         + ".TEXT";

    /** KEY to the column PVU value */
    String      KEY_COLUMN_PVU                   = MAIN_PANEL
                                                         + TABLE_NAME + "."
                                                         + COLUMN_PVU + ".TEXT";

    /** KEY to the column default PVUvalue */
    String      KEY_COLUMN_DEFAULT_PVU           = MAIN_PANEL
                                                         + TABLE_NAME + "."
                                                         + COLUMN_DEFAULT_PVU
                                                         + ".TEXT";

    /** KEY to the column agent network address value */
    String      KEY_COLUMN_AGENT_NETWORK_ADDRESS = MAIN_PANEL
                                                         + TABLE_NAME + "."
                                                         + COLUMN_AGENT_NETWORK_ADDRESS
                                                         + ".TEXT";

    /** KEY to the column number of processors server value */
    String      KEY_COLUMN_NUMBER_OF_PROCESSORS_SRV        = MAIN_PANEL
                                                         + TABLE_NAME + "."
                                                         + COLUMN_NUMBER_OF_PROCESSORS_SRV
                                                         + ".TEXT";

    /** KEY to the column number of processors Agent(s) value */
    String      KEY_COLUMN_NUMBER_OF_PROCESSORS_AGT        = MAIN_PANEL
                                                         + TABLE_NAME + "."
                                                         + COLUMN_NUMBER_OF_PROCESSORS_AGT
                                                         + ".TEXT";

    /** KEY to the server id value */
    String      KEY_COLUMN_SERVER_ID             = MAIN_PANEL
                                                         + TABLE_NAME + "."
                                                         + COLUMN_SERVER_ID
                                                         + ".TEXT";
    
    /** KEY to the server/clsuter value */
    String      KEY_COLUMN_SERVER_OR_CLUSTER             = MAIN_PANEL
                                                         + TABLE_NAME + "."
                                                         + "ColumnServerOrCluster"
                                                         + ".TEXT";
    
	/** KEY to the Hw Scan Unsuccessful value */
	String KEY_COLUMN_HW_SCAN_UNSUCCESSFUL = MAIN_PANEL
			+ TABLE_NAME + "." + "ColumnHwScanUnsuccessful" + ".CSV";

    /** KEY to the default PVU No value */
    String      KEY_DEFAULT_PVU_NO               = MAIN_PANEL
                                                         + TABLE_NAME + "."
                                                         + "DefaultPvu.No";

    /** KEY to the default PVU Yes value */
    String      KEY_DEFAULT_PVU_YES           = MAIN_PANEL
                                                         + TABLE_NAME + "."
                                                         + "DefaultPvu.Yes";
    /** KEY to the Cluster value */
    String      KEY_CLUSTER           = MAIN_PANEL
                                                         + TABLE_NAME + "."
                                                         + "ServerOrCluster.Cluster";
    /** KEY to the Server value */
    String      KEY_SERVER           = MAIN_PANEL
                                                         + TABLE_NAME + "."
                                                         + "ServerOrCluster.Server";
    
    /** Hint text for Cluster id */
    String      HINT_TEXT_CLUSTER_ID               = MAIN_PANEL
                                                         + TABLE_NAME + "."
                                                         + "ClusterId"
                                                         + ".HINTTEXT";
    
    /** Hint text for server id */
    String      HINT_TEXT_SERVER_ID               = MAIN_PANEL
                                                         + TABLE_NAME + "."
                                                         + "ServerId"
                                                         + ".HINTTEXT";
	
	/** Hint text for Hw Scan Unsuccessful */
	String HINT_TEXT_HW_SCAN_UNSUCCESSFUL = MAIN_PANEL
			+ TABLE_NAME + "." + "HwScanUnsuccessful" + ".HINTTEXT";

	/** Hint text for a missing host or VM manager */
	String HINT_TEXT_HOST_OR_VM_MANAGER_MISSING = MAIN_PANEL
	                                                               + TABLE_NAME
	                                                               + "."
	                                                               + "hostOrVmManagerMissing"
	                                                               + ".HINTTEXT";
    
}
