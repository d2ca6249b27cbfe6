/*
 * Acts as the root handler for the catalog document. It records the top-level catalog attributes,
 * hands each recognised child element to its pooled handler, and starts the catalog merge once
 * parsing ends. It is built without elementToHandle, so the base class never hands the reader back
 * from it. Control returns here at the end tag of each child handler it started.
 */
package com.ibm.license.mgmt.catalog.importer.handlers;

import com.ibm.license.mgmt.catalog.importer.enums.XmlElement;
import com.ibm.license.mgmt.catalog.importer.exception.ImportException;
import com.ibm.license.mgmt.catalog.importer.exception.PersistenceException;
import com.ibm.license.mgmt.catalog.importer.script.CatalogImporter;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.text.ParseException;
import java.util.Date;

import org.xml.sax.XMLReader;

public class CatalogHandler extends ElementHandler {
   static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";

   public static final String CREATION_DATE_ATTR = "creationDate";
   public static final String DATA_VERSION_ATTR = "dataVersion";
   public static final String LAST_MODIFICATION_ATTR = "lastModification";
   public static final String INSTANCE_ID_ATTR = "databaseInstanceId";
   public static final String INSTANCE_NAME_ATTR = "databaseInstanceName";
   
   @Override
   public void onStartElement(String qName) throws ImportException {
      // Tags with no XmlElement are ignored. Recognised tags that are not listed in the switch,
      // such as ALIAS, fall to default and are ignored as well.
      XmlElement element = XmlElement.getByName(qName);
      if(element == null)
         return;

      switch (element) {
      case SOFTWARE_KNOWLEDGE_BASE:
         Date creationDate;
         Date lastModificationDate;
         try {
            // Both dates are optional and a missing attribute yields null. Only a value that does
            // not match the shared GMT pattern raises the parse error.
            creationDate = getDateAttribute(CREATION_DATE_ATTR, null);
            lastModificationDate = getDateAttribute(LAST_MODIFICATION_ATTR, null);
         } catch (ParseException e) {
            throw new ImportException("Unable to parse catalog version attributes", e);
         }

         // The two dates are rewritten with DB2Utility.formatDate. The three text attributes are
         // passed on as they are and may be null.
         importer.setCatalogAttributes(
                 DB2Utility.formatDate(creationDate),
                 getTextAttribute(DATA_VERSION_ATTR),
                 DB2Utility.formatDate(lastModificationDate),
                 getTextAttribute(INSTANCE_ID_ATTR),
                 getTextAttribute(INSTANCE_NAME_ATTR));
         break;
      case VARIATION:
      case FILTER_SIGNATURE:
      case APPLICATION_SERVER_SIGNATURE:
      case FILE_SIGNATURE:
      case INSTALL_REGISTRY_SIGNATURE:
      case REGISTRY_SIGNATURE:
      case OTHER_SIGNATURE:
      case DISTRIBUTED_RELEASE:
      case DISTRIBUTED_VERSION:
      case DISTRIBUTED_PRODUCT:
      case PART_NUMBER:
      case MANUFACTURER:
      case PLATFORM:
      case LINK:   
      case XSLM_ID_SIGNATURE:
      case J2EE_APPLICATION_SIGNATURE:
      case RELATIONSHIP:
         // The pooled handler gets this handler's attribute map, already filled for this tag, and
         // this handler as its parent. From here on the reader sends events to the child until the
         // child's end tag returns them here.
         ElementHandlerFactory.getInstance().getHandler(element).startHandlingEvents(qName, currentAttributes, this);
         break;
      default:
         break;
      }
   }

   @Override
   public void onEndDocument() throws PersistenceException {
      // Runs once after the whole document has been parsed, so the merge sees everything the child
      // handlers imported.
      importer.mergeCatalog();
   }

   CatalogHandler(XMLReader reader, CatalogImporter importer) {
      super(reader, importer);
   }
}
