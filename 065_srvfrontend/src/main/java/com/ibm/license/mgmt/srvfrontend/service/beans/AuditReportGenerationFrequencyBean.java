package com.ibm.license.mgmt.srvfrontend.service.beans;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

import java.util.Date;

/**
 * Audit report generation frequency information.
 */
public class AuditReportGenerationFrequencyBean {
    
    /** Copyright */
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    /** string representing the reporting frequency */
    private String reportingFrequency;

    /** value multiplying the amount of time units of reporting frequency */
    private int multiplicationFactor;

    /** Frequency window start date */
    private Date reportingStartDate;


    /**
     * Reporting frequency information constructor
     * @param reportingFrequency a String representing the reporting frequency
     * @param multiplicationFactor a int representing the value multiplying the reporting frequency time units
     * @param reportingStartDate a date representing the reporting frequency window start date
     */
    public AuditReportGenerationFrequencyBean(String reportingFrequency, int multiplicationFactor,
            Date reportingStartDate) {
        // The Date is kept by reference, not copied, so later changes to the caller's Date show
        // through getReportingStartDate. No argument is checked: null and any int factor,
        // including 0 or negatives, are accepted.
        super();
        this.reportingFrequency = reportingFrequency;
        this.multiplicationFactor = multiplicationFactor;
        this.reportingStartDate = reportingStartDate;
    }
    /**
     * Reporting frequency getter
     * @return String value
     */
    public String getReportingFrequency() {
        return reportingFrequency;
    }
    
    /**
     * Start date getter
     * @return date value
     */
    public Date getReportingStartDate() {
        // Returns the stored Date itself. A caller that modifies it changes this bean.
        return reportingStartDate;
    }
    
    /**
     * Multiplication factor getter
     * @return int value
     */
    public int getMultiplicationFactor() {
        return multiplicationFactor;
    }
    /**
     * Multiplication factor setter
     * @param multiplicationFactor value to set for multiplication factor
     */
    public void setMultiplicationFactor(int multiplicationFactor) {
        this.multiplicationFactor = multiplicationFactor;
    }
    /**
     * Reporting frequency setter
     * @param reportingFrequency value to set for reporting frequency
     */
    public void setReportingFrequency(String reportingFrequency) {
        this.reportingFrequency = reportingFrequency;
    }
    /**
     * Start date setter
     * @param reportingStartDate date to set as start of reporting frequency window
     */
    public void setReportingStartDate(Date reportingStartDate) {
        this.reportingStartDate = reportingStartDate;
    }
    
}
