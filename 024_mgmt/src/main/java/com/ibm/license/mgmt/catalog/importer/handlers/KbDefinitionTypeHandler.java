/*
 * Base for handlers of catalog definitions that carry a guid, creation and modification dates and
 * a deleted flag. It copies those attributes of the current tag into a DomainObject.
 */
package com.ibm.license.mgmt.catalog.importer.handlers;

import com.ibm.license.mgmt.catalog.importer.domain.DomainObject;
import com.ibm.license.mgmt.catalog.importer.enums.XmlElement;
import com.ibm.license.mgmt.catalog.importer.exception.ImportException;
import com.ibm.license.mgmt.catalog.importer.script.CatalogImporter;

import java.text.ParseException;

import org.xml.sax.XMLReader;

public abstract class KbDefinitionTypeHandler extends ElementHandler {
    public KbDefinitionTypeHandler(XMLReader reader, CatalogImporter importer, XmlElement elementToHandle) {
        super(reader, importer, elementToHandle);
    }

    public static final String GUID_ATTR = "guid";
    public static final String CREATION_ATTR = "created";
    public static final String LAST_MODIFICATION_ATTR = "modified";
    public static final String DELETION_ATTR = "deleted";

    /**
     * The guid is set first so that the error message can name it. Missing dates become null and a
     * missing deleted flag becomes false; only a malformed date aborts, wrapped in
     * ImportException. The map must still hold the definition's own start-tag attributes, because
     * each child start tag clears it.
     */
    protected void fillCommonAttributes(DomainObject obj) throws ImportException {
        obj.setGuid(getTextAttribute(GUID_ATTR));

        try {
            obj.setCreated(getDateAttribute(CREATION_ATTR, null));
            obj.setModified(getDateAttribute(LAST_MODIFICATION_ATTR, null));
            obj.setDeleted(getBooleanAttrbiute(DELETION_ATTR, false));
        } catch (ParseException e) {
            throw new ImportException(String.format("Unable to parse date on manufacturer element with guid: %s", obj.getGuid()), e);
        }
    }
}
