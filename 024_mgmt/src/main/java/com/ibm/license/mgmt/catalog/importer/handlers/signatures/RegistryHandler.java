/*
 * Handles one registry child element without importing anything itself. It reads the key, value
 * and type attributes and maps the type text to a SignatureType through the registry-type lookup.
 * It then hands the three values to the parent handler through IRegistryableHandler.
 */
package com.ibm.license.mgmt.catalog.importer.handlers.signatures;

import com.ibm.license.mgmt.catalog.importer.enums.SignatureType;
import com.ibm.license.mgmt.catalog.importer.enums.XmlElement;
import com.ibm.license.mgmt.catalog.importer.exception.ImportException;
import com.ibm.license.mgmt.catalog.importer.handlers.ElementHandler;
import com.ibm.license.mgmt.catalog.importer.script.CatalogImporter;

import org.xml.sax.XMLReader;

public class RegistryHandler extends ElementHandler {
    static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";

    private static final String KEY_ATTR = "key";
    private static final String VALUE_ATTR = "value";
    private static final String TYPE_ATTR = "type";

    public RegistryHandler(XMLReader reader, CatalogImporter importer, XmlElement element) {
        super(reader, importer, element);
    }

    @Override
    protected void handleStart() throws ImportException {
        // Values are passed on as read; the cast below requires the parent to implement
        // IRegistryableHandler, otherwise a ClassCastException is thrown.
        String key = getTextAttribute(KEY_ATTR);
        String value = getTextAttribute(VALUE_ATTR);
        SignatureType type = SignatureType.getByRegistryTypeName(getTextAttribute(TYPE_ATTR));

        ((IRegistryableHandler) parentHandler).setRegistry(key, value, type);
    }
}
