package com.ibm.license.mgmt.core.actions.discovery;

import com.ibm.license.mgmt.bl.SystemDiscoveredBO;
import com.ibm.license.mgmt.core.actions.UpdateDiscoveredSystemsAction;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.date.TimeManager;

import java.io.IOException;
import java.io.StringReader;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.xml.sax.Attributes;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Discovered Systems XML Parser.
 *
 */
public class DiscoveryXMLParser extends DefaultHandler implements ErrorHandler {
    
    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";
    
    /**
     * Trace is keyed by the runtime class, so subclasses trace under their own name.
     */
    protected TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(this.getClass());
    
    /** discovery results to write to the DB */
    private List<SystemDiscoveredBO> beans = new ArrayList<SystemDiscoveredBO>();
    
    //parsing results
    
    /** The parse status : parse not started */
    public static final int PARSE_NOT_STARTED = 0;
    
    /** The parse status : parse pending*/
    public static final int PARSE_PENDING = 1;
    
    /** The parse status : parse failed, reason : business logic problem */
    public static final int PARSE_FAILED_BL = 2;
    
    /** The parse status : parse failed, reason : IO problem */
    public static final int PARSE_FAILED_IO = 3;
    
    /** The parse status : parse failed, reason : XML problem */
    public static final int PARSE_FAILED_XML = 4;
    
    /** The parse status : parse failed, reason : XML Validation Error */
    public static final int PARSE_FAILED_VALIDATION = 5;
    
    /** The parse status : parse successful */
    public static final int PARSE_SUCCESSFUL = 6;
    
    /** The parse status : parse successful but some fields truncated */
    public static final int PARSE_SUCCESSFUL_BUT_FIELDS_TRUNCATED = 7;

    /**
     * A flush happens once the list grows past this size, so each mid-parse write sends 501 hosts.
     */
    private int BURST_SIZE = 500;

    private Timestamp launchTime;
    
    /** The parse status */
    private int parseStatus = PARSE_NOT_STARTED;
    
    /** The Line where Parser error occured */
    private int errorLineNumber = -1;
    
    /** flag indicating whether execution should be done in transaction */
    private boolean executeInTransaction = true;
    
    /**
     * Highest OS accuracy seen for the current host. It is reset to 0 at every closing host
     * element.
     */
    private int max_accuracy = 0;
    
    private String os = "";
    
    private String mac = "";
    
    private String ip = "";
    
    private String host = "";
    
    /**
     * Set by the first osmatch of a host. After that, osclass can choose the OS only while os is
     * still empty.
     */
    private boolean has_osmatch = false;
    
    private boolean anyIsTruncated = false;

	private long customerId;

	private String basePath = null;
	
	private StringReader sr = null;
    
    //Data fields
    /** the Discovery Schema file path */
    private String DISCOVERY_SCHEMA = "webdoc/xml/import/discovery.xsd";
    
    /**
     * The schema path is made by plain concatenation with basePath, so basePath must end with its
     * separator.
     */
    public DiscoveryXMLParser(String basePath, StringReader sr, long customerId) {
    	this.basePath = basePath;
    	this.sr = sr;
    	this.customerId = customerId;
    }

