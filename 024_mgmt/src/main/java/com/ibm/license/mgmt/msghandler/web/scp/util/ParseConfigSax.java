package com.ibm.license.mgmt.msghandler.web.scp.util;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.util.copyright.Copyright;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Class parsing the scp-config.xml file.
 * 
 * It collects the stream policy beans (<stream> tags) and the service beans
 * (<service> tags within the enabled <scpServices> sections) defined by the file.
 *
 */
public class ParseConfigSax extends DefaultHandler implements ContentHandler {
    
    /** the copyright statement. */
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
    
      
    /** module trace. */
    private TraceHandler.TraceFeeder trace =
        new TraceHandler.TraceFeeder(this.getClass());
    
    
    /**
     * SAX feature ids are URIs that the parser recognises as names; nothing is fetched from them.
     */
    protected static final String NAMESPACES_FEATURE_ID =
        "http://xml.org/sax/features/namespaces";

    // validation feature id
    protected static final String VALIDATION_FEATURE_ID =
        "http://xml.org/sax/features/validation";

    // XMLSchema validation feature id
    protected static final String SCHEMA_VALIDATION_FEATURE_ID =
        "http://apache.org/xml/features/validation/schema";

    protected static final String SCHEMA_FULL_CHECKING_FEATURE_ID =
        "http://apache.org/xml/features/validation/schema-full-checking";

    /**
     * The Xerces parser class is named explicitly, so createXMLReader throws if it is not on the
     * classpath.
     */
    protected static final String DEFAULT_PARSER_NAME =
        "org.apache.xerces.parsers.SAXParser";

    /**
     * Namespace processing must stay on, because the handlers compare localName, which SAX fills
     * only when namespaces are enabled.
     */
    protected static final boolean DEFAULT_NAMESPACES = true;

    /**
     * DTD validation is off, so the file's structure is not checked before the handlers run.
     */
    protected static final boolean DEFAULT_VALIDATION = false;
    
    /** stream */
    private static final String STREAM = "stream";
    
    /** stream class */
    private static final String STREAM_CLASS = "stream-class";
    
    /** scp services **/
    private static final String SCP_SERVICES = "scpServices";
    
    /** service bean */
    private static final String SERVICE = "service";
    
    /** services class */
    private static final String SERVICE_CLASS = "service-class";
    
    /** enabled */
    private static final String ENABLED = "enabled";
    
    /** the server reference for the client object. */
    private static final String SERVER_REF = "serverRef";
    
    /** stream policy. */
    private static final String STREAM_POLICY = "stream-policy";
    
    /** protocol tag for client objects.*/
    private static final String PROTOCOL = "protocol";

    
    /** boolean to trace <service> tag. */
    private boolean service = false;
    
    /** boolean to trace <enable> tag. */
    private boolean enabled = false;
    
    /** boolean good client. */
    private boolean client = false;
    
    /** boolean to know if the tag to parse */
    private boolean toParse = false;
    
    /** the integration mode flag. */
    private boolean integrationMode = false;
    
    /** container to return default services defined by the admin. */
    private Map<String, ServiceBeanConfig> serviceContainer = 
                                     new HashMap<String,ServiceBeanConfig>(); 

    /** container to return stream policy */
    private Map<String, StreamPolicyBeanConfig> streamContainer =
                                     new HashMap<String,StreamPolicyBeanConfig>();

    /** temporary/current client bean to parse in the scpServices tab. */
    private ClientBeanConfig tmpClientBeanCfg;
    
    

    /** temporary/current service bean to parse in the scpServices tab. */
    private ServiceBeanConfig tmpServiceBeanCfg;
    
    /** temporary/current stream policy bean to parse.*/
    private StreamPolicyBeanConfig tmpStreamBeanCfg;

    /** temporary/current msg to append char data. */
    private StringBuffer charData; 

