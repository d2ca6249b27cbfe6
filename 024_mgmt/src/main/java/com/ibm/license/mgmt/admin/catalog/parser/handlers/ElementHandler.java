package com.ibm.license.mgmt.admin.catalog.parser.handlers;

import com.ibm.license.mgmt.admin.catalog.ApplicationException;
import com.ibm.license.mgmt.admin.catalog.domain.Platform;
import com.ibm.license.mgmt.admin.catalog.domain.Vendor;
import com.ibm.license.mgmt.admin.catalog.importer.ICatalogImporter;
import com.ibm.license.mgmt.admin.catalog.persistence.PORegistry;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Abstract superclass of all the concrete XML element handlers. It is also a {@link org.xml.sax.helpers.DefaultHandler}.
 * All of the child handlers use the best practice of letting a handler know immediately which was it's parent. In most
 * cases, the parent handler has to be the originating handler.
 * 
 */
public abstract class ElementHandler extends DefaultHandler
{
   // Trace facility
   protected TraceHandler.TraceFeeder trace = null;

   // Current handler's parent (the one that called this one)
   protected ElementHandler parentHandler = null;

   // Reader used to parse the XML document
   protected XMLReader reader = null;

   // Importer for the current document
   protected ICatalogImporter importer = null;

   // Current XML element attributes
   protected Attributes currentAttributes = null;

   // Current XML element data
   protected StringBuffer currentElementData = null;

   // Current XML element name
   protected String currentElement = null;
   
   /**
    * Default class constructor. Do not call directly.
    */
   ElementHandler()
   {
      // Trace output is tagged with the concrete subclass.
      trace = new TraceHandler.TraceFeeder(this.getClass());
   }

   /**
    * Instantiates a new handler and sets the reader.
    */
   ElementHandler(XMLReader reader)
   {
      this();
      this.reader = reader;
   }

   /**
    * Creates a new handler and sets the parent.
    */
   ElementHandler(ElementHandler parent)
   {
      // This constructor does not chain to this(), so trace is set here. parent must already have
      // its reader.
      trace = new TraceHandler.TraceFeeder(this.getClass());
      this.parentHandler = parent;

      // Set the same reader as the parent one
      setReader(parent.getReader());
   }

   /**
    * Initialize this handler to receive events.
    */
   public void startHandlingEvents()
   {
      // Error events now go to this handler. Warnings are ignored; recoverable and fatal errors
      // abort the parse.
      reader.setContentHandler(this);
      reader.setErrorHandler(this);

      // Runs after registration, so subclasses initialise with the reader already pointing here.
      initHandler();
   }

   /**
    * Similar to <code>startHandlingEvents()</code> with the exception that it stores temporary data about the current
    * element.
    * 
    * @see #startHandlingEvents()
    */
   public void startHandlingEvents(String el, Attributes attrs)
   {
      this.currentElement = el;
      // The attributes are copied because SAX guarantees them only during the callback.
      this.currentAttributes = new AttributesImpl(attrs);
      // startElement clears this buffer, so a handler must be started through this form before it
      // receives child starts.
      this.currentElementData = new StringBuffer();

      startHandlingEvents();
   }

   /**
    * Stops this handler by passing back the control to the parent.
    */
   public void stopHandlingEvents()
   {
      // The next event after the current one goes to the parent. The current end event is not
      // replayed to it.
      reader.setContentHandler(parentHandler);
      reader.setErrorHandler(parentHandler);
   }

   /**
    * @see org.xml.sax.helpers.DefaultHandler#error(org.xml.sax.SAXParseException)
    */
   public void error(SAXParseException e) throws SAXException
   {
      throw e;
   }

   /**
    * Default method used to initialize some data in sub-classes.
    */
   protected void initHandler()
   {
      // Default implementation does nothing
   }

   /**
    * Receives a value from a child handler; subclasses override it as needed.
    */
   protected void setAttribute(String name, Object value) throws SAXException
   {
      // Default implementation does nothing
   }

   /**
    * Gets the XMLReader.
    */
   public XMLReader getReader()
   {
      return this.reader;
   }

   /**
    * Sets the XML reader.
    */
   public void setReader(XMLReader reader)
   {
      this.reader = reader;
   }

   /**
    * Returns this handler's parent.
    */
   public ElementHandler getParentHandler()
   {
      return parentHandler;
   }

   /**
    * Sets this handler's parent.
    * 
    * @param parentHandler
    *           this handler's parent.
    */
   public void setParentHandler(ElementHandler parentHandler)
   {
      this.parentHandler = parentHandler;
      // The parent's reader is adopted, so the parent must already have one.
      setReader(parentHandler.getReader());
   }

   /**
    * Return the catalog importer implementation used by this handler.
    */
   public ICatalogImporter getImporter()
   {
      return importer;
   }

   /**
    * Set the catalog importer implementation that will be used by this handler.
    */
   public void setImporter(ICatalogImporter importer)
   {
      this.importer = importer;
   }

   /**
    * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, java.lang.String, java.lang.String,
    *      org.xml.sax.Attributes)
    */
   public void startElement(String uri, String localName, String qName, Attributes attrs)
         throws SAXException
   {
      this.currentElement = qName;
      this.currentAttributes = new AttributesImpl(attrs);
      // Text accumulates only from the latest start, so text before a child element is discarded.
      this.currentElementData.delete(0, this.currentElementData.length());
   }

   /**
    * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
    */
   public void characters(char[] chars, int start, int length) throws SAXException
   {
      if (null != currentElementData)
      {
         // Text is dropped until startHandlingEvents(el, attrs) has created the buffer.
         currentElementData.append(chars, start, length);
      }
   }

   /**
    * Override <code>endDocument</code> to do final steps.
    * 
    */
   public void endDocument() throws SAXException
   {
      try
      {
         // Any handler that receives endDocument runs the final steps. CatalogHandler adds its
         // metadata update afterwards.
         importer.doFinalSteps();
      }
      catch (ApplicationException e)
      {
         throw new SAXException(e);
      }
   }

   /**
    * Helper method that creates a string representation of XML attributes in the same as they are in the XML document.
    * 
    * @param attrs
    *           list of XML attributes.
    * @return string representation of an attributes list.
    */
   protected String dumpAttributes(Attributes attrs)
   {
      StringBuffer buff = new StringBuffer();

      if (attrs != null)
      {
         // Attributes are written last to first, each followed by a space. For example, a="1"
         // b="2" gives b="2" a="1" . Null attributes give an empty string.
         for (int i = attrs.getLength() - 1; i >= 0; i--)
         {
            buff.append(attrs.getQName(i)).append("=\"").append(attrs.getValue(i)).append("\" ");
         }
      }

      return buff.toString();
   }

   /**
    * Returns the vendor with the indicated vendor ID.
    */
   protected Vendor getVendor(String vendorId)
   {
      return (Vendor) PORegistry.get(Vendor.class, vendorId);
   }

   /**
    * Returns the platform with the indicated platform ID.
    */
   protected Platform getPlatform(String platformId)
   {
      return (Platform) PORegistry.get(Platform.class, platformId);
   }
}
