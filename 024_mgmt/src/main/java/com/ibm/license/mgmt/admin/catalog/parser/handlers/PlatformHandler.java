/*
 * When the Platform element closes, creates a Platform from its Name and ID attributes, imports it
 * and stops handling events. startElement only defers to the base class.
 */
package com.ibm.license.mgmt.admin.catalog.parser.handlers;

import com.ibm.license.mgmt.admin.catalog.domain.Platform;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PlatformHandler extends ElementHandler
{
    public static final String PLATFORM_TAG = "Platform";

    public static final String ID_ATTR = "ID";
    public static final String NAME_ATTR = "Name";

    private Platform platform = null;

    protected PlatformHandler() {}

    public void startElement(String uri, String localName, String qName, Attributes attributes)
    	throws SAXException
	{
        super.startElement(uri, localName, qName, attributes);
    }

    public void endElement(String uri, String localName, String qName) throws SAXException
    {
		try
		{
	        if (qName.equals(PLATFORM_TAG))
	        {
	            platform = new Platform();
	            platform.setName(currentAttributes.getValue(NAME_ATTR));
	            platform.setExternalOID(currentAttributes.getValue(ID_ATTR));

	            importer.importPlatform(platform);
	            stopHandlingEvents();
	        }
		}
		catch (RuntimeException e)
		{
			// Unchecked exceptions pass through unchanged; only checked ones are wrapped in a
			// SAXException.
			throw e;
		}
		catch (Exception e)
		{
			throw new SAXException(e);
		}
    }
}
