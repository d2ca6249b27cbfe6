package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.report.DeltaReportDetailsBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.filters.DeltaReportDetailsFilters;

/**
 * Computes how many delta details for a signed audit report.
 */
public class RetrieveDeltaDetailsForReportCountAction extends AbstractReportDeltaAction {
  final static String COPYRIGHT = 
    ("(C) Copyright IBM Corporation 2001,2012. All rights reserved.");

  private long productId;
  private DeltaReportDetailsFilters filters;
  private long count;

  /**
   * Constructor.
   * 
   * @param reportId
   * @param productId
   */
  public RetrieveDeltaDetailsForReportCountAction(long reportId, long productId) {
    this.reportId = reportId;
    this.productId = productId;
  }

  /**
   * Set the filters to apply.
   * 
   * @param filters
   */
  public void setFilters(DeltaReportDetailsFilters filters) {
    this.filters = filters;
  }

  /**
   * Getter method for the delta details count.
   * 
   * @return the delta details count
   */
  public long getCount() {
    // Stays 0 until the action has run.
    return count;
  }

  /**
   * Implements actual action execution.
   * 
   * @throws SlmException
   */
  @Override
  protected void doValidatedAction() throws SlmException {
    trace.entry("doAction");

    // The checks and arguments match the details action. Use the same filters in both, or the
    // count will not describe the listed servers.
    ensureDeltaRequestedAndGenerated();

    count =
        DeltaReportDetailsBO.findByReportAndProductIds_count(reportId,
            productId, filters);

    trace.exit("doAction");
  }

}
