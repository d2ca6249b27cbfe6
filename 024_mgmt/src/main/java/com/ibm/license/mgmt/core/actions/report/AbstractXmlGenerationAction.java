package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.io.OutputStreamWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Base for SAX-based XML writers. doAction creates the handler before any generation, and
 * subclasses must call startDocument and endDocument and keep start and end elements balanced.
 */
public abstract class AbstractXmlGenerationAction extends AbstractAction {

   static final String COPYRIGHT = "(C) Copyright Example Corp. 2001,2010. All rights reserved.";

   /**
    * TransformerHandler from JAXP
    */
   protected TransformerHandler handler;

   /**
    * Set by subclasses; this class neither opens nor closes it.
    */
   protected OutputStreamWriter osw;

   /**
    * The order matters: setOutputResult and every element helper dereference handler, which exists
    * only after prepareTransformerHandler.
    */
   @Override
   protected void doAction() throws SlmException {
      trace.entry("doAction");
      prepareTransformerHandler();
      doXmlGenerationAction();
      trace.exit("doAction");
   }

   /**
    * Abstract method - override it to add specific logic for output XML file generation
    * 
    * @exception SlmException
    * a <code>SlmException</code>
    */
   protected abstract void doXmlGenerationAction() throws SlmException;

   /**
    * Set output stream
    * 
    * @param result
    * a <code>StreamResult</code>
    */
   protected void setOutputResult(StreamResult result) {
      // Must be called before startDocument, because the handler needs its output target before
      // the first SAX event.
      handler.setResult(result);
   }

   /**
    * Prepare handler for generating XML
    * 
    * @exception SlmException
    * a <code>SlmException</code>
    */
   private void prepareTransformerHandler() throws SlmException {
      trace.entry("prepareTransformerHandler");
      try {
         /*
          * Create transformer handler from TransformerFactory.
          * Created instance is used to write data (using SAX).
          */
         handler = ((SAXTransformerFactory) SAXTransformerFactory.newInstance()).newTransformerHandler();
         Transformer transformer = handler.getTransformer();
         // Output is indented XML, so whitespace between elements is added to the file.
         transformer.setOutputProperty(OutputKeys.METHOD, "xml");
         transformer.setOutputProperty(OutputKeys.INDENT, "yes");
      } catch (TransformerConfigurationException exc) {
         // Treat exceptions which can never be thrown as unexpected runtime errors
         trace.jerror("prepareTransformerHandler", exc);
         throw new SlmException("CODDB3013E");
      } catch (TransformerFactoryConfigurationError exc) {
         // Treat exceptions which can never be thrown as unexpected runtime errors
         trace.jerror("prepareTransformerHandler", exc);
         throw new SlmException("CODDB3013E");
      }
      trace.exit("prepareTransformerHandler");
   }

   protected void startElement(String element) throws SAXException {
      // The empty namespace URI and local name leave elements unqualified, named only by element.
      // Passing null means no attributes.
      handler.startElement("", "", element, null);
   }

   protected void startElement(String element, AttributesImpl attribute) throws SAXException {
      handler.startElement("", "", element, attribute);
   }

   protected void endElement(String element) throws SAXException {
      handler.endElement("", "", element);
   }

   private void setTextContent(String value) throws SAXException {
      // Null writes no text, which yields an empty element; no "null" string is ever written.
      if (value != null) {
         handler.characters(value.toCharArray(), 0, value.length());
      }
   }

   /**
    * Create attribute, which can be assign to element by <code>createElement</code> method
    * 
    * @param name
    * name of attribute
    * @param value
    * value of attribute
    * @return created attribute
    */
   protected AttributesImpl createAttribute(String name, String value) {
      AttributesImpl result = new AttributesImpl();
      // Clearing a freshly created instance changes nothing.
      result.clear();
      addAttribute(result, name, value);
      return result;
   }

