package com.ibm.license.mgmt.core.parsers;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.io.IOException;
import java.io.StringReader;
import java.util.Date;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The class responsible for the parsing of the XML reports header
 * 
 */
public class IBMReportHeaderParser extends IBMReportParser {
	/**
	 * The name of the searched item
	 */
	private String searchedItem;

	/**
	 * The name of the item's attribute containing the searched value. Null if
	 * searched value in the item.
	 */
	private String searchedAttribute;

	/**
	 * The value to retrieve
	 */
	private String result;

	/**
	 * Character buffer used to retrieve characters associated with a element
	 */
	private StringBuffer buffer = new StringBuffer();

	/**
	 * Indicates whether the characters found during the parsing have to be
	 * remembered or not.
	 */
	private boolean getCharacters = false;

	/**
	 * Trace logger instance for class.
	 */
	private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(
			IBMReportHeaderParser.class);

	/**
	 * Copyright statement
	 */
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	/**
	 * Exception to stop parsing when searched element is found : the message is
	 * used to check that this exception is the end of parsing signature and not
	 * due to other reasons.
	 */
	private static final String parsingFinishedMessage = "PARSING_FINISHED";

	/**
	 * Protected constructor: called only by the static methods implemented in
	 * this class.
	 * 
	 * @param searchedItem
	 *            the name of the XML item to search for
	 * @param searchedAttribute
	 *            the name of the item's attribute containing the searched
	 *            value. Null if searched value in the item.
	 * @throws SlmException
	 *             thrown if the SAX parser cannot be created
	 */
	protected IBMReportHeaderParser(String searchedItem, String searchedAttribute)
			throws SlmException {
		// Construction first runs the IBMReportParser constructor, which replaces the shared
		// static parser. Each handler therefore gets a freshly built parser before the static
		// methods use it.
		this.searchedItem = searchedItem;
		this.searchedAttribute = searchedAttribute;
	}

	/**
	 * Static method returning the software catalog version of the report.
	 * Call this method to retrieve the Software-catalog-version.
	 * 
	 * @param reportXML
	 *            - complete XML report
	 * @return the date of the software catalog version
	 * @throws SlmException
	 *             thrown if anything goes wrong with parsing
	 */
	public static Date getSWCatalogVersion(String reportXML)
			throws SlmException {
		trace.entry("getSWCatalogVersion(String reportXML)");

		// The catalog version is read with getDateValue (DB2Utility.parseDate), while the table
		// versions use getDayValue (parseDay). The element text must match the form that parseDate
		// accepts.
		Date result = getDateValue(reportXML,
				"Software-catalog-version");

		trace.exit("getSWCatalogVersion(String reportXML)");
		return result;
	}

	/**
	 * Static method returning the PVU Table version of the report. Call this
	 * method to retrieve the PVU-table-version.
	 * 
	 * @param reportXML
	 *            - complete XML report
	 * @return the date of PVU Table version.
	 * @throws SlmException
	 *             when illegal date value is parsed.
	 */
	public static Date getPVUTableVersion(String reportXML) throws SlmException {
		trace.entry("getPVUTableVersion(String reportXML)");

		// A null attribute is passed on, so the value is the text content of the first
		// PVU-table-version element.
		Date result = getDayValue(reportXML,
				"PVU-table-version");

		trace.exit("getPVUTableVersion(String reportXML)");
		return result;
	}

	/**
	 * Static method returning the Tier Table version of the report. Call this
	 * method to retrieve the Tier-table-version.
	 * 
	 * @param reportXML
	 *            - complete XML report
	 * @return the date of Tier Table version.
	 * @throws SlmException
	 *             when illegal date value is parsed.
	 */
	public static Date getTierTableVersion(String reportXML) throws SlmException {
		trace.entry("getTierTableVersion(String reportXML)");

		Date result = getDayValue(reportXML,
				"Tier-table-version");

		trace.exit("getTierTableVersion(String reportXML)");
		return result;
	}

	/**
	 * Static method returning the number of discovered systems. Call this
	 * method to retrieve the number of discovered systems.
	 * 
	 * @param reportXML
	 *            - complete XML report
	 * @return the discovered systems number.
	 * @throws SlmException
	 *             when illegal number value is parsed.
	 */
	public static int getNumberOfDiscoveredSystems(String reportXML)
			throws SlmException {
		trace.entry("getNumberOfDiscoveredSystems(String reportXML)");

		// Only the first SystemDiscovery element is looked at, because parsing stops as soon as
		// that element starts.
		int result = getIntValue(reportXML,
				"SystemDiscovery",
				"total-discovered-systems");

		trace.exit("getNumberOfDiscoveredSystems(String reportXML)");
		return result;
	}

