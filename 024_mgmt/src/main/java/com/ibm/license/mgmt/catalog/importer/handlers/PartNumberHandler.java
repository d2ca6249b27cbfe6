/*
 * Builds a PartNumber entirely from the attributes of one start tag and imports it at once, with
 * no end handling. Common attributes are filled first. Then come the part number, the name, the
 * PVU and sub-capacity flags, and the product ID list.
 */
package com.ibm.license.mgmt.catalog.importer.handlers;

import com.ibm.license.mgmt.catalog.importer.domain.PartNumber;
import com.ibm.license.mgmt.catalog.importer.enums.XmlElement;
import com.ibm.license.mgmt.catalog.importer.exception.ImportException;
import com.ibm.license.mgmt.catalog.importer.script.CatalogImporter;

import java.util.ArrayList;

import org.xml.sax.XMLReader;

public class PartNumberHandler extends KbDefinitionTypeHandler {

	static final String COPYRIGHT = "(C) Copyright Example Holdings 2001,2010. "
			+ "All rights reserved.";

	public static final String DESCRIPTION_ATTR = "description";

	public static final String PART_NUMBER_ATTR = "partNumber";

	public static final String NAME_ATTR = "name";

	public static final String PIDS_ATTR = "productIds";

	public static final String SUB_CAP_ATTR = "isSubCap";

	public static final String PVU_ATTR = "isPVU";

	private PartNumber partNumber;

	PartNumberHandler(final XMLReader reader,
			final CatalogImporter importer, final XmlElement startElement) {
		super(reader, importer, startElement);
	}

	/**
	 * Creates new PartNumber object and fills its attributes:
	 * common attributes, partNumber, name, isPVU, isSubCap, productIds.
	 * Passes the PartNumber to the catalog importer.
	 */
	@Override
	public void handleStart() throws ImportException {
		// A fresh object is made for each start tag, so every part number element is imported on
		// its own and no state carries over between elements.
		this.partNumber = new PartNumber();

		// fill common attributes
		super.fillCommonAttributes(partNumber);

		this.partNumber.setPartNumber(getTextAttribute(PART_NUMBER_ATTR));
		this.partNumber.setName(getTextAttribute(NAME_ATTR));
		this.partNumber.setPvu(getBooleanAttrbiute(PVU_ATTR, true));
		this.partNumber.setSubCap(getBooleanAttrbiute(SUB_CAP_ATTR, true));
		this.partNumber
				.setPids(getListAttribute(PIDS_ATTR, new ArrayList<String>()));
		// Importing happens inside handleStart, so the object is complete before any child or end
		// event of the element is seen.
		this.importer.importPartNumber(this.partNumber);
	}
}
