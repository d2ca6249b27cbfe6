/*
 * Coordinates a full audit report export made of two sub-reports, AuditReportDetailsCsvReport and
 * PidsAndPartNumbersCsvReport, which share one FullAuditReportDetailsCommonData object created in
 * the constructor. setParams stores the report ID in it, and setCliParams first turns a start/end
 * period into that ID. loadCommonData then fills in the period dates, version, group name and
 * product list sorted by display name. PidsAndPartNumbersCsvReport reads that object to print its
 * rows.
 */
package com.ibm.license.mgmt.ui.csv.reports;

import com.ibm.icu.text.DateFormat;
import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.service.IReportService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportStatusBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportSummaryProductBean;
import com.ibm.license.mgmt.ui.csv.AbstractDoubleCsvReport;
import com.ibm.license.mgmt.ui.csv.CsvReportHelper;
import com.ibm.license.mgmt.ui.pvu.AuditReportSummaryProductPanelBean;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FullAuditReportDetailsCsvReport
    extends
    AbstractDoubleCsvReport<FullAuditReportDetailsCommonData, AuditReportDetailsCsvReport, PidsAndPartNumbersCsvReport> {

  static final String COPYRIGHT =
      "(C) Copyright IBM Corporation 2001,2012. All rights reserved."; //$NON-NLS-1$

  private static TraceHandler.TraceFeeder trace =
      new TraceHandler.TraceFeeder(FullAuditReportDetailsCsvReport.class);

  /**
   * Interface to obtain report service
   */
  private IReportService reportService;

  private static final String PARAM_WEB_REPORT_ID = "rptid"; //$NON-NLS-1$

  private static final String PARAM_CLI_START_DATE = "start"; //$NON-NLS-1$

  private static final String PARAM_CLI_END_DATE = "end"; //$NON-NLS-1$

  public FullAuditReportDetailsCsvReport() {
    super(AuditReportDetailsCsvReport.class, PidsAndPartNumbersCsvReport.class);

    trace.entry("FullAuditReportDetailsCsvReport"); //$NON-NLS-1$

    reportService = ServiceFactory.getReportService();
    // The shared object is created once here; setParams and loadCommonData both reach it through
    // getMultipleReportsCommonData.
    setMultipleReportsCommonData(new FullAuditReportDetailsCommonData());

    trace.exit("FullAuditReportDetailsCsvReport"); //$NON-NLS-1$
  }

  public void initialize(long customerId, Locale locale) {
    trace.entry("initialize"); //$NON-NLS-1$

    super.initialize(customerId, locale, "AuditReportDetails"); //$NON-NLS-1$

    trace.exit("initialize"); //$NON-NLS-1$
  }

  public void setParams(Map params, boolean setSortFilterCriteria)
      throws ServiceException {
    trace.entry("setParams"); //$NON-NLS-1$

    // set report ID

    if (!params.containsKey(PARAM_WEB_REPORT_ID)) {
      // This exception exists only for the trace; the caller gets ServiceException CODUI7005E.
      NullPointerException e =
          new NullPointerException("Required parameter: " + PARAM_WEB_REPORT_ID //$NON-NLS-1$
              + " is missing"); //$NON-NLS-1$
      trace.jerror("setParams", e); //$NON-NLS-1$
      throw new ServiceException("CODUI7005E", new Object[0]); //$NON-NLS-1$
    }

    try {
      FullAuditReportDetailsCommonData commonData =
          getMultipleReportsCommonData();
      // A non-numeric value or one beyond int range fails parseInt and becomes CODUI7005E; "42" is
      // stored as 42.
      commonData.setReportId(Integer.parseInt(params
          .get(PARAM_WEB_REPORT_ID).toString()));
    } catch (NumberFormatException e) {
      trace.jerror("setParams", e); //$NON-NLS-1$
      throw new ServiceException("CODUI7005E", new Object[0]); //$NON-NLS-1$
    }

    trace.exit("setParams"); //$NON-NLS-1$
  }

  protected void loadCommonData() throws ServiceException {
    trace.entry("loadCommonData"); //$NON-NLS-1$

    // load common data to CSV report
    FullAuditReportDetailsCommonData commonData =
        getMultipleReportsCommonData();

    // Needs the report ID stored by setParams; service exceptions here are not caught and reach
    // the caller directly.
    AuditReportStatusBean reportStatusBean =
        reportService.getAuditReportById(commonData.getReportId());

    DateFormat dateFormat = CsvReportHelper.getGmtDateFormat(locale);

    commonData.setReportStartDate(dateFormat.format(reportStatusBean
        .getPeriodBegin()));
    commonData.setReportEndDate(dateFormat.format(reportStatusBean
        .getPeriodEnd()));

    // The version is stored for the sub-reports and also picks the product query and display names
    // below.
    commonData.setReportVersion(reportStatusBean.getVersion());
    commonData.setReportGroupName(reportStatusBean.getReportGroupName());

    // Version "7.1" loads every summary product; any other version loads only the sub-capacity
    // eligible products.
    if (reportStatusBean.getVersion().equals("7.1")) { //$NON-NLS-1$
      commonData
          .setProductBeans(reportService
              .getAuditReportSummaryProducts(commonData.getReportId()));
    } else {
      commonData
          .setProductBeans(reportService
              .getAuditReportSummarySubcapacityEligibleProducts(commonData
                  .getReportId()));
    }
    // Sorting is in place, so the array held by the common data is the one reordered and the
    // sub-reports see it sorted.
    sortByProductName(commonData.getProductBeans(), reportStatusBean
        .getVersion());

    trace.exit("loadCommonData"); //$NON-NLS-1$
  }

  private void sortByProductName(AuditReportSummaryProductBean[] products,
      final String reportVersion) {
    trace.entry("sortByProductName"); //$NON-NLS-1$

    // Display names are rebuilt on every comparison from report version and locale;
    // String.compareTo orders by UTF-16 code unit, so "Zeta" comes before "alpha".
    Arrays.sort(products, new Comparator<AuditReportSummaryProductBean>() {

      public int compare(AuditReportSummaryProductBean product1,
          AuditReportSummaryProductBean product2) {
        String nameVersion1 =
            AuditReportSummaryProductPanelBean.getProductDisplayName(
                product1, reportVersion, locale);
        String nameVersion2 =
          AuditReportSummaryProductPanelBean.getProductDisplayName(
              product2, reportVersion, locale);
        return nameVersion1.compareTo(nameVersion2);
      }

    });

    trace.exit("sortByProductName"); //$NON-NLS-1$
  }

  public void setCliParams(String[] params) throws ServiceException {
    trace.entry("setCliParams"); //$NON-NLS-1$

    // Same CLI form as the web report: exactly start <date> end <date>, otherwise CODIF8146E.
    if (params == null || params.length != 4
        || !params[0].equals(PARAM_CLI_START_DATE)
        || !params[2].equals(PARAM_CLI_END_DATE)) {
      ServiceException e =
          new ServiceException("CODIF8146E", null); //$NON-NLS-1$
      trace.jerror("setCliParams", e); //$NON-NLS-1$
      throw e;
    }

    long id =
        CsvReportHelper.findReportForPeriod(params[1],
            params[3], customerId);

    Map<String, String> webParams = new HashMap<String, String>();
    webParams.put(PARAM_WEB_REPORT_ID, String.valueOf(id));

    // Goes through setParams, so the resolved ID is checked the same way as a web request.
    setParams(webParams, false);

    trace.exit("setCliParams"); //$NON-NLS-1$
  }
}
