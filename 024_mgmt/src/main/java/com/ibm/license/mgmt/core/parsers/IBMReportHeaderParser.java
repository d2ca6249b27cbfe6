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
 * A SAX parser used for extracting data from an XML report passed as a string.
 *
 */
public class IBMReportHeaderParser extends IBMReportParser{

	/**
	 * Compared with the qName of each start tag; the first match decides the result.
	 */
	private String searchedItem;
	/**
	 * Null means the result is the text content of the tag.
	 */
	private String searchedAttribute;
	/**
	 * Stays null when the searched tag, or its attribute, never appears.
	 */
	private String result;
	// a buffer for storing characters from a single tag
	private StringBuffer buffer = new StringBuffer();
	// indicating if characters from a tag should be written into buffer
	private boolean getCharacters = false;

	// trace feeder
	private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(IBMReportHeaderParser.class);

	static final String COPYRIGHT =
	    "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

	// a message used for going out of SAX parser by throwing SAXException
	private static final String parsingFinishedMessage = "PARSING_FINISHED";

	/**
	 * A constructor used by all other (public static) parsing methods in order to generate
	 * the parser used for the extraction.
	 *
	 * @param searchedItem defines which tag will be searched in order to get the result
	 * @param searchedAttribute defines which attribute of the tag contains the result,
	 *                          if this parameter is null the result is inside the tag itself
	 *
	 * @throws SlmException if ParserConfigurationException or SAXException occurs 
	 */
	protected IBMReportHeaderParser(String searchedItem, String searchedAttribute) throws SlmException {

		// The implicit super() call configures the factory and rebuilds the shared static parser.
		this.searchedItem = searchedItem;
		this.searchedAttribute = searchedAttribute;
	}

	/**
	 * Used to parse the Software Catalog version data.
	 *
	 * @param reportXML XML to be parsed in order to retrieve the information
	 *
	 * @return Date object containing the Software Catalog version read from the AuditReport
	 *
	 * @throws SlmException if an exception occurs during parsing
	 */
	public static Date getSWCatalogVersion(String reportXML) throws SlmException {

		trace.entry("getSWCatalogVersion(String reportXML)");

		// The catalog version is read with parseDate, while the PVU and tier table versions use
		// parseDay.
		Date date = getDateValue(reportXML, "Software-catalog-version");

		trace.exit("getSWCatalogVersion(String reportXML)");

		return date;
	}

	/**
	 * Used to parse the PVU Table version data.
	 *
	 * @param reportXML XML to be parsed in order to retrieve the information
	 *
	 * @return Date object containing the PVU Table version read from the AuditReport
	 *
	 * @throws SlmException if an exception occurs during parsing
	 */
	public static Date getPVUTableVersion(String reportXML) throws SlmException {

		trace.entry("getPVUTableVersion(String reportXML)");

		Date date = getDayValue(reportXML, "PVU-table-version");

		trace.exit("getPVUTableVersion(String reportXML)");

		return date;
	}

	/**
	 * Used to read the version of the tier table the collected data is based on.
	 *
	 * @param reportXML XML to be parsed in order to retrieve the information
	 *
	 * @return the version of the tier table
	 * @throws SlmException if an exception occurs during parsing
	 */
	public static Date getTierTableVersion(String reportXML) throws SlmException {

		trace.entry("getTierTableVersion(String reportXML)");

		Date date = getDayValue(reportXML, "Tier-table-version");

		trace.exit("getTierTableVersion(String reportXML)");

		return date;
	}

	/**
	 * Used to read the number of all discovered systems.
	 *
	 * @param reportXML XML to be parsed in order to retrieve the information
	 *
	 * @return number of all discovered systems
	 * @throws SlmException if an exception occurs during parsing
	 */
	public static int getNumberOfDiscoveredSystems(String reportXML) throws SlmException {

		trace.entry("getNumberOfDiscoveredSystems(String reportXML)");

		// Read from an attribute of the SystemDiscovery element, not from its text.
		int numberOfDiscoveredSystems = getIntValue(reportXML, "SystemDiscovery", "total-discovered-systems");

		trace.exit("getNumberOfDiscoveredSystems(String reportXML)");

		return numberOfDiscoveredSystems;
	}

