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
 * XML is produced by pushing SAX events into an identity TransformerHandler. A subclass must set
 * the output result before sending any event.
 */
public abstract class AbstractXmlGenerationAction extends AbstractAction {

	static final String COPYRIGHT = "(C) Copyright Example Corporation 2001,2010. All rights reserved.";

	// Writer and TransformerHandler used to generate the XML
	protected OutputStreamWriter osw;
	protected TransformerHandler handler;

	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction");
		// A new handler is created on every run, before the subclass runs, so that setOutputResult
		// has a handler to configure.
		prepareTransformerHandler();
		doXmlGenerationAction();
		trace.exit("doAction");
	}

	protected abstract void doXmlGenerationAction() throws SlmException;

	// Setting the output of the transformer.
	protected void setOutputResult(StreamResult result) {
		handler.setResult(result);
	}

	// Internal initialization of the handler for the XML
	// transformation.
	private void prepareTransformerHandler() throws SlmException {
		trace.entry("prepareTransformerHandler");
		try {
			// The cast relies on the platform transformer factory supporting SAX. A handler
			// created without a stylesheet copies events unchanged to the result.
			SAXTransformerFactory transformerFactory = (SAXTransformerFactory) SAXTransformerFactory.newInstance();
			handler = transformerFactory.newTransformerHandler();
			Transformer transformer = handler.getTransformer();
			transformer.setOutputProperty(OutputKeys.METHOD, "xml");
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		} catch (TransformerConfigurationException e) {
			trace.jerror("prepareTransformerHandler", e);
			// Both configuration failures map to the same message code.
			throw new SlmException("CODDB3013E");
		} catch (TransformerFactoryConfigurationError e) {
			trace.jerror("prepareTransformerHandler", e);
			throw new SlmException("CODDB3013E");
		}
		trace.exit("prepareTransformerHandler");
	}

	// Basis creation of a XML element.
	protected void startElement(String elementName) throws SAXException {
		// Namespaces are not used, so only the qualified name is set. A null attribute list means
		// the element has no attributes.
		handler.startElement("", "", elementName, null);
	}

	// Creation of a XML element with attributes
	// (start "tag").
	protected void startElement(String elementName, AttributesImpl atts) throws SAXException {
		handler.startElement("", "", elementName, atts);
	}

	// Basis for ending a XML element.
	protected void endElement(String elementName) throws SAXException {
		handler.endElement("", "", elementName);
	}

	// Setting text content for the current XML element.
	private void setTextContent(String textContent) throws SAXException {
		// Null text emits no characters, which leaves an empty element.
		if (textContent != null) {
			handler.characters(textContent.toCharArray(), 0, textContent.length());
		}
	}

	// Creation of an Attributes object,
	// containing an attribute with name attributeName and value
	// attributeValue.
	protected AttributesImpl createAttribute(String attributeName, String attributeValue) {
		AttributesImpl atts = new AttributesImpl();
		atts.clear();
		addAttribute(atts, attributeName, attributeValue);
		return atts;
	}

	// Adding an attribute to an already existing Attributes object.
	protected void addAttribute(AttributesImpl atts, String attributeName, String attributeValue) {
		// "CDATA" is the SAX attribute type for plain string values.
		atts.addAttribute("", "", attributeName, "CDATA", attributeValue);
	}

	protected void createElement(String elementName, String textContent) throws SAXException {
		startElement(elementName);
		setTextContent(textContent);
		endElement(elementName);
	}

	protected void createElement(String elementName, Integer textContent) throws SAXException {
		// A null number is written as an empty element, and 5 becomes "5".
		createElement(elementName, textContent == null ? "" : String.valueOf(textContent));
	}

	protected void createElement(String elementName, Double textContent) throws SAXException {
		createElement(elementName, textContent == null ? "" : String.valueOf(textContent));
	}

	protected void createElement(String elementName, Boolean textContent) throws SAXException {
		createElement(elementName, textContent == null ? "" : String.valueOf(textContent));
	}

	/**
	 * This writes an element that has attributes but no content.
	 */
	protected void createElement(String elementName, AttributesImpl atts) throws SAXException {
		startElement(elementName, atts);
		endElement(elementName);
	}

	// Creation of a XML element with attributes and a text content.
	protected void createElement(String elementName, String textContent, AttributesImpl atts) throws SAXException {
		startElement(elementName, atts);
		setTextContent(textContent);
		endElement(elementName);
	}

	// Creation of a XML empty element.
	protected void createEmptyElement(String elementName) throws SAXException {
		startElement(elementName);
		endElement(elementName);
	}

	// Indicates the start of a document.
	protected void startDocument() throws SAXException {
		handler.startDocument();
	}

	// Indicates the end of a document.
	protected void endDocument() throws SAXException {
		handler.endDocument();
	}

	// Returns the value itself if non null, otherwise an empty String.
	protected String getNotNullString(String value) {
		if (value == null) {
			return "";
		} else {
			return value;
		}
	}
}
