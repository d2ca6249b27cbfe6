/*
 * Builds an ApplicationServerSignature from the common signature attributes and a name attribute,
 * and imports it when the start tag is read.
 */
package com.ibm.license.mgmt.catalog.importer.handlers.signatures;

import com.ibm.license.mgmt.catalog.importer.domain.signatures.ApplicationServerSignature;
import com.ibm.license.mgmt.catalog.importer.enums.XmlElement;
import com.ibm.license.mgmt.catalog.importer.exception.ImportException;
import com.ibm.license.mgmt.catalog.importer.script.CatalogImporter;

import org.xml.sax.XMLReader;

public class ApplicationServerSignatureHandler extends SignatureHandler {

	static final String COPYRIGHT = "(C) Copyright Example Holdings 2001,2010. "
			+ "All rights reserved.";

	private static final String NAME_ATTR = "name";

	private ApplicationServerSignature signature = null;

	public ApplicationServerSignatureHandler(final XMLReader reader,
			final CatalogImporter importer, final XmlElement startElement) {
		super(reader, importer, startElement);
	}

	@Override
	protected void handleStart() throws ImportException {
		// A new signature is created for each start tag, and nothing is kept for later events, so
		// this handler reads no nested elements.
		this.signature = new ApplicationServerSignature();

		// fill common attributes
		super.fillCommonAttributes(this.signature);

		// The name is the only attribute specific to this type. The common attributes have already
		// been set by the shared fill step.
		this.signature.setName(getTextAttribute(NAME_ATTR));

		// Save
		this.importer.importSignature(this.signature);
	}

}
