package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

/**
 * Refreshes the first not signed date.
 */
public class RefreshFirstNotSignedDateTableAction extends AbstractAction {

  /**
   * Refreshes the first not signed date.
   * 
   * @throws SlmException
   */
  @Override
  protected void doAction() throws SlmException {
    // This delegates entirely to IBMReportBO, with no validation, tracing or error translation
    // here.
    IBMReportBO.refreshFirstNotSignedDateTable();
  }
}
