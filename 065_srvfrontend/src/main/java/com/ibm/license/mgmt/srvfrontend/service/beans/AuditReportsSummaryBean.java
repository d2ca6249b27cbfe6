package com.ibm.license.mgmt.srvfrontend.service.beans;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

/**
 * Summary information for audit reports
 * 
 */
public class AuditReportsSummaryBean {

    /** Copyright */
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
    
    /** Last audit reports summaries */
    private AuditReportStatusBean[] lastAuditReports;

    /** Notification indicator */
    private boolean notificationSetUp;

    /**
     * Audit reports summary constructor
     * 
     * @param lastAuditReports
     *            Audit reports summaries.
     * @param notificationSetUp
     *            Notification indicator.
     */
    public AuditReportsSummaryBean(AuditReportStatusBean[] lastAuditReports,
           boolean notificationSetUp) {

        // The array is stored and later returned as the same reference, not copied, so changes
        // through either side are visible to both. Null is accepted, and there are no setters.
        this.lastAuditReports = lastAuditReports;
        this.notificationSetUp = notificationSetUp;
    }

    /**
     * Getter for last audit reports summaries
     * 
     * @return last audit reports summaries
     */
    public AuditReportStatusBean[] getLastAuditReports() {
        return lastAuditReports;
    }

    /**
     * Getter for notification indicator
     * 
     * @return notification indicator
     */
    public boolean isNotificationSetUp() {
        return notificationSetUp;
    }
}
