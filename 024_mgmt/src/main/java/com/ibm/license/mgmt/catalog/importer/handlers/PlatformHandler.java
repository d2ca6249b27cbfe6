/*
 * Reads a platform's numeric id and name from one start tag and imports them as a Platform.
 */
package com.ibm.license.mgmt.catalog.importer.handlers;

import com.ibm.license.mgmt.catalog.importer.domain.Platform;
import com.ibm.license.mgmt.catalog.importer.enums.XmlElement;
import com.ibm.license.mgmt.catalog.importer.exception.ImportException;
import com.ibm.license.mgmt.catalog.importer.script.CatalogImporter;

import org.xml.sax.XMLReader;

public class PlatformHandler extends ElementHandler {

	static final String COPYRIGHT = "(C) Copyright Example Holdings 2001,2010. "
			+ "All rights reserved.";

	public static final String ID_ATTR = "id";

	public static final String NAME_ATTR = "name";

	PlatformHandler(final XMLReader reader,
			final CatalogImporter importer, final XmlElement startElement) {
		super(reader, importer, startElement);
	}

	@Override
	public void handleStart() throws ImportException {
		// The id comes straight from currentAttributes rather than through getTextAttribute, and
		// is parsed as a decimal int. For example "12" gives 12, while a non-numeric value throws
		// NumberFormatException instead of ImportException.
		final int id = new Integer(this.currentAttributes.get(ID_ATTR));
		final String name = getTextAttribute(NAME_ATTR);

		final Platform platform = new Platform(id, name);
		this.importer.importPlatform(platform);
	}
}
