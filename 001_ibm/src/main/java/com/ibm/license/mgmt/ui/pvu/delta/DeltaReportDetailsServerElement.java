package com.ibm.license.mgmt.ui.pvu.delta;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

/**
 * This is an interface which defines common UI elements
 * used in Delta Report Details - Server panel
 *
 */
public interface DeltaReportDetailsServerElement
{
    /*Copyright handling*/
    public static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
    
    /*The AUIML file base name that contains the HTML description of the panel*/
    public static final String AUIML_FILE =
        "com.ibm.license.mgmt.ui.pvu.delta" +
        ".DeltaReportDetailsServer";
    
    /* The resource bundle base name that contains the labels for the panel*/
    public static final String BUNDLE_NAME =
        AUIML_FILE;
    
    /* The name of the panel to show for this step*/
    public static final String PANEL_NAME = "PanelMain";
    
    /* Actions */
    public static final String ACTION_MANAGE_REPORTS = "ButtonManageReports";
    public static final String ACTION_AUDIT_REPORT_SUMMARY = "ButtonAuditReportSummary";
    /**
     * Compared with equals() by the listener.
     */
    public static final String ACTION_DELTA_REPORT_SUMMARY = "ButtonDeltaReportSummary";
    /**
     * The listener matches this with contains(), so any command that includes this text navigates
     * to the parent task.
     */
    public static final String ACTION_DELTA_REPORT_DETAILS = "ButtonDeltaReportDetails";
    
    /**
     * The element ID is composed from the panel name, giving "PanelMain.ProcessorTypeCluster".
     */
    public static final String PROCESSOR_TYPE_CLUSTER = PANEL_NAME + ".ProcessorTypeCluster";
}
