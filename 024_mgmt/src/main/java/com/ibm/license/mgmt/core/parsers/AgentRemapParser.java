/*
 * SAX handler that turns an agent remapping XML document into a map from target scan group ID to
 * an array of agent IDs. The constructor binds a validating parser to this instance as content and
 * error handler. Call parseAgents with the bytes, then read the result through getAgentMapping.
 * Across callbacks, currentElement names the element whose text is being read. currentAgentList
 * collects remappablesID values and currentScanGroupID holds the targetScanGroup value. When each
 * agentRemapping closes, the list is copied into an array stored under that group ID.
 */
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

public class AgentRemapParser extends DefaultHandler {
    
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
    
    protected SAXParser parser;
    protected TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(AgentRemapParser.class);
    /* Class variables */
    private List<Long> currentAgentList;
    /**
     * Keeps its last value until the next targetScanGroup text. A mapping without its own
     * targetScanGroup is therefore stored under the previous group's ID, replacing that entry.
     */
    private Long currentScanGroupID;

    /**
     * Null until an agentRemappings element starts. Each start assigns a new map, so a map handed
     * out earlier is not changed by later parses.
     */
    private HashMap<Long, long[]> agentMapping;

    /**
     * Cleared on every end tag, so whitespace between closing and opening tags is ignored by
     * characters.
     */
    private String currentElement;

    public AgentRemapParser() throws SlmException {
        tracer.entry("AgentRemapParser");  
        try {          
            parser = SAXParserFactory.newInstance().newSAXParser();
            // Turns on validation against the document's declared grammar and allows Java encoding
            // names in the XML declaration.
            parser.getXMLReader().setFeature("http://xml.org/sax/features/validation", true);
            parser.getXMLReader().setFeature("http://apache.org/xml/features/allow-java-encodings", true);
            parser.getXMLReader().setEntityResolver(new LMTEntityResolver());
            parser.getXMLReader().setContentHandler(this);
            // Routing errors here makes error rethrow, so any validation error ends the parse.
            parser.getXMLReader().setErrorHandler(this);            
        } catch (ParserConfigurationException pce) {
            tracer.jerror("AgentRemapParser", pce);
            // Both configuration failures surface as the same message code, and the cause is only
            // traced.
            throw new SlmException("CODIF8134E");
        } catch (SAXException se) {
            tracer.jerror("AgentRemapParser", se);
            throw new SlmException("CODIF8134E");
        }
        tracer.exit("AgentRemapParser");
    }

    /*
     * Handles warnings.
     */
    @Override
    public void warning(SAXParseException e) throws SAXException {
        // Warnings are only logged, and parsing continues.
        tracer.jlog("warning", "warning - " + e.toString());
    }

    /*
     * Handles errors.
     */
    @Override
    public void error(SAXParseException e) throws SAXException {
        tracer.jerror("error", e);
        throw e;
    }

    @Override
    public void startElement(String namespace, String localname, String name, Attributes attributes) {
        currentElement = name;
        // The list is created once and cleared for each remappablesIDs element, so each mapping
        // holds only its own IDs. This is safe because endElement has already copied the previous
        // IDs into an array.
        if ("remappablesIDs".equals(name)) {
            if (currentAgentList == null) {
                currentAgentList = new ArrayList<Long>();
            } else {
                currentAgentList.clear();
            }
        } else if ("targetScanGroup".equals(name)) {
            // do nothing
        } else if ("agentRemappings".equals(name)) {
            agentMapping = new HashMap<Long, long[]>();
        }
    }

    @Override
    public void endElement(String namespaceURI, String localName, String name) throws SAXException {
        // Precondition: a remappablesIDs element must start before the first agentRemapping ends,
        // since that is where currentAgentList is created. For example, group 3 with IDs 5 and 7
        // maps 3 to [5, 7].
        if ("agentRemapping".equals(name)) {
            // current scan group mapping is complete, put in HashMap
            long[] agentIds = new long[currentAgentList.size()];
            for (int i = 0; i < currentAgentList.size(); i++) {
                agentIds[i] = currentAgentList.get(i);
            }
            agentMapping.put(currentScanGroupID, agentIds);
        }
        currentElement = null;
    }

    /*
     * Handles character data.
     */

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (currentElement == null) {
            return;
        }

        // Long.valueOf needs the bare digits: "42" parses, but " 42" throws NumberFormatException,
        // which is rethrown as SAXException.
        String value = new String(ch, start, length);

        if ("remappablesID".equals(currentElement)) {
            try {
                currentAgentList.add(Long.valueOf(value));
            } catch (NumberFormatException nfe) {
                tracer.jerror("characters", nfe);
                throw new SAXException(nfe);
            }
        } else if ("targetScanGroup".equals(currentElement)) {
            try {
                currentScanGroupID = Long.valueOf(value);
            } catch (NumberFormatException nfe) {
                tracer.jerror("characters", nfe);
                throw new SAXException(nfe);
            }
        } else if ("agentRemapping".equals(currentElement)
                || "agentRemappings".equals(currentElement)
                || "remappablesIDs".equals(currentElement)) {
            // do nothing
        } else {
            // Unknown elements are traced and skipped, not rejected.
            tracer.jtrace("characters", "element [" + currentElement + "] not found");
        }
    }

    public void parseAgents(byte[] sourceBytes) throws SlmException {
        try {
            // Parsing is synchronous, so all callbacks have filled agentMapping by the time this
            // returns.
            parser.getXMLReader().parse(new InputSource(new ByteArrayInputStream(sourceBytes)));
            tracer.jlog("parseAgents", "file has been successfully parsed");
        } catch (SAXException se) {
            tracer.jerror("parseAgents", se);
            // Parse and validation failures map to CODIF8134E and read failures to CODIF8130E. The
            // original exception is only traced.
            throw new SlmException("CODIF8134E");
        } catch (IOException se) {
            tracer.jerror("parseAgents", se);
            throw new SlmException("CODIF8130E");
        }
    }

    /**
     * Returns the live map, or null before any parse or when the document had no agentRemappings
     * element.
     */
    public HashMap<Long, long[]> getAgentMapping() {
        return agentMapping;
    }
}
