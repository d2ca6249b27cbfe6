/*
 * Builds a Vendor from a Vendor element's attributes when that element ends and passes it straight
 * to the importer through importVendor, not to a parent handler. End events for other tags are
 * ignored. RuntimeExceptions pass through unchanged, and checked exceptions are wrapped in
 * SAXException.
 */
package com.ibm.license.mgmt.admin.catalog.parser.handlers;

import com.ibm.license.mgmt.admin.catalog.domain.Vendor;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class VendorHandler extends ElementHandler {
    public static final String VENDOR_TAG = "Vendor";

    public static final String ID_ATTR = "ID";
    public static final String NAME_ATTR = "Name";
    public static final String GUID_ATTR = "Guid";
    public static final String ALIAS_ATTR = "Alias";

    // -----------------------------------------------------
    // Instance data members
    // -----------------------------------------------------

    private Vendor vendor = null;

    // ---------------------------------------------------------
    // Constructor
    // ---------------------------------------------------------

    protected VendorHandler() {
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
        try {
            /*
             * Create a new Vendor element and set attributes.
             */
            if (qName.equals(VENDOR_TAG)) {
                vendor = new Vendor();
                vendor.setName(currentAttributes.getValue(NAME_ATTR));
                
                // The display name is Alias when that attribute is present, otherwise Name. An
                // empty Alias is still non-null, so it replaces the name; with no Alias, Name
                // "Example" displays as "Example".
                String alias = currentAttributes.getValue(ALIAS_ATTR);
                if (alias != null) {
                    vendor.setDisplayName(alias);
                }
                else {
                    vendor.setDisplayName(vendor.getName());
                }
                
                vendor.setExternalOID(currentAttributes.getValue(ID_ATTR));
                vendor.setGuid(currentAttributes.getValue(GUID_ATTR));

                // The import comes before stopHandlingEvents, so that call is not reached when
                // importVendor throws.
                importer.importVendor(vendor);

                stopHandlingEvents();
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }
}
