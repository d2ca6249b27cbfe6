package com.ibm.license.mgmt.catalog.importer.handlers.software;

import com.ibm.license.mgmt.catalog.importer.domain.software.Variation;
import com.ibm.license.mgmt.catalog.importer.enums.XmlElement;
import com.ibm.license.mgmt.catalog.importer.exception.ImportException;
import com.ibm.license.mgmt.catalog.importer.handlers.KbDefinitionTypeHandler;
import com.ibm.license.mgmt.catalog.importer.script.CatalogImporter;

import java.text.ParseException;

import org.xml.sax.XMLReader;

/**
 * This class represents handler of <code>Variation</code> tags.
 */
public class VariationHandler extends KbDefinitionTypeHandler
{
    /**
     * Identification information of this class
     */
    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved."; //$NON-NLS-1$

    /** XML attribute representing major-minor, usually the same as version. */
    public static final String VARIATION_ATTR = "variation";
    /** XML attribute representing version, this variation is based on. */
    public static final String RELEASE_ATTR = "release";
    /** XML attribute representing activation date of this particular variation. */
    public static final String ACTIVATION_DATE = "activationDate";

    /** Variation instance that is being imported */
    private Variation variation = null;

    /**
     * The constructor.
     * @param xmlReader
     *      xml reader that has started this handler, a reference is needed to unset this handler from it
     * @param importer
     *      helper object that does the job of inserting objects into the database
     * @param openingTagName
     *      tag name which this handler will process
     */
    public VariationHandler(XMLReader xmlReader, CatalogImporter importer, XmlElement openingTagName)
    {
        // Variations take only the base KbDefinitionTypeHandler attributes, not the software item
        // fields such as name or manufacturer.
        super (xmlReader, importer, openingTagName);
    }

    /**
     * @throws ImportException
     *      when importing variation fails for any reason
     * {@inheritDoc}
     */
    @Override
    public void handleStart() throws ImportException
    {
        this.variation = new Variation();

        super.fillCommonAttributes(this.variation);
        // The variation attribute fills the version field, and the release attribute holds the
        // GUID of the release it is based on.
        this.variation.setVersion(getTextAttribute(VARIATION_ATTR));
        this.variation.setReleaseGuid(getTextAttribute(RELEASE_ATTR));

        try
        {
            // An absent activationDate gives null. A present but unparsable value aborts this
            // element.
            this.variation.setActivationDate(getDateAttribute(ACTIVATION_DATE, null));
        }
        catch (ParseException e)
        {
            // The guid comes from fillCommonAttributes above, so the failing element can be
            // identified. Nothing is imported when this is thrown.
            throw new ImportException(String.format("Unable to parse activationDate on variation element with guid: %s",
                                                    this.variation.getGuid()), e);
        }

        this.importer.importSoftwareItem(this.variation);
    }
}
