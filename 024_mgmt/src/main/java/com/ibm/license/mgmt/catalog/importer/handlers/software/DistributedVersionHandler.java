package com.ibm.license.mgmt.catalog.importer.handlers.software;

import com.ibm.license.mgmt.catalog.importer.domain.software.DistributedVersion;
import com.ibm.license.mgmt.catalog.importer.enums.XmlElement;
import com.ibm.license.mgmt.catalog.importer.exception.ImportException;
import com.ibm.license.mgmt.catalog.importer.script.CatalogImporter;

import org.xml.sax.XMLReader;

/**
 * This class represents handler of <code>DistributedVersion</code> tags.
 */
public class DistributedVersionHandler extends SoftwareItemHandler
{
    /**
     * Identification information of this class
     */
    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved."; //$NON-NLS-1$

    /**
     * XML attribute representing major-minor version.
     */
    public static final String VERSION_ATTR = "version";

    /**
     * XML attribute representing reference to the product.
     */
    public static final String PRODUCT_ATTR = "product";

    /** Version instance that is being imported */
    private DistributedVersion version = null;

    /**
     * The constructor.
     * @param xmlReader
     *      xml reader that has started this handler, a reference is needed to unset this handler from it
     * @param importer
     *      helper object that does the job of inserting objects into the database
     * @param openingTagName
     *      tag name which this handler will process
     */
    public DistributedVersionHandler(XMLReader xmlReader, CatalogImporter importer, XmlElement openingTagName)
    {
        // Passing the reader up lets the handler be detached from it after the element ends.
        super(xmlReader, importer, openingTagName);
    }

    /**
     * {@inheritDoc}
     */
     @Override
    public void handleStart() throws ImportException
    {
        // Everything comes from the opening tag's attributes. The version is imported as soon as
        // the tag starts, with no wait for an end tag.
        this.version = new DistributedVersion();

        super.fillCommonAttributes(this.version);
        this.version.setVersion(getTextAttribute(VERSION_ATTR));
        // The product attribute links this version to its parent product by GUID.
        this.version.setProductGuid(getTextAttribute(PRODUCT_ATTR));
        this.importer.importSoftwareItem(this.version);
    }
}
