package com.ibm.license.mgmt.cli.tshellextension.util;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * This event handler caches information of agents in the list of available agents
 * <p>
 * <font color="#009999" face="arial,helvetica,sanserif">
 * <a name="implement"><strong>Implementation notes:</strong></a></font>
 * <ul>
 * <li>This handler is based on the SAX event architecture.</li>
 * <li>The information is cached in lists according to their tags.</li>
 * </ul>
 * <p>
 */
public class AgentListParserHandler extends DefaultHandler {

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	/** Constants for the xml feature */
    private static final String NONAMESPACES_SCHEMA_LOCATION_FEATURE_ID =
      "http://apache.org/xml/properties/schema/external-noNamespaceSchemaLocation";

    /** Feature id (http://apache.org/xml/features/continue-after-fatal-error). */
    private static final String CONTINUE_AFTER_FATAL_ERROR_FEATURE_ID =
      "http://apache.org/xml/features/continue-after-fatal-error";

    /** Feature id (http://xml.org/sax/features/validation). */
    private static final String VALIDATION_FEATURE_ID =
      "http://xml.org/sax/features/validation";

    /** Feature id (http://apache.org/xml/features/validation/schema). */
    private static final String SCHEMA_VALIDATION_FEATURE_ID =
      "http://apache.org/xml/features/validation/schema";

    /** Default parser name. */
    private static final  String DEFAULT_PARSER_NAME =
      "org.apache.xerces.parsers.SAXParser";
	
	private static final String AGENT_TAG = "Agent";
	private static final String HOSTNAME_ATTRIBUTE = "hostname";
	private static final String ID_ATTRIBUTE = "ID";
	
	private List<String> agentHostnameList = null;
	private List<Long> agentIdList = null;
	
	private XMLReader parser = null;

	private String fileToParse = null;

	private TraceHandler.TraceFeeder trace = null;

	
	/**
	 * Only stores the path. init() must run before validate() or parse(), since both use the
	 * parser that init() creates.
	 */
	public AgentListParserHandler(String fileToParse) {
		super();
		
		this.trace = new TraceHandler.TraceFeeder(this);

		this.agentHostnameList = new ArrayList<String>();
		this.agentIdList = new ArrayList<Long>();
		
		this.fileToParse = fileToParse;
	}
	
	/**
	 * <p>Init parser
	 * @throws SAXException 
	 * 
	 */
	public void init() throws SAXException {
		trace.entry("init");
		
 		// Throws SAXException when the named Xerces parser class cannot be loaded.
 		this.parser = XMLReaderFactory.createXMLReader( DEFAULT_PARSER_NAME );

		// do not resolve external entities
		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

        // Warnings, errors and fatal errors all throw, so any one of them stops the parse.
        parser.setErrorHandler(new MyErrorHandler());

		trace.exit("init");
 
 	}

	/**
	 * <p>Validate parsing file
	 * @throws IOException 
	 * @throws SAXException 
	 * 
	 */
	public void validate(String schemaFilePath) throws SAXException, IOException {
		// Unless parse() has already set the content handler, this pass caches nothing. If parsing
		// throws, disableValidation is skipped and the parser keeps validating on later parses.
		enableValidation(schemaFilePath);
		
		trace.entry("validate");

        trace.jdebug("validate",
				"Validating {0} with {1}",
				new Object[] { fileToParse, schemaFilePath });

        parser.parse(new InputSource(new FileInputStream(fileToParse)));

        disableValidation();
		
		trace.exit("validate");
	}

	/**
	 * <p>Do parse and cache the information
	 * 
	 * <b>PREREQUISITES:</b><ul>
	 * <li> File is present and validated
	 * </ul>
	 * 
	 * @throws SAXException 
	 * @throws IOException 
	 */
	public void parse() throws SAXException, IOException {
		trace.entry("parse");

		// Each call appends to the same lists, so parsing the file twice yields every agent twice.
		parser.setContentHandler(this);

		trace.jdebug("parse", "Parsing: " + fileToParse );

		parser.parse(new InputSource(new FileInputStream(fileToParse)));
		
		trace.exit("parse");

	}
	
	/*******************************************************************
	 ** 
	 ** Methods implementing the SAX Event Handler Interface; 
	 **
	 ** NOTE: the "endElement" method is not implemented because it is
	 **       never needed
	 **
	 */

	/**
	 * <p>Caches the ID and hostname of each Agent element.
	 * @see org.xml.sax.ContentHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	@Override
	public void startElement(String uri, String localName, String qname,
			Attributes attributes) throws SAXException {
        // Compared by local name, so a namespace prefix on the element does not affect the match.
        if ( localName.equals( AGENT_TAG )) {
        	// Both lists grow together, so index i in each refers to the same Agent element. A
        	// missing or non-numeric ID throws NumberFormatException and aborts the parse. A
        	// missing hostname is stored as null.
        	agentIdList.add(new Long(attributes.getValue(ID_ATTRIBUTE)));
        	agentHostnameList.add(attributes.getValue(HOSTNAME_ATTRIBUTE));
        }
	}	

	
	/*****************************************************************************
	 ** 
	 ** Auxiliary class to throw validation exceptions; allows the main class to
	 ** enable validation and capture parsing errors caused by non-valid xml files.
	 ** 
	 ** 
	 **
	 */
	class MyErrorHandler implements ErrorHandler {
        /** 
         * What to do in case when encountered a warning  
         */
        public void warning(SAXParseException exception)
        throws SAXException {
          throw exception;
        }
    
        /** 
         * What to do in case an error is found 
         */
        public void error(SAXParseException exception)
        throws SAXException {
          throw exception;
        }
    
        /** 
         * What to do in case a fatal error is found 
         */
        public void fatalError(SAXParseException exception)
        throws SAXException {
          throw exception;
        }

      }
	
	/**
	 * <p>Set xml processing parsing features
	 * 
	 * @param validationValue
	 * @throws SAXException
	 */
	private void setValidationProperties(boolean validationValue) throws SAXException {
  	  parser.setFeature( VALIDATION_FEATURE_ID, validationValue);
  	  parser.setFeature( SCHEMA_VALIDATION_FEATURE_ID, validationValue);
	}
	
	 private void enableValidation(String schemaFilePath) throws SAXException{
		setValidationProperties(true);
		// Stops at the first fatal error instead of continuing, so validate() reports only that
		// one error.
		parser.setFeature(CONTINUE_AFTER_FATAL_ERROR_FEATURE_ID, false);

		// The schema is applied to documents that declare no target namespace.
		parser.setProperty( NONAMESPACES_SCHEMA_LOCATION_FEATURE_ID, 
                schemaFilePath);
	}

	 private void disableValidation() throws SAXException {
		// Only the two validation features are turned off; continue-after-fatal-error and the
		// schema location keep their values.
		setValidationProperties(false);
	}
	
	public List<String> getAgentHostnameList() {
		return agentHostnameList;
	}

	public List<Long> getAgentIdList() {
		return agentIdList;
	}

	
}
