/*
 * Collects an OtherSignature across its element and a nested body element. The outer start creates
 * the signature and fills shared attributes. A body child is delegated to the body handler with
 * this object as parent, so its text comes back through setBody. At the end, the body is wrapped
 * with the GUID and imported. Both setBody and handleEnd use the signature created at the outer
 * start, so that start must come first.
 */
package com.ibm.license.mgmt.catalog.importer.handlers.signatures;

import com.ibm.license.mgmt.catalog.importer.domain.signatures.OtherSignature;
import com.ibm.license.mgmt.catalog.importer.enums.XmlElement;
import com.ibm.license.mgmt.catalog.importer.exception.ImportException;
import com.ibm.license.mgmt.catalog.importer.handlers.ElementHandlerFactory;
import com.ibm.license.mgmt.catalog.importer.script.CatalogImporter;

import org.xml.sax.XMLReader;

public class OtherSignatureHandler extends SignatureHandler implements IBodyableHandler
{
    static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";
    
    private OtherSignature signature = null;

    public OtherSignatureHandler(XMLReader reader, CatalogImporter importer, XmlElement element)
    {
        super(reader, importer, element);
    }

    /**
     * Called back by the body handler; the signature must already exist from the OTHER_SIGNATURE
     * start, or this throws NullPointerException.
     */
    public void setBody(String body)
    {
        signature.setBody(body);
    }

    @Override
    protected void onStartElement(String elementName) throws ImportException
    {
        if (XmlElement.getByName(elementName) == XmlElement.OTHER_SIGNATURE)
        {
            signature = new OtherSignature();
            super.fillCommonAttributes(signature);
        }
        else if (XmlElement.getByName(elementName) == XmlElement.BODY)
            ElementHandlerFactory.getInstance().getHandler(XmlElement.BODY).startHandlingEvents(elementName,
                    currentAttributes, this);
    }

    @Override
    protected void handleEnd() throws ImportException
    {
        // The raw body text received through setBody is replaced by the extended form built from
        // it and the GUID.
        String body = BodySignatureProvider.constructExtendedSignatureBody(signature.getGuid(), signature.getBody());
        signature.setBody(body);
        
        importer.importSignature(signature);
    }

}
