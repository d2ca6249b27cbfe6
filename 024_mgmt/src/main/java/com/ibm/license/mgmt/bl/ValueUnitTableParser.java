package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.security.KeyStore;
import java.security.PublicKey;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Builds a MasterVUT from value unit table XML. The steps run in a fixed order: schema validation,
 * then the signature check with the "vutkey" certificate, then the version checks, then copying
 * each VU-entry.
 */
public class ValueUnitTableParser extends XMLParser {
    static final String COPYRIGHT = Copyright.COPYRIGHT_2006;

    /**
     * The keys label.
     */
    private static String VUT_KEY_LABEL = "vutkey";
    
    /**
     * Name of the nodes.
     */
    private final String VALUE_UNIT_TABLE_NODE_TAG = "VU-table";
    private final String VUT_VERSION_TAG = "tableversion";
    private final String VU_ENTRY_LIST_NODE_TAG = "VU-entry-list";
    private final String VU_ENTRY_NODE_TAG = "VU-entry";
    private final String VENDOR_NODE_TAG = "Vendor";
    private final String BRAND_NODE_TAG = "Brand";
    private final String TYPE_NODE_TAG = "Type";
    private final String MODEL_NODE_TAG = "Model";
    private final String VALUE_UNITS_NODE_TAG = "Value-units";
    private final String START_DATE_NODE_TAG = "Start-date";
    private final String END_DATE_NODE_TAG = "End-date";
    private final String TOOL_VERSION_NODE_TAG = "Tool-version";
    
    /**
     * These three name attributes, not child elements. They are read through getAttributes().
     */
    private final String INTERNAL_VALUE_TAG = "internal-value";
    private final String DISPLAYABLE_VALUE_TAG = "displayable-value";
    private final String PROCESSOR_DESCRIPTION_TAG = "Processor-description";

    /**
     * The version of the current VUT.
     */
    private Date vuTableVersion;

    /**
     * Constructor.
     */
    public ValueUnitTableParser() {
        // XMLParser methods use trace but never assign it, so this must happen before any
        // inherited method is called.
        trace = new TraceHandler.TraceFeeder(this.getClass());
    }