   /**
    * Add attribute (to specified container), which can be assign to element by <code>createElement</code> method
    * 
    * @param container
    * container for attribute
    * @param name
    * name of attribute
    * @param value
    * value of attribute
    */
   protected void addAttribute(AttributesImpl container, String name, String value) {
      // Every attribute is typed CDATA and has no namespace.
      container.addAttribute("", "", name, "CDATA", value);
   }

   /**
    * Create element with text content
    * 
    * @param element
    * name of element
    * @param content
    * text content of element
    * @throws SAXException
    * a <code>SAXException</code>
    */
   protected void createElement(String element, String content) throws SAXException {
      startElement(element);
      setTextContent(content);
      endElement(element);
   }

   /**
    * Create element with numeric content
    * 
    * @param element
    * name of element
    * @param content
    * text content of element - integer value
    * @throws SAXException
    * a <code>SAXException</code>
    */
   protected void createElement(String element, Integer content) throws SAXException {
      // A null number becomes an empty element, like a null string. For example, 42 gives "42".
      createElement(element, content == null?"":String.valueOf(content));
   }
   
   /**
    * Create element with numeric content
    * 
    * @param element
    * name of element
    * @param content
    * text content of element - double value
    * @throws SAXException
    * a <code>SAXException</code>
    */
   protected void createElement(String element, Double content) throws SAXException {
      // String.valueOf keeps the decimal part: 1.5 gives "1.5" and 3.0 gives "3.0".
      createElement(element, content == null?"":String.valueOf(content));
   }

   /**
    * Create element with boolean content
    * 
    * @param element
    * name of element
    * @param content
    * text content of element - boolean value
    * @throws SAXException
    * a <code>SAXException</code>
    */
   protected void createElement(String element, Boolean content) throws SAXException {
      // Written as "true" or "false"; null gives an empty element.
      createElement(element, content == null?"":String.valueOf(content));
   }

   /**
    * Create element with attribute. Can be used in three ways:<br>
    * <ul>
    * <li>Create one attribute and empty element: <code>
    * AttributesImpl attr = createAttribute("attributeName", "attributeValue");
    * </code>
    * <li>Add more attributes: <code>
    * addAttribute(attr, "attributeName", "attributeValue");
    * </code>
    * <li>Create element with created attribute(s): <code>
    * createElement("ElementName", attr);
    * </code>
    * </ul>
    * 
    * @param elementName
    * name of element
    * @param elementAttribute
    * container for element attribute(s)
    * @throws SAXException
    * a <code>SAXException</code>
    */
   protected void createElement(String elementName, AttributesImpl elementAttribute) throws SAXException {
      startElement(elementName, elementAttribute);
      endElement(elementName);
   }

   /**
    * Create element with text content and attribute(s)
    * 
    * @param elementName
    * name of element
    * @param elementContent
    * text content of element
    * @param elementAttribute
    * container for element attribute(s)
    * @throws SAXException
    * a <code>SAXException</code>
    */
   protected void createElement(String elementName, String elementContent, AttributesImpl elementAttribute)
            throws SAXException {
      startElement(elementName, elementAttribute);
      setTextContent(elementContent);
      endElement(elementName);
   }

   /**
    * Create element without text content (empty)
    * 
    * @param element
    * name of element
    * @throws SAXException
    * a <code>SAXException</code>
    */
   protected void createEmptyElement(String element) throws SAXException {
      startElement(element);
      endElement(element);
   }

   /**
    * Begin of the document - should be always called before adding any element to the root
    * 
    * @throws SAXException
    * a <code>SAXException</code>
    */
   protected void startDocument() throws SAXException {
      handler.startDocument();
   }

   /**
    * End of the document - should be called only after ending up all elements in document
    * 
    * @throws SAXException
    * a <code>SAXException</code>
    */
   protected void endDocument() throws SAXException {
      handler.endDocument();
   }
   
   protected String getNotNullString(String mightBeNull){
      if(mightBeNull == null){
         // Maps null to an empty string; any other value is returned as is.
         return "";
      }
      
      return mightBeNull;
   }

}
