/*
 * Builds a dashboard-style summary of a customer's audit reports. It takes up to three reports
 * from the end of the sorted list, turns them into status beans, and notes whether any report-type
 * notifications exist for the customer. The result is stored in summaryResult and read through
 * getAuditReportsSummaryBean.
 */
package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.NotificationBO;
import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportStatusBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportsSummaryBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GetAuditReportsSummaryAction extends AbstractReportAction {
    
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
    
    /**
     * This caps the number of status beans in the summary; fewer are returned when the customer
     * has fewer reports.
     */
    private static final int NUMBER_OF_REPORTS_TO_RETURN = 3;
    
    private AuditReportsSummaryBean summaryResult = null;

    @Override
    protected void doAction() throws SlmException {
        List<IBMReportBO> allReports = IBMReportBO.
                findAll(this.getCustomerId());
        
        // The sort uses IBMReportBO's natural ordering, and the loop reads from the end, so the
        // returned reports come in reverse of that order, last element first.
        Collections.sort(allReports);
        List<IBMReportBO> returnedReports = new ArrayList<IBMReportBO>();
        
        for (int i = 0; i < allReports.size() && 
                       i < NUMBER_OF_REPORTS_TO_RETURN; i++) {
            // Find the correct object in the list to retrieve.
            int retrievedIndex = allReports.size() - i - 1;
            returnedReports.add(allReports.get(retrievedIndex));
        }
        
        // Check if there are any report notifications
        boolean hasNotifications = false;
        List<NotificationBO> notifications = NotificationBO.
                getAllNotifications(this.getCustomerId(), NotificationBO.NotificationType.REPORT.getNumericValue());
        // Only the presence of notifications matters; the count is not kept.
        if (notifications.size() > 0) {
            hasNotifications = true;
        }
        
        AuditReportStatusBean[] statusBeans = new AuditReportStatusBean
                [returnedReports.size()];
        
        for (int i = 0; i < returnedReports.size(); i++) {
            IBMReportBO reportBO = returnedReports.get(i);
            statusBeans[i] = new AuditReportStatusBean();
            AuditReportStatusUtility.fillAuditReportStatusBean(statusBeans[i],
                                                               reportBO);
        }
        
        summaryResult = new AuditReportsSummaryBean(statusBeans, hasNotifications);
    }
    
    /**
     * Returns the summary bean after executing the action, or null
     * if it wasn't executed.
     * 
     * @return Summary bean.
     */
    public AuditReportsSummaryBean getAuditReportsSummaryBean() {
        trace.entry("getAuditReportsSummaryBean");
        trace.exit("getAuditReportsSummaryBean");
        return summaryResult;
    }
}
