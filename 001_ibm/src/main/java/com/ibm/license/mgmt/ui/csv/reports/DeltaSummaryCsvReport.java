/*
 * Builds a CSV that compares one audit report's PVU figures with the latest signed report of the
 * same report group, one row per product. initialize sets the column count, localized labels,
 * number format and report service. setParams stores the report ID, and setCliParams first turns a
 * start/end period into that ID. loadCommonData fills the report-level fields (period dates,
 * compared-to dates, group name, catalog and PVU table versions), and getItemsToDisplay repeats
 * those fields at the start of every product row from loadTableData. Until loadCommonData runs
 * those fields are null, and getColumnNames and getItemsToDisplay must keep the same column order.
 */
package com.ibm.license.mgmt.ui.csv.reports;

import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.NumberFormat;
import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.service.IReportService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportStatusBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.ReportDeltaSummaryProductBean;
import com.ibm.license.mgmt.ui.csv.AbstractSmallCsvReport;
import com.ibm.license.mgmt.ui.csv.CsvItemDescriptor;
import com.ibm.license.mgmt.ui.csv.CsvReportHelper;
import com.ibm.license.mgmt.ui.pvu.AuditReportDeltaSummaryElement;
import com.ibm.license.mgmt.ui.pvu.AuditReportDeltaSummaryPanelBean;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * One product of the delta summary per CSV row, with the report-level values copied into each row.
 */
