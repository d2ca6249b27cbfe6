/*
 * Supplies data and parameters for the systems audit report details document. fetchData must run
 * first. It reads the report ID and the optional report group name, checks PDF eligibility and
 * loads every product with a formatted name and PID. It then builds the localized title from the
 * report period and loads the agents with inconsistent scans for that period. getBeans and
 * getParameters hand those stored fields out under fixed keys; before fetchData they hold null.
 */
package com.ibm.license.mgmt.ui.pvu.details;

import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.MessageFormat;
import com.ibm.icu.util.TimeZone;
import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.service.IProductService;
import com.ibm.license.mgmt.srvfrontend.service.IReportService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AgentsWithInconsistentSwScanBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportStatusBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.STGAuditReportSummaryProductBean;
import com.ibm.license.mgmt.ui.pvu.AuditReportSummaryElement;
import com.ibm.license.mgmt.ui.report.IReportDataProvider;
import com.ibm.license.mgmt.ui.report.ReportException;
import com.ibm.license.mgmt.ui.util.PanelBeanUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Data provider for Audit Report Details and STG specific information displayed
 * in the report.
 * 
 */

public class STGReportDetailsDataProvider implements IReportDataProvider, AuditReportSummaryElement
{
  static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2012. All rights reserved.";
  private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(STGReportDetailsDataProvider.class);

  /**
   * Used only in trace messages.
   */
  private String reportName = "SystemsAuditReportDetails";

  /**
   * Map keys used by getBeans and getParameters; renaming one changes the name the consumer must
   * look up.
   */
  private static final String PRODUCTS_BEAN_NAME = "products";
  private static final String PRODUCT_PIDS_BEAN_NAME = "pids";

  private static final String AGENTS_WITH_INCONSICTENT_SW_SCAN_BEAN_NAME = "agentsWithInconsistentSwScanBean";
  private static final String REPORT_SERVICE = "reportService";
  private static final String PARAM_TITLE = "paramTitle"; //$NON-NLS-1$
  /**
   * Bundle keys for the title pattern, chosen by whether a report group name is present.
   */
  private static final String PARAM_TITLE_LABEL = "BIRT.StgReportName"; //$NON-NLS-1$
  private static final String PARAM_TITLE_LABEL_REPORT_GROUP = "BIRT.StgReportNameWithReportGroup"; //$NON-NLS-1$

  private String paramTitle;
  private String reportGroupName;
  private STGAuditReportSummaryProductBean[] stgProductBeans;
  private IReportService reportService;
  private ResourceBundle bundle;
  private String[] pids;

  private AgentsWithInconsistentSwScanBean agentsWithInconsistentSwScanBean;

  public STGReportDetailsDataProvider()
  {
  }

