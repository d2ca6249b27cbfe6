/*
 * Walks a SOAP response with SAX, collecting one Properties map per object of the requested class
 * and the enumeration token used for the next call. A start tag matching the class name,
 * XmlFragment or IdentifyResponse opens a fresh props, and its end tag appends props to
 * parsedAttributes. Events between them go to AttributeHandler. Outside them, EnumerationContext
 * text is buffered and EndOfSequence marks the enumeration finished. After parsing, callers read
 * getParsedAttributes, getEnumerationContext and isEnded.
 */
package com.ibm.license.mgmt.vmmanager.hyperv.parser.handlers;

import com.ibm.license.mgmt.vmmanager.hyperv.cim.ObjectType;

import java.util.Properties;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Common parser for SOAP requests (Windows)
 * 
 */

public class SOAPEnvelopeHandler extends AttributeHandler {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
	private static final String TAG_XML_FRAGMENT = "XmlFragment";
	private static final String TAG_IDENTIFY_RESPONSE = "IdentifyResponse";
	private static final String TAG_ENUMERATION_CONTEXT = "EnumerationContext";
	private static final String TAG_END_OF_SEQUENCE = "EndOfSequence";

	/**
	 * True between the start and end tag of an object; subclasses read it to know they are inside
	 * one.
	 */
	protected boolean insideClassTag;
	private String className; // skip other objects in the envelop
	private StringBuffer enumerationContext; // enumeration token for the next
												// call
	private boolean insideEnumContext; // true when data between enum tags
	private boolean isEnded; // end of enumeration

	public SOAPEnvelopeHandler(ObjectType myObjectType) {
		super(myObjectType);
		className = myObjectType.getClassName();
		isEnded = false;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (insideClassTag) {
			super.characters(ch, start, length);
		} else if (insideEnumContext) {
			// insideEnumContext is set only together with a new buffer, so enumerationContext is
			// non-null here.
			enumerationContext.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (isClassNameEvent(localName)) {
			insideClassTag = false;
			parsedAttributes.add(props);
			props = null;
		} else if (insideClassTag) {
			super.endElement(uri, localName, qName);
		} else
		// inside envelop
		if (localName.equalsIgnoreCase(TAG_ENUMERATION_CONTEXT)) {
			insideEnumContext = false;
		}
	}

	@Override
	public void startElement(final String uri, final String localName,
			final String qName, final Attributes atts) throws SAXException {
		if (isClassNameEvent(localName)) {
			insideClassTag = true;
			props = new Properties();// new attribute map
		} else if (insideClassTag) {
			super.startElement(uri, localName, qName, atts);
		} else
		// inside envelop
		if (localName.equalsIgnoreCase(TAG_ENUMERATION_CONTEXT)) {
			insideEnumContext = true;
			// A new buffer per tag means a second EnumerationContext in one response replaces the
			// first.
			enumerationContext = new StringBuffer();
		} else if (localName.equalsIgnoreCase(TAG_END_OF_SEQUENCE)) {
			// Once set, isEnded stays true for the life of this handler; nothing here clears it.
			isEnded = true;
		}

	}

	/**
	 * @param localName
	 * @return whether the element starts or ends the desired class or one of
	 *         the fake tags XmlFragment and IdentifyResponse.
	 */
	private boolean isClassNameEvent(String localName) {
		return localName.equalsIgnoreCase(className)
				|| localName.equalsIgnoreCase(TAG_XML_FRAGMENT)
				|| localName.equalsIgnoreCase(TAG_IDENTIFY_RESPONSE);
	}

	/**
	 * Null until an EnumerationContext tag has been seen, and again after resetEnumerationContext.
	 */
	public String getEnumerationContext() {
		if (enumerationContext != null) {
			return enumerationContext.toString();
		} else
			return null;
	}

	public void resetEnumerationContext() {
		enumerationContext = null;
	}

	public boolean isEnded() {
		return isEnded;
	}

}
