package com.ibm.license.mgmt.catalog.importer.handlers.software;

import com.ibm.license.mgmt.catalog.importer.domain.software.DistributedProduct;
import com.ibm.license.mgmt.catalog.importer.enums.XmlElement;
import com.ibm.license.mgmt.catalog.importer.exception.ImportException;
import com.ibm.license.mgmt.catalog.importer.handlers.ElementHandlerFactory;
import com.ibm.license.mgmt.catalog.importer.handlers.IAliasableHandler;
import com.ibm.license.mgmt.catalog.importer.script.CatalogImporter;

import org.xml.sax.XMLReader;

/**
 * This class represents handler of <code>DistributedProduct</code> tags.
 *
 */
public class DistributedProductHandler extends SoftwareItemHandler implements IAliasableHandler
{
    /**
     * Identification information of this class
     */
    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved."; //$NON-NLS-1$

    /** Tag attribute that indicates that this product supports sub-capacity licensing.  */
    public static final String SUBCAP_ATTR = "subCapacityLicensing";

    /** Tag attribute that indicates that this product should be counted in PVU. */
    public static final String PVU_ATTR = "PVU";

    /** Tag attribute that indicates the IPLA value of the product. */
    public static final String IPLA_ATTR = "IPLA";

    /** Product instance that is being imported */
    private DistributedProduct product = null;

    /**
     * The constructor.
     * @param xmlReader
     *      xml reader that has started this handler, a reference is needed to unset this handler from it
     * @param importer
     *      helper object that does the job of inserting objects into the database
     * @param openingTagName
     *      tag name which this handler will process
     */
    public DistributedProductHandler(XMLReader xmlReader, CatalogImporter importer, XmlElement openingTagName)
    {
        // The caller's XMLReader is passed up so the handler can be detached from it again after
        // the DistributedProduct element ends.
        super (xmlReader, importer, openingTagName);
    }

    /**
     * Sets alias of the product being imported.
     * @param alias
     *      alias of this product
     */
    public void setAlias(String alias)
    {
        // Relies on the product that onStartElement creates for the DistributedProduct tag; before
        // that tag, product is null.
        this.product.setAlias(alias);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStartElement(String name) throws ImportException
    {
        // Only the opening DistributedProduct tag creates a new product. Other element names
        // besides Alias are ignored.
        if (XmlElement.getByName(name) == XmlElement.DISTRIBUTED_PRODUCT)
        {
            this.product = new DistributedProduct();
            super.fillCommonAttributes(this.product);
            // Both flags default to false when their attribute is absent. IPLA defaults to null.
            this.product.setSubcap(getBooleanAttrbiute(SUBCAP_ATTR, false));
            this.product.setPvu(getBooleanAttrbiute(PVU_ATTR, false));
            this.product.setIpla(getTextAttribute(IPLA_ATTR, null));
        }
        else if (XmlElement.getByName(name) == XmlElement.ALIAS)
        {
            // This handler passes itself as the target, so the alias handler can reach setAlias on
            // the product built above.
            ElementHandlerFactory.getInstance().getHandler(XmlElement.ALIAS).startHandlingEvents(name, this.currentAttributes, this);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void handleEnd() throws ImportException
    {
        // Import waits for the end tag so that aliases from child elements are already set on the
        // product when it is written.
        this.importer.importSoftwareItem(this.product);
    }
}