    /**
     * This function parses the specified VUT with the "validating" and
     * "nameSpaceAware" settings if requested; on a SAX parse error it throws,
     * on any other SAX error it returns null; otherwise returns a Document
     * object.
     * @param vutReader The reader of the VUT to be parsed.
     * @param checkSchemaAndSignature Whether to validate against the schema.
     * @param basePath The path where the schema is.
     * @return The document containing paresed information - or null if not
     * correct.
     * @throws SlmException If a parsing error occurs.
     */
    private Document parseVUTfile(final Reader vutReader,
            final boolean checkSchemaAndSignature, final String basePath)
            throws SlmException {
        // Specify path to schema documents for grammar-specific validation
        final String[] schemaSrc = { basePath
                        + "webdoc/xml/ee/xmldsig-core-schema.xsd",
                basePath + "webdoc/xml/import/VU-table.xsd" };
        // The schema paths above are built by plain concatenation, so basePath must end with a
        // path separator.
        DocumentBuilder builder = null;
        DocumentBuilderFactory factory = null;
        Document document = null;
        
        trace.debug("parseVUTFile");
        
        try {
            factory = DocumentBuilderFactory.newInstance();

            // Keep external entities from being resolved.
            factory.setExpandEntityReferences(false);
            // A parser that rejects these features still works; only
            // setExpandEntityReferences(false) then applies.
            try {
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException e) {
                trace.debug("External entity features not supported by the parser");
            }

            // If the user wants to make all checks necessary by VUT parsing.
            if (checkSchemaAndSignature) {
                // Set parser features
                factory.setValidating(true);
                // Schema validation through the JAXP schemaLanguage attribute needs both flags set
                // before the attributes below.
                factory.setNamespaceAware(true);
                // Throws java.lang.IllegalArgumentException if the schema
                // definition is wrong.
                try {
                    // Both schemas are given: the XML-signature schema and the VU-table schema.
                    factory
                            .setAttribute("http://java.sun.com/xml/jaxp/properties/schemaLanguage",
                                    "http://www.w3.org/2001/XMLSchema");
                    factory
                            .setAttribute("http://java.sun.com/xml/jaxp/properties/schemaSource",
                                    schemaSrc);
                } catch (IllegalArgumentException e) {
                    trace.log("An internal error occurred setting up the "
                            + "VUT parser factory: " + e.getMessage());
                    trace.error(e);
                    throw new SlmException("CODIF0666E", e);
                }
            }

            // Factory settings only affect builders created after them, so this comes last.
            builder = factory.newDocumentBuilder();
            
            // This is to override the default error handler.
            builder.setErrorHandler(new ErrorHandler() {
                // Raise an exception in this case.
                public void fatalError(SAXParseException exception)
                        throws SAXParseException {
                    // Rethrowing aborts builder.parse, and the exception reaches the
                    // SAXParseException catch below.
                    throw exception;
                }

                // Raise an exception in this case too.
                public void error(SAXParseException e) 
                    throws SAXParseException {
                    // Without this rethrow, schema validation errors would only be reported, and a
                    // document that breaks the schema would be returned.
                    throw e;
                }

                // Don't die on a warning, and log the warning.
                public void warning(SAXParseException err) 
                    throws SAXParseException {
                    // Warnings are logged and parsing goes on.
                    trace.jlog("warning", "Warning while parsing the VUT file: "
                            + err.getMessage());
                }
            });
            // The reader is consumed here. A second parse of the same content needs a new reader.
            InputSource is = new InputSource(vutReader);
            document = builder.parse(is);
        } catch (IOException e) {
            trace.log("Error generated while reading the VUT file: " + e.getMessage());
            trace.error(e);
            throw new SlmException("CODIF0666E", new Object[] { e.getMessage() });
        } catch (ParserConfigurationException e) {
            trace.log("Error generated while parsing the VUT file: " + e.getMessage());
            trace.error(e);
            throw new SlmException("CODIF0666E", new Object[] { e.getMessage() });
        } catch (SAXParseException e) {
            // This catch must stay before SAXException, its superclass. Parse and validation
            // errors end here with CODDB2130E and never yield null.
            trace.jlog("parseVUTfile", "Error generated by the VUT parser: " + e.getMessage());
            throw new SlmException("CODDB2130E", e);
        } catch (SAXException e) {
            // Any other SAX failure yields null, which createFromVUT answers by calling
            // checkSchemaVersion.
            trace.jlog("parseVUTfile", "Error generated while parsing the VUT: " + e.getMessage());
            document = null;
        } 
        
        return document;
    }

    /**
     * Just check the schema version of the file to tell why the import
     * operation failed; it doesn't set up any factory and always throws.
     * @param vutReader The reader of the VUT.
     * @param basePath The path where the schema is.
     * @throws SlmException If the VUT is not correct.
     */
    private void checkSchemaVersion(final Reader vutReader, 
            final String basePath) throws SlmException {
        Document document = null;
        Node vutTableNode = null;
        
        trace.debug("checkSchemaVersion");
        
        // The content is parsed again without validation or schema setup, so a table that fails
        // validation can still be read for its schemaversion attribute. A parse error here still
        // throws CODDB2130E from parseVUTfile.
        document = parseVUTfile(vutReader, false, basePath);
        if (document == null) {
            trace.exit("checkSchemaVersion - parse failed");
            throw new SlmException("CODDB2130E");
        }
        
        // Search for the VU-table node.
        for (Node child = document.getFirstChild(); child != null; child = child
                .getNextSibling()) {
            // This compares the qualified node name, so only an unprefixed VU-table root element
            // matches.
            if (child.getNodeName().equals(VALUE_UNIT_TABLE_NODE_TAG)) {
                vutTableNode = child;
                break;
            }
        }
        
        if (vutTableNode == null) {
            trace.exit("checkSchemaVersion - no VUT element");
            throw new SlmException("CODDB2130E");
        }
        NamedNodeMap attributes = vutTableNode.getAttributes();
        Node schemaVersionNode = attributes.getNamedItem("schemaversion");

        if (schemaVersionNode == null) {
            trace.exit("checkSchemaVersion - no schemaVersion attribute");
            throw new SlmException("CODDB2130E");
        }
        
        // Check schema version
        if (!schemaVersionNode.getNodeValue().trim().equals("2006-05-12")) {

            trace.log("The schema version is: '" +
                    schemaVersionNode.getNodeValue().trim() + "', expected: '" +
                    "2006-05-12" + "'");

            trace.exit("checkSchemaVersion - wrong schema version");
            throw new SlmException("CODDB2131E");
        }

        // The schema version matches, so the failure lies elsewhere. This method never returns
        // normally.
        trace.exit("checkSchemaVersion - version ok, file corrupted");
        throw new SlmException("CODDB2130E");
    }

