package com.ibm.license.mgmt.core.actions.filegenerators;

import com.ibm.license.mgmt.bl.CITAttributeBO;
import com.ibm.license.mgmt.bl.DivisionBO;
import com.ibm.license.mgmt.core.actions.agent.GetAgentConfAction;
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

/**
 * Abstract class for software scan
 */
public abstract class SoftwareScanFileGenerator extends AbstractFileGenerator {

	public static final String COPYRIGHT =  "(C) Copyright IBM Corporation 2001,2010. All rights reserved."; //$NON-NLS-1$

	// Optional agent id (specified for agent related configuration)
	protected Long agentId;

	// Optional division id (specified for division related configuration)
	protected Long divisionId;
	
	// represents whole document for XML to generate for scan
    private Document document = null;

    // represents root element IBM  
    private Element rootElement = null;
    
    // represents CIT element 
    private Element citElement = null;
    
    // represents XSE element
    private Element xseElement = null;
    
    // represents Plugins element 
    private Element pluginsElement = null;
    
    // represents Signatures element 
    private Element signaturesElement = null;
    
    // XML file format node names
    public static final String NODE_NAME_IBM = "IBM";
    public static final String NODE_NAME_CIT = "CIT";
    public static final String NODE_NAME_XSE = "XSE";
    public static final String NODE_NAME_PLUGINS = "Plugins";
    public static final String ATTR_PLUGIN = "Plugin";
    public static final String NODE_NAME_FS_SCANNER = "FSScanner";
    public static final String NODE_NAME_REG_PLUGIN = "RegPlugin";    
    // XML file format attributes and values
    public static final String ATTR_NAME = "name";
    public static final String ATTR_VALUE = "value";
    public static final String ATTR_VERSION = "version";
    public static final String ATTR_VERSION_VALUE = "1.0";
    public static final String NODE_NAME_ATTRIBUTE = "Attribute";
    public static final String NODE_NAME_SIGNATURES = "Signatures";
    public static final String SKIP_THE_SAME_GUIDS_ATTRIBUTE = "skipTheSameGuids";
	public static final String REPORT_SHARED_DISK_ATTRIBUTE = "reportSharedDisk";
	public static final String INTERRUPT_ON_TIMEOUT_ATTRIBUTE = "interruptOnTimeout";
	public static final String MAX_QUERY_TIME_ATTRIBUTE = "maxQueryTime";
    public static final String VALUE_TRUE = "true"; 	    
	public static final String NEWLINE = "\r\n";
	
    /**
     * Constructor
     * @throws SlmException if the XML document cannot be created
     */
    protected SoftwareScanFileGenerator() throws SlmException {
    	// Each instance builds its document once, here. A second generateFile call on the same
    	// instance appends the elements again.
    	initialize();
    }
    
    /**
     * Setter for agentId field
     * @param agentId
     */
	public void setAgentId(Long agentId) {
		this.agentId = agentId;
	}	
    
    /**
     * Setter for divisionId field
     * @param divisionId
     */
	public void setDivisionId(Long divisionId) {
		this.divisionId = divisionId;
	}
    
    /**
     * Initialize all base, non content specific part of the XML file.
     * @throws SlmException if the XML document cannot be created
     */
    private void initialize() throws SlmException {
    	
    	trace.jlog("initialize","start"); //$NON-NLS-1$
    	
		try {
			// Only the exception is traced. Callers receive the generic CODIF8134E message.
			document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		}
		catch (ParserConfigurationException e) {
			trace.jerror("generateFile", e); //$NON-NLS-1$
			throw new SlmException("CODIF8134E"); //$NON-NLS-1$			
		}
		// Tree built: IBM > CIT > XSE(version="1.0") > Plugins, Signatures. Subclasses add their
		// content under Plugins and Signatures through the getters.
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
		
		// The root is attached last. Elements created earlier are detached until then.
		document.appendChild(rootElement);
		
		trace.jlog("initialize","end");
    }
    
