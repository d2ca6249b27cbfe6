package com.ibm.license.mgmt.core.parsers;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Root class for XML reports parsers. Provides the shared SAX parser and a
 * character buffer with helpers to read typed values from it.
 *
 */
public abstract class IBMReportParser extends DefaultHandler {

	/**
	 * Parser factory. Non namespace aware.
	 */
	protected static SAXParserFactory parserFactory = SAXParserFactory.newInstance();
	
	/**
	 * Parser, configured by <code>parserFactory</code>
	 */
	protected static SAXParser parser;
	
	/**
	 * Trace handler used by this class
	 */
	protected TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder (this.getClass());
	
	/**
	 * Parser buffer
	 */
	protected StringBuffer buffer = new StringBuffer();

	/**
	 * Name of the element whose characters are currently collected
	 */
	protected String currentElement;

	/**
	 * Initializes <code>parser</code> from <code>parserFactory</code>
	 * @throws SlmException if any exception is thrown by the SAX API
	 */
	protected IBMReportParser() throws SlmException {
		// The factory and parser are static and shared by every subclass. Each construction
		// reconfigures the factory and replaces parser, so a parse uses the parser made by the
		// most recent construction.
		trace.entry("IBMReportParser");
		try {
			// external entities are never resolved while parsing reports
			parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// The features set above only apply to parsers created after them, so they must be set
			// before this call.
			parser = parserFactory.newSAXParser();
		} catch (ParserConfigurationException pce) {
			trace.jerror("IBMReportParser",pce);
			// The cause of either configuration failure is kept only in the trace. The thrown
			// SlmException carries an empty message.
			throw new SlmException("");
		} catch (SAXException e) {
			trace.jerror("IBMReportParser",e);
			throw new SlmException("");
		}
		trace.exit("IBMReportParser");
	}

	/**
	 * Stores the {@link SlmException} wrapped by {@link SAXException}thrown from
	 * a parser method
	 *
	 */
	protected static class SlmSAXException extends SAXException {

		/**
		 * serialVersionUID
		 */
		private static final long serialVersionUID = 1L;

		/**
		 * Constructor.
		 * <p>Wraps an {@link SlmException} into a {@link SAXException}</p>
		 * @param exception the {@link SlmException}
		 */
		protected SlmSAXException(SlmException exception) {
			// The SlmException becomes the SAX embedded exception, which is where getSlmException
			// reads it back.
			super(exception);
		}

		/**
		 * Retrieves the wrapped {@link SlmException} from this {@link SlmSAXException}
		 * @return the corresponding {@link SlmException}
		 */
		protected SlmException getSlmException() {
			// The cast holds because the only constructor accepts an SlmException.
			return (SlmException)this.getException();
		}
	}
	
	
	/**
	 * Empties the buffer of the parser
	 */
	protected void purgeBuf() {
		buffer.delete(0, buffer.length());
	}

	/**
	 * Returns the content of <code>buffer</code>
	 * @return The buffer content
	 * @see java.lang.StringBuffer#toString()
	 */
	private String getBufferContent() {
		String result = buffer.toString();
		return result;
	}
	
	/**
	 * Appends to the content of <code>buffer</code>
	 * @param value the content to append
	 * @see java.lang.StringBuffer#append(String)
	 */
	protected void appendToBuf(String value) {
		buffer.append(value);
	}
	
	
	/**
	 * Returns the content of <code>buffer</code> as a boolean value
	 * @return The boolean value of the buffer content
	 * @see java.lang.Boolean#parseBoolean(String)
	 */
	protected boolean getBooleanFromBuf() {
		// Boolean.parseBoolean gives true only for "true" in any case. Every other text, empty
		// included, gives false.
		return Boolean.parseBoolean(getBufferContent());
	}

	/**
	 * Returns the content of <code>buffer</code> as an integer value
	 * @return the integer value of the buffer content
	 * @see java.lang.Integer#parseInt(String)
	 */
	protected int getIntFromBuf() {
		// The text is not trimmed, so an empty or space-padded value throws NumberFormatException.
		return Integer.parseInt(getBufferContent());
	}

	/**
	 * Returns the content of <code>buffer</code> as an integer value or <code>null</code>
	 * @return the integer value of the buffer content or <code>null</code>
	 * @see java.lang.Integer#parseInt(String)
	 */
	protected Integer getOptIntFromBuf() {
		// StringBuffer.toString never returns null, so only the empty check decides here. An
		// element with no text gives null, but whitespace-only text still reaches parseInt.
		if (getBufferContent() == null || getBufferContent().length() == 0) {
			return null;
		}
		return getIntFromBuf();
	}
	
	/**
	 * Returns the content of <code>buffer</code>
	 * @return the value in <code>buffer</code>
	 * @see java.lang.StringBuffer#toString()
	 */
	protected String getStringFromBuf() {
		return getBufferContent();
	}
	
	/**
	 * Returns the content of <code>buffer</code> or <code>null</code>
	 * @return the value in <code>buffer</code> or <code>null</code>
	 * @see java.lang.StringBuffer#toString()
	 */
	protected String getOptStringFromBuf() {
		// An element with no text gives null rather than "".
		if (getBufferContent() == null || getBufferContent().length() == 0) {
			return null;
		}
		return getStringFromBuf();
	}

	/**
	 * Returns the content of <code>buffer</code> as an double value
	 * @return the double value of the buffer content
	 * @see java.lang.Double#parseDouble(String)
	 */
	protected double getDoubleFromBuf() {
		// Double.parseDouble ignores leading and trailing whitespace, unlike parseInt. For
		// example, " 2.5 " parses to 2.5.
		return Double.parseDouble(getBufferContent());
	}
	
	/**
	 * Returns the content of <code>buffer</code> as an double value or <code>null</code>
	 * @return the double value of the buffer content or <code>null</code>
	 * @see java.lang.Double#parseDouble(String)
	 */
	protected Double getOptDoubleFromBuf() {
		if (getBufferContent() == null || getBufferContent().length() == 0) {
			return null;
		}
		return getDoubleFromBuf();
	}

}
