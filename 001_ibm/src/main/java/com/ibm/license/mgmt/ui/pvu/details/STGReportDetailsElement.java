/*
 * Defines the string keys and constants the partition-details panel shares with its listener:
 * message-bundle keys for column titles, CSV column headings, comments and hints, plus the
 * action-command names of its navigation links. Most message keys follow one pattern, the panel
 * name, a dot, an element name and a suffix such as ".TEXT", ".CSV", ".VALUE" or ".HINTTEXT". Each
 * key is built by string concatenation of compile-time constants, so it is fixed when the
 * interface is loaded. Classes pick these up by implementing the interface, as the listener does.
 */
package com.ibm.license.mgmt.ui.pvu.details;

/**
 * interface with identifiers for panel STGReportDetails
 */
public interface STGReportDetailsElement
{					
    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012." +
       " All rights reserved.";
    
	/**
	 * BUNDLE_NAME and APP_FULL_PATH hold the same literal but are separate constants, so changing
	 * one leaves the other as it was.
	 */
	public static final String BUNDLE_NAME = "com.ibm.license.mgmt.ui.pvu.details.STGReportDetails";     
    public static final String APP_FULL_PATH = "com.ibm.license.mgmt.ui.pvu.details.STGReportDetails";	
    public static final String PANEL_NAME = "PanelPartitions";                    
    /**
     * Matches the nine column identifiers below that have a ".TEXT" title key; the two CSV-only
     * columns further down are not among them.
     */
    public static final int COLUMN_NUMBER = 9;
    
    public static final String COLUMN_SERVER_ID = "ColumnServerId";
    public static final String COLUMN_SYSTEM_MODEL = "ColumnSystemModel";
    public static final String COLUMN_TIER_TYPE = "ColumnTierType";
    public static final String COLUMN_SERVER_CPU_CORE_CAP = "ColumnServerCpuCoreCap";
    public static final String COLUMN_NETWORK_ADDRESS = "ColumnNetworkAddress";
    public static final String COLUMN_CPU_CORES_ON_PARTITION = "ColumnCpuCoresOnPartition";
    public static final String COLUMN_MAX_CPU_CORES_ON_PARTITION = "ColumnMaxCpuCoresOnPartition";
    public static final String COLUMN_PARTITION_ID = "ColumnPartitionId";
    public static final String COLUMN_COMMENTS = "ColumnComments";
    
    /**
     * Extension added to column names in order to get column titles' messages.
     */
    public static final String TEXT = ".TEXT";
    
    /**
     * For example, this evaluates to "PanelPartitions.ColumnServerId.TEXT"; renaming PANEL_NAME or
     * a column identifier changes every derived key, which must then still match the bundle.
     */
    public static final String COLUMN_SERVER_ID_TEXT = PANEL_NAME + "." + COLUMN_SERVER_ID + TEXT;
    public static final String COLUMN_SYSTEM_MODEL_TEXT = PANEL_NAME + "." + COLUMN_SYSTEM_MODEL + TEXT;
    public static final String COLUMN_TIER_TEXT = PANEL_NAME + "." + COLUMN_TIER_TYPE + TEXT;
    public static final String COLUMN_SERVER_CPU_CORE_CAP_TEXT = PANEL_NAME + "." + COLUMN_SERVER_CPU_CORE_CAP + TEXT;
    public static final String COLUMN_NETWORK_ADDRESS_TEXT = PANEL_NAME + "." + COLUMN_NETWORK_ADDRESS + TEXT;
    public static final String COLUMN_CPU_CORES_ON_PARTITION_TEXT = PANEL_NAME + "." + COLUMN_CPU_CORES_ON_PARTITION + TEXT;
    public static final String COLUMN_MAX_CPU_CORES_ON_PARTITION_TEXT = PANEL_NAME + "." + COLUMN_MAX_CPU_CORES_ON_PARTITION + TEXT;
    public static final String COLUMN_PARTITION_ID_TEXT = PANEL_NAME + "." + COLUMN_PARTITION_ID + TEXT;
    public static final String COLUMN_COMMENTS_TEXT = PANEL_NAME + "." + COLUMN_COMMENTS + TEXT;
    
    /**
     * Extension added to column names in order to get columns' messages for CSV files.
     */
    public static final String CSV = ".CSV";
    
    /**
     * These two columns get only a ".CSV" key, so their headings exist for CSV output but no
     * ".TEXT" title key is defined for them.
     */
    public static final String COLUMN_UNCONFIRMED_PRODUCT_INSTANCE = "ColumnUnconfirmedProductInstance";
    public static final String COLUMN_UNCONFIRMED_PRODUCT_INSTANCE_CSV = PANEL_NAME + "." + COLUMN_UNCONFIRMED_PRODUCT_INSTANCE + CSV;
    
    public static final String COLUMN_AGENT_NOT_IN_PEAK_DATE = "ColumnAgentNotInPeakDate";
    public static final String COLUMN_AGENT_NOT_IN_PEAK_DATE_CSV = PANEL_NAME + "." + COLUMN_AGENT_NOT_IN_PEAK_DATE + CSV;
    
    
    public static final String LINK_MANAGE_REPORTS_PANEL = "LinkManageReportsPanel";         
    public static final String LINK_AUDIT_REPORT_SUMMARY_PANEL = "LinkAuditReportSummaryPanel";
    public static final String LABEL_FULL_CAPACITY = "LabelFullCapacity";
    
    /**
     * Uses the ".VALUE" suffix instead of TEXT, giving "PanelPartitions.LabelFullCapacity.VALUE".
     */
    public static final String LABEL_FULL_CAPACITY_HINT_TEXT = PANEL_NAME + "." + LABEL_FULL_CAPACITY + ".VALUE";
    
    /**
     * The element part is a literal here rather than a column constant, giving
     * "PanelPartitions.Comment.AgentNotIncludedInPeakDate.TEXT".
     */
    public static final String VM_NOT_IN_PEAK_DATE = PANEL_NAME + "." + "Comment.AgentNotIncludedInPeakDate" + TEXT;;
    
    public static final String AGGREGATION_NOT_PROCESSED = PANEL_NAME + "." + "Comment.AggregationNotProcessed" + TEXT;;
    
    /**
     * Ends in ".HINTTEXT", giving "PanelPartitions.UnconfirmedInstance.HINTTEXT".
     */
    public static final String UNCONFIRMED_PARTITION_HINT_TEXT = PANEL_NAME + "." + "UnconfirmedInstance" + ".HINTTEXT";;
}
