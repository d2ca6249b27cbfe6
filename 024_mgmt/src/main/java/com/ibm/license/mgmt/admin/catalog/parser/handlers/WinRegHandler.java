/*
 * Turns a WinReg element into a Windows registry signature when that element ends and passes it to
 * the importer. SignatureFactory creates the signature, which is placed in the inherited signature
 * field before parseCommonAttrs runs. The signature then gets the Key, Data and Type values.
 */
package com.ibm.license.mgmt.admin.catalog.parser.handlers;

import com.ibm.license.mgmt.admin.catalog.domain.enums.WinRegDataType;
import com.ibm.license.mgmt.admin.catalog.domain.signatures.SignatureFactory;
import com.ibm.license.mgmt.admin.catalog.domain.signatures.WinRegSignature;

import org.xml.sax.SAXException;

public class WinRegHandler extends AbstractSignatureHandler {
	public static final String WIN_REG_TAG = "WinReg";

	public static final String KEY_ATTR = "Key";
	public static final String DATA_ATTR = "Data";
	public static final String TYPE_ATTR = "Type";

	// ---------------------------------------------------------
	// Constructor
	// ---------------------------------------------------------

	protected  WinRegHandler() {
	}

	// --------------------------------------------------------
	// ElementHandler interface implementation
	// --------------------------------------------------------

	/**
	 * Process the end of the element.
	 */
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		try {
			/*
			 * Create a new Windows Registry signature and set its attributes.
			 */

			if (qName.equals(WIN_REG_TAG)) {
				final WinRegSignature signature = SignatureFactory.createWinRegSignature();

				// Assigned before parseCommonAttrs is called, so the base class field holds this
				// signature during that call.
				super.signature = signature;
				parseCommonAttrs();

				signature.setKey(currentAttributes.getValue(KEY_ATTR));
				signature.setData(currentAttributes.getValue(DATA_ATTR));
				// The Type string is converted through WinRegDataType.get rather than stored as
				// text.
				signature
						.setType(WinRegDataType.get(currentAttributes.getValue(TYPE_ATTR)));

				importer.importSignature(signature);
				stopHandlingEvents();
			}
		} catch (Exception e) {
			// Every exception, runtime ones included, is wrapped in SAXException, unlike
			// ReleaseHandler and VendorHandler, which rethrow RuntimeExceptions unchanged.
			throw new SAXException(e);
		}
	}
}
