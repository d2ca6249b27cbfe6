/*
 * Creates a Xerces SAX reader, turns namespace processing on and DTD validation off, stops
 * external general and parameter entities from being resolved, and registers the subclass instance
 * as its DTD, error and content handler. It then parses the given stream, so the subclass's SAX
 * callbacks collect the data while init runs. Any failure in creating the reader, setting a
 * feature or parsing is traced and rethrown, so the caller learns of it from init.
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

/**
 * Base SAX handler that creates a Xerces parser and parses an input stream
 * with this handler
 */
public abstract class AbstractSaxParser extends DefaultHandler implements ContentHandler {
    static final String COPYRIGHT =
            "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    /*
     * The tracer.
     */
    protected TraceHandler.TraceFeeder trace =
        new TraceHandler.TraceFeeder (this.getClass());

    /** Namespaces feature id (http://xml.org/sax/features/namespaces). */
    protected static final String NAMESPACES_FEATURE_ID =
        "http://xml.org/sax/features/namespaces";

    /** Validation feature id (http://xml.org/sax/features/validation). */
    protected static final String VALIDATION_FEATURE_ID =
        "http://xml.org/sax/features/validation";

    /** Schema validation feature id (http://apache.org/xml/features/validation/schema). */
    protected static final String SCHEMA_VALIDATION_FEATURE_ID =
        "http://apache.org/xml/features/validation/schema";

    /** Schema full checking feature id (http://apache.org/xml/features/validation/schema-full-checking). */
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
     * Initializes the parsing
     * @param inputStream - an input stream for the xml file to be read
     * @throws SAXParseException
     * @throws Exception
     */
    public void init(InputStream inputStream) throws Exception {
        XMLReader parser = null;
        String parserName = DEFAULT_PARSER_NAME;
        boolean namespaces = DEFAULT_NAMESPACES;
        boolean validation = DEFAULT_VALIDATION;
        try {
            // The reader is created by class name, so the Xerces parser class must be on the
            // classpath; otherwise the exception is traced and rethrown.
            parser = XMLReaderFactory.createXMLReader(parserName);
        }
        catch (Exception e) {
            trace.log ("error: Unable to instantiate parser ("
                + parserName + ")");
            trace.error(e);
            throw e;
        }

        try {
            // A reader that rejects the feature makes init stop here by rethrowing, even though
            // the trace text calls it a warning.
            parser.setFeature(NAMESPACES_FEATURE_ID, namespaces);
        }
        catch (SAXException e) {
            trace.log ("warning: Parser does not support feature ("
                + NAMESPACES_FEATURE_ID + ")");
            throw e;
        }

        try {
            parser.setFeature(VALIDATION_FEATURE_ID, validation);
        }
        catch (SAXException e) {
            trace.log ("warning: Parser does not support feature ("
                + VALIDATION_FEATURE_ID + ")");
            throw e;
        }

        // external entities are not resolved
        parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
        parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

        // The handlers must be registered before parse is called, because the reader reports every
        // event to them during parsing.
        parser.setDTDHandler(this);
        parser.setErrorHandler(this);
        parser.setContentHandler(this);

        try {
            trace.debug ("Parsing: {0}", inputStream);
            // Blocks until the whole document has been read; the subclass callbacks run inside
            // this call.
            parser.parse(new InputSource(inputStream));
        }
        catch (SAXParseException e) {
            trace.log ("error: Parse error occurred - "
                + e.getMessage());
            trace.error(e);
            throw e;
        } catch (Exception e) {
            // SAXParseException is caught above, so this branch gets other exceptions, such as
            // IOException or a SAXException that a handler throws.
            trace.log ("error: Parse error occurred - "
                + e.getMessage());
            if (e instanceof SAXException) {
                // A handler's SAXException that wraps another exception is replaced by the wrapped
                // one. For example, a date ParseException thrown from a subclass is the exception
                // that is logged and rethrown.
                e = ((SAXException) e).getException();
            }
            trace.log ("error: Parse error occurred - "
                + e.getMessage());
            trace.error(e);
            throw e;
        }
    }
}
