/*
 * Turns an XslmId element into an XSLM identifier signature when that element ends and passes it
 * to the importer. SignatureFactory creates the signature, which is stored in the inherited
 * signature field before parseCommonAttrs. The signature then gets the publisher, product, version
 * and feature IDs, and the handler stops handling events.
 */
package com.ibm.license.mgmt.admin.catalog.parser.handlers;

import com.ibm.license.mgmt.admin.catalog.domain.signatures.SignatureFactory;
import com.ibm.license.mgmt.admin.catalog.domain.signatures.XslmIdSignature;

import org.xml.sax.SAXException;

public class XslmIdHandler extends AbstractSignatureHandler {
	public static final String XSLM_ID_TAG = "XslmId";

	public static final String PUBLISHER_ID_ATTR = "PublisherID";
	public static final String PRODUCT_ID_ATTR = "ProductID";
	public static final String VERSION_ID_ATTR = "VersionID";
	public static final String FEATURE_ID_ATTR = "FeatureID";

	// ---------------------------------------------------------
	// Constructor
	// ---------------------------------------------------------

	protected XslmIdHandler() {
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
			 * Create a new XSLM Id signature and set its attributes.
			 */

			if (qName.equals(XSLM_ID_TAG)) {
				final XslmIdSignature signature = SignatureFactory.createXslmIdSignature();

				// Assigned before parseCommonAttrs is called, so the base class field holds this
				// signature during that call.
				super.signature = signature;
				parseCommonAttrs();

				// The four identifiers are copied as raw attribute strings, with no lookup or
				// parsing.
				signature.setPublisherID(currentAttributes
						.getValue(PUBLISHER_ID_ATTR));
				signature.setProductID(currentAttributes
						.getValue(PRODUCT_ID_ATTR));
				signature.setVersionID(currentAttributes
						.getValue(VERSION_ID_ATTR));
				signature.setFeatureID(currentAttributes
						.getValue(FEATURE_ID_ATTR));

				importer.importSignature(signature);
				stopHandlingEvents();
			}
		} catch (Exception e) {
			// Every failure, runtime exceptions included, surfaces as a SAXException.
			throw new SAXException(e);
		}
	}
}
