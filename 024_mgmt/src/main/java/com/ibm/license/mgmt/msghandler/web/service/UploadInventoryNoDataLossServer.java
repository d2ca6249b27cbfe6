package com.ibm.license.mgmt.msghandler.web.service;

import com.ibm.license.mgmt.core.util.SCPerror;
import com.ibm.license.mgmt.msghandler.web.blaction.UploadInventoryNoDataLoss;
import com.ibm.license.mgmt.util.copyright.Copyright;
import com.ibm.license.mgmt.util.system.Version;

import java.util.Date;
import java.util.LinkedList;

/** This class implements the update of the agent inventory
 *  (Service id 19).
 *  From protocol 7.1 onwards the agent also sends the local scan time.
 */
public class UploadInventoryNoDataLossServer extends DataLossServiceSkeleton {

  /** Constant for copyright notice */
  static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

  public UploadInventoryNoDataLossServer() {
    super("19"); // Service Id 19 update agent inventory
  }

  /**
   * Implementation of doProcess method (defined in ServiceSkeleton class)
   * @return Scp return code
   */
  public int doProcess() {
    trace.entry("doProcess()");
    int scpReturnCode = 0;
    int serviceReturnCode = 0;
    // From 7.1 on, a local scan time line follows the packet timestamp.
    boolean version71 = Version.compareVersion(getVersionInUse(), "7.1") >= 0;

    try {
      LinkedList lInventories = new LinkedList();
      //i.e. start scanning time
      long packetTimestamp = (Long.parseLong(getLine()) / 60000) * 60000;

      java.util.Date packetTime = new java.util.Date(packetTimestamp);
      // Stays null for protocols below 7.1, and is passed to the action as null.
      Date localScanTime = null;
      if (version71) {
        // added local scan time
        long localScanTimeMilli = Long.parseLong(getLine());
        localScanTime = new java.util.Date( (localScanTimeMilli / 60000) * 60000);
      }
      scpReturnCode = UploadInventoryServer.fetchInventoryInfo(lInventories,
          this,
          version71,
          getAgentID(),
          packetTime,
          trace);
      if (scpReturnCode != 0) {
        //an error occurred during inventory fetching! reply to the agent
        closeResponseContent(scpReturnCode, serviceReturnCode,
                             com.ibm.license.mgmt.core.util.SCPerror.getMessage
                             (scpReturnCode));
        return (scpReturnCode);
      }
      // One line is consumed between the inventory data and the end marker before the end check.
      getLine();

      if (isWellEndedRequest() == false) {
        //request was not ended in the correct way
        trace.jlog("doProcess()", "Wrong end request : value=" + getLastString());
        scpReturnCode = 3;
        closeResponseContent(scpReturnCode,
                             serviceReturnCode,
                             com.ibm.license.mgmt.core.util.SCPerror.getMessage(
                                 scpReturnCode));
        return (scpReturnCode);
      }
      // invoke Update Agent Inventory
      UploadInventoryNoDataLoss ui = new UploadInventoryNoDataLoss(getAgentID(),
          getPacketID());
      ui.setInventoryInfo(lInventories);
      ui.setAgentOid(getAgentID());
      ui.setScanTime(packetTime);
      ui.setLocalScanTime(localScanTime);
      ui.execute();
      serviceReturnCode = ui.getReturnCode();
      trace.jtrace("doProcess()", "Update Agent Inventory executed with scp return code={0} " +
                   "service return code={1}",
                   new Object[] {Integer.toString(scpReturnCode),
                   Integer.toString(serviceReturnCode)});
      // reply to the agent
      closeResponseContent(scpReturnCode, serviceReturnCode,
                           SCPerror.getMessage(scpReturnCode));
      trace.exit("doProcess()");
      return (scpReturnCode);
    }
    catch (Exception ex) {
      trace.jerror("doProcess()", ex);
      scpReturnCode = 2;
      closeResponseContent(scpReturnCode, serviceReturnCode,
                           com.ibm.license.mgmt.core.util.SCPerror.getMessage(
          scpReturnCode) + "/" + ex);
      return (scpReturnCode);
    }

  }

}
