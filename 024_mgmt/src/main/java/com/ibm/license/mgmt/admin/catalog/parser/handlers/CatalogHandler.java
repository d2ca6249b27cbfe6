package com.ibm.license.mgmt.admin.catalog.parser.handlers;

import com.ibm.license.mgmt.admin.catalog.ApplicationException;
import com.ibm.license.mgmt.admin.catalog.DBIUOException;
import com.ibm.license.mgmt.admin.catalog.domain.Supersede;
import com.ibm.license.mgmt.admin.catalog.domain.Vendor;
import com.ibm.license.mgmt.admin.catalog.persistence.PersistenceException;
import com.ibm.license.mgmt.admin.catalog.persistence.PersistenceFacade;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.util.ArrayList;
import java.util.List;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Handler for root elements.
 * 
 */
public class CatalogHandler extends ElementHandler
{
   /**
    * Attribute names
    */
   public static final String DATA_VERSION_ATTR = "DataVersion";
   public static final String LAST_MODIFICATION_ATTR = "LastDataModification";
   public static final String DATABASE_ID_ATTR = "DatabaseInstanceId";
   public static final String DATABASE_NAME_ATTR = "DatabaseInstanceName";

   // Handles the events for the current child
   private ElementHandler currentHandler = null;
   /**
    * Collects the Supersede objects that child handlers pass to setAttribute.
    */
   private List supersededElements = new ArrayList();
   // Vendors contained in the ReadOnlyVendors tag
   private List<Vendor> rdnlyVendorsElements = new ArrayList<>();

   private String catalogUpdateTime;

   private long dataVersion;
   private String lastDataModification;
   private String databaseInstanceId;
   private String databaseInstanceName;

   /**
    * Default class constructor. Do not call directly.
    */
   protected CatalogHandler()
   {
      // Replaces the class-based trace set by the base constructor with one built from this
      // instance.
      trace = new TraceHandler.TraceFeeder(this);
   }

   /**
    * Processes the <code>IBMSoftwareUpdate</code> attributes and passes each element to its handler.
    * 
    */
   public void startElement(String uri, String localName, String qName, Attributes attrs)
         throws SAXException
   {
      // Clear Supersedes element container each time when is called
      if (qName.equals("Supersedes"))
      {
         // Clearing at each Supersedes start makes every group import only its own entries in
         // endElement.
         supersededElements.clear();
      }

      // Clear ReadOnlyVendors element container each time when is called
      if (qName.equals("ReadOnlyVendors"))
      {
         // Same per-group reset for ReadOnlyVendors.
         rdnlyVendorsElements.clear();
      }

      if (qName.equals("IBMSoftwareUpdate"))
      {
         // Kept as read and passed to updateMetadata at endDocument. If the root never starts, it
         // stays null.
         catalogUpdateTime = attrs.getValue("Date");

         // check if import is performed from an importable catalog or from an
         // export from a catalog-export-enabled database
         if (Boolean.valueOf(attrs.getValue("Exported")).booleanValue())
         {
            try
            {
               // Runs only when Exported is "true" in any case. A missing attribute skips these
               // steps.
               importer.doInitialSteps(true);
            }
            catch (Exception e)
            {
               throw new SAXException(e);
            }
         }

         // Check the ibmUseOnly attribute in the XML
         boolean xmlIsIbmUseOnly = false;
         // A missing IBMUseOnly counts as false.
         if (attrs.getValue("IBMUseOnly") != null)
         {
            xmlIsIbmUseOnly = Boolean.valueOf(attrs.getValue("IBMUseOnly")).booleanValue();
         }
         // Check if ibm_use_only attribute in the XML (true/false) is different from the ibm_use_only attribute in the
         // database (1/0)
         try
         {
            // The XOR is true only when the document and the database disagree. The import is then
            // refused, even when the attribute was absent.
            if (xmlIsIbmUseOnly ^ PersistenceFacade.isIbmUseOnly())
            {
               throw new SAXException(new DBIUOException());
            }

         }
         catch (PersistenceException e)
         {
            throw new SAXException(e);
         }
         
         // get import specific metadata 
         dataVersion = Long.parseLong(attrs.getValue(DATA_VERSION_ATTR));
         
         XMLGregorianCalendar xmlGregorianCalendar = null;
         try
         {
            // Only a missing factory is caught. A malformed timestamp is thrown unchecked by the
            // factory.
            xmlGregorianCalendar = DatatypeFactory.newInstance().newXMLGregorianCalendar(attrs.getValue(LAST_MODIFICATION_ATTR));
         }
         catch (DatatypeConfigurationException e)
         {
            trace.jerror("startElement", e);
            throw new SAXException(e);
         }
         
         lastDataModification = DB2Utility.formatDate(xmlGregorianCalendar.toGregorianCalendar().getTime());

         databaseInstanceId = attrs.getValue(DATABASE_ID_ATTR);

         databaseInstanceName = attrs.getValue(DATABASE_NAME_ATTR);
      }

      try
      {
         // Runs for every start event, the root included. The handler it returns takes over the
         // reader until it calls stopHandlingEvents.
         currentHandler = ElementHandlerFactory.createHandler(qName, this);

         if (currentHandler != null)
         {
            currentHandler.startHandlingEvents(qName, attrs);
         }
      }
      catch (UnknownHandlerException e)
      {
         // Elements without a handler are logged and skipped. Their children still arrive here.
         trace.jdata("startElement", "Unhandled element {0}", qName);
      }
   }

   /**
    * Collects each Supersede and read-only Vendor parseable object.
    * 
    * @see com.ibm.license.mgmt.admin.catalog.domain.Supersede
    */
   protected void setAttribute(String name, Object value) throws SAXException
   {
      // The keys must match what child handlers pass. Other names are ignored.
      if (name.equals("Supersede"))
      {
         supersededElements.add(value);
      }

      if (name.equals("RdnlyVendor"))
      {
         // A value of another type fails the cast.
         rdnlyVendorsElements.add((Vendor) value);
      }
   }

   /**
    * Tries to persist the newly updated data to the database.
    */
   public void endElement(String uri, String localName, String qName) throws SAXException
   {
      // Empty groups make no importer call.
      if (qName.equals("Supersedes") && !supersededElements.isEmpty())
      {
         try
         {
            // will import all supersedes objects for current catalog.
            importer
                  .importSupersedes((Supersede[]) supersededElements.toArray(new Supersede[] {}));
         }
         catch (Exception e)
         {
            throw new SAXException(e);
         }
      }

      if (qName.equals("ReadOnlyVendors") && !rdnlyVendorsElements.isEmpty())
      {
         try
         {
            // will mark as rdnly all vendors objects for current catalog.
            importer.importRDNLYVendor(rdnlyVendorsElements);
         }
         catch (Exception e)
         {
            throw new SAXException(e);
         }
      }
   }

   /**
    * @see com.ibm.license.mgmt.admin.catalog.parser.handlers.ElementHandler#endDocument()
    */
   public void endDocument() throws SAXException
   {
      // The base method runs doFinalSteps first, so the metadata update always follows the final
      // steps.
      super.endDocument();

      try
      {
         importer.updateMetadata(catalogUpdateTime, dataVersion, lastDataModification, databaseInstanceId, databaseInstanceName);
      }
      catch (ApplicationException e)
      {
         trace.jerror("endDocument", e);
         throw new SAXException(e);
      }
   }
}