public class DeltaSummaryCsvReport extends
    AbstractSmallCsvReport<ReportDeltaSummaryProductBean> implements
    AuditReportDeltaSummaryElement {

  static final String COPYRIGHT =
      "(C) Copyright IBM Corporation 2001,2012. All rights reserved."; //$NON-NLS-1$

  private static TraceHandler.TraceFeeder trace =
      new TraceHandler.TraceFeeder(DeltaSummaryCsvReport.class);

  private ResourceBundle bundle;

  /**
   * Length of both the header array and every row array: 13, or 14 with the report group column.
   */
  private int columnNumber;

  /**
   * Locale-aware formatter for the six PVU columns, set in initialize.
   */
  private NumberFormat numberFormat;

  /**
   * Catalog version of the report as a date-time string, set by loadCommonData and written into
   * every row.
   */
  private String swCatalogVersion;

  /**
   * PVU table version of the report as a date-only string, set by loadCommonData.
   */
  private String pvuTableVersion;

  /**
   * Interface to obtain report service
   */
  private IReportService reportService;

  /**
   * ID of report, received from setParams()
   */
  private long reportId = 0;

  /**
   * Start date of the latest report
   */
  private String reportStartDate;

  /**
   * End date of the latest report
   */
  private String reportEndDate;

  /**
   * Report group name
   */
  private String reportGroupName;

  /**
   * Start date of signed report to compare
   */
  private String reportSignedStartDate;

  /**
   * End date of signed report to compare
   */
  private String reportSignedEndDate;

  private static final String PARAM_WEB_REPORT_ID = "rptid"; //$NON-NLS-1$

  private static final String PARAM_CLI_START_DATE = "start"; //$NON-NLS-1$

  private static final String PARAM_CLI_END_DATE = "end"; //$NON-NLS-1$

  public void initialize(long customerId, Locale locale) {

    super.initialize(customerId, locale, "deltaSummary", //$NON-NLS-1$
        "AuditReportDeltaSummary", true); //$NON-NLS-1$

    trace.entry("initialize"); //$NON-NLS-1$

    // 13 fixed columns, plus the report group column when service providers
    // are enabled
    columnNumber =
        13
           + (isServiceProvidersFeatureEnabled ? 1 : 0);

    // Header labels are the panel's own column keys, localized for the requested locale.
    bundle =
        ResourceBundle.getBundle("com.ibm.license.mgmt.ui.pvu.AuditReportDeltaSummary", //$NON-NLS-1$        
            locale);

    // Formats with locale grouping, so in an English locale 12345 becomes "12,345" in the text of
    // a cell.
    numberFormat = NumberFormat.getNumberInstance(locale);

    // Fetched once and reused by loadCommonData and loadTableData.
    reportService = ServiceFactory.getReportService();
    
    trace.exit("initialize"); //$NON-NLS-1$
  }

  protected String[] getColumnNames() {
    trace.entry("getColumnNames"); //$NON-NLS-1$

    // Headers fill by a running counter, so the optional group label at index 2 shifts every later
    // label by one; getItemsToDisplay must use the same order or values land under the wrong
    // headers.
    String[] columns = new String[columnNumber];

    int counter = 0;
    columns[counter++] =
        bundle.getString("PanelAuditReportDeltaSummary.ColumnStartDate"); //$NON-NLS-1$
    columns[counter++] =
      bundle.getString("PanelAuditReportDeltaSummary.ColumnEndDate"); //$NON-NLS-1$
    if (isServiceProvidersFeatureEnabled) {
      columns[counter++] =
        bundle.getString("PanelAuditReportDeltaSummary.ColumnReportGroup"); //$NON-NLS-1$
    }
    columns[counter++] =
        bundle.getString("PanelAuditReportDeltaSummary.ColumnComparedToStartDate"); //$NON-NLS-1$
    columns[counter++] =
        bundle.getString("PanelAuditReportDeltaSummary.ColumnComparedToEndDate"); //$NON-NLS-1$
    columns[counter++] =
        bundle.getString("PanelAuditReportDeltaSummary.ColumnSwCatalogVersion"); //$NON-NLS-1$
    columns[counter++] =
        bundle.getString("PanelAuditReportDeltaSummary.ColumnPvuTableVersion"); //$NON-NLS-1$
    columns[counter++] =
        bundle.getString("PanelAuditReportDeltaSummary.ColumnProduct"); //$NON-NLS-1$
    columns[counter++] =
        bundle.getString("PanelAuditReportDeltaSummary.ColumnPvuChangeFullCap"); //$NON-NLS-1$
    columns[counter++] =
        bundle.getString("PanelAuditReportDeltaSummary.ColumnPvuNewFullCap"); //$NON-NLS-1$
    columns[counter++] =
        bundle.getString("PanelAuditReportDeltaSummary.ColumnPvuOldFullCap"); //$NON-NLS-1$
    columns[counter++] =
        bundle.getString("PanelAuditReportDeltaSummary.ColumnPvuChangeSubCap"); //$NON-NLS-1$
    columns[counter++] =
        bundle.getString("PanelAuditReportDeltaSummary.ColumnPvuNewSubCap"); //$NON-NLS-1$
    columns[counter++] =
        bundle.getString("PanelAuditReportDeltaSummary.ColumnPvuOldSubCap"); //$NON-NLS-1$

    trace.exit("getColumnNames"); //$NON-NLS-1$

    return columns;
  }

  protected CsvItemDescriptor[] getItemsToDisplay(
      ReportDeltaSummaryProductBean bean) {

    // Six report-level values (seven with the group), then product name, then six PVU values: 6 +
    // 1 + 6 = 13, matching columnNumber.
    CsvItemDescriptor[] items = new CsvItemDescriptor[columnNumber];

    int counter = 0;
    // Report-level cells come from fields set by loadCommonData and are identical on every row.
    items[counter++] = new CsvItemDescriptor(reportStartDate);
    items[counter++] = new CsvItemDescriptor(reportEndDate);
    if (isServiceProvidersFeatureEnabled) {
      items[counter++] = new CsvItemDescriptor(reportGroupName);
    }
    items[counter++] = new CsvItemDescriptor(reportSignedStartDate);
    items[counter++] = new CsvItemDescriptor(reportSignedEndDate);
    items[counter++] = new CsvItemDescriptor(swCatalogVersion);
    items[counter++] = new CsvItemDescriptor(pvuTableVersion);
    items[counter++] = new CsvItemDescriptor(bean.getProductName());
    // PVU cells go change, new, old for full capacity, then the same three for sub-capacity, in
    // the same order as the headers.
    items[counter++] = createIntegerCsvDescriptor(bean.getChangePvuFullCapacity());
    items[counter++] = createIntegerCsvDescriptor(bean.getNewPvuFullCapacity());
    items[counter++] = createIntegerCsvDescriptor(bean.getOldPvuFullCapacity());
    items[counter++] = createIntegerCsvDescriptor(bean.getChangePvuSubCapacity());
    items[counter++] = createIntegerCsvDescriptor(bean.getNewPvuSubCapacity());
    items[counter++] = createIntegerCsvDescriptor(bean.getOldPvuSubCapacity());    

    return items;
  }

  /**
   * A null figure gives an empty cell with a null value, so a missing figure shows blank, not "0";
   * otherwise, for example, 1500 becomes text from numberFormat with the Integer 1500 kept next to
   * it.
   */
  private CsvItemDescriptor<Integer> createIntegerCsvDescriptor(Integer number) {
    CsvItemDescriptor<Integer> descriptor = null;
    if (number == null) {
      descriptor = new CsvItemDescriptor<Integer>("", null);
    } else {
      descriptor = new CsvItemDescriptor<Integer>(numberFormat.format(number), number);
    }
    return descriptor;
  }
  
  public void loadCommonData() throws ServiceException {
    trace.entry("loadCommonData"); //$NON-NLS-1$
    
    try {
      // Date-only format for period dates and the PVU table version; date-time format only for the
      // catalog version.
      DateFormat dateFormat = CsvReportHelper.getGmtDateFormat(locale);
      DateFormat dateTimeFormat = CsvReportHelper.getGmtDateTimeFormat(locale);
      AuditReportStatusBean report = reportService.getAuditReportById(reportId);
      
      // Only a report whose delta status is 3 goes on; any other throws CODIF8110E before any
      // field is written, so the fields keep their earlier values.
      if (report.getDeltaStatus() != 3) {
        throw new ServiceException("CODIF8110E", new Object[0]); //$NON-NLS-1$
      }
      
      // The comparison baseline is the latest signed report in this report's group; its period
      // fills the compared-to columns.
      AuditReportStatusBean lastSignedReport = reportService
          .getLatestSignedReport(1, report.getReportGroupId());
      
      // Both versions are looked up by the report ID, not by the signed baseline.
      swCatalogVersion = dateTimeFormat.format(reportService.getSWCatalogVersionForReport(reportId));

      pvuTableVersion = dateFormat.format(reportService.getPVUTableVersionForReport(reportId));
          
      reportStartDate = dateFormat.format(report.getPeriodBegin());
      reportEndDate = dateFormat.format(report.getPeriodEnd());
      reportGroupName = report.getReportGroupName();
      reportSignedStartDate = dateFormat.format(lastSignedReport.getPeriodBegin());
      reportSignedEndDate = dateFormat.format(lastSignedReport.getPeriodEnd());

    } catch (ServiceException e) {
      trace.jerror("loadCommonData", e); //$NON-NLS-1$
      // The exception is logged and rethrown unchanged, so the exit trace is skipped on failure.
      throw e;
    }

    trace.exit("loadCommonData"); //$NON-NLS-1$
  }

  public ReportDeltaSummaryProductBean[] loadTableData() throws ServiceException {
    trace.entry("loadTableData"); //$NON-NLS-1$

    ReportDeltaSummaryProductBean[] beans;
    try {
      // Returns one bean per product row for the report ID set by setParams.
      beans = reportService.getAuditReportDeltaSummary(reportId);
    } catch (ServiceException e) {
      trace.jerror("loadTableData", e); //$NON-NLS-1$
      throw e;
    }         

    trace.exit("loadTableData"); //$NON-NLS-1$
    return beans;
  }  

  public void setParams(Map<String, String> params, boolean setSortFilterCriteria) throws ServiceException {
    trace.entry("setParams"); //$NON-NLS-1$

    // The base class handles shared parameters before the report ID is read.
    super.setParams(params, true);
    
    // set report ID
    
    if (!params.containsKey(PARAM_WEB_REPORT_ID)) {
      // This exception is built only for the trace; the caller gets ServiceException CODUI7005E.
      NullPointerException e =
          new NullPointerException("Required parameter: " + PARAM_WEB_REPORT_ID //$NON-NLS-1$
              + " is missing"); //$NON-NLS-1$
      trace.jerror("setParams", e); //$NON-NLS-1$
      throw new ServiceException("CODUI7005E", new Object[0]); //$NON-NLS-1$
    }

    try {
      // Parsed as int and widened to long: "42" gives 42, while "abc" or a value beyond int range
      // fails here and becomes CODUI7005E.
      reportId = Integer.parseInt(params.get(PARAM_WEB_REPORT_ID).toString());
    } catch (NumberFormatException e) {
      trace.jerror("setParams", e); //$NON-NLS-1$
      throw new ServiceException("CODUI7005E", new Object[0]); //$NON-NLS-1$
    }

    trace.exit("setParams"); //$NON-NLS-1$
  }  

  /**
   * Panel indexes count from the product column. The CSV places six report-level columns (four
   * dates, two versions), plus the report group column when enabled, before it.
   */
  protected int getFilteredColumnIndex(String columnName) {
    // With the product column at panel index 0, a panel index of 2 maps to CSV column 8, or 9 when
    // the group column is present.
    return AuditReportDeltaSummaryPanelBean.getFilteredColumnIndex(columnName) + 6
        + (isServiceProvidersFeatureEnabled ? 1 : 0);
  }
  
  public void setCliParams(String[] params) throws ServiceException {
    trace.entry("setCliParams"); //$NON-NLS-1$

    // The CLI form must be exactly four tokens: start <date> end <date>. Any other count or
    // keyword fails with CODIF8146E.
    if (params == null || params.length != 4
        || !params[0].equals(PARAM_CLI_START_DATE)
        || !params[2].equals(PARAM_CLI_END_DATE)) {
      ServiceException e =
          new ServiceException("CODIF8146E", null); //$NON-NLS-1$
      trace.jerror("setCliParams", e); //$NON-NLS-1$
      throw e;
    }

    // Resolves the period to a report ID for the current customer.
    long id =
        CsvReportHelper.findReportForPeriod(params[1],
            params[3], customerId);

    Map<String, String> webParams = new HashMap<String, String>();
    webParams.put(PARAM_WEB_REPORT_ID, String.valueOf(id));

    // Goes through the web path, so CLI and web input share the same ID parsing and errors.
    setParams(webParams, false);
    
    trace.exit("setCliParams"); //$NON-NLS-1$
  }  

}
