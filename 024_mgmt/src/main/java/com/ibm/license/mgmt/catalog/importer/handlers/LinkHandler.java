/*
 * Turns each link element into a Link object holding two guids and passes it to the importer as
 * soon as the start tag is seen.
 */
package com.ibm.license.mgmt.catalog.importer.handlers;

import com.ibm.license.mgmt.catalog.importer.domain.Link;
import com.ibm.license.mgmt.catalog.importer.enums.XmlElement;
import com.ibm.license.mgmt.catalog.importer.exception.ImportException;
import com.ibm.license.mgmt.catalog.importer.script.CatalogImporter;

import org.xml.sax.XMLReader;

public class LinkHandler extends ElementHandler {
   static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";

   public static final String PRIMARY_ATTR = "primary";
   public static final String DESCENDANT_ATTR = "descendant";
   
   private Link link = null;
   
   @Override
   public void handleStart() throws ImportException {
      // The descendant attribute becomes the source guid and primary becomes the target; either is
      // null if absent. Nothing inside the element affects the link. The base class hands the
      // reader back at the end tag.
      link = new Link();
      link.setSourceGuid(getTextAttribute(DESCENDANT_ATTR));
      link.setTargetGuid(getTextAttribute(PRIMARY_ATTR));
      importer.importLink(link);
   }
   
   public LinkHandler(XMLReader reader, CatalogImporter importer, XmlElement elementToHandle) {
      super(reader, importer, elementToHandle);
   }
}
