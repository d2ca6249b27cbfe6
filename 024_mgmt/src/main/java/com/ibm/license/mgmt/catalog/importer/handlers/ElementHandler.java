/*
 * Base SAX handler for a chain of delegating handlers that share one XMLReader; the active handler
 * is whichever one the reader currently sends events to. A parent that meets a child element calls
 * startHandlingEvents on the child. The child then registers itself with the reader and replays
 * the start tag into onStartElement. handleStart and handleEnd fire for the child's own
 * elementToHandle, and at that element's end tag stopHandlingEvents gives the reader back to the
 * parent. Subclasses read the current tag through the typed attribute getters and
 * currentElementData.
 */
package com.ibm.license.mgmt.catalog.importer.handlers;

import com.ibm.license.mgmt.catalog.importer.enums.XmlElement;
import com.ibm.license.mgmt.catalog.importer.exception.ImportException;
import com.ibm.license.mgmt.catalog.importer.script.CatalogImporter;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.util.date.TimeManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Class that can handle an XML element or elements.
 *
 */
abstract public class ElementHandler extends DefaultHandler {
   protected TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(getClass());
   
   public ElementHandler(XMLReader reader, CatalogImporter importer) {
      this.reader = reader;
      this.importer = importer;
   }

   public ElementHandler(XMLReader reader, CatalogImporter importer, XmlElement elementToHandle) {
      this.reader = reader;
      this.importer = importer;
      this.elementToHandle = elementToHandle;
   }

   /**
    * Called by a parent that has just received this element's start tag. The reader switch happens
    * first, so the end tag and any children arrive here, which means initHandler runs before the
    * new attributes and text buffer are set. The parent's attribute map is adopted by reference,
    * so the getters see the start tag's attributes, and later clean() calls here empty that same
    * map. onStartElement is called directly because SAX will not deliver the start tag again.
    */
   public void startHandlingEvents(String qName, Map<String,String> currentAttributes, ElementHandler parentHandler) throws ImportException {
      this.parentHandler = parentHandler;
      startHandlingEvents();
      
      this.currentAttributes = currentAttributes;
      currentElementData = new StringBuffer();
      onStartElement(qName);
   }
   
   /**
    * Hands later events back to the parent that started this handler, so the parent continues with
    * the next sibling or its own end tag.
    */
   public void stopHandlingEvents() {
      reader.setContentHandler(parentHandler);
      reader.setErrorHandler(parentHandler);
   }
   
   // --- processing events
   @Override
   public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
      // The attributes and text buffer are reset at every start tag, so they describe only the
      // latest element. For example, if one handler sees <a>x<b>y</b>z</a>, the buffer holds "yz"
      // when </a> arrives.
      clean();
      currentElement = qName;
      
      // attributes      
      int length = atts.getLength();
      for (int i = 0; i < length; i++)
         currentAttributes.put(atts.getQName(i), atts.getValue(i));
      
