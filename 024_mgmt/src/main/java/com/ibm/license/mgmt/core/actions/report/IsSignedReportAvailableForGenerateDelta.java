package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.system.Version;

/**
 * 
 * This action verifies the last signed report is available and has
 * version 7.2 or later, as required for delta report generation. 
 * 
 */
public class IsSignedReportAvailableForGenerateDelta extends AbstractReportAction {

  static final String COPYRIGHT = 
      "(C) Copyright Example Vendor 2001,2010. All rights reserved.";
  
  private boolean available = false;
  
  @Override
  protected void doAction() throws SlmException {
    trace.entry("doAction");
    // Reset first so a rerun does not keep an earlier true.
    available = false;

    IBMReportBO report = IBMReportBO.getLastSignedReport(
        customerId);
    if (report != null) {
      // Requires version 7.2 or later, so a 7.1 report is not available. When no signed report
      // exists, the result stays false.
      if (Version.compareVersion(report.getVersion(), "7.2") >= 0) {
        available = true;
      }
    }
    trace.exit("doAction");

  }

  public boolean isAvailable() {
    return available;
  }

}
