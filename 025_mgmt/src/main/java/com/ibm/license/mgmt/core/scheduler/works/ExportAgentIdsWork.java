/*
 * Runs the agent ID export as asynchronous work: callers set a customer name and an
 * agents-per-file count, then doWork hands both to an export action, executes it, and stores the
 * zipped bytes locally and through setResult.
 */
package com.ibm.license.mgmt.core.scheduler.works;

import com.ibm.license.mgmt.core.actions.agent.ExportAgentIDAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

public class ExportAgentIdsWork extends AbstractWork {

  final static String COPYRIGHT = "(C) Copyright Example Vendor 2001,2012. "
      + "All rights reserved.";

  private byte[] result;

  private String customerName;

  /**
   * Stays 0 unless set before doWork.
   */
  private int noAgentsPerFile;
  
  public ExportAgentIdsWork() {
    super(AsyncWorkNames.EXPORT_AGENT_IDS_WORK);
  }

  @Override
  public void doWork() throws SlmException {
    trace.entry("doWork");
    ExportAgentIDAction action = new ExportAgentIDAction();
    action.setNumberOfAgentsPerFile(noAgentsPerFile);
    action.setCustomerName(customerName);

    action.execute();
    this.result = action.getZippedOutput();
    setResult(this.result);
    trace.exit("doWork");
  }

  public void setCustomerName(String customerName) {
    this.customerName = customerName;
  }

  public void setNoAgentsPerFile(int noAgentsPerFile) {
    this.noAgentsPerFile = noAgentsPerFile;
  }

  /**
   * Returns the zipped bytes from doWork, not raw XML; null until doWork completes.
   */
  public byte[] getXMLContent() {
    return this.result;
  }

}
