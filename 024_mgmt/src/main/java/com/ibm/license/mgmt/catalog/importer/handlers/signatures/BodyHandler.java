/*
 * Collects an element's character data and gives it, trimmed, to the parent handler as a signature
 * body.
 */
package com.ibm.license.mgmt.catalog.importer.handlers.signatures;

import com.ibm.license.mgmt.catalog.importer.enums.XmlElement;
import com.ibm.license.mgmt.catalog.importer.exception.ImportException;
import com.ibm.license.mgmt.catalog.importer.handlers.ElementHandler;
import com.ibm.license.mgmt.catalog.importer.script.CatalogImporter;

import org.xml.sax.XMLReader;

public class BodyHandler extends ElementHandler {

	static final String COPYRIGHT = "(C) Copyright Example Holdings 2001,2010. "
			+ "All rights reserved.";

	public BodyHandler(final XMLReader reader,
			final CatalogImporter importer, final XmlElement startElement) {
		super(reader, importer, startElement);
	}

	@Override
	protected void handleEnd() throws ImportException {
		// Trimming drops the whitespace around the markup, so "\n  <x/>\n" becomes "<x/>". The
		// parent must implement IBodyableHandler, or the cast throws ClassCastException.
		final String body = this.currentElementData.toString().trim();
		((IBodyableHandler) this.parentHandler).setBody(body);

	}

}
