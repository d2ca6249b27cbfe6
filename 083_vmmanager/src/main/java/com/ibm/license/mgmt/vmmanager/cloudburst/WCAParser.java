/*
 * Validates a WCA topology XML document and parses it into a Root of clusters, hosts, guests and
 * decommissioning records, using a schema loaded through ResourceManager. validate only checks the
 * stream, while parseCloudBurstXML runs a schema-aware SAX parse with this object as handler.
 * startElement creates the current object for each recognised element and endElement attaches it
 * to its parent, so the cluster, host, guest and decomissioning fields carry state between the two
 * callbacks. Document order must therefore be Topology first, hosts inside a cluster or directly
 * under Topology, and guests inside a host. Errors and fatal errors throw and abort the run, while
 * warnings are only traced.
 */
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

import java.io.IOException;
import java.io.InputStream;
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
 * This class provides methods for validating and parsing XML content 
 * retrieved from an WCA via the WCA Web Service API
 *
 */
public class WCAParser extends DefaultHandler implements ErrorHandler
{
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
    
    /**
     * reference to the TraceHandler
     */
    protected TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(this.getClass());

    /**
     * opened stream for xml to parse
     */
    private InputStream xmlStream;

    /**
     * root object for parsed hierarchy
     */
    private Root root;

    /**
     * current cluster object during parse
     */
    private Cluster cluster;

    /**
     * current host object during parse
     */
    private Host host;

    /**
     * current guest object during parse
     */
    private Guest guest;

    /**
     * current decommissioning object during parse
     */
    private Decomissioning decomissioning;

    /**
     * TimeZone instance for the UTC timezone 
     */
    private static final TimeZone TZ = TimeZone.getTimeZone("UTC");

    /**
     * Constructor
     * 
     * @param xml contains open stream from which 
     * XML is to be read
     */
    public WCAParser(InputStream xml)
    {
        // Stores the stream without reading it; validate or parseCloudBurstXML reads it later, and
        // this class never closes it.
        xmlStream = xml;
    }

    /**
     * Parse XML and generate information about endpoints and their hierarchy
     * 
     * @return {@link Root} - object containing Web Services objects
     * @throws VmManagerException if error occurs during parsing the XML file.
     */
    public Root parseCloudBurstXML() throws VmManagerException
    {
        trace.entry("parseCloudBurstXML()");

        SAXParserFactory spFactory = SAXParserFactory.newInstance();
        // setValidating concerns DTD validation only; schema validation comes from setSchema
        // below.
        spFactory.setValidating(false);
        // Namespace awareness is needed for the parser to validate against the XML Schema.
        spFactory.setNamespaceAware(true);

        // create a schema factory
        SchemaFactory factory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
        // Problems while compiling the schema itself go to error and fatalError here, which throw,
        // so they end in CODVM0002E.
        factory.setErrorHandler(this);

        // create the schema
        StreamSource ss = new StreamSource(ResourceManager.getResourceStream(ResourceManager.VMManagerResource.WCA_SCHEMA));
        try
        {
            Schema WCASchema = factory.newSchema(ss);
            // With the schema attached, the parser checks each element as it reads and reports
            // violations to this handler's error method, which throws; a non-conforming document
            // therefore ends in CODVM0002E instead of a returned Root.
            spFactory.setSchema(WCASchema);
            // do not resolve external entities from the response
            spFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            SAXParser saxParser = spFactory.newSAXParser();
            // Drives startElement and endElement over the stream; this object serves as both the
            // content handler and the error handler.
            saxParser.parse(xmlStream, this);
        }
        catch (SAXException e)
        {
            // SAX and schema failures map to CODVM0002E, while parser setup and I/O failures map
            // to CODVM0000E.
            trace.jerror("parseCloudBurstXML", e);
            throw new VmManagerException("CODVM0002E", e);
        }
        catch (ParserConfigurationException e)
        {
            trace.jerror("parseCloudBurstXML", e);
            throw new VmManagerException("CODVM0000E", e);
        }
        catch (IOException e)
        {
            trace.jerror("parseCloudBurstXML", e);
            throw new VmManagerException("CODVM0000E", e);
        }

        trace.exit("parseCloudBurstXML()");
        // Null when the document had no Topology element, since only that element creates root.
        return root;
    }

