/*
 * Checks a report's delta by first requiring a signed comparable report and then requiring that
 * its delta was requested and generated, using two inherited checks in that order.
 */
package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.msgandtrace.system.SlmException;

public class CheckReportDeltaAvailableAction extends AbstractReportDeltaAction {
  static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";

  public CheckReportDeltaAvailableAction(long reportId) {
    this.reportId=reportId;
  }

  @Override
  protected void doValidatedAction() throws SlmException {
    validateSignedComparableReportExists();
    ensureDeltaRequestedAndGenerated();
  }
}
