/*
 * Creates an XslmIdSignature at the element's start and fills the shared signature attributes. It
 * names the signature by joining the publisher, product, version and feature ID attributes with
 * dots. The signature is then imported right away.
 */
package com.ibm.license.mgmt.catalog.importer.handlers.signatures;

import com.ibm.license.mgmt.catalog.importer.domain.signatures.XslmIdSignature;
import com.ibm.license.mgmt.catalog.importer.enums.XmlElement;
import com.ibm.license.mgmt.catalog.importer.exception.ImportException;
import com.ibm.license.mgmt.catalog.importer.script.CatalogImporter;

import org.xml.sax.XMLReader;

public class XslmIdSignatureHandler extends SignatureHandler {
    static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";

    public static final String DEFAULT_SEPARATOR = ".";

    private static final String PUBLISHER_ID_ATTR = "publisherId";
    private static final String PRODUCT_ID_ATTR = "productId";
    private static final String VERSION_ID_ATTR = "versionId";
    private static final String FEATURE_ID_ATTR = "featureId";

    private XslmIdSignature signature = null;

    public XslmIdSignatureHandler(XMLReader reader, CatalogImporter importer, XmlElement element) {
        super(reader, importer, element);
    }

    @Override
    protected void handleStart() throws ImportException {
        signature = new XslmIdSignature();

        super.fillCommonAttributes(signature);

        String publisherId = getTextAttribute(PUBLISHER_ID_ATTR);
        String productId = getTextAttribute(PRODUCT_ID_ATTR);
        String versionId = getTextAttribute(VERSION_ID_ATTR);
        String featureId = getTextAttribute(FEATURE_ID_ATTR);

        signature.setName(createName(publisherId, productId, versionId, featureId));

        importer.importSignature(signature);
    }

    /**
     * Joins the four parts in fixed order with one separator between each; for example, parts "A",
     * "B", "C", "D" give "A.B.C.D". A null part is written as the text "null", because
     * StringBuffer.append writes null that way.
     */
    private String createName(String publisherId, String productId, String versionId, String featureId) {
        StringBuffer buffer = new StringBuffer();

        buffer.append(publisherId).append(DEFAULT_SEPARATOR).append(productId).append(DEFAULT_SEPARATOR).append(
                versionId).append(DEFAULT_SEPARATOR).append(featureId);

        return buffer.toString();
    }
}
