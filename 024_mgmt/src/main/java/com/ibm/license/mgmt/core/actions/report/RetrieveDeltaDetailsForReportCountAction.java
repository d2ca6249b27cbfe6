/*
 * Counts the server delta-detail rows of one product in one report that match the optional
 * filters. The count comes after the same delta requested-and-generated check that the details
 * action performs.
 */
package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.report.DeltaReportDetailsBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.filters.DeltaReportDetailsFilters;

/**
 * 
 * This action and underlying BO retrieve the count of the delta details of a report detail records,
 * matching the in-place filter
 * 
 */
public class RetrieveDeltaDetailsForReportCountAction extends AbstractReportDeltaAction {

  static final String COPYRIGHT = 
      "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

  private long productId;

  private DeltaReportDetailsFilters filters;

  /**
   * Stays 0 until doValidatedAction completes.
   */
  private long count;

  public RetrieveDeltaDetailsForReportCountAction(long reportId, long productId) {
    this.reportId = reportId;
    this.productId = productId;
  }

  public void setFilters(DeltaReportDetailsFilters filters) {
    this.filters = filters;
  }

  public long getCount() {
    return count;
  }

  @Override
  protected void doValidatedAction() throws SlmException {
    trace.entry("doAction");

    ensureDeltaRequestedAndGenerated();

    count = DeltaReportDetailsBO.findByReportAndProductIds_count(reportId, productId, filters);

    trace.exit("doAction");
  }

}