    /**
     * Used to parse and validate WCA response
     * 
     * @throws SAXException
     * @throws IOException
     */
    public void validate() throws SAXException, IOException
    {
        // create a schema factory
        SchemaFactory factory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
        // This handler covers only the loading of the schema; no error handler is set on the
        // Validator itself.
        factory.setErrorHandler(this);

        // create the schema
        StreamSource ss = new StreamSource(ResourceManager.getResourceStream(ResourceManager.VMManagerResource.WCA_SCHEMA));

        Schema WCASchema = factory.newSchema(ss);
        // A new Validator is made on each call, so validate keeps no state between calls.
        Validator validator = WCASchema.newValidator();
        // do not load external DTDs or schemas referenced by the response
        validator.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");
        validator.setProperty(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
        Source source = new StreamSource(xmlStream);
        // Builds nothing; the method returns normally only when validation raised no error, and
        // otherwise it throws.
        validator.validate(source);
    }

    /**
     * Begin processing start element tag
     * 
     * @param namespaceURI is the namespace URI
     * @param localName is the element type in namespace
     * @param qName is the qualified element type
     * @param attrs is the attributes for the start element
     */
    public void startElement(String namespaceURI, String localName, String qName, Attributes attrs) throws SAXException
    {
        // Element names are matched on qName ignoring case, e.g. host matches Host; unrecognised
        // elements are ignored here and in endElement.
        if (qName.equalsIgnoreCase("Topology"))
        {
            // A second Topology element would replace root and drop whatever had been added before
            // it.
            root = new Root();
            String id = attrs.getValue("id");
            root.setExtId(id);
            root.setType(VirtualizationType.WCA_V_SPHERE);

        }
        else if (qName.equalsIgnoreCase("Cluster"))
        {
            String id = attrs.getValue("id");
            cluster = new Cluster();
            cluster.setExtId(id);
            cluster.setType(VirtualizationType.WCA_V_SPHERE);
        }
        else if (qName.equalsIgnoreCase("Host"))
        {
            String uuid = attrs.getValue("id");
            String name = attrs.getValue("name");
            String vendor = attrs.getValue("vendor");
            String model = attrs.getValue("model");
            String cpuVendor = attrs.getValue("cpuVendor");
            String cpuDescription = attrs.getValue("cpuDescription");
            String cpCpu = attrs.getValue("coresPerCpu");
            // coresPerCpu and cpuNumber default to 1 when their attributes are absent. A
            // non-numeric value throws NumberFormatException out of the parse, and
            // parseCloudBurstXML does not catch that exception.
            Integer coresPerCpu = 1;

            if (null != cpCpu)
            {
                coresPerCpu = Integer.parseInt(cpCpu);
            }

            String cpuNum = attrs.getValue("cpuNumber");
            Short cpuNumber = 1;

            if (null != cpuNum)
            {
                cpuNumber = Short.parseShort(cpuNum);
            }

            String type = attrs.getValue("type");
            String powerState = attrs.getValue("powerState");
            String connectionState = attrs.getValue("connectionState");
            host = new Host();
            host.setExtId(uuid);
            host.setHostName(name);
            host.setVendor(vendor);
            host.setModel(model);
            host.setCpuVendor(cpuVendor);
            host.setCpuDescription(cpuDescription);
            // The host type comes from the type attribute through
            // Decomissioning.DecomissionType.getByText, the same lookup used for decommissioning
            // records.
            host.setType(Decomissioning.DecomissionType.getByText(type).getType());
            if (null != connectionState)
            {
                // Only the exact upper-case NOT_RESPONDING is mapped directly; any other value is
                // lower-cased and looked up, e.g. Connected is looked up as connected.
                if (connectionState.equals("NOT_RESPONDING"))
                {
                    host.setConnectionState(Host.ConnectionState.NOT_RESPONDING);
                }
                else
                {
                    host.setConnectionState(Host.ConnectionState.getInstanceByText(connectionState.toLowerCase()));
                }
            }
            if (null != powerState)
            {
                // stand_by in any letter case is treated as SUSPENDED; other power states are
                // lower-cased and looked up by text.
                if ("stand_by".equalsIgnoreCase(powerState))
                {
                    host.setPowerState(Host.PowerState.SUSPENDED);
                }
                else
                {
                    host.setPowerState(Host.PowerState.getInstanceByText(powerState.toLowerCase()));
                }
            }

            host.setCpuNumber(cpuNumber);
            // The Short unboxes to int for the product, e.g. cpuNumber 2 and coresPerCpu 8 give 16
            // total cores; with both attributes absent the total is 1.
            host.setTotalCores(cpuNumber * coresPerCpu);
        }
        else if (qName.equalsIgnoreCase("Guest"))
        {
            String id = attrs.getValue("id");
            guest = new Guest();
            guest.setExtId(id);
            String logical = attrs.getValue("logicalCores");
            // Unlike a host's counts, a guest's logicalCores and agentId stay null when absent
            // rather than defaulting.
            Integer cpuNumber = null;

            if (null != logical)
            {
                cpuNumber = Integer.parseInt(logical);
            }

            String agId = attrs.getValue("agentId");
            Long agentId = null;

            if (null != agId)
            {
                agentId = Long.parseLong(agId);
            }

            guest.setCPUNum(cpuNumber);
            guest.setAgentId(agentId);
        }
        else if (qName.equalsIgnoreCase("Decommissioning"))
        {
            XMLGregorianCalendar newDateCal = null;

            try
            {
                // The timestamp must be in xs:dateTime lexical form. An invalid value throws
                // IllegalArgumentException and a missing one NullPointerException, and
                // parseCloudBurstXML maps neither; a DatatypeFactory setup failure becomes a
                // SAXException and therefore CODVM0002E.
                newDateCal = DatatypeFactory.newInstance().newXMLGregorianCalendar(attrs.getValue("timestamp"));
            }
            catch (DatatypeConfigurationException e)
            {
                trace.jerror("startElement", e);
                throw new SAXException(e);
            }
            GregorianCalendar cal = newDateCal.toGregorianCalendar();
            cal.setTimeZone(TZ);
            decomissioning = new Decomissioning();
            decomissioning.setDecomissionDate(cal.getTime());

            String hostId = attrs.getValue("hostId");
            String guestId = attrs.getValue("guestId");

            String agId = attrs.getValue("agentId");
            Long agentId = null;

            if (null != agId)
            {
                agentId = Long.parseLong(agId);
            }

            String type = attrs.getValue("type");

            // The host, guest and agent ids are stored as given, with null for any absent
            // attribute.
            decomissioning.setHostExtId(hostId);
            decomissioning.setGuestExtId(guestId);
            decomissioning.setAgentId(agentId);
            decomissioning.setDecomissionType(Decomissioning.DecomissionType.getByText(type));
        }
    }

    /**
     * End processing for end element tag
     * 
     * @param namespaceURI is the namespace URI
     * @param localName is the element type in namespace
     * @param qName is the qualified element type
     */
    @SuppressWarnings("static-access")
    public void endElement(String namespaceURI, String localName, String qName) throws SAXParseException
    {

        // The end of a Cluster adds it to root and clears the field, so hosts that follow outside
        // any cluster go straight to root; this relies on a Topology start having already created
        // root.
        if (qName.equalsIgnoreCase("Cluster"))
        {
            root.add(cluster);
            cluster = null;

        }
        else if (qName.equalsIgnoreCase("Host"))
        {
            // A host that closes inside an open cluster joins that cluster; otherwise it belongs
            // to root.
            if (null != cluster)
            {
                cluster.add(host);
                host = null;
            }
            else
            {
                root.add(host);
                host = null;
            }
        }
        else if (qName.equalsIgnoreCase("Guest"))
        {
            // A guest takes its type from the enclosing host, so a Guest must be nested in a Host
            // whose end has not yet been seen.
            guest.setType(host.getType());
            host.add(guest);
            guest = null;
        }
        else if (qName.equalsIgnoreCase("Decommissioning"))
        {
            // Decommissioning records are attached to root, not to the cluster or host they name.
            root.add(decomissioning);
            decomissioning = null;
        }

    }
   
    /**
     * Throwing here stops schema loading or the SAX parse at the first error instead of collecting
     * errors. The SAXException becomes CODVM0002E in parseCloudBurstXML and reaches the caller of
     * validate as it is.
     */
    @Override
    public void error(SAXParseException e) throws SAXException
    {
        trace.jerror("error", e);
        trace.jlog("error", e.getMessage());
        throw new SAXException(e);
    }

    @Override
    public void fatalError(SAXParseException e) throws SAXException
    {
        trace.jerror("fatalError", e);
        trace.jlog("fatalError", e.getMessage());
        throw new SAXException(e);
    }

    /**
     * DefaultHandler.warning does nothing, so warnings are only traced at debug level and never
     * stop the run.
     */
    @Override
    public void warning(SAXParseException e) throws SAXException
    {
        trace.jdebug("warning", e.getMessage());
        super.warning(e);
    }

}