	/**
	 * Static method returning the number of excluded discovered systems,
	 * read from the total_classified_systems attribute.
	 * 
	 * @param reportXML
	 *            - complete XML report
	 * @return the number of excluded discovered systems.
	 * @throws SlmException
	 *             when illegal number value is parsed.
	 */
	public static int getNumberOfExcludedDiscoveredSystems(String reportXML)
			throws SlmException {
		trace.entry("getNumberOfExcludedDiscoveredSystems(String reportXML)");

		// This reads the same element as getNumberOfDiscoveredSystems, but a different attribute.
		// Each call parses the whole report again from its start.
		int result = getIntValue(reportXML,
				"SystemDiscovery",
				"total_classified_systems");

		trace.exit("getNumberOfExcludedDiscoveredSystems(String reportXML)");
		return result;
	}

	/**
	 * Static method returning the number of discovered systems without agent.
	 * Call this method to retrieve the number of discovered systems wihtout
	 * agent.
	 * 
	 * @param reportXML
	 *            - complete XML report
	 * @return the number of discovered systems without agent.
	 * @throws SlmException
	 *             when illegal number value is parsed.
	 */
	public static int getNumberOfSystemsWithoutAgents(String reportXML)
			throws SlmException {
		trace.entry("getNumberOfSystemsWithoutAgents(String reportXML)");

		int result = getIntValue(reportXML,
				"SystemDiscovery",
				"total-systems-noagent");

		trace.exit("getNumberOfSystemsWithoutAgents(String reportXML)");
		return result;
	}

	/**
	 * This static method extracts a string value from a XML report.
	 * 
	 * @param reportXML
	 *            the report to parse
	 * @param valueName
	 *            the name of the xml item to parse for the item
	 * @return the corresponding value, or null if not found
	 * @throws SlmException
	 *             thrown if anything goes wrong with parsing
	 */
	public static String getStringValue(String reportXML, String valueName)
			throws SlmException {
		trace.entry("getStringValue(String reportXML, + " + valueName + ")");

		// A null attribute means the text content of the element is returned instead of an
		// attribute.
		String result = getStringValue(reportXML, valueName, null);

		trace.exit("getStringValue(String reportXML, + " + valueName + ")");
		return result;
	}

	/**
	 * This static method extracts a string value from a XML report.
	 * 
	 * @param reportXML
	 *            the report to parse
	 * @param searchedItem
	 *            the name of the XML item to search for
	 * @param searchedAttribute
	 *            the name of the item's attribute containing the searched
	 *            value. Null if searched value in the item.
	 * @return the corresponding value, or null if not found
	 * @throws SlmException
	 *             thrown if anything goes wrong with parsing
	 */
	public static String getStringValue(String reportXML, String searchedItem,
			String searchedAttribute) throws SlmException {
		trace.entry("getStringValue(String reportXML, " + searchedItem + ", "
				+ searchedAttribute + ")");

		StringReader reader = new StringReader(reportXML);
		InputSource is = new InputSource(reader);
		// The handler has to be created before parse is called, because its construction rebuilds
		// the shared parser.
		IBMReportHeaderParser handler = new IBMReportHeaderParser(searchedItem,
				searchedAttribute);
		try {
			// The handler ends parsing early by throwing a SAXException once the value is found,
			// so that exception is the normal way out. If the item never appears, parsing runs to
			// the end and the result stays null.
			synchronized (IBMReportParser.class) {
				parser.parse(is, handler);
			}
		} catch (SAXException e) {
			// Any SAXException that does not carry the end-of-parsing message is reported as
			// CODIF8051E. This covers malformed XML, for example.
			if (e.getMessage() != parsingFinishedMessage) {
				trace.jerror(
						"getStringValue(String reportXML, " + searchedItem
								+ ", " + searchedAttribute + ")", e);
				throw new SlmException("CODIF8051E");
			}
		} catch (IOException e) {
			trace.jerror("getStringValue(String reportXML, " + searchedItem
					+ ", " + searchedAttribute + ")", e);
			throw new SlmException("CODIF8051E");
		}

		trace.exit("getStringValue(String reportXML, " + searchedItem + ", "
				+ searchedAttribute + ")");
		// This is null when the element or attribute is absent. It is "" when the element is
		// present but empty, because endElement still runs.
		return handler.result;

	}

