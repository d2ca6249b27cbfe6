/*
 * Passes one nested file entry, with its name and optional size, up to the enclosing handler,
 * which collects the files.
 */
package com.ibm.license.mgmt.catalog.importer.handlers.signatures;

import com.ibm.license.mgmt.catalog.importer.enums.XmlElement;
import com.ibm.license.mgmt.catalog.importer.exception.ImportException;
import com.ibm.license.mgmt.catalog.importer.handlers.ElementHandler;
import com.ibm.license.mgmt.catalog.importer.script.CatalogImporter;

import org.xml.sax.XMLReader;

public class FileHandler extends ElementHandler {

	static final String COPYRIGHT = "(C) Copyright Example Holdings 2001,2010. "
			+ "All rights reserved.";

	private static final String NAME_ATTR = "name";

	private static final String SIZE_ATTR = "size";

	public FileHandler(XMLReader reader, CatalogImporter importer,
			XmlElement startElement) {
		super(reader, importer, startElement);
	}

	@Override
	protected void handleStart() throws ImportException {

		final String fileName = getTextAttribute(NAME_ATTR);
		// The size is read as an optional Integer. FileSignatureHandler's SigFile turns a null
		// size into 0, which makes its default scope monitoring when no scope attribute is given.
		// The parent must implement IFileableHandler.
		final Integer fileSize = getOptIntegerAttribute(SIZE_ATTR);

		((IFileableHandler) this.parentHandler).setFile(fileName, fileSize);

	}

}