    /**
     * Parse an internal value.
     * @param node The node from which the info will be retrieved.
     * @return The parsed internal value.
     * @throws SlmException If it is not possible to parse the internal value.
     */
    private String getInternalValue(Node node) throws SlmException {
        // The node must carry the attribute, because getNamedItem returns null when it is absent.
        // The value is trimmed.
        return node.getAttributes().getNamedItem(
                INTERNAL_VALUE_TAG).getNodeValue().trim();
    }
    
    /**
     * Parse a displayable value.
     * @param node The node from which the info will be retrieved.
     * @return The parsed diaplayable value.
     * @throws SlmException If it is not possible to parse the displayable value.
     */
    private String getDisplayableValue(Node node) throws SlmException {
        return node.getAttributes().getNamedItem(
                DISPLAYABLE_VALUE_TAG).getNodeValue().trim();
    }
    
    /**
     * Turns every VU-entry child of the list into one VUTBO and one ProcessorTypeBO and adds both
     * to masterVUT. Other children are skipped, and an empty list adds nothing.
     */
    private void parseEntryList(MasterVUT masterVUT,
            Node vuEntryListNode) throws SlmException {
        Node vuEntryNode = null;

        for (Node child = vuEntryListNode.getFirstChild(); child != null; child = child
                .getNextSibling()) {
            if (child.getNodeName().equals(VU_ENTRY_NODE_TAG)) {
                vuEntryNode = child;
                // Fresh objects are created per entry, so no value carries over from the previous
                // entry.
                VUTBO vutbo = new VUTBO();

                ProcessorTypeBO processorType = new ProcessorTypeBO();

                final Node processorDescrAttr = vuEntryNode.getAttributes()
                        .getNamedItem(PROCESSOR_DESCRIPTION_TAG);
                // Processor-description is optional. getNodeValue works on the attribute node
                // because its value is held in a text child.
                if (processorDescrAttr != null) {
                    final String processorDescription = getNodeValue(processorDescrAttr);
                    trace.data("Found VU-entry, Processor-description: "
                            + processorDescription);
                    processorType.setDescription(processorDescription);
                }

                for (Node vuEntryChildren = vuEntryNode.getFirstChild(); vuEntryChildren != null; 
                        vuEntryChildren = vuEntryChildren.getNextSibling()) {
                    // Children may come in any order. A repeated child overwrites the earlier
                    // value, and unknown names and whitespace text are ignored.
                    final String nodeName = vuEntryChildren.getNodeName();

                    if (nodeName.equals(VENDOR_NODE_TAG)) {
                        final String internalValue = getInternalValue(
                                vuEntryChildren);
                        trace.data("Found Vendor, internal-value: " + internalValue);
                        processorType.setVendorInternalValue(internalValue);
                        
                        final String displayableValue = getDisplayableValue(
                                vuEntryChildren);
                        trace.data("Found Vendor, displayable-value: " + displayableValue);
                        processorType.setVendorDisplayValue(displayableValue);
                        
                    } else if (nodeName.equals(BRAND_NODE_TAG)) {
                        final String internalValue = getInternalValue(
                                vuEntryChildren);
                        trace.data("Found Brand, internal-value: " + internalValue);
                        processorType.setBrandInternalValue(getInternalValue(
                                vuEntryChildren));
                        
                        final String displayableValue = getDisplayableValue(
                                vuEntryChildren);
                        trace.data("Found Brand, displayable-value: " + displayableValue);
                        processorType.setBrandDisplayValue(displayableValue);
                        
                    } else if (nodeName.equals(TYPE_NODE_TAG)) {
                        final String internalValue = getInternalValue(
                                vuEntryChildren);
                        trace.data("Found Type, internal-value: " + internalValue);
                        processorType.setTypeInternalValue(internalValue);
                        
                        final String displayableValue = getDisplayableValue(
                                vuEntryChildren);
                        trace.data("Found Type, displayable-value: " + displayableValue);
                        processorType.setTypeDisplayValue(displayableValue);
                    } else if (nodeName.equals(MODEL_NODE_TAG)) {
                        final String internalValue = getInternalValue(
                                vuEntryChildren);
                        trace.data("Found Model, internal-value: " + internalValue);
                        processorType.setModelInternalValue(internalValue);
                        
                        final String displayableValue = getDisplayableValue(
                                vuEntryChildren);
                        trace.data("Found Model, displayable-value: " + displayableValue);
                        processorType.setModelDisplayValue(displayableValue);
                        
                    } else if (nodeName.equals(VALUE_UNITS_NODE_TAG)) {
                        final String valueUnits = getNodeValue(vuEntryChildren);
                        trace.data("Found Value-units, value: " + valueUnits);
                        // The value is parsed as a float and truncated toward zero: "12.9" gives
                        // 12 and "100" gives 100. Non-numeric text throws NumberFormatException.
                        vutbo.setValueUnits(new Float(valueUnits).intValue());
                    } else if (nodeName.equals(START_DATE_NODE_TAG)) {
                        final String startDateString = getNodeValue(vuEntryChildren);
                        trace.data("Found Start-date, value: " + startDateString);
                        // "undefined" gives a null date. Any other text must parse and lie in
                        // range, or CODDB2113E is thrown.
                        vutbo.setStartDate(parseXMLDateTime(startDateString));
                    } else if (nodeName.equals(END_DATE_NODE_TAG)) {
                        final String endDateString = getNodeValue(vuEntryChildren);
                        trace.data("Found End-date, value: " + endDateString);
                        vutbo.setEndDate(parseXMLDateTime(endDateString));
                    } else if (nodeName.equals(TOOL_VERSION_NODE_TAG)) {
                        final String toolVersion = getNodeValue(vuEntryChildren);
                        trace.data("Found Tool-version, value: " + toolVersion);
                        vutbo.setToolVersion(toolVersion);
                    }
                }

                // Reset ZERO type if not needed
                if (processorType.isZEROType() && 
                        processorType.getVendorInternalValue() != null &&
                        !processorType.getVendorInternalValue().equals("UNK")) {
                    // This is reached only when the vendor internal value is present and differs
                    // from "UNK". With no vendor or vendor "UNK", the ZERO type is kept.
                    processorType.resetZEROType();
                }

                // The entry and the master table's processor types hold the same ProcessorTypeBO
                // instance.
                vutbo.setProcessorType(processorType);
                masterVUT.addVutEntry(vutbo);
                masterVUT.addProcessorType(processorType);
            }
        }
    }

