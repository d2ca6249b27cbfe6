/*
 * Collects the string keys and the one numeric limit shared by the report-signing listener, panel
 * bean and progress application. These are the action command names matched in actionPerformed,
 * the panel and bundle names, the resource-bundle keys for captions, the UI element ids whose
 * visibility is toggled, and the parameter keys that carry the signing work id and the report
 * summary task manager to the status page. Several caption keys are built by concatenation, so the
 * variants of one caption share a prefix.
 */
package com.ibm.license.mgmt.ui.pvu.sign;

/**
 * Interface with constants for navigation
 */
public interface SignReportElement {

    public static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2012. All rights reserved.";

    // actions
    public static final String ACTION_SIGN_REPORT                            = "ButtonSign";
    public static final String ACTION_CANCEL                                 = "ButtonCancel";
    public static final String ACTION_CANCEL_STATUS                          = "ButtonCancelSign";
    public static final String ACTION_CLOSE                                  = "ButtonClose";
    /**
     * The listener treats this command and ACTION_CANCEL alike: both display the parent task.
     * ACTION_NAVIGATE_TO_GRANDPARENT_TASK instead goes two ancestor levels up.
     */
    public static final String ACTION_NAVIGATE_TO_PARENT_TASK                = "ButtonAuditReportSummary";
    public static final String ACTION_NAVIGATE_TO_GRANDPARENT_TASK           = "ButtonAuditReportsList";

    // panels
    public static final String PANEL_STATUS                                  = "SignReportStatus";
    public static final String PANEL_SIGN_REPORT                             = "SignReport";

    // bundles
    public static final String BUNDLE_NAME                                   = "com.ibm.license.mgmt.ui.pvu.sign.SignReport";
    /**
     * Holds the same string as BUNDLE_NAME. BUNDLE_NAME is the bundle the panel bean loads for its
     * locale, and the progress app passes it, with PANEL_STATUS, to its UserTaskManager.
     */
    public static final String AUIML_FILE                                    = "com.ibm.license.mgmt.ui.pvu.sign.SignReport";

    // labels
    public static final String LABEL_INFO_TEXT                               = "SignReport.LabelHelpText.VALUE";

    public static final String LABEL_STATUS                                  = "LabelStatus";
    public static final String LABEL_REPORTING_PERIOD                        = "LabelReportingPeriod";
    public static final String LABEL_IN_PROGRESS                             = "LabelInProgress";
    public static final String LABEL_SUCCESS                                 = "LabelSignSuccessful";
    public static final String LABEL_FAILED                                  = "LabelSignFailed";
    public static final String LABEL_CLOSE                                   = "LabelClose";
    public static final String LABEL_UNKNOWN                                 = "LabelUnknown";

    // additional elements
    public static final String TEXTAREA_COMMENTS       = "InputComments";
    /**
     * The panel bean toggles these ids together. The systems comment area and its group label are
     * shown when systems reporting is enabled, and the disabled notice is shown otherwise.
     */
    public static final String TEXTAREA_SYSTEMS_COMMENTS = "InputSystemsComments";
    public static final String GROUP_LABEL_SYSTEMS_COMMENTS = "GroupLabelSystemReportComments";
    public static final String LABEL_SYSTEMS_AUDIT_REPORTING_DISABLED = "SystemsAuditReportingDisabledLabel";

    /** Maximum length of the TEXTAREA with comments */
    public static final int TEXTAREA_MAX_LENGTH = 2000;

    /**
     * Key under which the listener passes the signing work id to the status page.
     * SignReportProgressApp reads it back as a portlet context attribute, and
     * REPORT_SUMMARY_UTM_PARAM travels the same way.
     */
    public static final String SIGNING_WORK_ID_PARAM = "com.ibm.license.mgmt.signingWorkId";
    public static final String REPORT_SUMMARY_UTM_PARAM = "AuditReportSummaryUTM";

    public static final String DOWNLOAD_SOFTWARE_SCAN_HISTORY_CSV_LINK_ELEMENT = "DOWNLOAD_SW_SCAN_HISTORY_LINK_CSV";
    /**
     * Evaluates to DOWNLOAD_SW_SCAN_HISTORY_LINK_CSV.ELEMENTMANAGER.
     */
    public static final String ELEMENTMANAGER_DOWNLOAD_SOFTWARE_SCAN_HISTORY_CSV_LINK = DOWNLOAD_SOFTWARE_SCAN_HISTORY_CSV_LINK_ELEMENT
        + ".ELEMENTMANAGER";
    public static final String DOWNLOAD_SW_SCAN_HISTORY_CSV_LINK_TEXT = "LINK.DownloadSwScanHistoryAsCSV.TEXT";

    public static final String LABEL_SW_REPORT_COMMENT_LABEL = "LabelSoftwareReportComments";
    /**
     * Each software caption key is the base key plus a suffix, for example
     * LabelSoftwareReportComments.Required.ScanProblems. The panel bean looks one of them up in
     * its bundle according to the software comment status.
     */
    public static final String LABEL_SW_REPORT_COMMENT_LABEL_OPTIONAL = LABEL_SW_REPORT_COMMENT_LABEL
        + ".Optional";
    public static final String LABEL_SW_REPORT_COMMENT_LABEL_REQUIRED_EMPTY = LABEL_SW_REPORT_COMMENT_LABEL
        + ".Required.Empty";
    public static final String LABEL_SW_REPORT_COMMENT_LABEL_REQUIRED_SCAN_PROBLEMS = LABEL_SW_REPORT_COMMENT_LABEL
        + ".Required.ScanProblems";

    public static final String LABEL_SYSTEM_REPORT_COMMENT_LABEL_OPTIONAL = "SignReport."
        + TEXTAREA_SYSTEMS_COMMENTS + ".Optional.TEXT";
    public static final String LABEL_SYSTEM_REPORT_COMMENT_LABEL_REQUIRED_EMPTY = "SignReport."
        + TEXTAREA_SYSTEMS_COMMENTS + ".Required.Empty.TEXT";
    /**
     * Evaluates to SignReport.InputSystemsComments.Required.TEXT; unlike the software variant, it
     * carries no ScanProblems segment.
     */
    public static final String LABEL_SYSTEM_REPORT_COMMENT_LABEL_REQUIRED_SCAN_PROBLEMS = "SignReport."
        + TEXTAREA_SYSTEMS_COMMENTS + ".Required.TEXT";
}
