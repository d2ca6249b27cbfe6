package com.ibm.license.mgmt.catalog.importer.handlers.software;

import com.ibm.license.mgmt.catalog.importer.domain.software.CVersionId;
import com.ibm.license.mgmt.catalog.importer.domain.software.DistributedRelease;
import com.ibm.license.mgmt.catalog.importer.enums.ProductRole;
import com.ibm.license.mgmt.catalog.importer.enums.XmlElement;
import com.ibm.license.mgmt.catalog.importer.exception.ImportException;
import com.ibm.license.mgmt.catalog.importer.script.CatalogImporter;

import org.xml.sax.XMLReader;

/**
 * This class represents handler of <code>DistributedRelease</code> tags.
 */
public class DistributedReleaseHandler extends SoftwareItemHandler
{
    /**
     * Identification information of this class
     */
    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved."; //$NON-NLS-1$

    /** XML attribute representing human readable textual release. */
    public static final String RELEASE_ATTR = "release";
    /** XML attribute representing the version this release belongs to. */
    public static final String VERSION_ATTR = "version";
    /** XML attribute representing minor version id. */
    public static final String CVERSION_ID_ATTR = "cVersionId";
    /** XML attribute representing platform. */
    public static final String PLATFORM_NAME = "platformName";
    /**
     * XML attribute representing the STG group of a software product release.
     */
    public static final String STG_ATTR = "stg";

    /** Release instance that is being imported */
    private DistributedRelease release = null;

    /**
     * The constructor.
     * @param xmlReader
     *      xml reader that has started this handler, a reference is needed to unset this handler from it
     * @param importer
     *      helper object that does the job of inserting objects into the database
     * @param openingTagName
     *      tag name which this handler will process
    */
    public DistributedReleaseHandler(XMLReader xmlReader, CatalogImporter importer, XmlElement openingTagName)
    {
        super (xmlReader, importer, openingTagName);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStartElement(String name) throws ImportException
    {
        // Unlike products, a release is imported at its opening tag. This puts it in place before
        // its CVersionId children refer to its GUID.
        if (XmlElement.getByName(name) == XmlElement.DISTRIBUTED_RELEASE)
        {
            this.release = new DistributedRelease();

            super.fillCommonAttributes(this.release);
            // The release text goes into the version field. The version attribute holds the GUID
            // of the parent version.
            this.release.setVersion(getTextAttribute(RELEASE_ATTR));
            this.release.setVersionGuid(getTextAttribute(VERSION_ATTR));

            // The role is set by fillCommonAttributes, so this check must come after it. The STG
            // group is read only for software product releases.
            if (this.release.getRole() == ProductRole.SOFTWARE_PRODUCT)
            {
                this.release.setStgGroup(getTextAttribute(STG_ATTR));
            }

            this.importer.importSoftwareItem(this.release);
        }
        else if (XmlElement.getByName(name) == XmlElement.CVERSION_ID)
        {
            // Each CVersionId child becomes its own record, linked to the enclosing release by
            // GUID. A CVersionId before any DistributedRelease tag finds release null.
            CVersionId cvid = new CVersionId();
            cvid.setExtId(getTextAttribute(CVERSION_ID_ATTR));
            cvid.setPlatformName(getTextAttribute(PLATFORM_NAME));
            cvid.setReleaseGuid(this.release.getGuid());
            this.importer.importCVersion(cvid);
        }
    }
}
