/*
 * At the closing InstReg tag, builds an InstRegSignature from the common signature attributes plus
 * Key, Data and Source. It then imports the signature and stops handling events.
 */
package com.ibm.license.mgmt.admin.catalog.parser.handlers;

import com.ibm.license.mgmt.admin.catalog.domain.enums.InstRegSourceType;
import com.ibm.license.mgmt.admin.catalog.domain.signatures.InstRegSignature;
import com.ibm.license.mgmt.admin.catalog.domain.signatures.SignatureFactory;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

import org.xml.sax.SAXException;

public class InstRegHandler extends AbstractSignatureHandler
{
	static final String COPYRIGHT =
		Copyright.COPYRIGHT_2005;

    public static final String INSET_REG_TAG = "InstReg";

	public static final String KEY_ATTR = "Key";

	public static final String DATA_ATTR = "Data";

	public static final String SOURCE_ATTR = "Source";

    protected InstRegHandler() {}

    public void endElement(String uri, String localName, String qName) throws SAXException
    {
		try
		{
	        if (qName.equals(INSET_REG_TAG))
	        {
	        	InstRegSignature signature = (InstRegSignature) (this.signature = SignatureFactory.createInstRegSignature());
	        	parseCommonAttrs();

				// The Key attribute is stored as the product id.
				signature.setProductId(currentAttributes.getValue(KEY_ATTR));
				signature.setData(currentAttributes.getValue(DATA_ATTR));
				// The Source text is turned into an InstRegSourceType through its get lookup.
				signature.setSource(InstRegSourceType.get(currentAttributes.getValue(SOURCE_ATTR)));

				importer.importSignature(signature);
	            stopHandlingEvents();
	        }
		}
		catch (Exception e)
		{
			// Any failure, including one from the importer, is rethrown as a SAXException wrapping
			// the cause.
			throw new SAXException(e);
		}
    }
}