    /**
     * Parse VU table entries.
     * @param masterVUT The master VUT.
     * @param valueUnitTableNode The DOM node to be parsed.
     * @throws SlmException If the table can not be parsed successfully.
     */
    private void parseValueUnitTable(final MasterVUT masterVUT,
            final Node valueUnitTableNode) throws SlmException {
        Node vuEntryListNode = null;

        // for every VU entry list
        for (Node valueUnitTableChild = valueUnitTableNode.getFirstChild(); 
                valueUnitTableChild != null;
                valueUnitTableChild = valueUnitTableChild.getNextSibling()) {
            // Every VU-entry-list is parsed in document order, so entries from all lists go into
            // one MasterVUT.
            if (valueUnitTableChild.getNodeName()
                    .equals(VU_ENTRY_LIST_NODE_TAG)) {
                vuEntryListNode = valueUnitTableChild;
                parseEntryList(masterVUT, vuEntryListNode);
            }
        }
    }

    /**
     * Retrieve the info from the document passed as parameter: version; VU
     * entries; vendors, brands, types and models.
     * @param document The input document.
     * @return The filled-in master VUT.
     * @throws SlmException If the table could not be parsed successfully or if it had
     * a too old version date.
     */
    private MasterVUT fillValueUnitTable(final Document document) throws SlmException {
        Node valueUnitTableNode = null;
        String version = null;

        final MasterVUT masterVUT = new MasterVUT();

        // Search for the VU-table node.
        for (Node child = document.getFirstChild(); 
                child != null;
                child = child.getNextSibling()) {
            // There is no break, so the last matching top-level node is used. Its tableversion
            // attribute is read below.
            if (child.getNodeName().equals(VALUE_UNIT_TABLE_NODE_TAG)) {
                valueUnitTableNode = child;
            }
        }

        // Get specified parameters
        final NamedNodeMap attributes = valueUnitTableNode.getAttributes();
        final Node vutTableVersionAttr = attributes.getNamedItem(VUT_VERSION_TAG);

        version = vutTableVersionAttr.getNodeValue().trim();
        // parseXMLDateTime already range-checks the date and returns null for "undefined".
        vuTableVersion = parseXMLDateTime(version);

        // Check the date to avoid overlongs table versions (> 9999)
        if (!checkDate(vuTableVersion)) {
            trace.log("The table version is: '" + vuTableVersion + "'");
            trace.exit("fillValueUnitTable - wrong table version date");
            throw new SlmException("CODDB2130E");
        }

        // Check if version is older than installed VUT
        final Date installedVersion = VUTBO.getVUTVersion();
        // The comparison is strict, so a table with the same version as the installed one is
        // accepted. Only an older one gets CODDB2132E.
        if (vuTableVersion.before(installedVersion)) {

            trace.log("The table version is: '" + version +
                "', while the current is: '" + installedVersion + "'");

            trace.exit("fillValueUnitTable - old table version date");
            throw new SlmException("CODDB2132E");
        }

        // The version is set before the entries are parsed. Nothing is added to masterVUT until
        // all checks above have passed.
        masterVUT.setVersion(vuTableVersion);
        parseValueUnitTable(masterVUT, valueUnitTableNode);
        return masterVUT;
    }

