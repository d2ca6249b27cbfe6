/*
 * At the closing File tag, builds a FileSignature from the common signature attributes plus Name,
 * Size and Scope. It then passes the signature to the importer and stops handling events.
 */
package com.ibm.license.mgmt.admin.catalog.parser.handlers;

import com.ibm.license.mgmt.admin.catalog.domain.enums.SignatureScopeType;
import com.ibm.license.mgmt.admin.catalog.domain.signatures.FileSignature;
import com.ibm.license.mgmt.admin.catalog.domain.signatures.SignatureFactory;

import org.xml.sax.SAXException;

public class FileHandler extends AbstractSignatureHandler
{
    public static final String FILE_TAG = "File";

	private static final String NAME_ATTR = "Name";

	private static final String SIZE_ATTR = "Size";

	private static final String SCOPE_ATTR = "Scope";

    protected FileHandler() {}

    public void endElement(String uri, String localName, String qName) throws SAXException
    {
		try
		{
	        if (qName.equals(FILE_TAG))
	        {
	        	// The signature is created only at the end tag, and it is stored in the inherited
	        	// field before parseCommonAttrs is called.
	        	FileSignature signature = (FileSignature) (this.signature = SignatureFactory.createFileSignature());
	        	parseCommonAttrs();

	        	signature.setName(currentAttributes.getValue(NAME_ATTR));
	        	// A missing or non-numeric Size, such as "12a", makes Long.valueOf throw
	        	// NumberFormatException.
	        	signature.setSize(Long.valueOf(currentAttributes.getValue(SIZE_ATTR)));
	        	signature.setScope(SignatureScopeType.get(currentAttributes.getValue(SCOPE_ATTR)));

	        	importer.importSignature(signature);
	            stopHandlingEvents();
	        }
		}
		catch (Exception e)
		{
			// Any failure, from parsing or from the importer, is rethrown wrapped in a
			// SAXException.
			throw new SAXException(e);
		}
    }

}
