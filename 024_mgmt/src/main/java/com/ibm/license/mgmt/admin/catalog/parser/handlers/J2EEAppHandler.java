/*
 * At the closing J2EEApp tag, creates a J2EEAppSignature, applies the common attributes and Name,
 * imports it and stops handling events; any exception becomes a SAXException.
 */
package com.ibm.license.mgmt.admin.catalog.parser.handlers;

import com.ibm.license.mgmt.admin.catalog.domain.signatures.J2EEAppSignature;
import com.ibm.license.mgmt.admin.catalog.domain.signatures.SignatureFactory;

import org.xml.sax.SAXException;

public class J2EEAppHandler extends AbstractSignatureHandler
{
    public static final String J2EE_APP_TAG = "J2EEApp";

	public static final String NAME_ATTR = "Name";

    protected J2EEAppHandler() {}

    public void endElement(String uri, String localName, String qName) throws SAXException
    {
		try
		{
	        if (qName.equals(J2EE_APP_TAG))
	        {
	        	// Stored in the inherited signature field before parseCommonAttrs runs.
	        	J2EEAppSignature signature = (J2EEAppSignature) (this.signature = SignatureFactory.createJ2EEAppSignature());
	        	parseCommonAttrs();

				signature.setName(currentAttributes.getValue(NAME_ATTR));

	        	importer.importSignature(signature);
	            stopHandlingEvents();
	        }
		}
		catch (Exception e)
		{
			throw new SAXException(e);
		}
    }
}