  public void fetchData(Map<String, String> parameters, Locale locale) throws ReportException
  {
    // Reads the title patterns from the summary panel's bundle, not from a details bundle.
    bundle = ResourceBundle.getBundle("com.ibm.license.mgmt.ui.pvu.AuditReportSummary", locale);

    String strReportId = parameters.get("rptid");

    // A missing rptid fails at once with CODUI7005E, before any service is called.
    if (strReportId == null)
    {
      tracer.jerror("fetchData", new Throwable("Retrieving report parameter: " + "rptid"
          + " failed for " + "report " + reportName));
      throw new ReportException("CODUI7005E", null);
    }

    reportGroupName = parameters.get("rptgrname");
    // A blank or whitespace-only group name is treated as absent, which selects the title without
    // a group.
    if (reportGroupName != null && reportGroupName.trim().length() == 0)
      reportGroupName = null;

    try
    {

      // Parsed as int and then widened, so non-numeric text or an ID outside int range throws
      // NumberFormatException and ends as CODUI7005E.
      long reportId = Integer.parseInt(strReportId);

      reportService = ServiceFactory.getReportService();

      // Reports judged too large for PDF stop here with CODUI4012W, before product data is
      // fetched.
      if (!reportService.isReportPdfEligible(reportId, true))
      {
        tracer.jlog("fetchData", "Generating report " + reportName + " is failed. Report is to big to create PDF.");
        throw new ReportException("CODUI4012W", null);
      }

      tracer.jlog("fetchData", "Fetching audit report data for reportId " + reportId
          + ", all products - productId parameter was not passed.");
      stgProductBeans = reportService.getSTGAuditReportProducts(reportId, null);

      int length = stgProductBeans.length;
      // pids is parallel to stgProductBeans, so pids[i] is the PID of product i.
      pids = new String[length];

      for (int i = 0; i < length; i++)
      {
        // Names are rewritten in place to combine name and version for display.
        stgProductBeans[i].setProductName(PanelBeanUtil.formatNameVersion(stgProductBeans[i].getProductName(),
            stgProductBeans[i].getProductVersion(), locale));

        pids[i] = getPid(stgProductBeans[i].getProductId(), locale);
      }

      DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
      // Period dates are formatted in UTC so the printed day does not depend on the server time
      // zone.
      dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

      AuditReportStatusBean reportStatusBean = reportService.getAuditReportById(reportId);

      MessageFormat msgFormat = new MessageFormat(MessageFormat.autoQuoteApostrophe(bundle
          .getString(reportGroupName == null ? PARAM_TITLE_LABEL : PARAM_TITLE_LABEL_REPORT_GROUP)), locale);

      // Pattern arguments are begin date, end date and group name; with no group the third
      // argument is empty and the non-group pattern is used.
      paramTitle = msgFormat.format(new Object[] {
          dateFormat.format(Long.valueOf(reportStatusBean.getPeriodBegin())),
          dateFormat.format(Long.valueOf(reportStatusBean.getPeriodEnd())),
          reportGroupName == null ? "" : reportGroupName });

      agentsWithInconsistentSwScanBean = reportService.getAgentsWithInconsistentSwScanData(new Date(reportStatusBean
          .getPeriodBegin()), new Date(reportStatusBean.getPeriodEnd()));
    }
    catch (NumberFormatException nfe)
    {
      tracer.jlog("callingMethod", "Parsing report data provider parameters failed for " + "report " + reportName);
      tracer.jerror("fetchData", nfe);
      throw new ReportException("CODUI7005E", null);
    }
    catch (ServiceException se)
    {
      tracer.jlog("fetchData", "Fetching data failed for " + "report " + reportName);
      tracer.jerror("fetchData", se);
      // Service failures keep their message code and parameters when rethrown as ReportException.
      throw new ReportException(se.getMessageCode(), se.getMessageParameters());
    }
  }

  public Map getBeans()
  {
    HashMap<String, Object> beans = new HashMap<String, Object>();
    beans.put(PRODUCTS_BEAN_NAME, stgProductBeans);
    beans.put(PRODUCT_PIDS_BEAN_NAME, pids);
    beans.put(REPORT_SERVICE, reportService);
    beans.put(AGENTS_WITH_INCONSICTENT_SW_SCAN_BEAN_NAME, agentsWithInconsistentSwScanBean);
    return beans;
  }

  public Map getParameters()
  {
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put(PARAM_TITLE, paramTitle);
    return params;
  }

  /**
   * Allows a single role for this report.
   */
  public String[] getRolesAllowed()
  {
    return new String[] { "all_authenticated_lmt_users" };
  }

  /**
   * Any PID lookup failure aborts the whole fetchData call, because the ReportException propagates
   * out of the product loop.
   */
  private String getPid(long productId, Locale locale) throws ReportException
  {
    IProductService productService = ServiceFactory.getProductService();
    try
    {
      return STGReportDetailsPanelBean.formatPid(productService.getPIDForSTGProduct(1L, productId), locale);
    }
    catch (ServiceException e)
    {
      tracer.jlog("getPid", "Failed to load PID information for product ID " + productId);
      tracer.jerror("getPids", e);
      throw new ReportException(e.getMessageCode(), e.getMessageParameters());
    }
  }

}
