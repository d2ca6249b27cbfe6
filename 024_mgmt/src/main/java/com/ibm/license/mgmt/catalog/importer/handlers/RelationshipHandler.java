/*
 * Records a typed link between two catalog items, identified by source and sink GUIDs. It is
 * imported as soon as the start tag is read. Common attributes are filled first, then the type and
 * both ends.
 */
package com.ibm.license.mgmt.catalog.importer.handlers;

import com.ibm.license.mgmt.catalog.importer.domain.Relationship;
import com.ibm.license.mgmt.catalog.importer.enums.RelationshipType;
import com.ibm.license.mgmt.catalog.importer.enums.XmlElement;
import com.ibm.license.mgmt.catalog.importer.exception.ImportException;
import com.ibm.license.mgmt.catalog.importer.script.CatalogImporter;

import org.xml.sax.XMLReader;

public class RelationshipHandler extends KbDefinitionTypeHandler {

	static final String COPYRIGHT = "(C) Copyright Example Holdings 2001,2010. "
			+ "All rights reserved.";

	private static final String TYPE_ATTR = "type";

	private static final String SOURCE_ATTR = "source";

	private static final String SINK_ATTR = "sink";

	private Relationship relationship;

	public RelationshipHandler(final XMLReader reader,
			final CatalogImporter importer, final XmlElement startElement) {
		super(reader, importer, startElement);

	}

	@Override
	public void handleStart() throws ImportException {
		// Each start tag gets a fresh Relationship, and the importer receives it at the end of
		// this method. Nothing is left for end handling.
		this.relationship = new Relationship();

		// fill common attributes
		super.fillCommonAttributes(relationship);

		// get relationship type
		this.relationship.setType(RelationshipType.getByXmlName(getTextAttribute(TYPE_ATTR)));

		// get source
		this.relationship.setSourceGuid(getTextAttribute(SOURCE_ATTR));

		// get sink
		this.relationship.setSinkGuid(getTextAttribute(SINK_ATTR));

		// saving
		this.importer.importRelationship(this.relationship);
	}

}