	/**
	 * Used to read the total number of all discovered systems that were classified.
	 *
	 * @param reportXML XML to be parsed in order to retrieve the information
	 *
	 * @return number of all systems that were classified and excluded
	 * @throws SlmException if an exception occurs during parsing
	 */
	public static int getNumberOfExcludedDiscoveredSystems(String reportXML) throws SlmException {

		trace.entry("getNumberOfExcludedDiscoveredSystems(String reportXML)");

		// This attribute name uses underscores, unlike the hyphenated names of its neighbours.
		int total_classified_systems = getIntValue(reportXML, "SystemDiscovery", "total_classified_systems");

		trace.exit("getNumberOfExcludedDiscoveredSystems(String reportXML)");

		return total_classified_systems;
	}

	/**
	 * Used to read the total number of discovered systems that do not have an agent installed.
	 *
	 * @param reportXML XML to be parsed in order to retrieve the information
	 *
	 * @return number of discovered systems that do not have an agent installed
	 * @throws SlmException if an exception occurs during parsing
	 */
	public static int getNumberOfSystemsWithoutAgents(String reportXML) throws SlmException {
		trace.entry("getNumberOfSystemsWithoutAgents(String reportXML)");

		int total_systems_without_agent = getIntValue(reportXML, "SystemDiscovery", "total-systems-noagent");

		trace.exit("getNumberOfSystemsWithoutAgents(String reportXML)");

		return total_systems_without_agent;
	}

	/**
	 * Used for generic parsing of the XML. Result of the parsing will be returned as a string,
	 * regardless of what it actually is. This method assumes that the result will be contained
	 * in tag itself, not an attribute.
	 *
	 * @param reportXML XML to be parsed in order to retrieve the information
	 * @param searchedItem defines which tag will be searched in order to get the result
	 *
	 * @return result of parsing
	 * @throws SlmException if an exception occurs during parsing
	 */
	public static String getStringValue(String reportXML, String searchedItem) throws SlmException {

		trace.entry("getStringValue(String reportXML, + " + searchedItem + ")");

		String retValue = getStringValue(reportXML, searchedItem, null);

		trace.exit("getStringValue(String reportXML, + " + searchedItem + ")");

		return retValue;
	}

	/**
	 * Used for generic parsing of the XML. Result of the parsing will be returned as a string,
	 * regardless of what it actually is.
	 *
	 * @param reportXML XML to be parsed in order to retrieve the information
	 * @param searchedItem defines which tag will be searched in order to get the result
	 * @param searchedAttribute defines which attribute of the tag contains the result,
	 *                          if this parameter is null the result is inside the tag itself
	 *
	 * @return result of parsing
	 * @throws SlmException if an exception occurs during parsing
	 */
	public static String getStringValue(String reportXML, String searchedItem, String searchedAttribute) throws SlmException {

		trace.entry("getStringValue(String reportXML, " + searchedItem + ", " + searchedAttribute + ")");

		StringReader reader = new StringReader(reportXML);
		final InputSource source = new InputSource(reader);
		// One handler per call; the parsing itself is done by the static parser built in the base
		// constructor.
		IBMReportHeaderParser parser = new IBMReportHeaderParser(searchedItem, searchedAttribute);

		try {
			// Parsing normally ends at the first matching tag with the finished-message exception;
			// later occurrences are never read.
			IBMReportHeaderParser.parser.parse(source, parser);
		} catch (SAXException e) {
			// if exception message isn't parsingFinishedMessage then a real parsing error occurred
			if (e.getMessage() != parsingFinishedMessage) {
				trace.jerror("getStringValue(String reportXML, " + searchedItem + ", " + searchedAttribute + ")", e);
				throw new SlmException("CODIF8051E");
			}
		} catch (IOException e) {
			// the report could not be read
			trace.jerror("getStringValue(String reportXML, " + searchedItem + ", " + searchedAttribute + ")", e);
			throw new SlmException("CODIF8051E");
		}

		trace.exit("getStringValue(String reportXML, " + searchedItem + ", " + searchedAttribute + ")");

		// If parsing reached the end without a match, this is null.
		return parser.result;
	}

	/**
	 * Used for generic parsing of the XML. Result of the parsing will be returned as a integer,
	 * by parsing the String obtained with {@link IBMReportHeaderParser#getStringValue(String, String, String) }
	 *
	 * @param reportXML XML to be parsed in order to retrieve the information
	 * @param searchedItem defines which tag will be searched in order to get the result
	 * @param searchedAttribute defines which attribute of the tag contains the result,
	 *                          if this parameter is null the result is inside the tag itself
	 *
	 * @return result of parsing
	 * @throws SlmException if an exception occurs during parsing
	 */
	public static int getIntValue(String reportXML, String searchedItem, String searchedAttribute) throws SlmException {
		trace.entry("getIntValue(String reportXML, String searchedItem, String searchedAttribute)");

		String stringValue = IBMReportHeaderParser.getStringValue(reportXML, searchedItem, searchedAttribute);

		int retVal;
		try {
			// Integer.parseInt(null) also throws NumberFormatException, so a missing value is
			// reported as CODIF8050E too.
			retVal = Integer.parseInt(stringValue);
		} catch (NumberFormatException e) {
			trace.jerror("getIntValue(String reportXML, String searchedItem, String searchedAttribute)", e);
			throw new SlmException("CODIF8050E", new Object[] {searchedItem});
		}

		trace.exit("getIntValue(String reportXML, String searchedItem, String searchedAttribute)");

		return retVal;
	}