    /**
     * parse the XML file for the systems
     * 
     *
     */
    public void parseDiscoveryXML() throws SlmException {
        // Failures are not rethrown. Callers must read getParseStatus, and getErrorLineNumber for
        // validation errors.
        trace.entry("parseDiscoveryXML");
        // One timestamp for the whole parse, shared by every host bean, including those flushed
        // early.
        launchTime = new Timestamp(TimeManager.getGmtCalendar().getTimeInMillis());
		// Discovery parsing logic
        try {
        	// PENDING means no handler has recorded a failure yet. The catch blocks overwrite only
        	// PENDING, so statuses set by error, fatalError or endElement are kept.
        	parseStatus = PARSE_PENDING;
            SAXParserFactory spFactory = SAXParserFactory.newInstance();
            // validated against the schema set below; a validating factory would also demand a DTD
            spFactory.setValidating(false);
            spFactory.setNamespaceAware(true);
            // do not resolve external entities of the imported document
            spFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            spFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            
            SchemaFactory factory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
            // Errors while loading the schema also go through error() and fatalError(), so they
            // end as PARSE_FAILED_VALIDATION.
            factory.setErrorHandler(this);
            
            StreamSource ss = new StreamSource(basePath + DISCOVERY_SCHEMA);
            Schema discoverySchema = factory.newSchema(ss);
            spFactory.setSchema(discoverySchema);
            
            SAXParser saxParser = spFactory.newSAXParser();
            InputSource input = new InputSource(sr);
            saxParser.parse(input, this);
            // Writes what is left after the last burst. With no hosts, or a list just cleared by a
            // burst, nothing is written.
            if (!beans.isEmpty()) {
                UpdateDiscoveredSystemsAction action = new UpdateDiscoveredSystemsAction();
                action.setCustomerId(customerId);
                action.setDiscoveredSystems(beans);
                if (executeInTransaction) {
                    action.execute();
                } else {
                    action.executeNoTransaction();
                }
                if (action.isAnyTruncated()) {
                    anyIsTruncated = true;
                }
            }
            // The truncation flag covers every write made during this parse, burst and final
            // alike.
            if (anyIsTruncated) {
                parseStatus = PARSE_SUCCESSFUL_BUT_FIELDS_TRUNCATED;
            } else {
                parseStatus = PARSE_SUCCESSFUL;
            }
        } catch (IOException e) {
            trace.jerror("parseDiscoveryXML", e);
            //set parse status if not yet set by error or fatalError
            if (parseStatus == PARSE_PENDING) {
                parseStatus = PARSE_FAILED_IO;
            }
        } catch (ParserConfigurationException e) {
            trace.jerror("parseDiscoveryXML", e);
            //set parse status if not yet set by error or fatalError
            if (parseStatus == PARSE_PENDING) {
                parseStatus = PARSE_FAILED_XML;
            }
        } catch (SAXException e) {
            trace.jerror("parseDiscoveryXML", e);
            //set parse status if not yet set by error or fatalError
            if (parseStatus == PARSE_PENDING) {
                parseStatus = PARSE_FAILED_XML;
            }
        } catch (SlmException e) {
            trace.jerror("parseDiscoveryXML", e);
            //set parse status if not yet set by error or fatalError
            if (parseStatus == PARSE_PENDING) {
                parseStatus = PARSE_FAILED_BL;
            }
        }
        // end of discovery parsing logic 			 
    }

    /**
     * Parser <code>startElement</code> handler for discovery.xsd
     * 
     * @param namespaceURI
     * @param localName
     * @param qName
     * @param attrs
     */
    @Override
    public void startElement(
        String namespaceURI,
        String localName, // local name
        String qName, // qualified name
        Attributes attrs)
        {
        // Type "mac" fills mac and any other type fills ip. An address without addrtype is
        // ignored, and later addresses overwrite earlier ones.
        if (qName.equals("address")) {
            String address = attrs.getValue("addr");
            String type = attrs.getValue("addrtype");
            if (type != null) {
                if (type.equals("mac")) {
                    mac = address;
                } else {
                    ip = address;
                }
            }
        } else if (qName.equals("osmatch")) {
            // The first osmatch of a host drops any accuracy taken from earlier osclass elements.
            // An osmatch without accuracy restores the previous maximum and takes its name
            // unconditionally.
            int saveMax = max_accuracy;
            if (!has_osmatch) {
                has_osmatch = true;
                max_accuracy = 0;
            }
            String osname = attrs.getValue("name");
            String accuracy = attrs.getValue("accuracy");
            if (accuracy != null) {
                int i = Integer.parseInt(accuracy);
                // Strictly greater, so on a tie the earlier name stays, e.g. 95, 97, 97 keeps the
                // first 97.
                if (i > max_accuracy) {
                    os = osname;
                    max_accuracy = i;
                }
            } else {
                max_accuracy = saveMax;
                if (osname != null) {
                    os = osname;
                }
            }
        } else if (qName.equals("osclass")) {
            String osfamily = attrs.getValue("osfamily");
            String osgen = attrs.getValue("osgen");
            String osFromOsclass = osfamily + " " + osgen;
            if ((!has_osmatch) || ("".equals(os))) {
                String accuracy = attrs.getValue("accuracy");
                // A missing or empty accuracy becomes -1, which never beats a maximum of 0 or
                // more, so such an osclass never sets os.
                int iAcc = (accuracy != null && accuracy.length() > 0) ? Integer.parseInt(accuracy) : -1;
                if (iAcc > max_accuracy) {
                    os = osFromOsclass;
                    max_accuracy = iAcc;
                }
            }
        } else if (qName.equals("hostname") || qName.equals("hostnames")) {
            // The last name seen wins, for hostname and hostnames elements alike.
            String theHost = attrs.getValue("name");
            if (theHost != null) {
                host = theHost;
            }
        }
    }

