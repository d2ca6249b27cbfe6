/*
 * Guards a value unit table import by comparing the version date of the table with the installed
 * one. The caller must first feed the table through a SAX parser with this action as its content
 * handler. startDocument clears the stored version, and startElement records the tableversion
 * attribute of each VU-table element, with the last one winning. doAction then parses that text
 * the way XMLParser reads dates. It throws if the text is missing or gives no date, or if the date
 * is older than the installed version.
 */
package com.ibm.license.mgmt.core.actions;

import com.ibm.license.mgmt.bl.VUTBO;
import com.ibm.license.mgmt.bl.XMLParser;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.copyright.Copyright;

import java.util.Date;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Checks, before a value unit table is imported, that its version is not older than the
 * installed one. The table is first parsed with this action as the SAX content handler, which
 * keeps the tableversion attribute of the VU-table element; execute then compares it.
 */
public class CompareVUTVersionAction extends AbstractAction implements ContentHandler {

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	private static final String VALUE_UNIT_TABLE_NODE_TAG = "VU-table";
	private static final String VUT_VERSION_TAG = "tableversion";

	/**
	 * The tableversion text as found in the parsed table; null until a VU-table element is read.
	 */
	private String versionToBeChecked;

	/**
	 * Reads the table's version date the way the importer does.
	 */
	private static class VersionParser extends XMLParser {
		/**
		 * Passes the text to the inherited parseXMLDateTime, so this check reads the date exactly
		 * as XMLParser does.
		 */
		Date parse(String xmlDate) throws SlmException {
			return parseXMLDateTime(xmlDate);
		}
	}

	/**
	 * Rejects a table without a valid version (CODDB2131E) and one older than the installed
	 * table (CODDB2132E). A table of the same version is accepted, as the importer does.
	 */
	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction");
		Date newVersion = null;
		if (versionToBeChecked != null) {
			// Trimmed before parsing, so whitespace around the attribute value is not passed to
			// the date parser.
			newVersion = new VersionParser().parse(versionToBeChecked.trim());
		}
		if (newVersion == null) {
			trace.jlog("doAction", "Invalid table version in the value unit table: " + versionToBeChecked);
			throw new SlmException("CODDB2131E");
		}
		Date installedVersion = VUTBO.getVUTVersion();
		// When no installed version is returned, any valid table passes. Because before is strict,
		// a table dated the same instant as the installed one is also accepted.
		if (installedVersion != null && newVersion.before(installedVersion)) {
			trace.jlog("doAction", "The table version is: '" + versionToBeChecked
					+ "', while the current is: '" + installedVersion + "'");
			throw new SlmException("CODDB2132E");
		}
		trace.exit("doAction");
	}

	public String getVersionToBeChecked() {
		return versionToBeChecked;
	}

	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
		// A parser that is not namespace-aware can report an empty localName, so the qualified
		// name is used instead; a prefixed element such as x:VU-table then does not match.
		String name = localName != null && localName.length() > 0 ? localName : qName;
		if (VALUE_UNIT_TABLE_NODE_TAG.equals(name)) {
			// Each VU-table element overwrites the value, so with several of them the last one's
			// attribute counts. A missing attribute stores null, which doAction rejects with
			// CODDB2131E.
			versionToBeChecked = atts.getValue(VUT_VERSION_TAG);
		}
	}

	/**
	 * This and the remaining ContentHandler callbacks are no-ops, because only the start of
	 * VU-table elements matters to the check.
	 */
	public void setDocumentLocator(Locator locator) {
	}

	public void startDocument() throws SAXException {
		// Cleared so that an action reused for another parse does not keep a version from an
		// earlier document.
		versionToBeChecked = null;
	}

	public void endDocument() throws SAXException {
	}

	public void startPrefixMapping(String prefix, String uri) throws SAXException {
	}

	public void endPrefixMapping(String prefix) throws SAXException {
	}

	public void endElement(String uri, String localName, String qName) throws SAXException {
	}

	public void characters(char[] ch, int start, int length) throws SAXException {
	}

	public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
	}

	public void processingInstruction(String target, String data) throws SAXException {
	}

	public void skippedEntity(String name) throws SAXException {
	}
}