	/**
	 * Used for generic parsing of the XML. Result of the parsing will be returned as a Date object,
	 * by parsing the String obtained with {@link IBMReportHeaderParser#getStringValue(String, String, String) }
	 *
	 * @param reportXML XML to be parsed in order to retrieve the information
	 * @param searchedItem defines which tag will be searched in order to get the result
	 *
	 * @return result of parsing
	 * @throws SlmException if an exception occurs during parsing
	 */
	public static Date getDayValue(String reportXML, String searchedItem) throws SlmException {
		trace.entry("getDayValue(String reportXML, String searchedItem)");

		String stringValue = getStringValue(reportXML, searchedItem, null);

		Date retDate;
		try {
			// Only an IllegalArgumentException from the day parsing is turned into CODIF8050E
			// naming the tag.
			retDate = DB2Utility.parseDay(stringValue);
		} catch (IllegalArgumentException e) {
			trace.jerror("getDayValue(String reportXML, String searchedItem)", e);
			throw new SlmException("CODIF8050E", new Object[] {searchedItem});
		}

		trace.exit("getDayValue(String reportXML, String searchedItem)");

		return retDate;
	}

	/**
	 * Used for generic parsing of the XML. Result of the parsing will be returned as a Date object,
	 * by parsing the String obtained with {@link IBMReportHeaderParser#getStringValue(String, String, String) }
	 *
	 * @param reportXML XML to be parsed in order to retrieve the information
	 * @param searchedItem defines which tag will be searched in order to get the result
	 *
	 * @return result of parsing
	 * @throws SlmException if an exception occurs during parsing
	 */
	public static Date getDateValue(String reportXML, String searchedItem) throws SlmException {
		trace.entry("getDateValue(String reportXML, String searchedItem)");

		String stringValue = getStringValue(reportXML, searchedItem, null);

		Date retDate;
		try {
			// Only an IllegalArgumentException from the date parsing is turned into CODIF8050E
			// naming the tag.
			retDate = DB2Utility.parseDate(stringValue);
		} catch (IllegalArgumentException e) {
			trace.jerror("getDateValue(String reportXML, String searchedItem)", e);
			throw new SlmException("CODIF8050E", new Object[] {searchedItem});
		}

		trace.exit("getDateValue(String reportXML, String searchedItem)");

		return retDate;
	}

	/**
	 * A SAX parser method that handles start tags in XML. This method decides if result will be
	 * contained in tag itself or some attribute, prepares the bufer for characters in the first
	 * case and accordingly to this throws SAXException or starts writing into the buffer.
	 */
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws	SAXException {

		// The raw qName is compared, so a prefixed tag must be searched for with its prefix.
		if (qName.equals(searchedItem)) {

			if (searchedAttribute != null) {
				result = attributes.getValue(searchedAttribute);
				// The result is null if the attribute is absent, and parsing still stops here.
				throw new SAXException(parsingFinishedMessage);
			} else {
				// Emptied so only text after this start tag is collected.
				this.buffer.delete(0,this.buffer.length());
				this.getCharacters = true;
			}
		}
	}

	/**
	 * A SAX parser method that handles chracters in the middle of the tag.
	 * If methond {@link IBMReportHeaderParser#startElement(String, String, String, Attributes) }
	 * indicated so, this method adds lines of a single tag to the buffer.
	 */
	@Override
	public void characters(char[] ch, int start, int length) {

		if (this.getCharacters) {
			// getCharacters stays true until the next end tag, so split chunks and text of nested
			// child elements are all appended.
			this.buffer.append(new String(ch, start, length));
		}
	}

	/**
	 * A SAX parser method that handles end tags in xml. If characters from the tag were
	 * written into buffer this method sets the result and throws a SAXException
	 */
	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {

		// The first end tag after the match ends parsing, so for an element with children the
		// result is only the text before the first child closes.
		if (this.getCharacters) {

			this.result = this.buffer.toString();
			throw new SAXException(parsingFinishedMessage);
		}
	}
}
