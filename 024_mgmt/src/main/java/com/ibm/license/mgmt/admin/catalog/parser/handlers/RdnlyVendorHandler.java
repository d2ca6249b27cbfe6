/*
 * When an RdnlyVendor element closes, builds a Vendor from Name, Guid and Alias. It hands the
 * vendor to the parent handler under the name "RdnlyVendor" rather than to the importer, then
 * stops handling events. startElement only defers to the base class.
 */
package com.ibm.license.mgmt.admin.catalog.parser.handlers;

import com.ibm.license.mgmt.admin.catalog.domain.Vendor;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class RdnlyVendorHandler extends ElementHandler
{
	private static final String NAME_ATTR = "Name";
	private static final String GUID_ATTR = "Guid";
	private static final String ALIAS_ATTR = "Alias";

    protected RdnlyVendorHandler() {}

    public void startElement(String uri, String localName, String qName, Attributes attributes)
    	throws SAXException
	{
        super.startElement(uri, localName, qName, attributes);
    }

    public void endElement(String uri, String localName, String qName) throws SAXException
    {
        // The tag name is matched literally. Nothing is caught here, so an exception from the
        // parent's setAttribute propagates as thrown.
        if (qName.equals("RdnlyVendor"))
        {
            Vendor vendor = new Vendor();
            vendor.setName(currentAttributes.getValue(NAME_ATTR));
            vendor.setGuid(currentAttributes.getValue(GUID_ATTR));

            String alias = currentAttributes.getValue(ALIAS_ATTR);
            if (alias != null)
            {
                vendor.setDisplayName(alias);
            }
            else
            {
                // Without an Alias, the display name falls back to the Name attribute, which may
                // itself be null.
                vendor.setDisplayName(vendor.getName());
            }

            // Uses the parentHandler inherited field:
            parentHandler.setAttribute("RdnlyVendor", vendor);

            stopHandlingEvents();
        }
    }
}
