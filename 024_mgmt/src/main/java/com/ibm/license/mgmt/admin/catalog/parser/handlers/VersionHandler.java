/*
 * Builds a Version domain object from a Version element and the Release element nested in it.
 * initHandler creates the Version. A nested Release start tag makes startElement create a child
 * handler through ElementHandlerFactory with this handler as parent, and that child later calls
 * setAttribute with RELEASE_TAG to attach its Release. On the Version end tag, endElement fills
 * the attributes and PIDs, hands the version to its own parent under VERSION_TAG, and stops
 * handling events.
 */
package com.ibm.license.mgmt.admin.catalog.parser.handlers;

import com.ibm.license.mgmt.admin.catalog.domain.PID;
import com.ibm.license.mgmt.admin.catalog.domain.Release;
import com.ibm.license.mgmt.admin.catalog.domain.Vendor;
import com.ibm.license.mgmt.admin.catalog.domain.Version;
import com.ibm.license.mgmt.admin.catalog.persistence.PORegistry;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class VersionHandler extends ElementHandler {
    public static final String COPYRIGHT = "(C) Copyright Example Corporation 2001,2010. All rights reserved.";

    public static final String VERSION_TAG = "Version";

    public static final String ID_ATTR = "ID";

    public static final String IS_DELETED_ATTR = "IsDeleted";

    public static final String NAME_ATTR = "Name";

    public static final String VERSION_VALUE_ATTR = "Value";

    public static final String DESCRIPTION_ATTR = "Description";

    public static final String VENDOR_ID_ATTR = "VendorID";

    public static final String IS_IBM_ATTR = "IsIBM";

    public static final String IS_PVU_PRICED = "isPVUpriced";

    public static final String IS_SUB_CAP = "isSubCap";

    public static final String LICENSE_TYPE = "LicenseType";

    public static final String PIDS = "PIDs";

    public static final String GUID_ATTR = "Guid";

    /**
     * Filled by both setAttribute and endElement, which assume initHandler has already created it.
     */
    private Version version = null;

    protected VersionHandler() {
    }

    protected void initHandler() {
        version = new Version();
    }

    public void startElement(String uri, String localName, String qName,
            Attributes attrs) throws SAXException {
        if (qName.equals(ReleaseHandler.RELEASE_TAG)) {
            ElementHandler handler;
            try {
                // The child handler receives this element's attributes through
                // startHandlingEvents, and an unknown tag from the factory becomes a SAXException.
                // Other start tags fall through to the base class.
                handler = ElementHandlerFactory.createHandler(qName, this);
                handler.startHandlingEvents(qName, attrs);
            } catch (UnknownHandlerException e) {
                throw new SAXException(e);
            }
        } else {
            super.startElement(uri, localName, qName, attrs);
        }
    }

    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        try {
            if (qName.equals(VERSION_TAG)) {
                // Same mapping as ReleaseHandler: Name fills both name and display name, and each
                // flag is false unless its value is "true" ignoring case. LicenseType is null when
                // absent and must otherwise parse as a short.
                version.setExternalOID(currentAttributes.getValue(ID_ATTR));
                version.setName(currentAttributes.getValue(NAME_ATTR));
                version.setDisplayName(currentAttributes.getValue(NAME_ATTR));  
                
                version.setDescription(currentAttributes
                        .getValue(DESCRIPTION_ATTR));
                version.setDeleted(Boolean.valueOf(currentAttributes
                        .getValue(IS_DELETED_ATTR)));
                version.setVersionValue(currentAttributes
                        .getValue(VERSION_VALUE_ATTR));
                Vendor vendor = getVendor(currentAttributes
                        .getValue(VENDOR_ID_ATTR));
                version.setVendor(vendor);
                version.setIBM(Boolean.valueOf(currentAttributes
                        .getValue(IS_IBM_ATTR)));
                version.setPVU(Boolean.valueOf(currentAttributes
                        .getValue(IS_PVU_PRICED)));
                version.setSubCap(Boolean.valueOf(currentAttributes
                        .getValue(IS_SUB_CAP)));
                String tmp = currentAttributes.getValue(LICENSE_TYPE);
                version.setLicenseType(tmp != null ? Short.valueOf(tmp) : null);
                version.setGuid(currentAttributes.getValue(GUID_ATTR));

                /*
                 * Process the PIDs IDREFs attribute, if supplied
                 */
                String attr = currentAttributes.getValue(PIDS);
                if (attr != null) {
                    attr = attr.trim();
                    if (attr.length() > 0) {
                        // Trimmed and split on whitespace; each ID is resolved through PORegistry
                        // and stored under that PID's own external OID.
                        String[] pidKeys = attr.split("\\s+");

                        if (pidKeys.length == 0) {
                            pidKeys = new String[] { attr };
                        }

                        for (String pidId : pidKeys) {
                            final PID pidObj = (PID) (PORegistry.get(PID.class,
                                    pidId));

                            version.getPids().put(pidObj.getExternalOID(),
                                    pidObj);
                        }
                    }
                }

                // Sent only when the Version tag closes; end tags of other elements leave the
                // version untouched.
                parentHandler.setAttribute(VERSION_TAG, version);

                stopHandlingEvents();
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    /**
     * Receives the Release built by the nested ReleaseHandler; any other tag is ignored.
     */
    protected void setAttribute(String tag, Object attr) throws SAXException {
        if (tag.equals(ReleaseHandler.RELEASE_TAG)) {
            version.setRelease((Release) attr);
        }
    }

}
