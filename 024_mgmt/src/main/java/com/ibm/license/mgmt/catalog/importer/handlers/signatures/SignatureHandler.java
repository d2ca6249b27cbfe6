/*
 * Extends the parent handler's common attribute filling with the attributes every signature
 * element shares. Subclasses call fillCommonAttributes on their new signature. After the inherited
 * fields are set, it sets the discovered item and resolves the platform through the importer's
 * cache.
 */
package com.ibm.license.mgmt.catalog.importer.handlers.signatures;

import com.ibm.license.mgmt.catalog.importer.domain.DomainObject;
import com.ibm.license.mgmt.catalog.importer.domain.signatures.Signature;
import com.ibm.license.mgmt.catalog.importer.enums.XmlElement;
import com.ibm.license.mgmt.catalog.importer.exception.ImportException;
import com.ibm.license.mgmt.catalog.importer.handlers.KbDefinitionTypeHandler;
import com.ibm.license.mgmt.catalog.importer.script.CatalogImporter;

import org.xml.sax.XMLReader;

public class SignatureHandler extends KbDefinitionTypeHandler {
    static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";

    private static final String DISCOVERED_ITEM_ATTR = "discoveredItem";
    private static final String PLATFORM_ATTR = "platform";

    public SignatureHandler(XMLReader reader, CatalogImporter importer, XmlElement element) {
        super(reader, importer, element);
    }

    @Override
    protected void fillCommonAttributes(DomainObject object) throws ImportException {
        super.fillCommonAttributes(object);

        // Callers must pass a Signature subtype; any other DomainObject makes this cast throw
        // ClassCastException.
        Signature signature = (Signature) object;

        signature.setDiscoveredItem(getTextAttribute(DISCOVERED_ITEM_ATTR));
        // When the platform attribute is absent, the default -1 is used, and that ID is looked up
        // in the cache like any other.
        signature.setPlatform(importer.getCache().getPlatformByID(getIntAttribute(PLATFORM_ATTR, -1)));
    }

}