      try {
         // Any exception is wrapped so it leaves the parser as a SAXException, including runtime
         // ones such as NumberFormatException from a subclass.
         onStartElement(qName);
      } catch (Exception ex) {
         throw new SAXException(ex);
      }
   }

   @Override
   public void endElement(String uri, String localName, String qName) throws SAXException {
      try {
         // Only ImportException is wrapped here; runtime exceptions from handleEnd propagate
         // unchanged.
         onEndElement(qName);
      } catch (ImportException ex) {
         throw new SAXException(ex);
      }
   }

   @Override
   public void characters(char[] ch, int start, int length) throws SAXException {
      // Text is collected only after startHandlingEvents(qName, ...) has created the buffer;
      // otherwise the buffer stays null and character data is dropped.
      if (null != currentElementData)
         currentElementData.append(ch, start, length);
   }

   @Override
   public void endDocument() throws SAXException {
      try {
         onEndDocument();
      } catch (ImportException ex) {
         // A failure at document end is both traced and rethrown.
         trace.jerror("endDocument", ex);
         throw new SAXException(ex);
      }
   }

   // --- helper methods
   protected void startHandlingEvents() {
      // Registers this handler for content and error events before initHandler runs, so a
      // subclass's initHandler already runs as the active handler.
      reader.setContentHandler(this);
      reader.setErrorHandler(this);
      initHandler();
   }
   
   protected void onStartElement(String qName) throws ImportException {
      // The hooks fire only for the element this handler was built for; other tags inside it only
      // refresh the attributes and text. A handler with no elementToHandle never reaches
      // handleStart or handleEnd through this path.
      if(this.elementToHandle != null && XmlElement.getByName(qName) == this.elementToHandle) {
         handleStart();
      }
   }
   
   protected void handleStart() throws ImportException {
   }

   protected void onEndElement(String qName) throws ImportException {
      // handleEnd runs before control returns to the parent, so it can still read the text buffer.
      // At this point the attribute map holds the attributes of the most recent start tag, which
      // may belong to a child element.
      if(this.elementToHandle != null && XmlElement.getByName(qName) == this.elementToHandle) {
         handleEnd();
         
         stopHandlingEvents();
      }
   }
   
   protected void handleEnd() throws ImportException {
   }
   
   protected void onEndDocument() throws ImportException {
   }

   protected void clean() {
      // Clears the map in place; after startHandlingEvents this is the parent's map.
      currentAttributes.clear();
      if (null != currentElementData)
         currentElementData.delete(0, currentElementData.length());
   }

   protected void initHandler() {
   }
   
   protected String dumpAttributes(Attributes attribs) {
      StringBuilder s = new StringBuilder();

      if (attribs != null) {
         // Walks the attributes in reverse, so a="1" b="2" yields b="2" a="1" with a trailing
         // space.
         for (int i = attribs.getLength() - 1; i >= 0; i--) {
            String attribName = attribs.getQName(i);
            String attribValue = attribs.getValue(i);
            s.append(attribName).append("=\"").append(attribValue).append("\" ");
         }
      }

      return s.toString();
   }

   // --- helper methods
   // @formatter:off
   protected String getTextAttribute(String attributeName) {
      return currentAttributes.get(attributeName);
   }
   
   protected String getTextAttribute(String attributeName, String defaultValue) {
      String value = currentAttributes.get(attributeName);
      return (value == null) ? defaultValue : value;
   }
   
   protected int getIntAttribute(String attributeName, int defaultValue) {
      String value = currentAttributes.get(attributeName);
      // A non-numeric value throws NumberFormatException rather than falling back to the default.
      return (value == null) ? defaultValue : Integer.parseInt(value);
   }
   
   protected Integer getOptIntegerAttribute(String attributeName) {
      String value = currentAttributes.get(attributeName);
      return (value == null) ? null : Integer.valueOf(value);
   }
   
   protected boolean getBooleanAttrbiute(String attributeName, boolean defaultValue) {
      String value = currentAttributes.get(attributeName);            
      // A present value other than "true" in any letter case, such as "yes", gives false rather
      // than the default.
      return value == null ? defaultValue : Boolean.parseBoolean(value);
   }
   
   protected Date getDateAttribute(String attributeName, Date defaultValue) throws ParseException {
      String value = currentAttributes.get(attributeName);            
      // Parses with the shared GMT pattern below; a value that does not match throws
      // ParseException.
      return value == null ? defaultValue : xmlFormat.parse(value);
   }
   
   protected List<String> getListAttribute(String attributeName, List<String> defaultValue) {   
      String value = currentAttributes.get(attributeName);
      // Splits on single spaces, so "a  b" yields [a, , b]. The list comes from Arrays.asList and
      // is fixed-size.
      return value == null ? defaultValue : Arrays.asList(value.split(" "));
   }
   // @formatter:on
   
   //Dates are stored in GMT time zone.
   private static final SimpleDateFormat xmlFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");

   static {
      // One formatter serves every handler and is set to a GMT calendar. SimpleDateFormat keeps
      // internal parse state, so calls into this shared instance have to be serialized.
      xmlFormat.setCalendar(TimeManager.getGmtCalendar());
   }

   /**
    * Stays null until startHandlingEvents(qName, ...) supplies a fresh buffer.
    */
   protected StringBuffer currentElementData = null;
   
   /**
    * Set by startHandlingEvents; stopHandlingEvents returns the reader to this handler.
    */
   protected ElementHandler parentHandler;
   protected XMLReader reader;
   protected CatalogImporter importer;
   protected Map<String,String> parameters = new HashMap<String,String>();
   /**
    * This initial map is replaced by the parent's map whenever a parent starts this handler.
    */
   protected Map<String,String> currentAttributes = new HashMap<String,String>();
   protected String currentElement;

   /**
    * Null for handlers built with the two-argument constructor, which turns off the default start
    * and end hooks.
    */
   protected XmlElement elementToHandle;
}
