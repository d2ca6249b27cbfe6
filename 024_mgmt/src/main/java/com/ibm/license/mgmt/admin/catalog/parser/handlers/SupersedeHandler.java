/*
 * Builds a Supersede record from a Supersede element's OldID and NewID attributes when that
 * element ends, and passes it to the parent handler under SUPERSEDE_TAG. End events for other tags
 * are ignored, and the handler stops handling events only after the Supersede tag closes.
 */
package com.ibm.license.mgmt.admin.catalog.parser.handlers;

import com.ibm.license.mgmt.admin.catalog.domain.Supersede;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SupersedeHandler extends ElementHandler {
	public static final String SUPERSEDE_TAG = "Supersede";

	public static final String OLD_ID_ATTR = "OldID";
	public static final String NEW_ID_ATTR = "NewID";

	// -----------------------------------------------------
	// Instance data members
	// -----------------------------------------------------

	private Supersede supersede = null;

	// ---------------------------------------------------------
	// Constructor
	// ---------------------------------------------------------

	protected SupersedeHandler() {
	}

	// --------------------------------------------------------
	// ElementHandler interface implementation
	// --------------------------------------------------------

	/**
	 * Processes the start of an element.
	 */
	public void startElement(String uri, String localName, String qName,
			Attributes attrs) throws SAXException {
		super.startElement(uri, localName, qName, attrs);
	}

	/**
	 * Process the end of the element.
	 */
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		/*
		 * Create a new Supersede element and set its attributes.
		 */

		if (qName.equals(SUPERSEDE_TAG)) {
			// The IDs are kept as the raw attribute strings with no registry lookup; a missing
			// attribute is passed on as null.
			supersede = new Supersede();
			supersede.setEXTOldID(currentAttributes.getValue(OLD_ID_ATTR));
			supersede.setEXTNewID(currentAttributes.getValue(NEW_ID_ATTR));

			parentHandler.setAttribute(SUPERSEDE_TAG, supersede);

			stopHandlingEvents();
		}
	}
}
