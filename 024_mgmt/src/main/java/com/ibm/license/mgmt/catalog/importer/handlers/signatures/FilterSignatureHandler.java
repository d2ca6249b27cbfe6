/*
 * Turns one filter-signature element into an OtherSignature, all at the element's start. The
 * shared signature attributes are filled first. The package name, version and vendor attributes
 * are then combined with the signature's GUID into a generated body. The finished signature goes
 * straight to the importer.
 */
package com.ibm.license.mgmt.catalog.importer.handlers.signatures;

import com.ibm.license.mgmt.catalog.importer.domain.signatures.OtherSignature;
import com.ibm.license.mgmt.catalog.importer.enums.XmlElement;
import com.ibm.license.mgmt.catalog.importer.exception.ImportException;
import com.ibm.license.mgmt.catalog.importer.script.CatalogImporter;

import org.xml.sax.XMLReader;

public class FilterSignatureHandler extends SignatureHandler {
    static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";

    private static final String PACKAGE_NAME_ATTR = "packageName";
    private static final String PACKAGE_VERSION_ATTR = "packageVersion";
    private static final String PACKAGE_VENDOR_ATTR = "packageVendor";

    private OtherSignature signature = null;
    private String packageName = null;
    private String packageVersion = null;
    private String packageVendor = null;

    public FilterSignatureHandler(XMLReader reader, CatalogImporter importer, XmlElement element) {
        super(reader, importer, element);
    }

    @Override
    protected void handleStart() throws ImportException {
        signature = new OtherSignature();

        // Runs before the body is built, because the body below is made from signature.getGuid()
        // and needs whatever GUID these common attributes set.
        super.fillCommonAttributes(signature);

        packageName = getTextAttribute(PACKAGE_NAME_ATTR);
        packageVersion = getTextAttribute(PACKAGE_VERSION_ATTR);
        packageVendor = getTextAttribute(PACKAGE_VENDOR_ATTR);

        // Arguments are passed as GUID, name, vendor, version, so vendor comes before version,
        // unlike the order the attributes are read above.
        signature.setBody(BodySignatureProvider.constructFilterSignatureBody(
           signature.getGuid(), packageName, packageVendor, packageVersion) );

        importer.importSignature(signature);
    }
}
