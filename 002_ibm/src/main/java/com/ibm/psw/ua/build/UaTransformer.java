/*
 * Wraps a JAXP TransformerFactory. Both public transform methods build a Source and hand it to the
 * private one, which compiles the stylesheet anew on each call and returns the whole output as one
 * string.
 */
package com.ibm.psw.ua.build;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * Applies an XSL stylesheet to an XML document and returns the result as text; failures are
 * written to the build log and give null.
 */
public class UaTransformer {

    private static UaLogger logger_ = UaLogger.getLogger();

    private final TransformerFactory factory = TransformerFactory.newInstance();

    public String transform(String input, File xsl, boolean verbose) {
        // The stylesheet's directory becomes the system ID of the string input, so relative
        // references in the document resolve from there; e.g. with specs/toc.xsl they resolve from
        // specs/.
        return transform(new StreamSource(new StringReader(input), xsl.getParentFile().toURI().toString()), xsl, verbose);
    }

    public String transform(File input, File xsl, boolean verbose) {
        return transform(new StreamSource(input), xsl, verbose);
    }

    private String transform(Source input, File xsl, boolean verbose) {
        try {
            // Stylesheet errors are TransformerExceptions too, so a bad stylesheet also ends in
            // the log and a null result.
            Transformer transformer = factory.newTransformer(new StreamSource(xsl));
            StringWriter out = new StringWriter();
            transformer.transform(input, new StreamResult(out));
            if (verbose) {
                logger_.write("Transformed with " + xsl.getPath());
            }
            return out.toString();
        } catch (TransformerException e) {
            logger_.error("Transform with " + xsl.getPath() + " failed:\n" + e.getMessageAndLocation());
            // Callers must check for null before using the text.
            return null;
        }
    }
}
