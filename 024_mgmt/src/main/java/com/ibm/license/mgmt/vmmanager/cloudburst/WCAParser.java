package com.ibm.license.mgmt.vmmanager.cloudburst;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.vmmanager.exception.VmManagerException;
import com.ibm.license.mgmt.vmmanager.model.Cluster;
import com.ibm.license.mgmt.vmmanager.model.Decomissioning;
import com.ibm.license.mgmt.vmmanager.model.Guest;
import com.ibm.license.mgmt.vmmanager.model.Host;
import com.ibm.license.mgmt.vmmanager.model.Root;
import com.ibm.license.mgmt.vmmanager.model.VirtualizationType;
import com.ibm.license.mgmt.vmmanager.resources.ResourceManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import javax.xml.XMLConstants;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.xml.sax.Attributes;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * XML parser to (WCA - Web-based Cloud Administrator) manager data.
 *
 */


public class WCAParser extends DefaultHandler implements ErrorHandler {
    /**
     * One instance wraps one response. The constructor buffers it, validate and parseCloudBurstXML
     * each read a fresh copy, and the SAX callbacks build the Root in the fields below.
     */
    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2012. All rights reserved.";
    protected TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(this.getClass());

    /** buffered input stream data storage */
    private InputStreamDup streamDup;

    /** default topology/hierarchy root to store translated data */
    private Root root;
    /** reference to current cluster object, that is currently translated or available for input of next created object of Host type */
    private Cluster cluster;
    /** reference to current host/node object, that is currently translated or available for input of next created object of Guest type */
    private Host host;
    /** reference to current guest object, that is currently translated */
    private Guest guest;

    /** reference to current decommissioning object */
    private Decomissioning decomissioning;

    /** time zone applied to decommissioning dates */
    private static final TimeZone TZ = TimeZone.getTimeZone("UTC");


    /**
     * Constructor. Takes data from CloudBurst communication and saves it locally in {@code mDup} array. Hierarchy is traversed and
     * translated by {@code ContentHandler} methods.
     *
     * @param xml XML input data
     * @throws VmManagerException on any error occurrence
     */
    public WCAParser(InputStream xml) throws VmManagerException {
        // Drains the whole stream into memory. The source stream is left open here; WCAConnector
        // closes it.
        this.streamDup = new InputStreamDup(xml);
        this.streamDup.saveStream();
        // The full XML is written to the trace, decoded with the platform default charset.
        trace.jtrace("WCAParser constructor", "WCA XML content: " + this.streamDup.getStreamAsString());
    }


    /**
     * Method parses attributes values into data containers provided by model, that is returned as a result of parsing.
     *
     * @return topology/hierarchy root object
     * @throws VmManagerException when a internal error has occurred
     */
    public Root parseCloudBurstXML() throws VmManagerException {
        trace.entry("parseCloudBurstXML()");

        SAXParserFactory spFactory = SAXParserFactory.newInstance();
        // With namespace awareness qName carries any prefix, so the name checks in startElement
        // match only unprefixed elements.
        spFactory.setNamespaceAware(true);

        SchemaFactory factory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
        // This handler only sees errors in the schema itself. Errors in the received XML go to
        // error and fatalError of the handler passed to parse.
        factory.setErrorHandler(this);

        StreamSource ss = new StreamSource(ResourceManager.getResourceStream(ResourceManager.VMManagerResource.WCA_SCHEMA));
        try {
            // reject DTDs so that external entities of the received XML are never resolved
            spFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);

            Schema WCASchema = factory.newSchema(ss);
            // Setting the schema makes parse validate as it goes. Because error throws, any schema
            // violation stops parsing instead of only being reported.
            spFactory.setSchema(WCASchema);
            SAXParser saxParser = spFactory.newSAXParser();
            // Reads a fresh copy, so it works whether or not validate already read the data.
            saxParser.parse(this.streamDup.getStreamDup(), this);

        } catch (SAXException e) {
            // On failure the raw XML is logged for diagnosis. Content and schema errors map to
            // CODVM0002E; parser setup and read errors map to CODVM0000E.
            trace.jerror("parseCloudBurstXML", e);
            trace.jlog("parseCloudBurstXML", "WCA XML content: " + this.streamDup.getStreamAsString());
            throw new VmManagerException("CODVM0002E", e);
        } catch (ParserConfigurationException e) {
            trace.jerror("parseCloudBurstXML", e);
            trace.jlog("parseCloudBurstXML", "WCA XML content: " + this.streamDup.getStreamAsString());
            throw new VmManagerException("CODVM0000E", e);
        } catch (IOException e) {
            trace.jerror("parseCloudBurstXML", e);
            trace.jlog("parseCloudBurstXML", "WCA XML content: " + this.streamDup.getStreamAsString());
            throw new VmManagerException("CODVM0000E", e);
        }

