package com.ibm.license.mgmt.core.actions.catalog;

import com.ibm.license.mgmt.catalog.importer.enums.XmlElement;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Action class for reading software catalog attributes from &lt;software_knowledge_base&gt; element.
 */
public class GetCatalogAttributesAction extends AbstractAction {

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    /**
     * <code>XML_LAST_MODIFICATION_ATTR</code> - XML last modification attribute.
     */
    public static final String XML_LAST_MODIFICATION_ATTR = "lastModification";

    /**
     * <code>XML_DATABASE_ID_ATTR</code> - XML database instance id attribute.
     */
    public static final String XML_DATABASE_ID_ATTR = "databaseInstanceId";

    /**
     * <code>XML_DATABASE_NAME_ATTR</code> - XML database instance name attribute.
     */
    public static final String XML_DATABASE_NAME_ATTR = "databaseInstanceName";

    /**
     * <code>XML_EXPORT_TIME_ATTR</code> - XML creation date attribute.
     */
    public static final String XML_EXPORT_TIME_ATTR = "creationDate";

    /**
     * <code>XML_SOURCE_TYPE</code> - XML source type attribute.
     */
    public static final String XML_SOURCE_TYPE = "sourceType";

    /**
     * <code>XML_TYPE</code> - XML type attribute.
     */
    public static final String XML_TYPE = "type";

    /**
     * <code>SOURCE_TYPE_IBM</code> - Source type value.
     */
    public static final String SOURCE_TYPE_IBM = "IBM";

    /**
     * <code>TYPE_DELTA</code> - Delta type value.
     */
    public static final String TYPE_DELTA = "delta";

    /**
     * <code>isIBMUseOnly</code>.
     */
    private boolean isIBMUseOnly = false;

    /**
     * <code>isSnapshotMode</code>. If false, then the catalog is an incremental one
     */
    private boolean isSnapshotMode = true;

    /**
     * <code>catalogStream</code> - Input stream to be read.
     */
    private InputStream catalogStream = null;

    /**
     * <code>sourceType</code> - From the catalog attribute.
     */
    private String sourceType = null;

    /**
     * <code>type</code> - From the catalog attribute.
     */
    private String type = null;

    /**
     * These four stay null until doAction runs, and also when the root element lacks the matching
     * attribute.
     */
    private String lastModification;

    private String creationDate;

    private String databaseInstanceId;

    private String databaseInstanceName;

    /**
     * Read the catalog attributes from <code>catalogStream</code> and derive the IBM-only and snapshot flags from
     * them.
     * 
     * @throws SlmException -
     *         can be thrown for the following reasons:<br>
     *         <code>CODDB2136E</code> - XML parsing error.
     */
    @Override
    public void doAction() throws SlmException {
        trace.entry("doAction");
        readAttributesFromFile();

        // Both flags are reset on every run, so running the same instance again never keeps values
        // from an earlier catalog.
        isIBMUseOnly = false;
        // The match ignores case, so "ibm" also counts; a missing sourceType means not IBM-only.
        if (sourceType != null && sourceType.equalsIgnoreCase(SOURCE_TYPE_IBM)) {
            isIBMUseOnly = true;
        }
        isSnapshotMode = true;
        // Only a type of "delta", in any case, marks an incremental catalog; a missing or any
        // other type keeps snapshot mode.
        if (type != null && type.equalsIgnoreCase(TYPE_DELTA)) {
            isSnapshotMode = false;
        }

        trace.exit("doAction");
    }

