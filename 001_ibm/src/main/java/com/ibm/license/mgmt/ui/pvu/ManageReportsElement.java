/*
 * Holds the shared constants of the manage-reports UI: the application path, resource bundle names
 * and keys, panel, action and column ids, and column widths. ManageReportsApp implements this
 * interface, so it uses names such as APP_FULL_PATH, PANEL_MAIN_REPORT and TABLE_REPORT_LIST
 * without qualification. Status message keys are built as STATUS_PATH_CORE plus a status name plus
 * one of the TEXT, HINT_TEXT or NOTES suffixes. Interface fields are implicitly public, static and
 * final, so every implementer sees the same values.
 */
package com.ibm.license.mgmt.ui.pvu;

public interface ManageReportsElement {
    static final String COPYRIGHT = "(C) Copyright Example Corp 2001,2012. All rights reserved.";
    /**
     * Passed as the application path to the UserTaskManager constructor in ManageReportsApp.
     */
    static final String APP_FULL_PATH = "com.ibm.license.mgmt.ui.pvu.ManageReports";

    // Keys for messages from resource bundle
    static final String STATUS_PATH_CORE = "PanelManageReports.TableReportList.Status.";
    /**
     * These suffixes end each status key; every status has a text, a hint text and a notes entry.
     */
    static final String TEXT = ".Text";
    static final String HINT_TEXT = ".HintText";
    static final String NOTES = ".Notes";
    
    // resource file name
    static final String BUNDLE_NAME = "com.ibm.license.mgmt.ui.pvu.ManageReports";
    
    /**
     * These three keys name link labels, not widget ids.
     */
    static final String DOWNLOAD_PDF_LINK = 
        "LINK.DownloadAsPDF.TEXT";
    
    static final String DOWNLOAD_CSV_LINK =
        "LINK.DownloadAsCSV.TEXT";
    
    static final String DOWNLOAD_AUDIT_REPORT_XML_LINK =
        "LINK.DownloadAsXML.TEXT";
    
    static final String PANEL_NEW_REPORT = "PanelCreateNewReport";

    static final String INCLUDE_PANEL_STATUS_REPORT =
        "IncludePanelManageReports";
    
    static final String CONTEXT_MENU =
        "ContextMenuManageReports";

    /**
     * Widget ids are dotted paths from the include panel; this one yields
     * "IncludePanelManageReports.TableReportList", the table the selection listener is attached
     * to.
     */
    static final String TABLE_REPORT_LIST =
        INCLUDE_PANEL_STATUS_REPORT+".TableReportList";

    /**
     * The context-menu items nest one level deeper: this yields
     * "IncludePanelManageReports.ContextMenuManageReports.ItemDelete". Renaming either the include
     * panel or the menu changes all three action ids.
     */
    static final String ACTION_DELETE =
        INCLUDE_PANEL_STATUS_REPORT+"."+CONTEXT_MENU+".ItemDelete";
    
    static final String ACTION_OPEN = 
        INCLUDE_PANEL_STATUS_REPORT+"."+CONTEXT_MENU+".ItemOpen";
    
    static final String ACTION_ADD_REPORT = 
        INCLUDE_PANEL_STATUS_REPORT+"."+CONTEXT_MENU+".ItemCreateNewReport";
    
