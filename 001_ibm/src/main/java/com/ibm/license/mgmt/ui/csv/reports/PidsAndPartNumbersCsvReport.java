/*
 * Writes a CSV of product IDs and their passports for every product in the shared full audit
 * report data. loadCommonData copies the period dates and group name from the shared object.
 * loadAndPrintTableData walks the product array, sets the current product ID and display name,
 * calls loadTableData for that product's PID beans, and prints one row per passport. A PID with no
 * passports gets a single row with blank passport, imported and comment cells. setParams reads
 * nothing, because the products come from the shared data.
 */
package com.ibm.license.mgmt.ui.csv.reports;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportSummaryProductBean;
import com.ibm.license.mgmt.ui.common.beans.OfferingsElement;
import com.ibm.license.mgmt.ui.csv.AbstractCsvReport;
import com.ibm.license.mgmt.ui.pvu.AuditReportDetailsDataProvider;
import com.ibm.license.mgmt.ui.pvu.AuditReportSummaryElement;
import com.ibm.license.mgmt.ui.pvu.AuditReportSummaryProductPanelBean;
import com.ibm.license.mgmt.ui.report.ReportException;
import com.ibm.license.mgmt.ui.util.PidAndPassportsBean;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

public class PidsAndPartNumbersCsvReport extends
    AbstractCsvReport<PidAndPassportsBean, FullAuditReportDetailsCommonData>
    implements AuditReportSummaryElement, OfferingsElement {

  static final String COPYRIGHT =
      "(C) Copyright IBM Corporation 2001,2012. All rights reserved."; //$NON-NLS-1$

  private static TraceHandler.TraceFeeder trace =
      new TraceHandler.TraceFeeder(PidsAndPartNumbersCsvReport.class);

  private ResourceBundle bundle;

  private ResourceBundle bundleCommonOffering;

  private int columnNumber;

  /**
   * Product whose PIDs loadTableData fetches; it is set only inside the loop in
   * loadAndPrintTableData, so loadTableData depends on being called from there.
   */
  private long productId;

  /**
   * Display name of the current product, written into every row for that product.
   */
  private String productDisplayName;

  private String startDate;
  
  private String endDate;
  
  private String reportGroupName;

  public void initialize(long customerId, Locale locale) {

    super.initialize(customerId, locale, null, "PidsAndPartNumbersReport");
    trace.entry("initialize"); //$NON-NLS-1$

    // 7 fixed columns, plus the report group column when service providers
    // are enabled
    columnNumber = 7
      + (isServiceProvidersFeatureEnabled ? 1 : 0);
    
    // Report labels come from the audit summary bundle; only the product name label comes from the
    // offerings bundle below.
    bundle =
        ResourceBundle
            .getBundle(
                "com.ibm.license.mgmt.ui.pvu.AuditReportSummary", //$NON-NLS-1$        
                locale);
    bundleCommonOffering =
        ResourceBundle
            .getBundle(
                "com.ibm.license.mgmt.ui.common.beans.Offerings", //$NON-NLS-1$        
                locale);

    trace.exit("initialize"); //$NON-NLS-1$
  }

  protected String[] getColumnNames() {
    trace.entry("getColumnNames"); //$NON-NLS-1$

    // Order must match getItemsToDisplay: dates, optional group, product, PID, passport, imported
    // flag, comments.
    String[] columns = new String[columnNumber];

    int counter = 0;
    columns[counter++] =
        bundle.getString("CSV.StartDate.TEXT"); //$NON-NLS-1$
    columns[counter++] =
      bundle.getString("CSV.EndDate.TEXT"); //$NON-NLS-1$
    if (isServiceProvidersFeatureEnabled) {
      columns[counter++] =
        bundle.getString("CSV.ReportGroup.TEXT"); //$NON-NLS-1$
    }    
    columns[counter++] =
      bundleCommonOffering.getString("ColumnProductName.TEXT"); //$NON-NLS-1$
    columns[counter++] =
        bundle.getString("BIRT.PID.TEXT"); //$NON-NLS-1$
    columns[counter++] =
        bundle.getString("BIRT.Passport.TEXT"); //$NON-NLS-1$
    columns[counter++] =
        bundle.getString("CSV.IsImported.TEXT"); //$NON-NLS-1$
    columns[counter++] =
        bundle.getString("BIRT.Comments.TEXT"); //$NON-NLS-1$

    trace.exit("getColumnNames"); //$NON-NLS-1$

    return columns;
  }

  public void loadCommonData() throws ServiceException {
    trace.entry("loadCommonData"); //$NON-NLS-1$

    FullAuditReportDetailsCommonData commonData =
        getMultipleReportsCommonData();
    // These references are copied at call time, so they show whatever the shared object holds when
    // this runs.
    startDate = commonData.getReportStartDate();
    endDate = commonData.getReportEndDate();
    reportGroupName = commonData.getReportGroupName();
    
    trace.exit("loadCommonData"); //$NON-NLS-1$
  }

  public PidAndPassportsBean[] loadTableData() throws ServiceException {
    trace.entry("loadTableData"); //$NON-NLS-1$

    PidAndPassportsBean[] beans;
    try {
      // reportName is inherited; a ReportException becomes a ServiceException with the same error
      // code and text parameters.
      beans =
          AuditReportDetailsDataProvider.getPids(productId, reportName);
    } catch (ReportException e) {
      trace.jerror("loadTableData", e); //$NON-NLS-1$
      throw new ServiceException(e.getErrorCode(), e.getTextParameters());
    }

    trace.exit("loadTableData"); //$NON-NLS-1$

    return beans;
  }

  public void setParams(Map<String, String> params, boolean setSortFilterCriteria) throws ServiceException {
    trace.entry("setParams"); //$NON-NLS-1$
    // Nothing is read, because the report ID and products arrive through the shared common data.
    trace.exit("setParams"); //$NON-NLS-1$
  }

  protected void loadAndPrintTableData() throws ServiceException, IOException {

    trace.entry("loadAndPrintTableData"); //$NON-NLS-1$

    try {

      FullAuditReportDetailsCommonData commonData =
        getMultipleReportsCommonData();
      
      // Rows follow the order of the product array as stored, which
      // FullAuditReportDetailsCsvReport sorts by display name.
      for (AuditReportSummaryProductBean product : commonData
          .getProductBeans()) {
        productId = product.getProductId();
        productDisplayName =
            AuditReportSummaryProductPanelBean.getProductDisplayName(
                product, commonData.getReportVersion(), locale);

        PidAndPassportsBean[] pids = loadTableData();

        for (PidAndPassportsBean pid : pids) {
          // A PID with 0 passports yields one row with blank passport cells; a PID with 3
          // passports yields 3 rows and no blank row.
          if (pid.getPassports().length == 0) {
            printRow(getItemsToDisplay(pid, null));
          }
          // The index i is applied to the passports, isImported and comments arrays, so the other
          // two must be at least as long as passports.
          for (int i = 0; i < pid.getPassports().length; i++) {
            printRow(getItemsToDisplay(pid, i));
          }
        }
      }
    } catch (ServiceException e) {
      trace.jerror("loadAndPrintTableData", e); //$NON-NLS-1$
      throw e;
    }

    trace.exit("loadAndPrintTableData"); //$NON-NLS-1$
  }

  /**
   * A null i means the PID has no passport, and the last three cells are empty strings.
   */
  private String[] getItemsToDisplay(PidAndPassportsBean bean, Integer i) {

    String[] items = new String[columnNumber];

    int counter = 0;
    items[counter++] = startDate;
    items[counter++] = endDate;
    if (isServiceProvidersFeatureEnabled) {
      items[counter++] = reportGroupName;
    }    
    items[counter++] = productDisplayName;
    items[counter++] = bean.getPid();
    items[counter++] = i == null ? "" : bean.getPassports()[i]; //$NON-NLS-1$
    // The imported flag is written as localized text from getBooleanText, not as a raw boolean.
    items[counter++] =
        i == null ? "" : getBooleanText(bean.isImported()[i]); //$NON-NLS-1$
    items[counter++] = i == null ? "" : bean.getComments()[i]; //$NON-NLS-1$

    return items;
  }

}
