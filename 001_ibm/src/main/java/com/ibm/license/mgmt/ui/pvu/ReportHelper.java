package com.ibm.license.mgmt.ui.pvu;

import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportStatusBean;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.ui.framework.UserTaskManager;

import java.util.ResourceBundle;

/**
 * Static helpers that decide which parts of the audit report summary panel are shown, based on the
 * report status.
 */
public class ReportHelper implements AuditReportSummaryElement {
    
    static final String COPYRIGHT = "(C) Copyright Example Corp 2001,2012. All rights reserved.";
    
    private static TraceHandler.TraceFeeder tracer = 
        new TraceHandler.TraceFeeder(ReportHelper.class);
    
   /**
    * Customer id passed to the report service; it matches the 1L used by
    * DeltaReportDetailsDataProvider.
    */
   private static long CUSTOMER_ID = 1;
    
    /**
     * Status 1 is handled as signed, 2 as available for signing, 6 as an error report, and 8 shows
     * the signing-in-progress group. A null bean is handled as status 6.
     */
    public static void setReportLinksAccess (UserTaskManager utm, 
            AuditReportStatusBean reportBean, AuditReportSummaryPanelBean summaryBean) {
        tracer.entry("setReportLinksAccess");
        
        int reportStatus = getReportStatus(reportBean); 
        // Statuses 3 and 6 show the software inventory and hide the XML links, the delta group and
        // the signing-in-progress group.
        if (3 == reportStatus ||
                6 == reportStatus) {
            tracer.jdebug("setReportLinksAccess", "hiding view delta report button");
            /*software inventory group shown*/
            utm.setShown("GroupSoftwareInventory",true);
            /*hide signed report XML panel*/
            utm.setShown("TabbedPaneReports.PanelProducts.DOWNLOAD_AUDIT_REPORT_XML_LINK", false);
            utm.setShown("TabbedPaneReports.PanelProductsSTG.DOWNLOAD_STG_AUDIT_REPORT_XML_LINK", false);
            /*delta button panel*/
            utm.setShown("TabbedPaneReports.PanelProducts.GroupDeltaReport", false);
            /*Signing in progress group*/
            utm.setShown("GroupSigningInProgress", false);
        } else {
            // Status 8 shows only the signing-in-progress group among these four areas.
            if (8 == reportStatus) {
                tracer.jdebug("setReportLinksAccess", "hiding view delta report button");
                /*software inventory group hidden*/
                utm.setShown("GroupSoftwareInventory",false);
                /*hide signed report XML panel*/
                utm.setShown("TabbedPaneReports.PanelProducts.DOWNLOAD_AUDIT_REPORT_XML_LINK", false);
                utm.setShown("TabbedPaneReports.PanelProductsSTG.DOWNLOAD_STG_AUDIT_REPORT_XML_LINK", false);
                /*delta button panel*/
                utm.setShown("TabbedPaneReports.PanelProducts.GroupDeltaReport", false);
                /*Signing in progress group*/
                utm.setShown("GroupSigningInProgress", true);
            } else {
                // For every other status except 1, the delta group is shown only when the group
                // has a signed report available for a delta.
                if (1 != reportStatus) {
                    /*software inventory group shown*/
                    utm.setShown("GroupSoftwareInventory",true);
                    /*hide signed report XML panel*/
                    utm.setShown("TabbedPaneReports.PanelProducts.DOWNLOAD_AUDIT_REPORT_XML_LINK", false);
                    utm.setShown("TabbedPaneReports.PanelProductsSTG.DOWNLOAD_STG_AUDIT_REPORT_XML_LINK", false);
                    /*Signing in progress group*/
                    utm.setShown("GroupSigningInProgress", false);
                    /*delta button panel*/
                    if(isSignedReport(utm, reportBean.getReportGroupId())){
                        tracer.jdebug("setReportLinksAccess", "showing view delta report button");
                        /*delta button panel*/
                        utm.setShown("TabbedPaneReports.PanelProducts.GroupDeltaReport", true);
                        setDeltaButtonText(utm, reportBean, summaryBean);
                    } else {
                        tracer.jdebug("setReportLinksAccess", "hiding view delta report button");
                        /*delta button panel*/
                        utm.setShown("TabbedPaneReports.PanelProducts.GroupDeltaReport", false);
                    }
                } else {/*signed report*/
                    // A signed report has no delta and shows the XML download links instead.
                    tracer.jtrace("setReportLinksAccess", " report is signed, cannot see delta report");
                    /*delta button panel*/
                    utm.setShown("TabbedPaneReports.PanelProducts.GroupDeltaReport", false);
                    /*show signed report XML panel*/
                    utm.setShown("TabbedPaneReports.PanelProducts.DOWNLOAD_AUDIT_REPORT_XML_LINK", true);
                    utm.setShown("TabbedPaneReports.PanelProductsSTG.DOWNLOAD_STG_AUDIT_REPORT_XML_LINK", true);
                    /*hide software inventory group*/
                    utm.setShown("GroupSoftwareInventory", false);
                    /*hide Signing in progress group*/
                    utm.setShown("GroupSigningInProgress", false);
                }
            }
        }
        
        //display 'sign report' button if status is 'available for signing'
        utm.setShown("GroupSignReport",
                (2 == reportStatus));
        
        //not allow to download the PDF and CSV of error reports
        utm.setShown("TabbedPaneReports.PanelProducts.DOWNLOAD_AUDIT_REPORT_PDF_LINK",
                (6 != reportStatus));
        utm.setShown("TabbedPaneReports.PanelProducts.DOWNLOAD_AUDIT_REPORT_CSV_LINK",
                (6 != reportStatus));
        /*PVU report links*/
        utm.setShown("TabbedPaneReports.PanelProducts.DOWNLOAD_REPORT_LINK",
                (6 != reportStatus));
        // A null bean counts as status 6, so all these download links are hidden for it.
        utm.setShown("TabbedPaneReports.PanelProducts.DOWNLOAD_REPORT_LINK_CSV",
                (6 != reportStatus));
        /*STG error summary report*/
        utm.setShown("TabbedPaneReports.PanelProductsSTG.DOWNLOAD_STG_SUMMARY_REPORT_LINK",
                (6 != reportStatus));
        /*PVU report comment*/
        utm.setShown("LabelReportDescription",
                (showReportComments(reportBean)));
        /*systems report comment*/
        utm.setShown("LabelSystemsReportDescription", 
                (showSystemsReportComments(reportBean)));

        tracer.exit("setReportLinksAccess");
    }
    
    
    /**
     * Rule this rule we decide if we show the reports comment.
     * The current rule is that we show them when them do not equals null and the 
     * length is > 0
     *   
     * @param reportBean
     * @return
     */
    private static boolean showReportComments(AuditReportStatusBean reportBean) {
        // A null bean or a null or empty comment hides the label.
        return reportBean != null && reportBean.getComment() != null &&
               reportBean.getComment().length() > 0; 
    }
    