    /**
     * Generates content for file specified for given document
     * @param doc XML document represented as a DOM
     * @return generated file in a form of stream of bytes
     * @throws TransformerFactoryConfigurationError
     * @throws SlmException
     */
    protected byte[] generateFileContent(Document doc) 
    	throws TransformerFactoryConfigurationError, SlmException {
    	
    	trace.jlog("generateFileContent","start");
		
		StringWriter out = new StringWriter();
		StreamResult result;
		TransformerFactory tf;
		Transformer transformer;
		
		tf = TransformerFactory.newInstance();
		try {
			transformer = tf.newTransformer();
			// "no" keeps the <?xml ...?> declaration. INDENT puts elements on separate lines, and
			// the CRLF rewrite below works on those lines.
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			result = new StreamResult(out);
			transformer.transform(new DOMSource(doc), result);
		} catch (TransformerConfigurationException e) {
			trace.jerror("generateFile", e); //$NON-NLS-1$
			throw new SlmException("CODIF8134E"); //$NON-NLS-1$			
		} catch (TransformerException te) {
			trace.jerror("generateFile", te); //$NON-NLS-1$
			throw new SlmException("CODIF8134E"); //$NON-NLS-1$
		}
		
		// normalize line endings to CRLF
		String[] lines = out.toString().split(System.getProperty("line.separator"));
		// 2000 is only the initial capacity; the builder grows as needed.
		StringBuilder builder = new StringBuilder(2000);	
		
		// Every line, including the last, ends in CRLF. With "\n" as the JVM separator,
		// "<a>\n<b/>\n" splits into 2 lines and becomes "<a>\r\n<b/>\r\n". The separator is used
		// as a regular expression.
		for (String line : lines) {
			builder.append(line);
			builder.append(NEWLINE);
		}
		String scan = builder.toString();		
		trace.jlog("generateFileContent","end");
		
		// getBytes uses the platform default charset.
		return scan.getBytes();
    }
    
    /**
     * Generates element based on CIT attributes and append to doc
     * @param doc current document to which element will be added
     * @param parentElement to which to add new FSScanner element
     * @param allowInvisible in not set, no attribute that is marked as invisible should be returned
     * @return fsScanner newly created element
     * @throws SlmException if the list of attributes is empty or cannot be obtained
     */
    protected Element appendFSScanner(Document doc, Element parentElement, boolean allowInvisible) throws SlmException {

		trace.jlog("appendFSScanner","start");
		
		List<CITAttributeBO> citAttrs = null;
		
		// Without an agent, the platform-wide parameters are used. Otherwise the agent's own
		// parameters for that platform are used.
		if (null == agentId) {
			citAttrs = CITAttributeBO.findAllPlatformParams(platform, allowInvisible);
		}
		else {
			citAttrs = CITAttributeBO.findAllAgentParams(platform, agentId, allowInvisible);
		}

		Element fsScan = null;
		
		// An empty list throws, so a returned fsScan is never null.
		if (!citAttrs.isEmpty()) { // it must contain attributes
			fsScan = doc.createElement(ATTR_PLUGIN);
			fsScan.setAttribute(ATTR_NAME, NODE_NAME_FS_SCANNER);
			
			Element attr = null;
			String name = null;
			String value = null;
			for (CITAttributeBO attrBo : citAttrs) {
				name = attrBo.getName();				
				value = attrBo.getValue();
				
				// A null value is only logged as "NULL". It is still written to the attribute
				// below.
				trace.jlog("appendFSScanner", "Cit attribute - name: " + name + ", value: " + (null == value ? "NULL" : value));
				
				attr = doc.createElement(NODE_NAME_ATTRIBUTE);
				attr.setAttribute(ATTR_NAME, name);
				attr.setAttribute(ATTR_VALUE, value);
				fsScan.appendChild(attr);
			}
			
			// maxQueryTime follows the CIT attributes, then interruptOnTimeout. Each gets its own
			// new Attribute element.
			Node attribute = getSwScanTimeout(doc.createElement(NODE_NAME_ATTRIBUTE));
			
			// Null only when neither agentId nor divisionId is set. interruptOnTimeout is always
			// added.
			if (attribute != null) {
				fsScan.appendChild(attribute);
			}
			
			attribute = getInterruptOnTimeout(doc.createElement(NODE_NAME_ATTRIBUTE));
			
			if (attribute != null) {
				fsScan.appendChild(attribute);
			}
			
			parentElement.appendChild(fsScan);
		}
		else {
			trace.jlog("appendFSScanner", "List of attributes is empty! This cannot happen!");
			throw new SlmException("CODDB3013E"); //$NON-NLS-1$			
		}
	  	
	  	trace.jlog("appendFSScanner","end");
	  	
	  	return fsScan;
    }
    
