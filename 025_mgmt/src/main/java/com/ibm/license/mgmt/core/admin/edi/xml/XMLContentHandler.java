package com.ibm.license.mgmt.core.admin.edi.xml;

import com.ibm.license.mgmt.msgandtrace.edi.EdiException;

/**
 * Receives the entities that an <code>XMLReaderEDI</code> reads from an XML file.
 */
public interface XMLContentHandler {

  /**
   * Called with each batch of entities read.
   */
  void handleEntities(XMLEntity[] entities) throws EdiException;

  /**
   * Called once, after the last batch.
   */
  void endData() throws EdiException;
}
