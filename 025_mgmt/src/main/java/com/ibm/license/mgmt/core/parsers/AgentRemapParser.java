package com.ibm.license.mgmt.core.parsers;

import com.ibm.license.mgmt.core.admin.edi.xml.LMTEntityResolver;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This class implements a parser for the agent remap xml.
 * 
 */
public class AgentRemapParser extends DefaultHandler {
	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved."; //$NON-NLS-1$

	protected SAXParser parser;

	protected TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(AgentRemapParser.class);

	/**
	 * Callbacks share these fields, so one instance parses one document at a time. The list is
	 * reused across remappablesIDs elements.
	 */
	private List<Long> currentAgentList;

	private Long currentScanGroupID;

	/**
	 * Text of the current element, collected over all characters() callbacks for it.
	 */
	private StringBuilder currentText = new StringBuilder();

	/**
	 * Maps a scan group id to its agent ids. It stays null until an agentRemappings element
	 * starts.
	 */
	private HashMap<Long, long[]> agentMapping;

	private String currentElement;

	/**
	 * The constructor used to instantiate the parser.
	 * 
	 * @throws SlmException
	 *             in case of error.
	 */
	public AgentRemapParser() throws SlmException {
		tracer.entry("AgentRemapParser"); //$NON-NLS-1$
		try {
			parser = SAXParserFactory.newInstance().newSAXParser();
			// Validation failures reach error(), which rethrows them, so an invalid document
			// aborts the parse.
			parser.getXMLReader().setFeature("http://xml.org/sax/features/validation", true); //$NON-NLS-1$
			parser.getXMLReader().setFeature("http://apache.org/xml/features/allow-java-encodings", true); //$NON-NLS-1$
			// do not resolve external general entities in the parsed content
			parser.getXMLReader().setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
			parser.getXMLReader().setEntityResolver(new LMTEntityResolver());
			// This object receives both content and error events. The overrides below are what
			// parseAgents relies on.
			parser.getXMLReader().setContentHandler(this);
			parser.getXMLReader().setErrorHandler(this);
		} catch (ParserConfigurationException e) {
			tracer.jerror("AgentRemapParser", e); //$NON-NLS-1$
			throw new SlmException("CODIF8134E"); //$NON-NLS-1$
		} catch (SAXException e) {
			tracer.jerror("AgentRemapParser", e); //$NON-NLS-1$
			throw new SlmException("CODIF8134E"); //$NON-NLS-1$
		}
		tracer.exit("AgentRemapParser"); //$NON-NLS-1$
	}

	/////////////////////////// SAX parser functions /////////////////////////////////////////////