    /**
	 * Gets the maxQueryTime attribute.
	 * @param attribute the attribute element to which maxQueryTime should be set
	 * @return configured maxQueryTime attribute, or null if neither agent nor division is known
	 * @throws SlmException in case of database retrieval problems
	 */
	private Node getSwScanTimeout(Element attribute) throws SlmException {
		
		GetAgentConfAction getAgentConfAction = new GetAgentConfAction();
			
		// agentId takes precedence. divisionId is used only when there is no agent.
		if (agentId != null) {
			getAgentConfAction.setAgentIds(new long[]{agentId});
		}
		else if (divisionId != null) {
			DivisionBO divisionBO = DivisionBO.findByDivisionId(divisionId);
			getAgentConfAction.setDivision(divisionBO.getName());
			getAgentConfAction.setCustomerId(divisionBO.getCustomerOid());
		}
		else {
			return null;
		}
		
		getAgentConfAction.executeNoTransaction();
		// The value must be a whole number of minutes. A missing key or non-numeric text makes
		// parseInt throw NumberFormatException, not SlmException.
		String keyValue = (String) getAgentConfAction.getAgentConfResultsMap().get("sw_scan_timeout");
		// configured in minutes, written in seconds
		int parsedValue = Integer.parseInt(keyValue) * 60;
		// E.g. "30" is written as "1800". int arithmetic wraps above 35791394 minutes.
		attribute.setAttribute(ATTR_NAME, MAX_QUERY_TIME_ATTRIBUTE);
		attribute.setAttribute(ATTR_VALUE, Integer.valueOf(parsedValue).toString());

		return attribute;
	} 
	
	/**
	 * Gets the interruptOnTimeout attribute
	 * @param attribute the attribute element to which interruptOnTimeout should be set
	 * @return configured interruptOnTimeout attribute
	 */
	private Node getInterruptOnTimeout(Element attribute) {
		// Always "true", with no configuration lookup.
		attribute.setAttribute(ATTR_NAME, INTERRUPT_ON_TIMEOUT_ATTRIBUTE);
		attribute.setAttribute(ATTR_VALUE, VALUE_TRUE);
		
		return attribute;
	}
	
	/**
     * Generate configuration for skipping the same identical guid across several disks (partitions)
     * @param doc current XML document that is being build
     * @param parentElement parent element to which new element will be added
	 */
	protected void skipTheSameGuids(Document doc, Element parentElement) {
		
		trace.jlog("skipTheSameGuids", "start");
		
		// Element <Attribute name="skipTheSameGuids" value="true"/>
		Element attribute = doc.createElement(NODE_NAME_ATTRIBUTE);
		attribute.setAttribute(ATTR_NAME, SKIP_THE_SAME_GUIDS_ATTRIBUTE);
		attribute.setAttribute(ATTR_VALUE, VALUE_TRUE);
		// Appends to whatever parent is passed. LocalSoftwareScanFileGenerator passes the
		// Signatures element.
		parentElement.appendChild(attribute);
		
		trace.jlog("skipTheSameGuids", "end");
	}
	
    /**
     * Getter for document field
     * @return document
     */
	protected Document getDocument() {
		// The getters return live nodes of the one document, so changes made through them appear
		// in the generated file.
		return document;
	}
	
	/**
	 * Getter for pluginsElement field
	 * @return pluginsElement
	 */
	protected Element getPluginsElement() {
		return pluginsElement;
	}	
	
	/**
	 * Getter for signaturesElement field
	 * @return signaturesElement
	 */
	protected Element getSignaturesElement() {
		return signaturesElement;
	}	
	
	/**
	 * Checks base parameters in case of invalid file generation
	 * @throws SlmException
	 */
	protected void validate() throws SlmException {
		// Make sure something was specified
		if (null == agentId && null == divisionId) {
			// Either id alone is enough. When both are set, agent-based lookups take precedence.
			trace.jlog("validate", "Both agentId and divisionId are null!");
			throw new SlmException("CODDB3013E"); //$NON-NLS-1$			
		}
	}	    
}
