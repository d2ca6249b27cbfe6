/*
 * SAX handler that captures the text of chosen child elements into props, one entry per element,
 * keyed by local name. The chosen names come from the ObjectType's class attributes. startElement
 * opens a buffer for a listed name, characters fill it, and endElement stores it. props is never
 * created here; SOAPEnvelopeHandler creates it per object and appends it to parsedAttributes.
 */
package com.ibm.license.mgmt.vmmanager.hyperv.parser.handlers;

import com.ibm.license.mgmt.vmmanager.hyperv.cim.ObjectType;

import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AttributeHandler extends DefaultHandler {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
	protected Properties props;
	protected List<java.util.Properties> parsedAttributes = new LinkedList<Properties>();

	private Set<String> attributesToParse;

	private String currentAttribute;

	private StringBuffer currentCharacters;

	public AttributeHandler(ObjectType myObjectType) {
		super();

		attributesToParse = myObjectType.getClassAttributes();

	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {

		// SAX may split one value across several calls, hence the appending; text outside a
		// tracked element is dropped.
		if (currentAttribute != null) {

			currentCharacters.append(ch, start, length);

		}

	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {

		if (currentAttribute != null) {

			props.setProperty(currentAttribute, currentCharacters.toString());
			// Clearing the name stops later text and end tags from touching the value just stored.
			currentAttribute = null;

		}

	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {

		if (attributesToParse.contains(localName)) {

			currentAttribute = localName;
			currentCharacters = new StringBuffer();

		}

	}

	public List<Properties> getParsedAttributes() {

		return parsedAttributes;

	}

}