    /**
     * Read <code>catalogStream</code> and store the software catalog attributes from
     * &lt;software_knowledge_base&gt; element.
     * 
     * @throws SlmException -
     *         can be thrown for the following reasons:<br>
     *         <code>CODDB2136E</code> - XML parsing error<br>
     *         <code>CODIF1501E</code> - I/O error while reading the catalog
     */
    private void readAttributesFromFile() throws SlmException {
        trace.entry("readAttributesFromFile");

        try {
            // Create a SAX XMLReader using a factory:
            XMLReader parser = XMLReaderFactory.createXMLReader();

            // Do not resolve external entities or DTDs
            disableFeature(parser, "http://xml.org/sax/features/external-general-entities");
            // Each feature is turned off in its own call, so a parser that rejects one still has
            // the others turned off.
            disableFeature(parser, "http://xml.org/sax/features/external-parameter-entities");
            // This feature is specific to Apache parsers; other parsers may not know it, and
            // disableFeature then ignores it.
            disableFeature(parser, "http://apache.org/xml/features/nonvalidating/load-external-dtd");

            // Handler storing the attributes of the root element:
            DefaultHandler handler = new DefaultHandler() {

                // The handler writes straight into the outer fields. The whole document is still
                // parsed after the root element has been read.
                @Override
                public void startElement(String namespaceURI, String lName, String qName, Attributes attrs)
                    throws SAXException {
                    // Any element with this qualified name, at any depth, overwrites all six
                    // values, and attributes it lacks become null.
                    if (qName.equals(XmlElement.SOFTWARE_KNOWLEDGE_BASE.getName())) {
                        lastModification = attrs.getValue(XML_LAST_MODIFICATION_ATTR);
                        creationDate = attrs.getValue(XML_EXPORT_TIME_ATTR);
                        databaseInstanceId = attrs.getValue(XML_DATABASE_ID_ATTR);
                        databaseInstanceName = attrs.getValue(XML_DATABASE_NAME_ATTR);
                        sourceType = attrs.getValue(XML_SOURCE_TYPE);
                        type = attrs.getValue(XML_TYPE);
                    }
                }
            };

            // Set the ContentHandler...
            parser.setContentHandler(handler);

            // Parse the file...
            parser.parse(new InputSource(catalogStream));
        } catch (SAXException e) {
            trace.jerror("doAction", e);
            // Parsing errors become CODDB2136E and read errors become CODIF1501E; the cause is
            // only traced, not attached to the SlmException.
            throw new SlmException("CODDB2136E");
        } catch (IOException e) {
            trace.jerror("doAction", e);
            throw new SlmException("CODIF1501E");
        }

        trace.exit("readAttributesFromFile");
    }

    /**
     * Turns off the given parser feature if the parser knows it.
     * 
     * @param parser
     * @param feature
     */
    private static void disableFeature(XMLReader parser, String feature) {
        // setFeature can only throw these two checked exceptions. In either case the parser keeps
        // its default for that feature and parsing still goes ahead.
        try {
            parser.setFeature(feature, false);
        } catch (SAXNotRecognizedException e) {
            // feature unknown to this parser
        } catch (SAXNotSupportedException e) {
            // feature cannot be changed in this parser
        }
    }

    /**
     * Sets <code>catalogStream</code>.
     * 
     * @param catalogStream
     *        The catalogStream to set.
     */
    public void setCatalogStream(InputStream catalogStream) {
        this.catalogStream = catalogStream;
    }

    /**
     * @return Returns the lastModification.
     */
    public String getLastModification() {
        return lastModification;
    }

    /**
     * @return Returns the creationDate.
     */
    public String getCreationDate() {
        return creationDate;
    }

    /**
     * @return Returns the databaseInstanceId.
     */
    public String getDatabaseInstanceId() {
        return databaseInstanceId;
    }

    /**
     * @return Returns the databaseInstanceName.
     */
    public String getDatabaseInstanceName() {
        return databaseInstanceName;
    }

    /**
     * @return Returns the sourceType.
     */
    public String getSourceType() {
        return sourceType;
    }

    /**
     * Gets <code>isIBMUseOnly</code>.
     * 
     * @return Value of <code>isIBMUseOnly</code>.
     */
    public boolean isIBMUseOnly() {
        return isIBMUseOnly;
    }

    /**
     * gets <code>isSnapshotMode</code> If false, then the catalog is an incremental one
     * 
     * @return true for a snapshot catalog (i.e. not incremental)
     */
    public boolean isSnapshotMode() {
        return isSnapshotMode;
    }

}
