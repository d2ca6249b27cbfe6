package com.ibm.license.mgmt.srvfrontend.service.beans;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

/**
 * Status codes run 1 to 8. STATUS_VIEW_ONLY, STATUS_NON_CONTIGUOUS and STATUS_PENDING are second
 * names for 3, 4 and 5, so a switch cannot list a code and its alias as separate cases. Delta
 * codes 1 to 3 are a separate set whose numbers overlap the status codes. The no-arg constructor
 * leaves status and deltaStatus at 0, which matches none of the constants.
 */
public class AuditReportStatusBean {
    /** Copyright */
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
    
    /** Audit report status signed */
    public static final int STATUS_SIGNED = 1;
    /** Audit report status available for signing */
    public static final int STATUS_SIGNING_AVAILABLE = 2;
    /** Audit report status unavailable for signing (view only) */
    public static final int STATUS_SIGNING_UNAVAILABLE_OVERLAPPING_REPORTS = 3;
    /** Audit report status unavailable for signing (view only) */
    public static final int STATUS_VIEW_ONLY = STATUS_SIGNING_UNAVAILABLE_OVERLAPPING_REPORTS;
    /** Audit report status unavailable for signing (non contiguous reports) */
    public static final int STATUS_SIGNING_UNAVAILABLE_NON_CONTIGUOUS_REPORTS = 4;
    /** Audit report status unavailable for signing (non contiguous reports) */
    public static final int STATUS_NON_CONTIGUOUS = STATUS_SIGNING_UNAVAILABLE_NON_CONTIGUOUS_REPORTS;
    /** Audit report status unavailable for signing (previous report not signed) */
    public static final int STATUS_SIGNING_UNAVAILABLE_PREVIOUS_REPORT_NOT_SIGNED = 5;
    /** Audit report pending status */
    public static final int STATUS_PENDING = STATUS_SIGNING_UNAVAILABLE_PREVIOUS_REPORT_NOT_SIGNED;
    /** Audit report running status */
    public static final int STATUS_RUNNING = 6;
    /** Audit report waiting status */
    public static final int STATUS_WAITING = 7;
    /** Audit report being signed status */
    public static final int STATUS_BEING_SIGNED = 8;
    
    /** Delta status not requested */
    public static final int DELTA_STATUS_NOT_REQUESTED = 1;
    /** Delta status not ready */
    public static final int DELTA_STATUS_NOT_READY = 2;
    /** Delta status ready */
    public static final int DELTA_STATUS_READY = 3;

    /** The audit report's ID */
    private long reportId;

    /** The audit report's status */
    private int status;

    /** The audit report's period begin date */
    private long periodBegin;

    /** The audit report's period end date */
    private long periodEnd;

    /** The audit report's signature date */
    private long signatureDate;

    /** The audit report's signature (user) */
    private String approver;

    /** The audit report's signature comment */
    private String comment;

    /** The audit report's version */
    private String version;
    
    /** The audit report's delta status */
    private int deltaStatus;

    /**
     * Status bean constructor
     */
    public AuditReportStatusBean() {
        
    }
    
    /**
     * Status bean constructor
     * 
     * @param reportId the report id
     * @param status the status
     * @param periodBegin the period begin
     * @param periodEnd the period end
     * @param signatureDate the signature date
     * @param undersignedUser the undersigned user
     * @param version the version
     * @param deltaStatus the delta report status
     */
    public AuditReportStatusBean(int reportId, int status, long periodBegin, long periodEnd,
            long signatureDate, String undersignedUser, String version, int deltaStatus) {
        // reportId arrives as an int and widens to the long field. This constructor therefore
        // cannot carry IDs beyond int range; setReportId takes a long. status and deltaStatus are
        // stored without checking them against the constants, and comment is left null.
        super();
        this.reportId = reportId;
        this.status = status;
        this.periodBegin = periodBegin;
        this.periodEnd = periodEnd;
        this.signatureDate = signatureDate;
        this.approver = undersignedUser;
        this.version = version;
        this.deltaStatus = deltaStatus;
    }

    /**
     * Getter for the audit report's period begin date
     * 
     * @return the audit report's period begin date
     */
    public long getPeriodBegin() {
        return periodBegin;
    }

    /**
     * Setter for the audit report's period begin date
     * @param periodBegin the audit report's period begin date
     */
    public void setPeriodBegin(long periodBegin) {
        this.periodBegin = periodBegin;
    }

    /**
     * Getter for the audit report's period end date
     * 
     * @return the audit report's period end date
     */
    public long getPeriodEnd() {
        return periodEnd;
    }

    /**
     * Setter for the audit report's period end date
     * @param periodEnd the audit report's period end
     */
    public void setPeriodEnd(long periodEnd) {
        this.periodEnd = periodEnd;
    }

    /**
     * Getter of report ID
     * @return the report ID
     */
    public long getReportId() {
        return reportId;
    }

    /**
     * Setter of report ID
     * @param reportId the report ID
     */
    public void setReportId(long reportId) {
        this.reportId = reportId;
    }

    /**
     * Getter of the signature date
     * @return the signature date
     */
    public long getSignatureDate() {
        return signatureDate;
    }

    /**
     * Setter of the signature date
     * @param signatureDate the signature date
     */
    public void setSignatureDate(long signatureDate) {
        this.signatureDate = signatureDate;
    }

    /**
     * Getter of the status
     * @return the status
     */
    public int getStatus() {
        return status;
    }

    /**
     * Setter of the status
     * @param status the status
     */
    public void setStatus(int status) {
        // Any int is stored; values outside the constants are not rejected.
        this.status = status;
    }

    /**
     * Getter of undersigned user ID
     * @return the undersigned user ID
     */
    public String getApprover() {
        return approver;
    }

    /**
     * Setter of undersigned user ID
     * @param undersignedUser the undersigned user ID
     */
    public void setApprover(String undersignedUser) {
        this.approver = undersignedUser;
    }
    
    /**
     * Getter of the comment (signing)
     * @return the comment
     */
    public String getComment() {
        return comment;
    }
    
    /**
     * Setter of the comment (signing)
     * @param comment the comment
     */
    public void setComment(String comment) {
        this.comment = comment;
    }
    
    /**
     * Getter of version
     * 
     * @return the version
     */
    public String getVersion() {
        return version;
    }

    /**
     * Setter of version
     * @param version the version
     */
    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Getter for the delta report status
     * @return the delta report status
     */
    public int getDeltaStatus() {
        return deltaStatus;
    }

    /**
     * Setter for the delta report status
     * @param deltaStatus the delta report status
     */
    public void setDeltaStatus(int deltaStatus) {
        this.deltaStatus = deltaStatus;
    }

    private long reportGroupId;
    private String reportGroupName;
    private String systemsComment;

    public long getReportGroupId() {
        return reportGroupId;
    }

    public void setReportGroupId(long reportGroupId) {
        this.reportGroupId = reportGroupId;
    }

    public String getReportGroupName() {
        return reportGroupName;
    }

    public void setReportGroupName(String reportGroupName) {
        this.reportGroupName = reportGroupName;
    }

    public String getSystemsComment() {
        return systemsComment;
    }

    public void setSystemsComment(String systemsComment) {
        this.systemsComment = systemsComment;
    }
}
