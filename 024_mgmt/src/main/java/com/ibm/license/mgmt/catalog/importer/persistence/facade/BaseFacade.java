package com.ibm.license.mgmt.catalog.importer.persistence.facade;

import com.ibm.license.mgmt.catalog.importer.exception.PersistenceException;
import com.ibm.license.mgmt.catalog.importer.persistence.DatabaseManager;
import com.ibm.license.mgmt.catalog.importer.persistence.gateway.BaseGateway;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;

import java.util.LinkedList;
import java.util.List;

/**
 * Base facade for all specialized facade classes implementing Facade DP. It contains a collection of gateways, which are
 * used by the derived classes and an abstraction of trace feeding.
 */
abstract public class BaseFacade {
  final static String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";

  /**
   * getClass() returns the runtime subclass, so trace output is tagged with the concrete facade
   * and not with BaseFacade.
   */
  protected TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(getClass());
  private boolean snapshotMode = true;
  /**
   * Subclass constructors fill this list. Its order is the order in which flush and cleanUp visit
   * the gateways.
   */
  protected List<BaseGateway> gateways = new LinkedList<BaseGateway>();

  /**
   * Constructor.
   * 
   * @param snapshotImport
   *          - If import mode was snapshot (true) or delta (false).
   */
  public BaseFacade(boolean snapshotImport) {
    snapshotMode = snapshotImport;
  }

  /**
   * Returns {@code true} if the import mode was snapshot, {@code false} if was delta.
   * 
   * @return Import mode.
   */
  public boolean isSnapshotMode() {
    return snapshotMode;
  }

  /**
   * Flush all created gateways.
   * 
   * @throws PersistenceException
   *           If some database error was encountered.
   */
  public void flush() throws PersistenceException {
    // Each gateway is flushed and committed on its own. If a later gateway fails, the earlier
    // gateways stay committed.
    for (BaseGateway gateway : gateways) {
      gateway.flush();
      DatabaseManager.commit();
    }
    // This commit also runs when the list is empty, so flush always ends with a commit.
    DatabaseManager.commit();
  }

  /**
   * Clean up all created gateways.
   */
  public void cleanUp() {
    for (BaseGateway gateway : gateways) {
      gateway.cleanUp();
    }
  }
}
