/*
 * Handles an ExtSig element by building an ExtSigSignature from its attributes and a nested Body
 * element, then passing it to the importer. A Body start tag goes to a child handler made by the
 * factory with this handler as parent, and that child reports the body text back through
 * setAttribute. At the closing ExtSig tag, the common and ExtSig-specific attributes are applied
 * and the signature is imported.
 */
package com.ibm.license.mgmt.admin.catalog.parser.handlers;

import com.ibm.license.mgmt.admin.catalog.domain.enums.SignatureScopeType;
import com.ibm.license.mgmt.admin.catalog.domain.signatures.ExtSigSignature;
import com.ibm.license.mgmt.admin.catalog.domain.signatures.SignatureFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ExtSigHandler extends AbstractSignatureHandler
{
    public static final String EXT_SIG_TAG = "ExtSig";

	private static final String KEY_ATTR = "Key";

	private static final String SCOPE_ATTR = "Scope";

    protected ExtSigHandler() {}

    public void startElement(String uri, String localName, String qName, Attributes attributes)
    	throws SAXException
	{
        // A fresh signature is created on each start event this handler sees, before the tag name
        // is checked.
        signature = SignatureFactory.createExtSigSignature();
        if (qName.equals("Body"))
        {
        	try
			{
				// The class looked up is ExtSigBodyHandler, built from "ExtSig" plus "Body".
				ElementHandlerFactory.createHandler(EXT_SIG_TAG + qName, this).startHandlingEvents(qName, attributes);
			}
			catch (UnknownHandlerException e)
			{
				// Wraps the factory failure so the SAX parse stops with a SAXException.
				throw new SAXException(e);
			}
        }
        else
        {
        	super.startElement(uri, localName, qName, attributes);
        }
    }

    public void endElement(String uri, String localName, String qName) throws SAXException
    {
		try
		{
	        if (qName.equals(EXT_SIG_TAG))
	        {
	        	parseCommonAttrs();

	        	ExtSigSignature signature = (ExtSigSignature) this.signature;
	        	signature.setKey(currentAttributes.getValue(KEY_ATTR));
	        	signature.setScope(SignatureScopeType.get(currentAttributes.getValue(SCOPE_ATTR)));

	        	importer.importSignature(signature);
	            stopHandlingEvents();
	        }
		}
		catch (Exception e)
		{
			throw new SAXException(e);
		}
    }

    protected void setAttribute(String name, Object value)
			throws SAXException
	{
    	// Only the "Body" name is used; any other name is ignored.
    	if (name.equals("Body"))
		{
    		((ExtSigSignature) signature).setBody((String) value);
		}
	}

}
