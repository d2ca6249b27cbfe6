/*
 * Builds an InstallRegistrySignature from one element's attributes at its start. Common fields are
 * filled first. Then key becomes the name, data becomes the value, and the source attribute is
 * mapped to a SignatureType. The signature is passed to the importer at once.
 */
package com.ibm.license.mgmt.catalog.importer.handlers.signatures;

import com.ibm.license.mgmt.catalog.importer.domain.signatures.InstallRegistrySignature;
import com.ibm.license.mgmt.catalog.importer.enums.SignatureType;
import com.ibm.license.mgmt.catalog.importer.enums.XmlElement;
import com.ibm.license.mgmt.catalog.importer.exception.ImportException;
import com.ibm.license.mgmt.catalog.importer.script.CatalogImporter;

import org.xml.sax.XMLReader;

public class InstallRegistrySignatureHandler extends SignatureHandler {
    static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";

    public static final String KEY_ATTR = "key";
    public static final String DATA_ATTR = "data";
    public static final String SOURCE_ATTR = "source";

    private InstallRegistrySignature signature = null;

    public InstallRegistrySignatureHandler(XMLReader reader, CatalogImporter importer, XmlElement element) {
        super(reader, importer, element);
    }

    @Override
    protected void handleStart() throws ImportException {
        signature = new InstallRegistrySignature();

        super.fillCommonAttributes(signature);

        signature.setName(getTextAttribute(KEY_ATTR));
        signature.setValue(getTextAttribute(DATA_ATTR));
        // The source text is translated through SignatureType's install-registry lookup, not the
        // registry-type lookup that RegistryHandler uses for its type attribute.
        signature.setType(SignatureType.getByInstallRegistrySourceName(getTextAttribute(SOURCE_ATTR)));

        importer.importSignature(signature);
    }

}
