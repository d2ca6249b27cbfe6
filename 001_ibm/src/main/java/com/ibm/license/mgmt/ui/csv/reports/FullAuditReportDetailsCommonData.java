package com.ibm.license.mgmt.ui.csv.reports;

import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportSummaryProductBean;

/**
 * MultipleReportsCommonDataBean for Full Audit Report
 */
public class FullAuditReportDetailsCommonData {

  /**
   * Shared between the full audit report and its two sub-reports. FullAuditReportDetailsCsvReport
   * fills it in loadCommonData, and PidsAndPartNumbersCsvReport only reads it.
   */
  static final String COPYRIGHT =
      "(C) Copyright IBM Corporation 2001,2012. All rights reserved."; //$NON-NLS-1$
  
  /**
   * ID of report, received from setParams()
   */
  private long reportId;

  /**
   * Product beans list of report specified by reportId
   */
  private AuditReportSummaryProductBean[] productBeans;

  /**
   * Start date of the latest report
   */
  private String reportStartDate;

  /**
   * End date of the latest report
   */
  private String reportEndDate;

  /**
   * Report version of the latest report
   */
  private String reportVersion;

  /**
   * Report group name
   */
  private String reportGroupName;
  
  /**
   * @return the productBeans
   */
  public AuditReportSummaryProductBean[] getProductBeans() {
    // Returns the stored array itself. Sorting the result reorders the array held here.
    return productBeans;
  }

  /**
   * @param productBeans the productBeans to set
   */
  public void setProductBeans(AuditReportSummaryProductBean[] productBeans) {
    // Keeps the given array reference, not a copy.
    this.productBeans = productBeans;
  }

  /**
   * @return the reportEndDate
   */
  public String getReportEndDate() {
    return reportEndDate;
  }

  /**
   * @param reportEndDate the reportEndDate to set
   */
  public void setReportEndDate(String reportEndDate) {
    this.reportEndDate = reportEndDate;
  }

  /**
   * @return the reportId
   */
  public long getReportId() {
    return reportId;
  }

  /**
   * @param reportId the reportId to set
   */
  public void setReportId(long reportId) {
    this.reportId = reportId;
  }

  /**
   * @return the reportStartDate
   */
  public String getReportStartDate() {
    return reportStartDate;
  }

  /**
   * @param reportStartDate the reportStartDate to set
   */
  public void setReportStartDate(String reportStartDate) {
    this.reportStartDate = reportStartDate;
  }

  /**
   * @return the reportVersion
   */
  public String getReportVersion() {
    return reportVersion;
  }

  /**
   * @param reportVersion the reportVersion to set
   */
  public void setReportVersion(String reportVersion) {
    // The version selects both which product list is loaded and how product names are displayed.
    this.reportVersion = reportVersion;
  }
  
  /**
   * @param reportGroupName the reportGroupName to set
   */
  public void setReportGroupName(String reportGroupName) {
    this.reportGroupName = reportGroupName;
  }
  
  /**
   * @return the reportGroupName
   */
  public String getReportGroupName() {
    return reportGroupName;
  }
}