	/**
	 * This static method extacts an integer value from a XML report.
	 * 
	 * @param reportXML
	 *            the report to parse
	 * @param searchedItem
	 *            the name of the XML item to search for
	 * @param searchedAttribute
	 *            the name of the item's attribute containing the searched
	 *            value.
	 * @return the corresponding value
	 * @throws SlmException
	 *             thrown if anything goes wrong with parsing or the value is
	 *             not a valid integer
	 */
	public static int getIntValue(String reportXML, String searchedItem,
			String searchedAttribute) throws SlmException {
		trace.entry("getIntValue(String reportXML, String searchedItem, String searchedAttribute)");

		int intResult;
		String result = getStringValue(reportXML, searchedItem,
				searchedAttribute);

		try {
			// Integer.parseInt throws NumberFormatException on null too, so a missing value also
			// ends as CODIF8050E. Surrounding spaces also fail: " 12" is rejected.
			intResult = Integer.parseInt(result);
		} catch (NumberFormatException e) {
			trace.jerror(
					"getIntValue(String reportXML, String searchedItem, String searchedAttribute)",
					e);
			throw new SlmException("CODIF8050E",
					new Object[] { searchedItem });
		}
		trace.exit("getIntValue(String reportXML, String searchedItem, String searchedAttribute)");
		return intResult;
	}

	/**
	 * This static method extracts a day item value from a XML report.
	 * 
	 * @param reportXML
	 *            the report to parse
	 * @param searchedItem
	 *            the name of the XML item to search for
	 * @return the corresponding date value
	 * @throws SlmException
	 *             when the date value is an illegal one
	 */
	public static java.util.Date getDayValue(String reportXML,
			String searchedItem) throws SlmException {

		trace.entry("getDayValue(String reportXML, String searchedItem)");

		Date dateResult;
		String result = getStringValue(reportXML, searchedItem, null);

		try {
			// Only IllegalArgumentException is mapped to CODIF8050E here. Any other exception from
			// parseDay propagates unchanged.
			dateResult = DB2Utility.parseDay(result);
		} catch (IllegalArgumentException e) {
			trace.jerror(
					"getDayValue(String reportXML, String searchedItem)", e);
			throw new SlmException("CODIF8050E",
					new Object[] { searchedItem });

		}
		trace.exit("getDayValue(String reportXML, String searchedItem)");
		return dateResult;
	}

	/**
	 * This static method extracts a date item value from a XML report.
	 * 
	 * @param reportXML
	 *            the report to parse
	 * @param searchedItem
	 *            the name of the XML item to search for
	 * @return the corresponding date value
	 * @throws SlmException
	 *             when the date value is an illegal one
	 */
	public static java.util.Date getDateValue(String reportXML,
			String searchedItem) throws SlmException {

		trace.entry("getDateValue(String reportXML, String searchedItem)");

		Date dateResult;
		String result = getStringValue(reportXML, searchedItem, null);

		try {
			dateResult = DB2Utility.parseDate(result);
		} catch (IllegalArgumentException e) {
			trace.jerror(
					"getDateValue(String reportXML, String searchedItem)", e);
			throw new SlmException("CODIF8050E",
					new Object[] { searchedItem });

		}
		trace.exit("getDateValue(String reportXML, String searchedItem)");
		return dateResult;
	}

	/************************************************************************
	 * overriding methods for SAX parser
	 ************************************************************************/

	/**
	 * Called when a xml item begins. If it is the searched item, either reads
	 * the searched attribute and stops the parsing, or starts collecting the
	 * item's characters.
	 */
	@Override
	public void startElement(String uri, String name, String qName,
			Attributes atts) throws org.xml.sax.SAXException {

		// The parser is not namespace aware, so qName is the raw tag name. A prefixed tag such as
		// "x:Tier-table-version" would not match.
		if (qName.equals(searchedItem)) {
			if (searchedAttribute != null) {
				// A missing attribute still stops parsing, with a null result. Later elements of
				// the same name are never examined.
				result = atts.getValue(searchedAttribute);
				throw new SAXException(parsingFinishedMessage);
			}
			// Clearing the buffer here keeps out any text collected before the searched item.
			buffer.delete(0, buffer.length());
			getCharacters = true;
		}
	}

	/**
	 * Called when characters are read. If getCharacters is true, adds to the
	 * buffer the characters.
	 */
	@Override
	public void characters(char[] ch, int start, int length) {
		if (getCharacters) {
			// SAX may deliver one element's text in several chunks, so the chunks are appended
			// rather than assigned.
			buffer.append(new String(ch, start, length));
		}
	}

	/**
	 * Called when a xml item ends. If characters are being collected, gets
	 * the result from the buffer and throws an SAXException with
	 * parsingFinishedMessage as a message to cause the end of the parsing.
	 */
	@Override
	public void endElement(String uri, String name, String qName)
			throws SAXException {

		// The first end tag after the searched start tag stops parsing, even if it belongs to a
		// child element. The searched item must therefore hold plain text only.
		if (getCharacters) {
			result = buffer.toString();
			throw new SAXException(parsingFinishedMessage);
		}
	}

}
