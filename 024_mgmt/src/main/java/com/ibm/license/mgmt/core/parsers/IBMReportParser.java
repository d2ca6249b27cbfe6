package com.ibm.license.mgmt.core.parsers;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 
 * Provides access to SAX Parser Objects shared by all data collection parser
 * classes.
 * 
 */
public abstract class IBMReportParser extends DefaultHandler {

    /**
     * Used to create sax parser.
     * 
     */
    protected static SAXParserFactory parserFactory = SAXParserFactory
            .newInstance();

    /**
     * A sax parser used for parsing reports.
     * 
     */
    protected static SAXParser parser;

    /**
     * Trace point.
     * 
     */
    protected TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(getClass());

    /**
     * A buffer which gets the value of any character node in the XML.
     * 
     */
    protected StringBuffer buffer = new StringBuffer();
    /**
     * The most recent element which value has been encountered.
     * 
     */
    protected String currentElement;

    /**
     * Constructor.
     * 
     * @throws SlmException
     *             in case of malfunction on parser
     */
    protected IBMReportParser() throws SlmException {

        // The trace field is already set here, since instance initializers run right after the
        // implicit super() call.
        trace.entry(IBMReportParser.class.getSimpleName());

        try {
            // keep external entities and external DTDs out of report parsing
            IBMReportParser.parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            IBMReportParser.parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            IBMReportParser.parserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (ParserConfigurationException | SAXException e) {
            // An unsupported feature is only logged; the parser is still created from the factory.
            trace.jerror(IBMReportParser.class.getSimpleName(), e);
        }

        try {
            // Each construction replaces the shared static parser, so the static parse calls in
            // subclasses use whichever instance was set last.
            IBMReportParser.parser = IBMReportParser.parserFactory
                    .newSAXParser();

        } catch (ParserConfigurationException e) {
            trace.jerror(IBMReportParser.class.getSimpleName(), e);
            // Both failures end with the same SlmException, built with an empty string.
            throw new SlmException("");
        } catch (SAXException e) {
            trace.jerror(IBMReportParser.class.getSimpleName(), e);
            throw new SlmException("");
        }

        trace.exit(IBMReportParser.class.getSimpleName());
    }

    /**
     * To clean the buffer.
     */
    protected void purgeBuf() {
        // Works on this class's buffer; a subclass field with the same name hides it and is not
        // cleared here.
        buffer.delete(0, buffer.length());
    }

    /**
     * Gets buffer content.
     * 
     * @return buffer content
     */
    private String getBufferContent() {
        return buffer.toString();
    }

    /**
     * Appends String to buffer content.
     * 
     * @param string
     *            String to append
     */
    protected void appendToBuf(final String string) {
        buffer.append(string);
    }

    /**
     * Gets value from buffer as boolean.
     * 
     * @return boolean value from buffer
     */
    protected boolean getBooleanFromBuf() {
        return Boolean.parseBoolean(getBufferContent());
    }

    /**
     * Gets value from buffer as int.
     * 
     * @return int value from buffer
     */
    protected int getIntFromBuf() {
        return Integer.parseInt(getBufferContent());
    }

    /**
     * Gets optional value from buffer as int.
     * 
     * @return int value from buffer
     */
    protected Integer getOptIntFromBuf() {
        // toString on the buffer never returns null, so only emptiness matters: "" gives null,
        // "42" gives 42.
        if (getBufferContent() != null && getBufferContent().length() != 0) {
            // Non-numeric content throws NumberFormatException to the caller.
            return (getIntFromBuf());
        } else {
            return null;
        }
    }

    /**
     * Gets value from buffer as String.
     * 
     * @return String value from buffer
     */
    protected String getStringFromBuf() {
        return getBufferContent();
    }

    /**
     * Gets optional value from buffer as String.
     * 
     * @return String value from buffer
     */
    protected String getOptStringFromBuf() {
        if (getBufferContent() != null && getBufferContent().length() != 0) {
            return (getStringFromBuf());
        } else {
            return null;
        }
    }

    /**
     * Gets value from buffer as double.
     * 
     * @return double value from buffer
     */
    protected double getDoubleFromBuf() {
        return Double.parseDouble(getBufferContent());
    }

    /**
     * Gets optional value from buffer as double.
     * 
     * @return double value from buffer (<code>null</code> if field is empty)
     */
    protected Double getOptDoubleFromBuf() {
        // "" gives null, while "1.5" gives 1.5; non-numeric text throws NumberFormatException.
        if (getBufferContent() != null && getBufferContent().length() != 0) {
            return (getDoubleFromBuf());
        } else {
            return null;
        }
    }

    /**
     * This class is an extension of SAXException which wraps an SlmException.
     * By introducing this extension, we don't misuse SAXException by using it
     * as a carrier of error messages
     * 
     */
    protected static class SlmSAXException extends SAXException {
        /**
         * Class serial Version.
         * 
         */
        private static final long serialVersionUID = 1L;

        /**
         * Constructs a {@link SlmSAXException} that carries an
         * {@link SlmException} as a cause of parsing halt.
         * 
         * @param slmException
         *            the exception which has caused the parsing to stop
         */
        protected SlmSAXException(final SlmException slmException) {
            // The SlmException is kept as the wrapped exception that getException returns.
            super(slmException);
        }

        /**
         * Gets the {@link SlmException} object which carries information about
         * the error that caused the parsing to stop.
         * 
         * @return the exception which caused parsing stop
         */
        protected SlmException getSlmException() {
            // The cast holds because the only constructor accepts nothing but an SlmException.
            return ((SlmException) getException());

        }
    }

}