    /** boolean to trace append in the StringBuffer. */
    private boolean append;
   
    
    public ParseConfigSax() {
        // Replaces the class-based trace from the field initialiser with one built for this
        // instance.
        trace = new TraceHandler.TraceFeeder(this);
        // charData must exist before the first characters callback.
        charData = new StringBuffer();
    }
    
    
    /**
     * Init method.
     * 
     * @param configFile The scp-config.xml file.
     */
    public void init(final String configFile) {
        
        XMLReader parser = null ;
        boolean namespaces = DEFAULT_NAMESPACES ;
        boolean validation = DEFAULT_VALIDATION ;
        
        try {
            parser = XMLReaderFactory.createXMLReader( DEFAULT_PARSER_NAME ) ;
        }
        catch (Exception e) {
            trace.log("error: Unable to instantiate parser (" + DEFAULT_PARSER_NAME + ")");
            trace.error(e);
        }
        // set parser features
        //
        try {
            parser.setFeature(NAMESPACES_FEATURE_ID, namespaces) ;
        }
        catch (SAXException e) {
            trace.log("warning: Parser does not support feature (" + NAMESPACES_FEATURE_ID + ")");
        }
        try {
            parser.setFeature(VALIDATION_FEATURE_ID, validation) ;
        }
        catch (SAXException e) {
            trace.log("warning: Parser does not support feature (" + VALIDATION_FEATURE_ID + ")");
        }
        // do not resolve external entities
        try {
            // External entities are turned off so that parsing does not read files or URLs
            // referenced by the document.
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false) ;
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false) ;
        }
        catch (SAXException e) {
            trace.log("warning: Parser does not support disabling external entities");
        }

        //
        // set the handlers
        parser.setDTDHandler(this);
        // Parse errors go through DefaultHandler: warnings and recoverable errors are ignored,
        // while fatal errors are thrown.
        parser.setErrorHandler(this);
        parser.setContentHandler(this);

        try {
            trace.debug("Parsing: {0}", configFile);
            // Failures are logged, not rethrown. After a failed parse, the maps keep whatever was
            // collected before the error.
            parser.parse( new InputSource( new FileInputStream(new File(configFile))));
        } catch (SAXParseException E) {

            trace.log("error: Parse error occurred - " + E.getMessage());
            trace.error(E);

        } catch (Exception E) {
            Exception x = E;
            trace.log("error: Parse error occurred - " + x.getMessage());
            if (x instanceof SAXException) {
                // Replaces x with the exception wrapped inside the SAXException before logging.
                x = ((SAXException) x).getException();
            }
            trace.log("error: Parse error occurred - " + x.getMessage());
            trace.error(x);
        }
    }
    
    /* (non-Javadoc)
     * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
     */
    @Override
    public void startElement(final String namespaceURI, final String localName,
            final String qualifiedName, final Attributes attributes)
                                            throws SAXException {
        // While this is true, characters keeps appending to charData instead of starting a new
        // buffer.
        append = true;              
        charData = new StringBuffer();

            
            // Tags are matched on localName, not qualifiedName, so a namespace prefix does not
            // prevent a match.
            if (localName.equals(STREAM)) {
                trace.debug("Creating a new StreamPolicyBeanConfig class");
                tmpStreamBeanCfg = new StreamPolicyBeanConfig();
                // The id attribute becomes the key in streamContainer; a missing id gives a null
                // key.
                tmpStreamBeanCfg.setLabelName(attributes.getValue("id"));
                trace.debug("The stream label is: {0}", tmpStreamBeanCfg.getLabelName());
            }            
            // Only the section with id "Admin", or "AdminByTMR" when integrationMode is set, is
            // collected; all other scpServices sections are skipped. A section without an id
            // attribute throws NullPointerException.
            if (localName.equals(SCP_SERVICES)) {
                // if admin or adminFromTmr && integrationMode then service...
                toParse = (attributes.getValue("id").equals("Admin") || 
                           
                          (attributes.getValue("id").equals("AdminByTMR") && this.integrationMode));
            }
           
            if (localName.equals(SERVICE)) {
                service = true;
                if (toParse) {
                    trace.debug("Creating a new ServiceBeanConfig class");
                    tmpServiceBeanCfg = new ServiceBeanConfig();
                }
            }           
    }
    
    
    /*
     * (non-Javadoc)
     * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String,
     * java.lang.String, java.lang.String)
     */
    @Override
    public void endElement(final String namespaceURI, final String localName,
            final String qualifiedName) throws SAXException {
        append = false;

        if (localName.equals(STREAM)) {
            trace.debug("Insert the StreamPolicyBeanConfig in the stream container");
            // Keyed by label, so a later stream with the same id replaces the earlier one.
            streamContainer.put(tmpStreamBeanCfg.getLabelName(), tmpStreamBeanCfg);
            tmpStreamBeanCfg = null;
        }
        // Only the stream class text is trimmed again here; the other values rely on the per-chunk
        // trim in characters.
        if (localName.equals(STREAM_CLASS)) {
            /* Put all the char collected in the stream class tag */
            tmpStreamBeanCfg.setClassName(charData.toString().trim());
            trace.debug("class name: {0}", tmpStreamBeanCfg.getClassName());
        }
        
        // Collection stops when the section closes and resumes only at the next accepted
        // scpServices.
        if (localName.equals(SCP_SERVICES)) {
            /* reinit boolean */
            toParse = false;
        }
        if (localName.equals(SERVICE)) {
            if (toParse) {
                // Uses the last enabled value read before this end tag.
                tmpServiceBeanCfg.setEnabled(enabled);
                trace.debug("the service is enabled");
                // Services are keyed by class name, so two services with the same class leave only
                // the last one.
                trace.debug("Insert the ServiceBeanConfig in the service container");
                /* Insert into the service container*/
                serviceContainer.put(tmpServiceBeanCfg.getClassName(), tmpServiceBeanCfg);
            }
            // Reset after every service, whether it was collected or not.
            tmpServiceBeanCfg = null;
        }

        if (localName.equals(SERVICE_CLASS)) {
           	// toParse is checked because tmpServiceBeanCfg is created only inside an accepted
           	// section.
           	if (service && toParse) {
	            /* Put all the char collected in the class tag */
	            tmpServiceBeanCfg.setClassName(charData.toString());
	            trace.debug("class name: {0}", tmpServiceBeanCfg.getClassName());
           	}
        }
        
        // Only the exact text "true" enables a service; "TRUE" or "yes" count as false.
        if (localName.equals(ENABLED)) {
            /* Put value boolean */
            enabled = charData.toString().equals("true");
        } 
        
        if (localName.equals(SERVER_REF)) {
            // The serverRef, stream-policy and protocol values are stored only while client and
            // toParse are both true.
            if (client && toParse) {
                tmpClientBeanCfg.setClassName(charData.toString());
                trace.debug("The server class name used to create the client is: {0}", 
                            tmpClientBeanCfg.getClassName());
            }
        }
        
        if (localName.equals(STREAM_POLICY)) {
            if (client && toParse) {
                tmpClientBeanCfg.setStream(charData.toString());
                trace.debug("The client stream policy is: {0}", tmpClientBeanCfg.getStream());
            }
        }
        
        if (localName.equals(PROTOCOL)) {
            if (client && toParse) {
                tmpClientBeanCfg.setProtocol(charData.toString());
            }
        }
    }
   
    
    /*
     * (non-Javadoc)
     * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
     */
    @Override
    public void characters(final char ch[], final int start, final int length)
            throws SAXException {
        // The buffer is cleared at every start tag and by the first characters call after an end
        // tag, so an element's text is isolated from the previous element's text.
        if (!append) {            
            charData = new StringBuffer();
        }
        String tmpStr = new String(ch, start, length);
        // Each chunk is trimmed, so spaces that fall at a chunk boundary are lost.
        charData.append(tmpStr.trim());

    }
    
    /**
     * Returns the stream policy beans config. container .
     *
     * @return  the stream policy beans config. container
     */
    public Map<String,StreamPolicyBeanConfig> getStreamPolicy() {
        // Returns the field itself, not a copy.
        return streamContainer;
    }
    
    /**
     * Returns the services beans config container.
     *
     * @return  the services beans config container.
     */
    public Map<String,ServiceBeanConfig> getServices() {
        return serviceContainer;
    }
   
    
}
