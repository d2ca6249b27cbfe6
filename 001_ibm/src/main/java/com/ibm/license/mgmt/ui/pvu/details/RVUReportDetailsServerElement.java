package com.ibm.license.mgmt.ui.pvu.details;

/**
 * This interface do not derive any other classes !
 * It is used to encapsulate all constants used in panels and their beans.
 * As panels and beans are tied together each access to a constant in bean
 * from panel or panel from bean is an access to an undeclared constant,
 * which is an error and cannot be found by the compiler.
 * When all constants are in this interface and are accessed through panel
 * or bean constants, the error is found by the compiler.
 */
public interface RVUReportDetailsServerElement {
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved."; //$NON-NLS-1$
	
	/**
	 * The listener loads its bundle through APP_FULL_PATH and the panel bean through BUNDLE_NAME.
	 * Both must keep the same value so that both classes read one bundle.
	 */
	static final String BUNDLE_NAME = "com.ibm.license.mgmt.ui.pvu.details.RVUReportDetailsServer";	
	static final String APP_FULL_PATH = "com.ibm.license.mgmt.ui.pvu.details.RVUReportDetailsServer";
	
	static final String MAIN_PANEL              = "PanelMain";
	static final String NO_SERVER_INFO_PANEL    = "PanelNoServerDetails";

    /**
     * This suffix is appended to a column or link name to form its bundle key for the visible
     * text. For example, "ColumnServerID" becomes "ColumnServerID.TEXT".
     */
    static final String TEXT       = ".TEXT";
    static final String COLUMN_PRODUCT     = "ColumnProduct";
    static final String COLUMN_PRODUCT_TEXT     = "ColumnProduct" + TEXT;
    
    static final String ACTION_OPEN_COMPONENT_INSTANCES_SUBPAGE = "OpenInstancesOfTheComponentPanel";
    
    static final String LABEL_HELP_TEXT_SUBCAP_INELIGIBLE = "LabelHelpText";
    static final String LABEL_OFFERING_NAME     = "LabelOfferingName";
    
    static final String TABLE_SERVERS                              = "TableServers";
    static final String COLUMN_SERVER_ID                    = "ColumnServerID";
    static final String COLUMN_SERVER_ID_TEXT               = "ColumnServerID" + TEXT;
    static final String COLUMN_PROCESSOR                    = "ColumnProcessor";
    static final String COLUMN_PROCESSOR_TEXT               = "ColumnProcessor" + TEXT;
    static final String COLUMN_CPU_CORE_FULL                = "ColumnCPUFull";
    static final String COLUMN_CPU_CORE_FULL_TEXT           = "ColumnCPUFull" + TEXT;
    static final String COLUMN_CPU_CORE_SUB_LIMIT           = "ColumnCPUSubLimit";
    static final String COLUMN_CPU_CORE_SUB_LIMIT_TEXT      = "ColumnCPUSubLimit" + TEXT;
    static final String COLUMN_CPU_CORE_SUB                 = "ColumnCPUSub";
    static final String COLUMN_CPU_CORE_SUB_TEXT            = "ColumnCPUSub" + TEXT;
    static final String COLUMN_COMMENTS                     = "ColumnComments";
    static final String COLUMN_COMMENTS_TEXT                = COLUMN_COMMENTS + TEXT;
    /**
     * Comment keys are scoped under the table name, for example "TableServers.comment.incomplete".
     * They are read in RVUReportDetailsServerPanelBean.getComments.
     */
    static final String EXCLUDED_INSTANCE                   = TABLE_SERVERS + ".comment.excludedInstance";
    static final String INCOMPLETE                          = TABLE_SERVERS + ".comment.incomplete";
    
    static final String SERVER_HINTTEXT                     = TABLE_SERVERS +  ".Server"       + ".HINTTEXT";
    static final String CLUSTER_HINTTEXT                    = TABLE_SERVERS +  ".Cluster"      + ".HINTTEXT";
    static final String UNCONFIRMED_INSTANCES_HINTTEXT      = TABLE_SERVERS +  ".UnconfirmedInstances"  + ".HINTTEXT";
    
    static final String LINK_PID_AND_PART_NUMBER_PANEL      = "LinkPidAndPartNumber";
    static final String LINK_MANAGE_REPORTS_PANEL           = "LinkManageReportsPanel";
    static final String LINK_AUDIT_REPORT_SUMMARY_PANEL     = "LinkAuditReportSummaryPanel";
    /**
     * This yields "LinkAuditReportSummaryPanel1". The listener matches commands with contains, so
     * this link takes the same branch as the plain summary link.
     */
    static final String LINK_AUDIT_REPORT_SUMMARY_PANEL_NO_SERVERS = LINK_AUDIT_REPORT_SUMMARY_PANEL + "1";

    /**
     * This resolves to the key "PanelMain.LinkManageReportsPanel.TEXT".
     */
    static final String LINK_MANAGE_REPORTS_PANEL_TEXT       = MAIN_PANEL + "." + LINK_MANAGE_REPORTS_PANEL       + TEXT;
    static final String LINK_AUDIT_REPORT_SUMMARY_PANEL_TEXT = MAIN_PANEL + "." + LINK_AUDIT_REPORT_SUMMARY_PANEL + TEXT;
    /**
     * This resolves to "PanelMain.LabelPanelName.VALUE". The listener uses it as the first entry
     * of the parent titles.
     */
    static final String LINK_REPORT_DETAILS_SERVER_PANEL_TEXT  = MAIN_PANEL  + ".LabelPanelName" + ".VALUE";
    
    static final int COLUMN_SERVER_ID_WIDTH = 30;
    static final int COLUMN_PROCESSOR_WIDTH = 30;
}
