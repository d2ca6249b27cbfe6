package com.ibm.license.mgmt.core.admin.edi.xml;

import com.ibm.license.mgmt.msgandtrace.edi.EdiException;

import java.text.DateFormat;

/**
 * An entity that can be read from and written to an XML file.
 */
public interface XMLEntity {

  /**
   * @return the entity type name, e.g. "Division"
   */
  String getName();

  /**
   * @return the entity as XML
   */
  String toXML() throws EdiException;

  /**
   * @return the start of a file of entities of this type
   */
  String toXMLHeader();

  /**
   * @return the start of a topology file
   */
  String topologyToXMLHeader();

  /**
   * @return the end of a file of entities of this type
   */
  String closeXML();

  /**
   * Sets the format of the dates read and written.
   */
  void setDateFormat(DateFormat df);

  /**
   * Sets a field read from the XML file.
   */
  void setAttribute(String field, String value) throws EdiException;
}