    /**
     * Parser <code>endElement</code> handler for discovery.xsd
     * 
     * @param namespaceURI
     * @param localName
     * @param qName
     */
    @Override
    public void endElement(
        String namespaceURI,
        String localName, // local name
        String qName) // qualified name
        throws SAXParseException {

        if (qName.equals("host")) {
            // A host with an IP but no name and no accuracy is stored with accuracy 100.
            if (max_accuracy == 0 && "".equals(host) && !("".equals(ip))) {
                max_accuracy = 100;
            }
            beans.add(new SystemDiscoveredBO(ip, host, null, mac, os, null, 0, launchTime, customerId, max_accuracy));
            // The status is set before throwing, so the SAXException catch in parseDiscoveryXML
            // does not replace PARSE_FAILED_BL.
            if (BURST_SIZE < beans.size()) {
                UpdateDiscoveredSystemsAction action = new UpdateDiscoveredSystemsAction();
                action.setCustomerId(customerId);
                action.setDiscoveredSystems(beans);
                try {
                    if (executeInTransaction) {
                        action.execute();
                    } else {
                        action.executeNoTransaction();
                    }
                } catch (SlmException e) {
                    //Trace the exception and stop the parsing
                    trace.jlog("endElement", "Error occured on ending element: " + qName);
                    trace.jerror("endElement", e);
                    parseStatus = PARSE_FAILED_BL;
                    throw new org.xml.sax.SAXParseException(qName, null);
                }
                if (action.isAnyTruncated()) {
                    anyIsTruncated = true;
                }
                // Cleared only after a successful write, so the final flush never resends written
                // hosts.
                beans.clear();
            }
            //reset all the bo values after an element is end processed
            os = "";
            ip = "";
            mac = "";
            host = "";
            max_accuracy = 0;
            has_osmatch = false;

        }
    }
    
    /**
     * set the executeInTransaction flag
     * 
     * @param executeInTransaction
     */
    public void setExecuteInTransaction(boolean executeInTransaction) {
        this.executeInTransaction = executeInTransaction;
    }
    
    /**
     * getter for the parse status
     * 
     * @return the parse status
     */
    public int getParseStatus() {
        return parseStatus;
    }
    
    /**
     * getter for the errors line number
     * 
     * @return the error line number
     */
    public int getErrorLineNumber() {
        return errorLineNumber;
    }

    /**
     * Parser <code>error</code> handler
     * 
     * @param e
     */
    @Override
    public void error(SAXParseException e) throws SAXException {
        // Any recoverable error stops parsing by throwing, after recording its line and
        // PARSE_FAILED_VALIDATION.
        errorLineNumber = e.getLineNumber();
        parseStatus = PARSE_FAILED_VALIDATION;
        trace.jerror("error", e);
        trace.jlog("error", e.getMessage());
        throw new SAXException(e);
    }

    /**
     * Parser <code>fatalError</code>
     * 
     * @param e
     */
    @Override
    public void fatalError(SAXParseException e) throws SAXException {
        errorLineNumber = e.getLineNumber();
        parseStatus = PARSE_FAILED_VALIDATION;
        trace.jerror("fatalError", e);
        trace.jlog("fatalError", e.getMessage());
        throw new SAXException(e);
    }

    /**
     * Parser <code>warning</code> handler
     * 
     * @param e
     */
    @Override
    public void warning(SAXParseException e) throws SAXException {
        // Warnings are only traced. DefaultHandler.warning does nothing, so parsing goes on.
        trace.jdebug("warning", e.getMessage());
        super.warning(e);
    }

}