    static final String PANEL_MAIN_REPORT =
        "PanelMainReport";

//  Buttons
    static final String BUTTON_CREATE_NEW_REPORT = "ButtonCreateNewReport";
    static final String BUTTON_CANCEL_CREATE_PANEL = "ButtonCancelNewReport";

    
//  Breadcrumps
    static final String BREADCRUMB_LINK_PARENT_PANEL= "LinkParentPanel";
    
//  fields
    static final String FIELD_START_DATE = "DateStart";
    static final String FIELD_END_DATE = "DateEnd";  
    
//  Keys for messages from resource bundle
    static final String STATUS_SIGNED_TEXT =
        STATUS_PATH_CORE + "Signed" + TEXT;
    /**
     * The signed text key expands to "PanelManageReports.TableReportList.Status.Signed.Text"; the
     * hint and notes keys differ only in the last segment.
     */
    static final String STATUS_SIGNED_HINTTEXT =
        STATUS_PATH_CORE + "Signed" + HINT_TEXT;
    static final String STATUS_SIGNED_NOTES =
        STATUS_PATH_CORE + "Signed" + NOTES;
    static final String STATUS_SIGNING_AVAILABLE_TEXT =
        STATUS_PATH_CORE + "SigningAvailable" + TEXT;
    static final String STATUS_SIGNING_AVAILABLE_HINTTEXT =
        STATUS_PATH_CORE + "SigningAvailable" + HINT_TEXT;
    static final String STATUS_SIGNING_AVAILABLE_NOTES =
        STATUS_PATH_CORE + "SigningAvailable" + NOTES;
//  status running report
    static final String STATUS_RUNNING_TEXT =
        STATUS_PATH_CORE + "Running" + TEXT;
    static final String STATUS_RUNNING_HINTTEXT =
        STATUS_PATH_CORE + "Running" + HINT_TEXT;
    static final String STATUS_RUNNING_NOTES =
        STATUS_PATH_CORE + "Running" + NOTES;
//  status unavailable report
    static final String STATUS_UNAVAILABLE_OVERLAPPING_TEXT =
        STATUS_PATH_CORE + "UnavailableOverlapping" + TEXT;
    /**
     * The unavailable status has three variants (overlapping, previous report not signed,
     * non-continuous). Each one is a separate key set.
     */
    static final String STATUS_UNAVAILABLE_OVERLAPPING_HINTTEXT =
        STATUS_PATH_CORE + "UnavailableOverlapping" + HINT_TEXT;
    static final String STATUS_UNAVAILABLE_OVERLAPPING_NOTES =
        STATUS_PATH_CORE + "UnavailableOverlapping" + NOTES;
    static final String STATUS_UNAVAILABLE_PREVIOUS_REPORT_NOT_SIGNED_TEXT =
        STATUS_PATH_CORE + "UnavailablePreviousReportNotSigned" + TEXT;
    static final String STATUS_UNAVAILABLE_PREVIOUS_REPORT_NOT_SIGNED_HINTTEXT =
        STATUS_PATH_CORE + "UnavailablePreviousReportNotSigned" + HINT_TEXT;
    static final String STATUS_UNAVAILABLE_PREVIOUS_REPORT_NOT_SIGNED_NOTES =
        STATUS_PATH_CORE + "UnavailablePreviousReportNotSigned" + NOTES;
    static final String STATUS_UNAVAILABLE_NON_CONTINUOUS_TEXT =
        STATUS_PATH_CORE + "UnavailableNonContinuous" + TEXT;
    static final String STATUS_UNAVAILABLE_NON_CONTINUOUS_HINTTEXT =
        STATUS_PATH_CORE + "UnavailableNonContinuous" + HINT_TEXT;
    static final String STATUS_UNAVAILABLE_NON_CONTINUOUS_NOTES =
        STATUS_PATH_CORE + "UnavailableNonContinuous" + NOTES;
//  status waiting report
    static final String STATUS_WAITING_TEXT =
        STATUS_PATH_CORE + "Waiting" + TEXT;
    static final String STATUS_WAITING_HINTTEXT =
        STATUS_PATH_CORE + "Waiting" + HINT_TEXT;
    static final String STATUS_WAITING_NOTES =
        STATUS_PATH_CORE + "Waiting" + NOTES;
//  status being signed report
    static final String STATUS_BEING_SIGNED_TEXT =
        STATUS_PATH_CORE + "BeingSigned" + TEXT;
    static final String STATUS_BEING_SIGNED_HINTTEXT =
        STATUS_PATH_CORE + "BeingSigned" + HINT_TEXT;
    static final String STATUS_BEING_SIGNED_NOTES =
        STATUS_PATH_CORE + "BeingSigned" + NOTES;
    
    /**
     * This key is built outside STATUS_PATH_CORE:
     * "PanelManageReports.TableReportList.AnonymousUserName.Text".
     */
    static final String ANONYMOUS_USER_NAME =
        "PanelManageReports.TableReportList" + ".AnonymousUserName" + TEXT;

// Column Keys
    static final String COLUMN_STATUS = "ColumnStatus";
    /**
     * These column keys are widget ids, while the status constants above are bundle keys.
     */
    static final String COLUMN_START_DATE = "ColumnStartDate";
    static final String COLUMN_END_DATE = "ColumnEndDate";
    static final String COLUMN_REPORT_GROUP = "ReportGroup";
    static final String COLUMN_NOTES = "ColumnNotes";
 
    static final String ACTION_VIEW_SUMMARY_REPORT =
        "Action_View_Summary_Report";
    
// Table column widths
    static final int COLUMN_STATUS_WIDTH = 20;
    /**
     * The status, start date and end date columns share the same width value of 20.
     */
    static final int COLUMN_START_DATE_WIDTH = 20;
    static final int COLUMN_END_DATE_WIDTH = 20;
}
