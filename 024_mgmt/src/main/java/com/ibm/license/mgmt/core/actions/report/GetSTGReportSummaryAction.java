/*
 * Builds the product summary of an STG audit report, either as beans or as a count only. Callers
 * set the report id, filters and count mode, then run the action. doAction loads the report and
 * checks, in turn, that it is not running, that its version is at least 7.2.2, and that
 * aggregation output exists for its period begin, throwing a distinct SlmException code for each
 * failure. The product query then runs over the report's own begin and end dates.
 */
package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.bl.report.STGReportSummaryBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.STGAuditReportSummaryProductBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.STGAuditReportSummaryFilters;
import com.ibm.license.mgmt.util.system.Version;

public class GetSTGReportSummaryAction extends AbstractReportAction {

  static final String COPYRIGHT =
      "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

  private STGAuditReportSummaryProductBean[] beans = null;
  /**
   * Defaults to 0 when setReportId is never called, and load() then receives 0.
   */
  private long reportId;
  private STGAuditReportSummaryFilters filters;

  private boolean countOnly = false;
  /**
   * -1 means the count was not computed, which stays true after a list-mode run; beans likewise
   * stays null after a count-mode run.
   */
  private int rowCount = -1;

  public GetSTGReportSummaryAction() {
  }

  public void setReportId(long reportId) {
    trace.entry("setReportId");
    trace.exit("setReportId");
    this.reportId = reportId;
  }

  public void setFilters(STGAuditReportSummaryFilters filters) {
    this.filters = filters;
  }

  public void setCountOnly(boolean countOnly) {
    this.countOnly = countOnly;
  }

  public STGAuditReportSummaryProductBean[] getSTGAuditReportSummaryProductBeans() {
    return beans;
  }
  
  public int getRowCount() {
    return rowCount;
  }

  @Override
  protected void doAction() throws SlmException {
    trace.entry("doAction");

    IBMReportBO report = new IBMReportBO();
    report.load(this.reportId);

    if (report.isRunning()) {
      throw new SlmException("CODIF8010E");
    }
    if (Version.compareVersion(report.getVersion(), "7.2.2") < 0) {
      throw new SlmException("CODIF0036I");
    }
    if (!IBMReportBO.isAggregationOutputPresentInDB(report.getPeriodBegin())) {
      throw new SlmException("CODIF8118E");
    }

    if (countOnly) {
      rowCount = STGReportSummaryBO.getProductList_count(report.getPeriodBegin(),
                                                         report.getPeriodEnd(),
                                                         filters);
    } else {
      STGReportSummaryBO[] products = STGReportSummaryBO.getProductList(report.getPeriodBegin(),
                                                                        report.getPeriodEnd(),
                                                                        filters);
      beans = new STGAuditReportSummaryProductBean[products.length];
      int i = 0;
      for (STGReportSummaryBO bo : products) {
        beans[i++] = fillBean(bo);
      }
    }
    trace.exit("doAction");
  }

  /**
   * The report id comes from this action rather than from the BO, and the bean's unconfirmed flag
   * mirrors whether the default rule was applied.
   */
  private STGAuditReportSummaryProductBean fillBean(STGReportSummaryBO bo) {
    trace.entry ("STGAuditReportSummaryProductBean");
    STGAuditReportSummaryProductBean product = new STGAuditReportSummaryProductBean();
    product.setReportId(this.reportId);
    product.setProductId(bo.getProductId());
    product.setProductName(bo.getProductName());
    product.setProductVersion(bo.getProductVersion());
    product.setCpuCoreCapacity(bo.getCpuCoreCapacity());
    product.setFullCapacity(bo.isFullCapacity());
    product.setUnconfirmed(bo.isDefaultRuleApplied());
    trace.exit("STGAuditReportSummaryProductBean");
    return product;
  }

}
