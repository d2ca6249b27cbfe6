/*
 * Turns a manufacturer element into a Manufacturer and hands it to the catalog importer. The
 * object is created on the manufacturer start tag and filled with the common attributes and the
 * name. A nested alias element may then add an alias, and the object is imported only when the
 * element ends.
 */
package com.ibm.license.mgmt.catalog.importer.handlers;

import com.ibm.license.mgmt.catalog.importer.domain.Manufacturer;
import com.ibm.license.mgmt.catalog.importer.enums.XmlElement;
import com.ibm.license.mgmt.catalog.importer.exception.ImportException;
import com.ibm.license.mgmt.catalog.importer.script.CatalogImporter;

import org.xml.sax.XMLReader;

public class ManufacturerHandler extends KbDefinitionTypeHandler implements IAliasableHandler {

	static final String COPYRIGHT = "(C) Copyright Example Holdings 2001,2010. "
			+ "All rights reserved.";

	public static final String NAME_ATTR = "name";

	private Manufacturer manufacturer = null;

	public ManufacturerHandler(final XMLReader reader,
			final CatalogImporter importer, final XmlElement startElement) {
		super(reader, importer, startElement);
	}

	@Override
	public void onStartElement(final String tag) throws ImportException {
		// Creating the object here is what setAlias relies on, so an alias must follow the
		// manufacturer start tag.
		if (XmlElement.getByName(tag) == XmlElement.MANUFACTURER) {
			this.manufacturer = new Manufacturer();

			// fill common attributes
			super.fillCommonAttributes(manufacturer);

			// set name
			this.manufacturer.setName(getTextAttribute(NAME_ATTR));
		} else if (XmlElement.getByName(tag) == XmlElement.ALIAS) {
			// The alias element goes to the factory's alias handler with this handler as parent,
			// and this handler implements setAlias. Start tags other than these two are ignored.
			ElementHandlerFactory.getInstance().getHandler(XmlElement.ALIAS)
					.startHandlingEvents(tag, this.currentAttributes, this);
		}
	}

	@Override
	public void handleEnd() throws ImportException {
		this.importer.importManufacturer(this.manufacturer);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setAlias(final String alias) {
		this.manufacturer.setAlias(alias);
	}

}
