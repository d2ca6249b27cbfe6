/*
 * Builds a software scan file as an XML DOM and serializes it to bytes with CRLF line ends. The
 * constructor creates a fixed skeleton: the root holds CIT, CIT holds XSE at version 1.0, and XSE
 * holds Plugins and Signatures. Subclasses get the live document and elements through the
 * protected getters, append plugins and attributes, and then call generateFileContent.
 * appendFSScanner adds the scanner attributes stored for the agent or platform, plus CPU
 * threshold, maximum query time and interrupt-on-timeout settings. It uses agentId, divisionId,
 * agentVersion and the inherited platform, all of which must be set beforehand.
 */
package com.ibm.license.mgmt.core.actions.filegenerators;

import com.ibm.license.mgmt.bl.CITAttributeBO;
import com.ibm.license.mgmt.bl.DivisionBO;
import com.ibm.license.mgmt.core.actions.agent.GetAgentConfAction;
import com.ibm.license.mgmt.core.actions.helper.CitCpuUsageLimiterHelper;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.io.StringWriter;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public abstract class SoftwareScanFileGenerator extends AbstractFileGenerator {

    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    /**
     * Either id may be null, and validate needs at least one. When both are set, agentId takes
     * priority in the attribute and timeout lookups.
     */
    protected Long agentId, divisionId;

    // XML structure elements
    private Document document = null;

    /**
     * These references point into the document built in initialize, so appending to them changes
     * the output directly.
     */
    private Element rootElement = null;

    private Element citElement = null;

    private Element xseElement = null;

    private Element pluginsElement = null;

    private Element signaturesElement = null;

    /**
     * Used only by the CPU limit helper in appendFSScanner, so setAgentVersion must be called
     * before that method runs.
     */
    private String agentVersion;

    // XML structure elements values
    public static final String NODE_NAME_IBM = "IBM";

    public static final String NODE_NAME_CIT = "CIT";

    public static final String NODE_NAME_XSE = "XSE";

    public static final String NODE_NAME_PLUGINS = "Plugins";

    public static final String ATTR_PLUGIN = "Plugin";

    public static final String NODE_NAME_FS_SCANNER = "FSScanner";

    public static final String NODE_NAME_REG_PLUGIN = "RegPlugin";

    public static final String ATTR_NAME = "name";

    public static final String ATTR_VALUE = "value";

    public static final String ATTR_VERSION = "version";

    public static final String ATTR_VERSION_VALUE = "1.0";

    public static final String NODE_NAME_ATTRIBUTE = "Attribute";

    public static final String NODE_NAME_SIGNATURES = "Signatures";

    // FSScanner and signatures attributes
    public static final String SKIP_THE_SAME_GUIDS_ATTRIBUTE = "skipTheSameGuids";

    public static final String REPORT_SHARED_DISK_ATTRIBUTE = "reportSharedDisk";

    public static final String INTERRUPT_ON_TIMEOUT_ATTRIBUTE = "interruptOnTimeout";

    public static final String MAX_QUERY_TIME_ATTRIBUTE = "maxQueryTime";

    // Attribute values
    public static final String VALUE_TRUE = "true";

    /**
     * Every serialized line ends with this sequence, whatever line separator the host uses.
     */
    public static final String NEWLINE = "\r\n";

    protected SoftwareScanFileGenerator() throws SlmException {
        // The skeleton exists before any setter is called, so subclasses can use the getters right
        // after construction.
        initialize();
    }

    /**
     * Set agent id
     * @param agentId
     */
    public void setAgentId(Long agentId) {
        this.agentId = agentId;
    }

    public void setDivisionId(Long divisionId) {
        this.divisionId = divisionId;
    }

    /**
     * initialize XML document
     * @throws SlmException
     */
    private void initialize() throws SlmException {
        trace.jlog("initialize", "start");

        try {
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();

        }
        catch (ParserConfigurationException e) {
            trace.jerror("generateFile", e);
            // A parser setup failure is logged under the generateFile name and reported with the
            // same message code used for transform failures.
            throw new SlmException("CODIF8134E");
        }

        rootElement = document.createElement(NODE_NAME_IBM);

        citElement = document.createElement(NODE_NAME_CIT);
        rootElement.appendChild(citElement);

        xseElement = document.createElement(NODE_NAME_XSE);
        xseElement.setAttribute(ATTR_VERSION, ATTR_VERSION_VALUE);
        citElement.appendChild(xseElement);

        pluginsElement = document.createElement(NODE_NAME_PLUGINS);
        xseElement.appendChild(pluginsElement);

        signaturesElement = document.createElement(NODE_NAME_SIGNATURES);
        xseElement.appendChild(signaturesElement);

        document.appendChild(rootElement);

        trace.jlog("initialize", "end");
    }

    /**
     * Generate file content from the XML document
     * @param doc
     * @throws TransformerFactoryConfigurationError
     * @throws SlmException
     */
    protected byte[] generateFileContent(Document doc) throws TransformerFactoryConfigurationError, SlmException {
        trace.jlog("generateFileContent", "start");

        StringWriter sw = new StringWriter();
        TransformerFactory transfac = TransformerFactory.newInstance();

        try {

            Transformer trans = transfac.newTransformer();
            trans.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
            trans.setOutputProperty(OutputKeys.INDENT, "yes");

            // create string from xml tree
            StreamResult result = new StreamResult(sw);
            DOMSource source = new DOMSource(doc);
            trans.transform(source, result);

        }
        catch (TransformerConfigurationException e) {
            trace.jerror("generateFile", e);
            throw new SlmException("CODIF8134E");
        }
        catch (TransformerException e) {
            trace.jerror("generateFile", e);
            throw new SlmException("CODIF8134E");
        }

        // String.split drops trailing empty strings, so blank lines at the very end are not kept.
        String[] lines = sw.toString().split(System.getProperty("line.separator"));
        StringBuilder xmlString = new StringBuilder(2000);
        for (String line : lines) {
            xmlString.append(line);
            xmlString.append(NEWLINE);
        }

        trace.jlog("generateFileContent", "end");
        return xmlString.toString().getBytes();
    }

    /**
     * Generate FSScanner plugin
     * @param doc
     * @param plugins
     * @return FSScanner element
     * @throws SlmException
     */
    protected Element appendFSScanner(Document doc, Element plugins, boolean isRemote) throws SlmException {
        trace.jlog("appendFSScanner", "start");

        // Get all CITAttributeBOs for given agent or platform
        List<CITAttributeBO> citAttributesPlatform;
        // With no agent, the attributes come from the platform defaults; otherwise they are
        // specific to the agent. isRemote is passed through to both lookups.
        if (null == agentId) {
            citAttributesPlatform = CITAttributeBO.findAllPlatformParams(platform, isRemote);
        }
        else {
            citAttributesPlatform = CITAttributeBO.findAllAgentParams(platform, agentId, isRemote);
        }
        // log for debugging purposes
        if (citAttributesPlatform.isEmpty()) {
            trace.jlog("appendFSScanner", "List of attributes was empty!");
        }

        // Generate Plugin (FSScanner) element
        Element pluginFSScanner = null;

        pluginFSScanner = doc.createElement(ATTR_PLUGIN);
        // set FSScanner name
        pluginFSScanner.setAttribute(ATTR_NAME, NODE_NAME_FS_SCANNER);

        for (CITAttributeBO citAttribute : citAttributesPlatform) {
            String tempName = citAttribute.getName();
            String tempVal = citAttribute.getValue();
            trace.jlog("appendFSScanner", "Cit attribute - name: " + tempName + ", value: " + (null == tempVal ? "NULL" : tempVal));
            Element attribute = doc.createElement(NODE_NAME_ATTRIBUTE);

            attribute.setAttribute(ATTR_NAME, tempName);
            attribute.setAttribute(ATTR_VALUE, tempVal);

            pluginFSScanner.appendChild(attribute);
        }

        // The CPU limit is added only if at least one scanner attribute was found. It is then
        // written twice, to the scanner and to the class's own Signatures element, whatever
        // element the caller passed as plugins.
        if (!citAttributesPlatform.isEmpty()) {
                CitCpuUsageLimiterHelper ph = new CitCpuUsageLimiterHelper();
                ph.setAgentId(agentId);
                ph.setAgentVersion(agentVersion);
                ph.setDivisionId(divisionId);
                String sVal = ph.getSwScanCpuLimit();
                if (null != sVal) {
                    for (Element e : new Element[]{pluginFSScanner, signaturesElement}) {
                        Element attribute = doc.createElement(SoftwareScanFileGenerator.NODE_NAME_ATTRIBUTE);

                        attribute.setAttribute(SoftwareScanFileGenerator.ATTR_NAME, "cpuThreshold");
                        attribute.setAttribute(SoftwareScanFileGenerator.ATTR_VALUE, sVal);

                        e.appendChild(attribute);
                    }
                    trace.jlog("appendFSScanner", "Cit attribute - name: cpuThreshold, value: " + sVal);
                }
        }

        // The timeout is skipped when neither id is set; interruptOnTimeout below is always added.
        Node scanTimeoutNode = getSwScanTimeout(doc.createElement(NODE_NAME_ATTRIBUTE));
        if (scanTimeoutNode != null) {
            pluginFSScanner.appendChild(scanTimeoutNode);
        }
        Node interruptOnTimeout = getInterruptOnTimeout(doc.createElement(NODE_NAME_ATTRIBUTE));
        if (interruptOnTimeout != null) {
            pluginFSScanner.appendChild(interruptOnTimeout);
        }

        // The scanner is attached only after all its attributes are built, so it appears after any
        // plugins that were already added.
        plugins.appendChild(pluginFSScanner);

        trace.jlog("appendFSScanner", "end");
        return pluginFSScanner;
    }

    /**
     * Fills the given element with maxQueryTime from the sw_scan_timeout setting. It looks the
     * setting up by agent id first, then by the division's name and customer. It returns null when
     * neither id is set.
     */
    private Node getSwScanTimeout(Element attribute) throws SlmException {
        GetAgentConfAction confAction = new GetAgentConfAction();

        if (agentId != null) {
            confAction.setAgentIds(new long[] {agentId});
        }
        else if (divisionId != null) {
            DivisionBO bo = DivisionBO.findByDivisionId(divisionId);
            confAction.setDivision(bo.getName());
            confAction.setCustomerId(bo.getCustomerOid());
        }
        else {
            return null;
        }

        confAction.executeNoTransaction();

        String scanTimeoutString = confAction.getAgentConfResultsMap().get("sw_scan_timeout");

        // A stored value is multiplied by 60, so "30" gives 1800. A missing value gives 1440
        // without scaling. A non-numeric value makes parseInt throw NumberFormatException.
        int scanTimeout = scanTimeoutString != null ? Integer.parseInt(scanTimeoutString) * 60 : 1440;
        attribute.setAttribute(ATTR_NAME, MAX_QUERY_TIME_ATTRIBUTE);
        attribute.setAttribute(ATTR_VALUE, Integer.valueOf(scanTimeout).toString());
        return attribute;
    }

    private Node getInterruptOnTimeout(Element attribute) {
        attribute.setAttribute(ATTR_NAME, INTERRUPT_ON_TIMEOUT_ATTRIBUTE);
        attribute.setAttribute(ATTR_VALUE, VALUE_TRUE);

        return attribute;
    }

    /**
     * Adds skipTheSameGuids=true under the given signatures element. Each call appends one more
     * copy of the attribute.
     */
    protected void skipTheSameGuids(Document doc, Element signatures) {
        trace.jlog("skipTheSameGuids", "start");

        // generate attributes
        Element attribute = doc.createElement(NODE_NAME_ATTRIBUTE);
        attribute.setAttribute(ATTR_NAME, SKIP_THE_SAME_GUIDS_ATTRIBUTE);
        attribute.setAttribute(ATTR_VALUE, VALUE_TRUE);

        signatures.appendChild(attribute);
        trace.jlog("skipTheSameGuids", "end");
    }

    /**
     * @return document
     */
    protected Document getDocument() {
        return document;
    }

    /**
     * @return PluginsElement
     */
    protected Element getPluginsElement() {
        return pluginsElement;
    }

    /**
     * @return SignaturesElement
     */
    protected Element getSignaturesElement() {
        return signaturesElement;
    }

    /**
     * Subclasses call this before building content; it throws when no agent or division has been
     * chosen.
     */
    protected void validate() throws SlmException {
        if (null == agentId && null == divisionId) {
            trace.jlog("validate", "Both agentId and divisionId are null!");
            throw new SlmException("CODDB3013E");
        }
    }

    /**
     * Logs the new value, then stores it for the CPU limit helper used in appendFSScanner.
     */
    public void setAgentVersion(String agentVersion) {
        trace.jlog("setAgentVersion", "version set to " + agentVersion);
        this.agentVersion = agentVersion;
    }
}
