package com.ibm.license.mgmt.core.parser;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;

import java.io.InputStream;

import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Subclasses supply the SAX callbacks. init registers this object as DTD, error and content
 * handler and parses the whole stream in one call.
 */
public abstract class AbstractSaxParser extends DefaultHandler implements ContentHandler {
	
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
    
	/** Debug trace.*/
	protected TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(getClass());

	/** Namespaces feature id (http://xml.org/sax/features/namespaces). */
	protected static final String NAMESPACES_FEATURE_ID = 
			"http://xml.org/sax/features/namespaces";

	/** Validation feature id (http://xml.org/sax/features/validation). */
	protected static final String VALIDATION_FEATURE_ID = 
			"http://xml.org/sax/features/validation";

	/** Schema validation feature id (http://apache.org/xml/features/validation/schema). */
	protected static final String SCHEMA_VALIDATION_FEATURE_ID = 
			"http://apache.org/xml/features/validation/schema";

	/** Schema full checking feature id 
	 *  (http://apache.org/xml/features/validation/schema-full-checking). */
	protected static final String SCHEMA_FULL_CHECKING_FEATURE_ID = 
			"http://apache.org/xml/features/validation/schema-full-checking";

	/** Default parser name. */
	protected static final String DEFAULT_PARSER_NAME = 
		"org.apache.xerces.parsers.SAXParser";

	/** Default namespaces support (true). */
	protected static final boolean DEFAULT_NAMESPACES = true;

	/** Default validation support (false). */
	protected static final boolean DEFAULT_VALIDATION = false;


	/**
	 * Initializes the parser.
	 * 
	 * @param toParse Data stream to parse
	 * @throws Exception Exception which may be thrown during parsing
	 */
	public void init(final InputStream toParse) throws Exception {
		// The Xerces parser class must be on the classpath. If it is missing, init logs the
		// failure and throws before any feature is set.
		XMLReader parser = null;
		boolean namespaces = DEFAULT_NAMESPACES;
		boolean validation = DEFAULT_VALIDATION;

		try {
			//
			// Init
			//

			// create a SAX parser
			parser = XMLReaderFactory.createXMLReader(DEFAULT_PARSER_NAME);

		} catch (Exception e) {
			trace.log("error: Unable to instantiate parser (" +
					DEFAULT_PARSER_NAME + ")");
			trace.error(e);
			// Rethrown because parser is still null and nothing below can run without it.
			throw e;
		}

		//
		// Set parser features
		//
		try {
			// enable namespace processing
			parser.setFeature(NAMESPACES_FEATURE_ID, namespaces);

		} catch (SAXException e) {
			trace.log("warning: Parser does not support feature (" +
					NAMESPACES_FEATURE_ID + ")");
			// An unsupported feature aborts init. There is no fallback to the parser's own
			// default.
			throw e;
		}

		try {
			// set validation including reporting errors to error handler
			parser.setFeature(VALIDATION_FEATURE_ID, validation);

		} catch (SAXException e) {
			trace.log("warning: Parser does not support feature (" +
					VALIDATION_FEATURE_ID + ")");
			throw e;
		}

		// If the parser cannot switch these off, init fails, so parsing never proceeds with
		// external entities or external DTD loading left on.
		try {
			// do not resolve external entities or load external DTDs
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			trace.log("warning: Parser does not support disabling external entities");
			throw e;
		}

		//
		// Set parser's handlers
		//
		parser.setDTDHandler(this);
		// DefaultHandler ignores warnings and recoverable errors and throws only on fatal errors.
		// Malformed XML stops the parse, but schema or DTD errors do not.
		parser.setErrorHandler(this);
		parser.setContentHandler(this);

		//
		// Parse
		//
		try {
			trace.debug("Parsing: {0}", toParse);
			parser.parse(new InputSource(toParse));
			
			
		} catch (SAXParseException e) {
			// SAXParseException is caught first, so it is rethrown as is with its location
			// details.
			trace.log("error: Parse error occurred - " + e.getMessage());
			trace.error(e);
			throw e;
		} catch (Exception e) {
			trace.log("error: Parse error occurred - " + e.getMessage());
			// A handler callback may wrap its own exception in a SAXException. The inner exception
			// is logged and rethrown instead of the wrapper.
			if (e instanceof SAXException && ((SAXException)e).getException() != null) {
				e = ((SAXException)e).getException();
			}
			trace.log("error: Parse error occurred - " + e.getMessage());
			trace.error(e);
			throw e;
		}
	}


}
