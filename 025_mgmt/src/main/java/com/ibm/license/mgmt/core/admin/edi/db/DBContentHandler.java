package com.ibm.license.mgmt.core.admin.edi.db;

import com.ibm.license.mgmt.msgandtrace.edi.EdiException;

/**
 * Receives the entities that a <code>DBReader</code> reads from the database.
 */
public interface DBContentHandler {

  /**
   * Called with each batch of entities read.
   */
  void handleEntities(DBEntity[] entities) throws EdiException;

  /**
   * Called once, after the last batch.
   */
  void endData() throws EdiException;

  /**
   * @return the name of the organization whose entities are read, or null for all
   */
  String getOrganizationToFilter();
}