	// Methods to handle parsing warnings/errors
	/**
	 * Warning for SAX parsing exception
	 * 
	 * @param e
	 *            SAX exception
	 * @throws SAXException
	 */
	@Override
	public void warning(SAXParseException e) throws SAXException {
		// Warnings are only traced; parsing continues.
		tracer.jlog("warning", "warning - " + e.toString()); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Error for SAX parsing exception
	 * 
	 * @param e
	 *            SAX exception
	 * @throws SAXException
	 */
	@Override
	public void error(SAXParseException e) throws SAXException {
		tracer.jerror("error", e); //$NON-NLS-1$
		// Rethrowing turns recoverable errors, including validation errors, into a failed parse.
		// parseAgents reports these as CODIF8134E.
		throw e;
	}

	/**
	 * 
	 * Start parsing event function
	 * 
	 * @param uri
	 *            String
	 * @param name
	 *            String
	 * @param qName
	 *            String
	 * @param atts
	 *            Attributes
	 */
	@Override
	public void startElement(final String uri, final String name, final String qName, final Attributes atts) {
		currentElement = qName;
		currentText.setLength(0);
		if ("remappablesIDs".equals(qName)) { //$NON-NLS-1$
			// The list is cleared instead of replaced. This is harmless because endElement copies
			// it into a new array before the next mapping.
			if (currentAgentList == null) {
				currentAgentList = new ArrayList<Long>();
			} else {
				currentAgentList.clear();
			}
		} else if ("targetScanGroup".equals(qName)) { //$NON-NLS-1$
			// nothing to do here; the value is read in endElement()
		} else if ("agentRemappings".equals(qName)) { //$NON-NLS-1$
			// A new map per agentRemappings element, so each parse does not keep mappings from
			// earlier documents.
			agentMapping = new HashMap<Long, long[]>();
		}
	}

	/**
	 * 
	 * @param uri
	 *            String
	 * @param localName
	 *            String
	 * @param qName
	 *            String
	 * @throws SAXException
	 */
	@Override
	public void endElement(final String uri, final String localName, final String qName) throws SAXException {

		if (currentText.length() > 0) {
			String value = currentText.toString();
			currentText.setLength(0);
			if ("remappablesID".equals(qName)) { //$NON-NLS-1$
				try {
					// The text must be a bare number. Surrounding whitespace or any other text fails
					// Long.valueOf and aborts the parse.
					currentAgentList.add(Long.valueOf(value));
				} catch (NumberFormatException e) {
					tracer.jerror("endElement", e); //$NON-NLS-1$
					throw new SAXException(e);
				}
			} else if ("targetScanGroup".equals(qName)) { //$NON-NLS-1$
				try {
					currentScanGroupID = Long.valueOf(value);
				} catch (NumberFormatException e) {
					tracer.jerror("endElement", e); //$NON-NLS-1$
					throw new SAXException(e);
				}
			}
		}

		// Needs remappablesIDs and agentRemappings to have started already. It uses the last
		// targetScanGroup value read. A repeated scan group id replaces the earlier mapping.
		if ("agentRemapping".equals(qName)) { //$NON-NLS-1$
			long[] agents = new long[currentAgentList.size()];
			for (int i = 0; i < currentAgentList.size(); i++) {
				agents[i] = (long) currentAgentList.get(i);
			}
			agentMapping.put(currentScanGroupID, agents);
		}
		// Clearing the current element makes characters() ignore whitespace between a closing tag
		// and the next opening tag.
		currentElement = null;
	}

	/**
	 * Character Event Grab the element contents
	 * 
	 * @param ch
	 *            char array
	 * @param start
	 *            int
	 * @param length
	 *            int
	 * @throws SAXException
	 */
	@Override
	public void characters(final char[] ch, final int start, final int length) throws SAXException {

		if (currentElement == null) {
			return;
		}

		if ("remappablesID".equals(currentElement) || "targetScanGroup".equals(currentElement)) { //$NON-NLS-1$ //$NON-NLS-2$
			// The text may arrive in several callbacks; endElement parses the whole value.
			currentText.append(ch, start, length);
		} else if ("agentRemapping".equals(currentElement) || "agentRemappings".equals(currentElement) //$NON-NLS-1$ //$NON-NLS-2$
				|| "remappablesIDs".equals(currentElement)) { //$NON-NLS-1$
				   // the enclosing elements that are not always present ; do nothing
		} else {
			tracer.jtrace("characters", "element [" + currentElement + "] not found"); //$NON-NLS-1$//$NON-NLS-2$
		}
	}

	/**
	 * Parses the XML content.
	 * 
	 * @param contentXML
	 *            array of bytes representing the XML file to be parsed.
	 * @throws SlmException
	 *             in case of error.
	 */
	public void parseAgents(byte[] contentXML) throws SlmException {
		try {
			// Reuses the reader configured in the constructor. The mapping is rebuilt only when
			// the document has an agentRemappings element.
			parser.getXMLReader().parse(new InputSource(new ByteArrayInputStream(contentXML)));
			tracer.jlog("parseAgents", "file has been successfully parsed"); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (SAXException e) {
			tracer.jerror("parseAgents", e); //$NON-NLS-1$
			// Malformed or invalid XML and non-numeric ids all end up here.
			throw new SlmException("CODIF8134E"); //$NON-NLS-1$
		} catch (IOException e) {
			tracer.jerror("parseAgents", e); //$NON-NLS-1$
			throw new SlmException("CODIF8130E"); //$NON-NLS-1$
		}

	}

	/**
	 * @return Returns the agentMapping.
	 */
	public HashMap<Long, long[]> getAgentMapping() {
		// This is the live map, not a copy. It is null if no agentRemappings element was parsed.
		return agentMapping;
	}
}
