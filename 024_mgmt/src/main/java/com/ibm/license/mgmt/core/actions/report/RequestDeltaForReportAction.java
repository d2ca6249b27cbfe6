package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

/**
 * 
 * This action requests the delta report of a single signed report,
 * unless it has already been requested.
 */
public class RequestDeltaForReportAction extends AbstractReportDeltaAction {

  static final String COPYRIGHT = 
      "(C) Copyright Example Vendor 2001,2010. All rights reserved.";
  
  public RequestDeltaForReportAction(long reportId) {
    this.reportId = reportId;
  }
  
  @Override
  protected void doValidatedAction() throws SlmException {

    // Validation runs before the flag is read.
    validateSignedComparableReportExists();

    // The flag is raised only when none exists, so a repeated request leaves an existing flag as
    // it is.
    if (IBMReportBO.selectRegenerationFlag(reportId) == null) {
      IBMReportBO.raiseRegenerationFlag(reportId);
    }
  }

}