    /**
     * Create a MasterVUT from the content passed as argument. The content is
     * verified to be compatible with the 'VU-table.xsd' schema. It is then
     * checked to have correct digital signature. It is then transformed into
     * a MasterVUT. For any problem, a corresponding SlmException is thrown.
     * @param vutFile The content of the XML Value Unit Table file.
     * @param schemaDirectoryName The directory where the schema for the file to
     *            be parsed is located.
     * @param keyStoreDirectoryName The directory where the key store is located.
     * @return The parsed master VUT.
     * @throws SlmException It thrown if the file can't be parsed and validated
     *             successfully.
     */
    public MasterVUT createFromVUT(final String vutFile, 
            final String schemaDirectoryName,
            final String keyStoreDirectoryName) throws SlmException {
        Document document = null;
        StringReader vutReader = null;
        KeyStore keyStore = null;

        // Open a reader on the file content.
        vutReader = new StringReader(vutFile);
        
        // Ask the parser to parse and create a DOM document and to validate
        // it against the VU-table schema.
        document = parseVUTfile(vutReader, true,
                schemaDirectoryName);
        // checkSchemaVersion always throws, so past this block document is not null.
        if (document == null) {
            // Something went wrong, probably file corrupted
            vutReader.close();

            // Throw an exception
            checkSchemaVersion(new StringReader(vutFile),
                    schemaDirectoryName);
        }

        // Retrieve info to check methods
        keyStore = openKeyStore(keyStoreDirectoryName);
        PublicKey key = null;
        try {
            // A missing alias makes getCertificate return null. The resulting exception is also
            // caught and mapped to CODIF0666E.
            key = keyStore.getCertificate(VUT_KEY_LABEL).getPublicKey();
        } catch (Exception e) {
            trace.log("Error generated while retrieving the key: " + e.getMessage());
            trace.error(e);
            throw new SlmException("CODIF0666E");
        }

        // The signature is checked before fillValueUnitTable, so no content from an unverified
        // document reaches the MasterVUT.
        checkDigitalSignatureValid(document, key);

        return fillValueUnitTable(document);
    }
    
}
