/*
 * Passes the name of a preferred alias up to the enclosing handler and ignores every alias not
 * marked as preferred.
 */
package com.ibm.license.mgmt.catalog.importer.handlers;

import com.ibm.license.mgmt.catalog.importer.enums.XmlElement;
import com.ibm.license.mgmt.catalog.importer.exception.ImportException;
import com.ibm.license.mgmt.catalog.importer.script.CatalogImporter;

import org.xml.sax.XMLReader;

public class AliasHandler extends ElementHandler {
   static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";

   public static final String NAME_ATTR = "name";
   public static final String PREFERRED_ATTR = "preferred";
   
   @Override
   public void handleStart() throws ImportException {
      // A missing "preferred" attribute, or any value other than "true" in any letter case, skips
      // the alias. The parent handler must implement IAliasableHandler, or the cast below throws
      // ClassCastException.
      if(!getBooleanAttrbiute(PREFERRED_ATTR, false))
         return;
      
      String name = getTextAttribute(NAME_ATTR);
      IAliasableHandler parentHandler = (IAliasableHandler) this.parentHandler;            
      parentHandler.setAlias(name);
   }
   
   public AliasHandler(XMLReader reader, CatalogImporter importer, XmlElement elementToHandle) {
      super(reader, importer, elementToHandle);
   }
}
