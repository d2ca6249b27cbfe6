/*
 * Parsing error raised by CatalogParser, which can keep the SAXParseException it wraps.
 */
package com.ibm.license.mgmt.admin.catalog.parser;

import com.ibm.license.mgmt.admin.catalog.ApplicationException;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class ParsingException extends ApplicationException
{
  /**
   * Only the SAXParseException constructor sets this. A plain SAXException, as passed by
   * CatalogParser.handleSAXException, goes through the Exception constructor and leaves it null.
   */
  SAXException saxException;
  
  public ParsingException(String msg)
  {
    super(msg);
  }
  
  public ParsingException(String msg, Exception ex)
  {
    super(msg, ex);
  }
  
  public ParsingException(String msg, SAXParseException ex)
  {
    super(msg, ex);
    saxException = ex;
  }
  
  public SAXException getSAXException()
  {
    return saxException;
  }
}