    /**
     * Rule this rule we decide if we show the systems report comment.
     * The current rule is that we show them when them do not equals null and the 
     * length is > 0
     *   
     * @param reportBean
     * @return
     */
    private static boolean showSystemsReportComments(AuditReportStatusBean reportBean) {
        return reportBean != null && reportBean.getSystemsComment() != null &&
               reportBean.getSystemsComment().length() > 0; 
    }
    
    /**
     * returns status if bean is not null, 6 otherwise
     * @param bean
     */
    private static int getReportStatus (AuditReportStatusBean bean) {
        // Mapping null to 6 makes a missing report behave like an error report in every visibility
        // rule above.
        if (bean != null) {
            return bean.getStatus();
        }
        return 6;
    }
    
    /**
     * Sets appropriate labels in delta button depending on delta status
     * @param utm
     * @param bean
     * @param summaryBean
     */
    private static void setDeltaButtonText (UserTaskManager utm,
            AuditReportStatusBean bean, AuditReportSummaryPanelBean summaryBean) {
        //get resource bundle
        ResourceBundle bundle = ResourceBundle.getBundle(
                "com.ibm.license.mgmt.ui.pvu.AuditReportSummary", utm.getLocale());
        //prepare objects to be set
        String text = "";
        // Assigned in every branch that reaches the setters below. text stays "" for delta status
        // 2, but the button is hidden then.
        String caption;
        boolean showButton = true;
        // Without a bean the whole delta group is hidden and nothing else changes.
        if (bean == null) {
            utm.setShown("TabbedPaneReports.PanelProducts.GroupDeltaReport", false);
            return;
        }
        //apply different captions for different status
        if (bean.getDeltaStatus() == 3) {
            text = bundle.getString("DeltaReport.Ready.Label.TEXT");
            caption = bundle.getString("DeltaReport.Ready.Caption.TEXT");
        } else if (bean.getDeltaStatus() == 1) {
            text = bundle.getString("DeltaReport.NotRequested.Label.TEXT");
            caption = bundle.getString("DeltaReport.NotRequested.Caption.TEXT");
        } else if (bean.getDeltaStatus() == 2) {
            showButton = false;
            caption = bundle.getString("DeltaReport.NotReady.Caption.TEXT");
        } else {
            // For an unknown delta status, only a trace is written; the button and label keep
            // whatever they showed before.
            tracer.jerror("setDeltaButtonText", new Throwable("UNKNOWN delta status " +
                    "fo delta for given report. Delta status id: " +
                    bean.getDeltaStatus()));
            return;
        }
        utm.setShown("TabbedPaneReports.PanelProducts.ButtonDeltaReport", showButton);
        if (showButton) {
            utm.setCaptionText("TabbedPaneReports.PanelProducts.ButtonDeltaReport", text);
        }
        // A null summary bean leaves the delta label untouched; only the button is updated.
        if (summaryBean != null) {
            summaryBean.setLabelDeltaReport(caption);
        }
    }
    
    /**
     * Checks if a signed report is available for generating delta
     * for the given report group.
     * @param utm
     * @param reportGroupId
     * @return
     */
    private static boolean isSignedReport(UserTaskManager utm, long reportGroupId) {
        // A service failure is shown as inline task information and counts as no signed report, so
        // the delta group is hidden.
        try {
            boolean res = ServiceFactory.getReportService().isSignedReportAvailableForGenerateDelta(
                    CUSTOMER_ID, reportGroupId);
            return res;
        } catch (ServiceException e) {
            tracer.jerror("isSignedReport", e);
            utm.addTaskInformation(InlineMessageHelper.createTaskInformation(
                                e.getMessageCode(),
                                e.getMessageParameters(),
                                utm.getLocale()));
            return false;
        }
    }
}
