/*
 * Acts as the SAX handler during schema validation, counting each start tag whose qualified name
 * matches one of sixteen importable element names. Every warning, error or fatal error is logged
 * and rethrown as a SAXException, so any problem, even a warning, stops validation. Callers read
 * the count through the getter once parsing ends.
 */
package com.ibm.license.mgmt.catalog.importer;

import com.ibm.license.mgmt.catalog.importer.enums.XmlElement;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Define class <code>CatalogValidator</code>
 *
 */
public class CatalogValidator extends DefaultHandler {
  /** Copyright. */
  static final String COPYRIGHT = "(C) Copyright Acme Software 2001,2010. All rights reserved.";

  private TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(this.getClass());
  
  /**
   * Sixteen element names: platform, manufacturer, part number, the distributed product, version
   * and release levels, variation, relationship and eight signature kinds.
   */
  private String[] importableElementsArray = new String[] {
      XmlElement.PLATFORM.getName(), 
      XmlElement.MANUFACTURER.getName(), 
      XmlElement.PART_NUMBER.getName(), 
      XmlElement.DISTRIBUTED_PRODUCT.getName(),
      XmlElement.DISTRIBUTED_VERSION.getName(), 
      XmlElement.DISTRIBUTED_RELEASE.getName(), 
      XmlElement.VARIATION.getName(), 
      XmlElement.RELATIONSHIP.getName(),
      XmlElement.FILE_SIGNATURE.getName(), 
      XmlElement.REGISTRY_SIGNATURE.getName(), 
      XmlElement.INSTALL_REGISTRY_SIGNATURE.getName(), 
      XmlElement.APPLICATION_SERVER_SIGNATURE.getName(), 
      XmlElement.J2EE_APPLICATION_SIGNATURE.getName(),
      XmlElement.FILTER_SIGNATURE.getName(), 
      XmlElement.XSLM_ID_SIGNATURE.getName(), 
      XmlElement.OTHER_SIGNATURE.getName()};
  /**
   * The set gives constant-time lookups for each start tag; the array only seeds it.
   */
  private Set<String> importableElementsSet = new HashSet<String>(Arrays.asList(importableElementsArray));
  private int importableElementsCount = 0;
  
  
  /**
   * Getter for importableElementsCount.<br/>
   * <br/>
   * @return Returns the importableElementsCount
   */
  public int getImportableElementsCount() {
    return importableElementsCount;
  }

  @Override
  public void startElement(String namespaceURI, String localName, String qName, Attributes attrs) throws SAXException {
    // Matching is on qName, so an element written with a namespace prefix would not match. Each
    // occurrence counts, nested ones too; for example three Platform elements and one Manufacturer
    // give 4.
    if (importableElementsSet.contains(qName)) {
      importableElementsCount++;
    }
    super.startElement(namespaceURI, localName, qName, attrs);
  }

  /**
   * Wrapping the parse exception makes a mere warning abort validation in the same way as an
   * error.
   */
  public void warning(final SAXParseException e) throws SAXException {
    trace.jlog("warning", "Warning during catalog validation: " + e.getMessage());
    throw new SAXException(e);
  }

  public void error(SAXParseException e) throws SAXException {
    trace.jlog("error", "Error during catalog validation: " + e.getMessage());
    throw new SAXException(e);
  }

  public void fatalError(SAXParseException e) throws SAXException {
    trace.jlog("fatal", "Fatal error during catalog validation: " + e.getMessage());
    throw new SAXException(e);
  }

}
