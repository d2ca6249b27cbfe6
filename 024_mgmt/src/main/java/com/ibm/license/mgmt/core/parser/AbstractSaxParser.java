/*
 * Base content handler that builds a SAX reader, configures it and parses one input stream, with
 * itself receiving every event. A subclass overrides the DefaultHandler callbacks to collect data,
 * then calls init, which runs the whole parse on the calling thread. If creating the reader,
 * applying the namespace or validation setting, or parsing fails, the error is logged and
 * rethrown. A failure to turn off external entity resolution is only logged.
 */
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
 * Abstract SAX parser
 *
 */
public abstract class AbstractSaxParser extends DefaultHandler
                                        implements ContentHandler
{
	

	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

    /**
     * Built from getClass() rather than a class literal, so trace output is attributed to the
     * concrete subclass doing the parsing.
     */
    protected TraceHandler.TraceFeeder trace =
            new TraceHandler.TraceFeeder(this.getClass());


    /** Namespaces feature id (http://xml.org/sax/features/namespaces). */
    protected static final String NAMESPACES_FEATURE_ID ="http://xml.org/sax/features/namespaces";

    /** Validation feature id (http://xml.org/sax/features/validation). */
    protected static final String VALIDATION_FEATURE_ID ="http://xml.org/sax/features/validation";

    /** Schema validation feature id (http://apache.org/xml/features/validation/schema). */
    protected static final String SCHEMA_VALIDATION_FEATURE_ID = "http://apache.org/xml/features/validation/schema"; //$NON-NLS-1$

    /** Schema full checking feature id (http://apache.org/xml/features/validation/schema-full-checking). */
    protected static final String SCHEMA_FULL_CHECKING_FEATURE_ID = "http://apache.org/xml/features/validation/schema-full-checking"; //$NON-NLS-1$

    /** Default parser name. */
    protected static final String DEFAULT_PARSER_NAME = "org.apache.xerces.parsers.SAXParser";

    /** Default namespaces support (true). */
    protected static final boolean DEFAULT_NAMESPACES = true;

    /** Default validation support (false). */
    protected static final boolean DEFAULT_VALIDATION = false;

    /** External general entities feature id. */
    private static final String EXTERNAL_GENERAL_ENTITIES_FEATURE_ID = "http://xml.org/sax/features/external-general-entities";

    /** External parameter entities feature id. */
    private static final String EXTERNAL_PARAMETER_ENTITIES_FEATURE_ID = "http://xml.org/sax/features/external-parameter-entities";


    /**
     * Inititalization method<br>
     * Initializes parser connected to this content handler and parses the given stream
     *
     * @throws Exception if parser creation/initialization thrown an exception
     */
    public void init( InputStream inputStream )
            throws Exception
    {
        // Settings come from the class defaults: the Xerces reader class by name, namespace
        // processing on and DTD validation off.
        String parserName = DEFAULT_PARSER_NAME;
        boolean namespaces = DEFAULT_NAMESPACES;
        boolean validation = DEFAULT_VALIDATION;
        
        XMLReader parser = null;

        // create parser instance
        try
        {
            // Loads the reader class by name. If the class cannot be loaded, a SAXException is
            // thrown, logged and rethrown, and nothing is parsed.
            parser = XMLReaderFactory.createXMLReader( parserName);
        }
        catch (Exception e)
        {
            trace.log("error: Unable to instantiate parser ("
                    + parserName+ ")");
            trace.error(e);
            throw e;
        }

        // setup parser
        try
        {
            parser.setFeature( NAMESPACES_FEATURE_ID,
                    namespaces);
        }
        catch( SAXException e)
        {
            trace.log("warning: Parser does not support feature ("
                    + NAMESPACES_FEATURE_ID+ ")");
            throw e;
        }

        try
        {
            parser.setFeature( VALIDATION_FEATURE_ID,
                    validation);
        }
        catch( SAXException e)
        {
            trace.log("warning: Parser does not support feature (" +
                    VALIDATION_FEATURE_ID + ")");
            throw e;
        }

        // do not resolve external entities
        try
        {
            // Both entity features share one try block, so if the first is rejected the second is
            // never attempted.
            parser.setFeature( EXTERNAL_GENERAL_ENTITIES_FEATURE_ID, false);
            parser.setFeature( EXTERNAL_PARAMETER_ENTITIES_FEATURE_ID, false);
        }
        catch( SAXException e)
        {
            // Unlike the two features above, a rejection here does not stop init; parsing goes on
            // with the reader's own entity settings.
            trace.log("warning: Parser does not support disabling external entities");
        }

        // setup handlers
        parser.setDTDHandler( this );
        parser.setErrorHandler( this );
        // Registering this object sends element and text events to the subclass overrides. As the
        // error handler, DefaultHandler ignores recoverable errors and warnings and throws on
        // fatal errors.
        parser.setContentHandler( this );

        // parse file

        try
        {
            trace.debug("Parsing: {0}", inputStream);
            // Blocks until the whole document is read; every startElement, characters and
            // endElement callback runs inside this call.
            parser.parse( new InputSource( inputStream ));

        }
        catch( SAXParseException e)
        {
            trace.log("error: Parse error occurred - "+
                    e.getMessage());
            trace.error(e);
            throw e;
        }
        catch( Exception e)

        {
            trace.log("error: Parse error occurred - " + e.getMessage());

            // When a callback wrapped another exception in a SAXException, the inner one is
            // unwrapped so the caller receives the original exception type rather than the
            // wrapper.
            if( e instanceof SAXException && ((SAXException) e).getException() != null) {
                e = ((SAXException) e).getException();
            }

            trace.log("error: Parse error occurred - " + e.getMessage());
            trace.error(e);
            throw e;
        }
    }
}
