package com.ibm.license.mgmt.util;

import com.ibm.license.mgmt.util.logging.ITracer;
import com.ibm.license.mgmt.util.logging.impl.LoggingHandler;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.lang.StringEscapeUtils;
import org.xml.sax.ContentHandler;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class XmlUtil {
    
    private static final ITracer trace = LoggingHandler.getInstance().getTracer(XmlUtil.class); 
    private static final String DEFAULT_PARSER_NAME = "org.apache.xerces.parsers.SAXParser";
    private static final String NAMESPACES_FEATURE_ID = "http://xml.org/sax/features/namespaces";
    private static final String VALIDATION_FEATURE_ID = "http://xml.org/sax/features/validation";
    private static final String SCHEMA_FEATURE_ID = "http://apache.org/xml/features/validation/schema";
    private static final String EXTERNAL_GENERAL_ENTITIES_FEATURE_ID = "http://xml.org/sax/features/external-general-entities";
    private static final String NAMESPACE_SCHEMA_PROPERTY_ID = "http://apache.org/xml/properties/schema/external-schemaLocation";
    private static final String NO_NAMESPACE_SCHAMA_PROPERTY_ID = "http://apache.org/xml/properties/schema/external-noNamespaceSchemaLocation";
    public static final String CIT_SIGNATURES_NAMESPACE ="http://vendor.example/Tivoli/Signatures";

    /**
     * Errors and fatal errors both throw, so the first validity error stops the parse. Warnings
     * are only logged.
     */
    static class XmlErrorHandler implements ErrorHandler {
        /* (non-Javadoc)
         * @see org.xml.sax.ErrorHandler#error(org.xml.sax.SAXParseException)
         */
        public void error(SAXParseException exception) throws SAXException {
            throw exception;
        }
    
        /**
         * Throws the same exception as {@link #error(org.xml.sax.SAXParseException)}.
         */
        public void fatalError(SAXParseException exception) throws SAXException {
            throw exception;
        }
    
        /**
         * Logs the warning and continues.
         */
        public void warning(SAXParseException exception) throws SAXException {
            // Parsing continues after a warning.
            trace.error("warning", exception);
        }
    }

    public static String convert(String value) {
        // Replaces XML special characters such as & and < with entities; null gives null.
        return StringEscapeUtils.escapeXml(value);
    }

    
    /**
     * Validates XML against schema with the respected namespace parameters.
     *
     * A detailed error description is generated if the XML is not valid.
     */
    public static void validate(String xmlFileName, String namespace, String schemaLocation) throws SAXException , IOException {
        InputStream xmlInput = null;
        BufferedInputStream bis = null;
        try {
            xmlInput = new FileInputStream(xmlFileName);
            bis = new BufferedInputStream(xmlInput);
            validate(bis, namespace, schemaLocation);
        } finally {
            
            // Closing the BufferedInputStream also closes the FileInputStream it wraps.
            if (xmlInput != null) bis.close();

        }
    }

    /**
     * Validates the xml document with the respected namespace parameters.
     *
     * A detailed error description is generated if the XML does not pass validation.
     */
    public static void validate(InputStream xml, String namespace, String schemaLocation) throws SAXException, IOException{
        validate(xml,namespace,schemaLocation,null,null);
    }
    
    /**
     * Validates the xml document with the respected namespace parameters and the content handler.
     *
     * A detailed error description is generated if the XML does not pass validation.
     */
    public static void validate(InputStream xml, String namespace, String schemaLocation, ContentHandler ch, ErrorHandler eh) 
            throws SAXException, IOException{
        
        // The Xerces parser is chosen by class name, so it must be on the classpath or a
        // SAXException is thrown.
        XMLReader reader = XMLReaderFactory.createXMLReader( DEFAULT_PARSER_NAME );
        reader.setFeature( NAMESPACES_FEATURE_ID, true);
        // Xerces schema validation needs namespaces, schema and validation all turned on.
        reader.setFeature( SCHEMA_FEATURE_ID, true);
        reader.setFeature( VALIDATION_FEATURE_ID, true);
        // External general entities are not resolved or included in the parsed content.
        reader.setFeature( EXTERNAL_GENERAL_ENTITIES_FEATURE_ID, false);
        if (namespace != null) {
            // The property holds whitespace-separated "namespace location" pairs, e.g.
            // CIT_SIGNATURES_NAMESPACE with "sig.xsd" gives one pair. With a null namespace, the
            // schema is applied to documents with no target namespace.
            reader.setProperty( NAMESPACE_SCHEMA_PROPERTY_ID, namespace + " " + schemaLocation);
        } else {
            reader.setProperty( NO_NAMESPACE_SCHAMA_PROPERTY_ID, schemaLocation);
        }
        InputSource source = new InputSource(xml);
        
        reader.setContentHandler(ch);
        // SAX ignores validation errors unless an error handler throws. The default handler makes
        // them abort the parse.
        reader.setErrorHandler(eh == null ? new XmlErrorHandler() : eh);
        
        reader.parse(source);
        
    }
 
}
