package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.ProductInventoryBO;
import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

/**
 * Checks if a given report is eligible for printing the pdf (i.e.: if there is a limitation on the number of records printable).
 */
public class CheckReportPdfEligibilityAction extends AbstractAction {
  static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";

  private long reportId;

  // result
  private boolean eligible;

  // parameter
  private boolean stgReport;

  /**
   * Each PVU instance counts as two rows. For example, 600 instances give 1200 rows, which fails a
   * maxPdfRows of 1000.
   */
  private static final int reportPdfSizeMultiplier = 2;

  public CheckReportPdfEligibilityAction(long reportId) {
    this.reportId = reportId;
  }

  /**
   * @see com.ibm.license.mgmt.core.actions.AbstractAction#doAction()
   */
  protected void doAction() throws SlmException {
    IBMReportBO reportBo = new IBMReportBO();
    reportBo.load(reportId);

    SlmSystem slmSystem = SlmSystem.getInstance();
    String smaxPdfRows = slmSystem.getProperty("maxPdfRows");
    // A missing maxPdfRows property fails the action instead of falling back to a default. A
    // non-numeric value makes parseInt throw.
    if (smaxPdfRows == null) {
      trace.jdata("getMaxPdfRows", "Error: maxPdfRows configuration parameter not initialized."); //$NON-NLS-1$
      throw new SlmException("CODDB3013E");
    }
    int maxPdfRows = Integer.parseInt(smaxPdfRows);

    int instancesCount;
    if (stgReport) {
      instancesCount = ProductInventoryBO.countStgChargedInstancesForCustomerAndPeriod(reportBo.getCustomerId(), reportBo
          .getPeriodBegin(), reportBo.getPeriodEnd());
    } else {
      // PVU instances are weighted by the pdf size multiplier
      instancesCount = ProductInventoryBO.countPvuChargedInstancesForCustomerAndPeriod(reportBo.getCustomerId(), reportBo
          .getPeriodBegin(), reportBo.getPeriodEnd())
          * reportPdfSizeMultiplier;
    }

    // A count exactly equal to maxPdfRows is still eligible.
    eligible = instancesCount <= maxPdfRows;
  }

  public long getReportId() {
    return reportId;
  }

  public void setReportId(long reportId) {
    this.reportId = reportId;
  }

  /**
   * @return <code>true</code> if the specified report can be viewed and printed as pdf; <code>false</code> otherwise
   */
  public boolean isEligible() {
    return eligible;
  }

  public void setStgReport(boolean isStgReport) {
    this.stgReport = isStgReport;
  }
}
