/*
 * Parses an XML stream with a Xerces SAX reader and sends every SAX event back to this same
 * object. A subclass therefore only overrides the DefaultHandler callbacks and keeps its results
 * in its own fields. init builds the reader, sets the namespace and validation features, and turns
 * off external entity resolution. It then registers itself as the DTD, error and content handler
 * and parses synchronously. Every failure is logged and rethrown, and a cause wrapped in a
 * SAXException is unwrapped first.
 */
package com.ibm.license.mgmt.core.actions.stgtier;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;

import java.io.InputStream;

import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

public abstract class AbstractSaxParser extends DefaultHandler implements ContentHandler {
    
    static final String COPYRIGHT = "(C) Copyright Sample Vendor Ltd. 2001,2010. All rights reserved.";
    
    /**
     * Built from getClass(), so trace output carries the name of the concrete subclass rather than
     * this abstract class.
     */
    protected TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(getClass());

    /** SAX Features. */
    protected static final String NAMESPACES_FEATURE_ID = "http://xml.org/sax/features/namespaces";
    protected static final String VALIDATION_FEATURE_ID = "http://xml.org/sax/features/validation";
    protected static final String SCHEMA_VALIDATION_FEATURE_ID = "http://apache.org/xml/features/validation/schema";
    protected static final String SCHEMA_FULL_CHECKING_FEATURE_ID = "http://apache.org/xml/features/validation/schema-full-checking";

    /** Default parser name. */
    protected static final String DEFAULT_PARSER_NAME = "org.apache.xerces.parsers.SAXParser";

    /** Default namespaces support (true). */
    protected static final boolean DEFAULT_NAMESPACES = true;

    /** Default validation support (false). */
    protected static final boolean DEFAULT_VALIDATION = false;

    /**
     * Blocks until the whole stream has been parsed; afterwards the parsed data exists only in the
     * state the subclass callbacks built up.
     */
    public void init(InputStream toParse) throws Exception {
        XMLReader parser = null;
                
        boolean namespaces = DEFAULT_NAMESPACES;
        boolean validation = DEFAULT_VALIDATION;

        try {
        	// Loads the reader by class name, so init fails at once if that Xerces class cannot be
        	// loaded; the exception is logged and rethrown unchanged.
        	parser = XMLReaderFactory.createXMLReader(DEFAULT_PARSER_NAME);
        } catch (Exception e) {
            trace.log("error: Unable to instantiate parser (" + DEFAULT_PARSER_NAME + ")");
            trace.error(e);
            throw e;
        }
        
        try {
            // Any feature the reader rejects aborts init, rather than letting the parse go on with
            // a differently configured parser.
            parser.setFeature(NAMESPACES_FEATURE_ID, namespaces);
        } catch (SAXException e) {
            trace.log("warning: Parser does not support feature (" + NAMESPACES_FEATURE_ID + ")");
            // Most probable exception: SAXNotRecognizedException
            throw e;
        }
        
        try {
            parser.setFeature(VALIDATION_FEATURE_ID, validation);
        } catch (SAXException e) {
            trace.log("warning: Parser does not support feature (" + VALIDATION_FEATURE_ID + ")");
            // most probable exception: SAXNotRecognizedException
            throw e;
        }

        // Do not resolve external entities.
        try {
            // Both features must be accepted; a reader that cannot turn off either kind of
            // external entity makes init fail before any parsing.
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (SAXException e) {
            trace.log("warning: Parser does not support disabling external entities");
            throw e;
        }

        // Set handlers.
        parser.setDTDHandler(this);
        // This object receives the callbacks; DefaultHandler's defaults ignore recoverable errors
        // and throw on fatal ones unless a subclass overrides them.
        parser.setErrorHandler(this);
        parser.setContentHandler(this);

        // Parse.
        try {
            trace.debug("Parsing: {0}", toParse);
            parser.parse(new InputSource(toParse));
        } catch (SAXParseException e) {
            trace.log("error: Parse error occurred - " + e.getMessage());
            trace.error(e);
            throw e;
        } catch (Exception e) {
            Exception e1 = e;
            trace.log("error: Parse error occurred - " + e1.getMessage());
            // A callback that wraps a checked exception in a SAXException, such as a date
            // ParseException, is unwrapped here so the caller receives the ParseException itself;
            // a SAXException without a cause is rethrown as is.
            if (e instanceof SAXException && ((SAXException) e).getException() != null) {
                e1 = ((SAXException) e).getException();
            }
            trace.log("error: Parse error occurred - " + e1.getMessage());
            trace.error(e1);
            throw e1;
        }        

    }

}