        trace.exit("parseCloudBurstXML()");
        // Stays null if no Topology element was seen.
        return this.root;
    }

    /**
     * Validates the stored XML data against the WCA schema.
     */
    public void validate() throws SAXException, IOException {

        SchemaFactory factory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
        factory.setErrorHandler(this);
        StreamSource ss = new StreamSource(ResourceManager.getResourceStream(ResourceManager.VMManagerResource.WCA_SCHEMA));
        // The schema is reloaded on every call.
        Schema WCASchema = factory.newSchema(ss);

        Validator validator = WCASchema.newValidator();
        // no external DTDs or entities may be loaded from the received XML
        validator.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");

        Source source = new StreamSource(this.streamDup.getStreamDup());
        validator.validate(source);

    }

    // implementations of startElement/endElement SAX parser methods

    /**
     * Start of XML tag processing: {@code startElement} creates data model structure corresponding to XML content.
     *
     * @param namespaceURI qualified namespace URI
     * @param localName the local name (without prefix), or the empty string if Namespace processing is not being performed
     * @param qName the qualified name (with prefix), or the empty string if qualified names are not available
     * @param attrs the attributes containing a content associated with current qName
     *
     * @throws SAXException when a SAX exception occurs during parse
     */
    public void startElement(String namespaceURI, String localName, // local name
                    String qName, // qualified name
                    Attributes attrs) throws SAXException {

        // Names are compared case-insensitively on qName. Topology must open first because
        // endElement adds clusters, hosts and decommissionings to root.
        if (qName.equalsIgnoreCase("Topology")) {
            this.root = new Root();
            String id = attrs.getValue("id");
            this.root.setExtId(id);
            root.setType(VirtualizationType.WCA_V_SPHERE);

        } else if (qName.equalsIgnoreCase("Cluster")) {
            String id = attrs.getValue("id");
            this.cluster = new Cluster();
            cluster.setExtId(id);
            cluster.setType(VirtualizationType.WCA_V_SPHERE);

        } else if (qName.equalsIgnoreCase("Host")) {
            String uuid = attrs.getValue("id");
            String name = attrs.getValue("name");

            String vendor = attrs.getValue("vendor");
            String model = attrs.getValue("model");
            String cpuVendor = attrs.getValue("cpuVendor");
            String cpuDescription = attrs.getValue("cpuDescription");

            String coresPerCpuText = attrs.getValue("coresPerCpu");
            // A missing coresPerCpu or cpuNumber defaults to 1. A non-numeric value throws
            // NumberFormatException, which is not a SAXException and escapes parseCloudBurstXML as
            // is.
            Integer coresPerCpu = 1;
            if (null != coresPerCpuText) {
                coresPerCpu = Integer.parseInt(coresPerCpuText);
            }

            String cpuNumberText = attrs.getValue("cpuNumber");
            Short cpuNumber = (short) 1;
            if (null != cpuNumberText) {
                cpuNumber = Short.parseShort(cpuNumberText);
            }

            String type = attrs.getValue("type");
            String powerState = attrs.getValue("powerState");
            String connectionState = attrs.getValue("connectionState");

            this.host = new Host();
            this.host.setExtId(uuid);
            this.host.setHostName(name);
            this.host.setVendor(vendor);
            this.host.setModel(model);
            this.host.setCpuVendor(cpuVendor);
            this.host.setCpuDescription(cpuDescription);
            // The host type reuses the decommissioning type mapping of the type attribute.
            this.host.setType(Decomissioning.DecomissionType.getByText(type).getType());

            if (null != connectionState) {
                // NOT_RESPONDING is matched exactly; any other state is lowercased before lookup.
                if (connectionState.equals("NOT_RESPONDING")) {
                    this.host.setConnectionState(Host.ConnectionState.NOT_RESPONDING);
                } else {
                    this.host.setConnectionState(Host.ConnectionState.getInstanceByText(connectionState.toLowerCase()));
                }
            }

            if (null != powerState) {
                // stand_by in any case counts as SUSPENDED; other values are lowercased before
                // lookup.
                if ("stand_by".equalsIgnoreCase(powerState)) {
                    this.host.setPowerState(Host.PowerState.SUSPENDED);
                } else {
                    this.host.setPowerState(Host.PowerState.getInstanceByText(powerState.toLowerCase()));
                }
            }

            this.host.setCpuNumber(cpuNumber);
            // short times Integer is computed as int, e.g. cpuNumber 2 and coresPerCpu 8 give 16
            // total cores. With neither attribute present the total is 1.
            this.host.setTotalCores(cpuNumber * coresPerCpu);

        } else if (qName.equalsIgnoreCase("Guest")) {
            String id = attrs.getValue("id");
            this.guest = new Guest();
            this.guest.setExtId(id);

            String logical = attrs.getValue("logicalCores");
            // Both values stay null when their attributes are absent.
            Integer cpuNumber = null;
            if (null != logical) {
                cpuNumber = Integer.parseInt(logical);
            }
            String agId = attrs.getValue("agentId");
            Long agentId = null;
            if (null != agId) {
                agentId = Long.parseLong(agId);
            }

            this.guest.setCPUNum(cpuNumber);
            this.guest.setAgentId(agentId);

        } else if (qName.equalsIgnoreCase("Decommissioning")) {

            XMLGregorianCalendar newDateCal = null;
            try {
                // timestamp must be an xsd:dateTime lexical value. A missing attribute throws
                // NullPointerException, an invalid one IllegalArgumentException, and a value
                // without offset is read in the JVM default zone.
                newDateCal = DatatypeFactory.newInstance().newXMLGregorianCalendar(attrs.getValue("timestamp"));
            } catch (DatatypeConfigurationException e) {
                trace.jerror("startElement", e);
                throw new SAXException(e);
            }
            GregorianCalendar cal = newDateCal.toGregorianCalendar();
            cal.setTimeZone(TZ);
            this.decomissioning = new Decomissioning();
            this.decomissioning.setDecomissionDate(cal.getTime());

            String hostId = attrs.getValue("hostId");
            String guestId = attrs.getValue("guestId");
            String agId = attrs.getValue("agentId");
            Long agentId = null;
            if (null != agId) {
                agentId = Long.parseLong(agId);
            }

            String type = attrs.getValue("type");

            this.decomissioning.setHostExtId(hostId);
            this.decomissioning.setGuestExtId(guestId);
            this.decomissioning.setAgentId(agentId);
            this.decomissioning.setDecomissionType(Decomissioning.DecomissionType.getByText(type));
        }

    }

    /**
     * End of XML tag processing: {@code endElement} attaches the completed data model object to its parent in the hierarchy.
     *
     * @param namespaceURI qualified namespace URI
     * @param localName the local name (without prefix), or the empty string if Namespace processing is not being performed
     * @param qName the qualified name (with prefix), or the empty string if qualified names are not available
     *
     * @throws SAXParseException when a SAX exception occurs during parse
     */
    public void endElement(String namespaceURI, String localName, // local name
                    String qName // qualified name
    ) throws SAXParseException {

        // Relies on the nesting Topology, Cluster, Host, Guest. cluster and host are cleared on
        // close so later elements attach to the right parent.
        if (qName.equalsIgnoreCase("Cluster")) {
            this.root.add(this.cluster);
            this.cluster = null;
        } else if (qName.equalsIgnoreCase("Host")) {
            // A host outside any cluster is added directly to root.
            if (null != this.cluster) {
                this.cluster.add(this.host);
                this.host = null;
            } else {
                this.root.add(this.host);
                this.host = null;
            }
        } else if (qName.equalsIgnoreCase("Guest")) {
            // A Guest must be inside a Host; it takes that host's type.
            this.guest.setType(this.host.getType());
            this.host.add(this.guest);
            this.guest = null;
        } else if (qName.equalsIgnoreCase("Decommissioning")) {
            this.root.add(this.decomissioning);
            this.decomissioning = null;
        }

    }

    // implementations of methods from ErrorHandler interface
    /**
     * Error data handler implementation
     * @param e SAX exception
     */
    public void error(SAXParseException e) throws SAXException {
        trace.jerror("error", e);
        trace.jlog("error", e.getMessage());
        // Rethrowing turns recoverable validation errors into a failure of the whole parse or
        // validation.
        throw new SAXException(e);
    }

    /**
     * Error data handler implementation
     * @param e SAX exception
     */
    public void fatalError(SAXParseException e) throws SAXException {
        trace.jerror("fatalError", e);
        trace.jlog("fatalError", e.getMessage());
        throw new SAXException(e);
    }

    /**
     * Error data handler implementation
     * @param e SAX exception
     */
    public void warning(SAXParseException e) throws SAXException {
        trace.jdebug("warning", e.getMessage());
        // DefaultHandler.warning does nothing, so warnings are only traced and processing
        // continues.
        super.warning(e);
    }

    /**
     * Inner class used as an adapter to standard {@code InputStream}, enabling to save into byte array, that output can be reused
     * more than once.
     */
    private class InputStreamDup {
        /** basic input stream reference */
        private BufferedInputStream mIs;

        /** storage of stream data */
        private ByteArrayOutputStream mDup = new ByteArrayOutputStream();

        /**
         * Constructor
         * @param is basic input stream reference
         */
        public InputStreamDup(InputStream is) {
            this.mIs = new BufferedInputStream(is);
        }

        /**
         * Collect data from input stream into byte array output stream "duplicate"
         * @throws VmManagerException in case of any error
         */
        public void saveStream() throws VmManagerException {
            try {
                int part = 0;
                // Copies in 5000-byte chunks until read returns -1 at end of stream.
                byte[] data = new byte[5000];
                while (-1 != (part = this.mIs.read(data))) {
                    this.mDup.write(data, 0, part);
                }
            } catch (IOException e) {
                trace.jerror("saveStream", e);
                throw new VmManagerException("CODVM0000E", e);
            }
        }

        /**
         * @return copy of stream data
         */
        public InputStream getStreamDup() {
            // Each call builds a new stream over a new array copy, starting at byte 0.
            return new ByteArrayInputStream(this.mDup.toByteArray());
        }

        /**
         * @see java.lang.Object#toString
         * @return String representation of input stream data
         */
        public String getStreamAsString() {
            // Decodes with the platform default charset, not the encoding declared in the XML;
            // used for trace output only.
            return this.mDup.toString();
        }

        /**
         * @see java.lang.String#String(byte[], java.lang.String)
         * @param charsetName name of charset to be used to decode data
         * @return String representation of stream data, using given {@code charsetName}
         * @throws UnsupportedEncodingException if charset name is not supported
         */
        public String getStreamAsString(String charsetName) throws UnsupportedEncodingException {
            return this.mDup.toString(charsetName);
        }

    }

}
