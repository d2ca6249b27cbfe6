/*
 * Creates a J2EEApplicationSignature at the element's start. It fills the shared signature
 * attributes, takes the name from the name attribute and imports the signature immediately.
 */
package com.ibm.license.mgmt.catalog.importer.handlers.signatures;

import com.ibm.license.mgmt.catalog.importer.domain.signatures.J2EEApplicationSignature;
import com.ibm.license.mgmt.catalog.importer.enums.XmlElement;
import com.ibm.license.mgmt.catalog.importer.exception.ImportException;
import com.ibm.license.mgmt.catalog.importer.script.CatalogImporter;

import org.xml.sax.XMLReader;

public class J2EEApplicationSignatureHandler extends SignatureHandler {
    static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";

    private static final String NAME_ATTR = "name";

    private J2EEApplicationSignature signature = null;

    public J2EEApplicationSignatureHandler(XMLReader reader, CatalogImporter importer, XmlElement element) {
        super(reader, importer, element);
    }

    @Override
    protected void handleStart() throws ImportException {
        signature = new J2EEApplicationSignature();

        super.fillCommonAttributes(signature);

        // This is the only attribute specific to this signature type; all other fields come from
        // fillCommonAttributes.
        signature.setName(getTextAttribute(NAME_ATTR));

        importer.importSignature(signature);
    }
}
