package com.ibm.license.mgmt.catalog.importer.handlers.software;

import com.ibm.license.mgmt.catalog.importer.domain.DomainObject;
import com.ibm.license.mgmt.catalog.importer.domain.software.SoftwareItem;
import com.ibm.license.mgmt.catalog.importer.enums.ProductRole;
import com.ibm.license.mgmt.catalog.importer.enums.XmlElement;
import com.ibm.license.mgmt.catalog.importer.exception.ImportException;
import com.ibm.license.mgmt.catalog.importer.handlers.KbDefinitionTypeHandler;
import com.ibm.license.mgmt.catalog.importer.script.CatalogImporter;

import java.util.Collections;
import java.util.List;

import org.xml.sax.XMLReader;

/**
 * This class represents handler of common tags for product, release and version Catalog objects.
 */
public class SoftwareItemHandler extends KbDefinitionTypeHandler
{
    /**
     * Identification information of this class
     */
    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved."; //$NON-NLS-1$

    /** Id of the component manufacturer. */
    public static final String MANUFACTURER_ATTR = "manufacturer";
    /** Human readable name of the software item. */
    public static final String NAME_ATTR = "name";
    /** Identifier of the CC for distributed architecture. */
    public static final String CC_ID_ATTR = "productId";
    /** Product identifiers of the software item. */
    public static final String PIDS_ATTR = "productIds";
    /** Role of the product. */
    public static final String ROLE_ATTR = "productRole";
    /** Software product description. */
    public static final String DESCRIPTION_ATTR = "description";

    /**
     * The constructor.
     * @param xmlReader
     *      xml reader that has started this handler, a reference is needed to unset this handler from it
     * @param importer
     *      helper object that does the job of inserting objects into the database
     * @param openingTagName
     *      tag name which this handler will process
     */
    SoftwareItemHandler(XMLReader xmlReader, CatalogImporter importer, XmlElement openingTagName)
    {
        // Package-private, so only subclasses in this package can call this constructor.
        super(xmlReader, importer, openingTagName);
    }

    /**
     * Reads and fills all common fields of software item.
     * @param item
     *      SoftwareItem object that keeps all parsed info.
     * @throws ImportException
     */
    @Override
    protected void fillCommonAttributes(DomainObject item) throws ImportException
    {
        // Base attributes are filled first. The software item fields below are set on top of them.
        super.fillCommonAttributes(item);

        // Every caller must pass a SoftwareItem; any other DomainObject fails here with
        // ClassCastException.
        SoftwareItem softwareItem = (SoftwareItem)item;
        // The raw EMPTY_LIST default is an immutable empty list, so code receiving it as pids must
        // not add to it.
        List<String> defaultPIDs = Collections.EMPTY_LIST;
        softwareItem.setManufacturerGuid(getTextAttribute(MANUFACTURER_ATTR));
        softwareItem.setName(getTextAttribute(NAME_ATTR));
        softwareItem.setCcId(getTextAttribute(CC_ID_ATTR));
        softwareItem.setPids(getListAttribute(PIDS_ATTR, defaultPIDs));
        // The role is read straight from the attribute map rather than through getTextAttribute.
        // getByXmlName decides what a missing productRole becomes. Release handling checks this
        // role afterwards.
        softwareItem.setRole(ProductRole.getByXmlName(this.currentAttributes.get(ROLE_ATTR)));
        softwareItem.setDescription(getTextAttribute(DESCRIPTION_ATTR));
    }
}
