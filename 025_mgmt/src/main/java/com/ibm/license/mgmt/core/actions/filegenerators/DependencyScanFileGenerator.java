/*
 * Builds, for one agent, an XML document that holds fixed network settings and one NetSignature
 * per distinct discovery component, then stores it as UTF-8 bytes with CRLF line endings. The
 * constructor creates the empty DOM document, setAgentId supplies the host agent, and generateFile
 * appends the root element with its CIT child, NetConfig and NetSignatures, serializes the tree,
 * and then calls updateConfigSent for each agent involved. When the host agent has VM guests,
 * components reported by other agents get their layer name swapped for the guest's VM name, and
 * that name is written as a partition attribute.
 */
package com.ibm.license.mgmt.core.actions.filegenerators;

import com.ibm.license.mgmt.bl.DiscoveryComponentBO;
import com.ibm.license.mgmt.bl.VMGuestBO;
import com.ibm.license.mgmt.bl.depdiscovery.DependencyDiscoveryBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.EqualsUtil;
import com.ibm.license.mgmt.util.HashCodeUtil;

import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DependencyScanFileGenerator extends AbstractFileGenerator {
	public final static String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	/**
	 * Line ending written after every output line, whatever the platform separator is.
	 */
	public static final String NEWLINE = "\r\n";

	/**
	 * Stays 0 until setAgentId is called.
	 */
	private long agent_id;

	/**
	 * Null until generateResponse succeeds; getGeneratedFile returns this field instead of the
	 * inherited fileContent.
	 */
	private byte[] generatedFile;

	/**
	 * Created once in the constructor; generateFile appends its tree to this instance.
	 */
	private Document document = null;

	private static final String NETCONFIG = "NetConfig";

	private static final String PROTOCOL = "Protocol";

	/**
	 * Lower-case attribute name, distinct from the Protocol element name above.
	 */
	private static final String pROTOCOL = "protocol";

	private static final String VERSION = "version";

	private static final String ANY = "any";

	private static final String TCP = "tcp";

	private static final String CONNECTION_STATUS = "ConnectionStatus";

	private static final String VALUE = "value";

	private static final String ESTABLISHED = "ESTABLISHED";

	private static final String CLOSE_WAIT = "CLOSE_WAIT";

	private static final String NET_SIGNATURES = "NetSignatures";

	private static final String NET_SIGNATURE = "NetSignature";

	private static final String GUID = "guid";

	private static final String NAME = "name";

	private static final String PARTITION = "partition";

	private static final String SIZE = "size";

	private static final String XML = "XML";

	private static final String UTF8 = "UTF-8";

	private static final String IBM = "IBM";

	private static final String CIT = "CIT";
	
	private static final String V10 = "1.0";
	
	/**
	 * Property key whose value is used to split the serializer output into lines.
	 */
	private static final String LINE_SEPARATOR = "line.separator";
	
	private static final String XMLNS = "xmlns:xsi";
	
	private static final String HTTP_SCHEMA_INSTANCE = "http://www.w3.org/2001/XMLSchema-instance";
	
	private static final String CITCLI_XSD = "citcli.xsd";
	
	private static final String XSI = "xsi:noNamespaceSchemaLocation";

	public DependencyScanFileGenerator() throws SlmException {
		initialize();
	}

	/**
	 * A ParserConfigurationException is wrapped in an SlmException with a message code, so
	 * construction fails instead of leaving document null.
	 */
	private void initialize() throws SlmException {
		trace.entry("initialize");
		try {
			document = DocumentBuilderFactory.newInstance()
					.newDocumentBuilder().newDocument();
		} catch (ParserConfigurationException e) {
			trace.jerror("initialize error", e);
			throw new SlmException("CODDB3013E", e);
		}
		trace.exit("initialize");
	}

	public void generateFile() throws SlmException {
		Element ibm = document.createElement(IBM);
		ibm.setAttribute(XMLNS, 
				HTTP_SCHEMA_INSTANCE);
		ibm.setAttribute(XSI, CITCLI_XSD);
		document.appendChild(ibm);
		
		Element cit = document.createElement(CIT);
		ibm.appendChild(cit);
		cit.appendChild(generateNetConfig(document));

		// Rows whose six fields are equal, with strings compared ignoring case, collapse into one
		// set entry.
		Set<DistinctDiscoveryComponent> components = getDiscoveryComponents(agent_id);
		
		List<VMGuestBO> vmGuests = VMGuestBO.findAllByHostAgent(agent_id);
		
		boolean isVmHost = false;
		// A null or empty guest list means the host is not a VM host, so layer names stay as read
		// and no partition attribute is written.
		if (vmGuests != null && vmGuests.size() > 0) {
			// Runs before generateSignatures so the partition attributes carry VM names rather
			// than the raw layer values.
			updateLayerNames(components, agent_id, vmGuests);
			isVmHost = true;
		}
		
		cit.appendChild(generateSignatures(document, components, isVmHost, agent_id));

		generateResponse(document);
		
		// A set is used so each agent is updated once; for example, host 5 with components from
		// agents 5, 7 and 7 calls updateConfigSent for 5 and 7 only.
		Set<Long> agents = new HashSet<Long>();
		agents.add(agent_id);
		for (DistinctDiscoveryComponent ddc : components) {
			agents.add(ddc.getAgentId());
		}

		for (Long currentAgentId : agents) {
			DependencyDiscoveryBO.updateConfigSent(currentAgentId);
		}
	}
	
	/**
	 * Converts each component row for the agent into a DistinctDiscoveryComponent; duplicates are
	 * dropped by that class's equals and hashCode.
	 */
	private Set<DistinctDiscoveryComponent> getDiscoveryComponents(long agentId) throws SlmException {
		List<DiscoveryComponentBO> list = DiscoveryComponentBO
				.findByAgent(agentId);
		
		Set<DistinctDiscoveryComponent> resultSet = new HashSet<DistinctDiscoveryComponent>();
		
		for (DiscoveryComponentBO bo : list) {
			DistinctDiscoveryComponent comp = new DistinctDiscoveryComponent(bo.getGuid(), bo.getUsePath(), 
					bo.getExeName(), bo.getSize(), bo.getAgentId(), bo.getLayerName());
			resultSet.add(comp);
		}
		
		return resultSet;
	}

	/**
	 * The content is fixed: one tcp Protocol with version any, and two ConnectionStatus entries,
	 * ESTABLISHED and CLOSE_WAIT.
	 */
	private Node generateNetConfig(Document document) {
		Element netConfig = document.createElement(NETCONFIG);

		Element protocol = document.createElement(PROTOCOL);
		protocol.setAttribute(VERSION, ANY);
		protocol.setAttribute(pROTOCOL, TCP);
		netConfig.appendChild(protocol);

		Element connectionStatusESTABLISHED = document
				.createElement(CONNECTION_STATUS);
		connectionStatusESTABLISHED.setAttribute(VALUE, ESTABLISHED);
		netConfig.appendChild(connectionStatusESTABLISHED);

		Element connectionStatusCLOSE_WAIT = document
				.createElement(CONNECTION_STATUS);
		connectionStatusCLOSE_WAIT.setAttribute(VALUE, CLOSE_WAIT);
		netConfig.appendChild(connectionStatusCLOSE_WAIT);

		return netConfig;
	}

	/**
	 * @param document is the document to be filled with trust component list, which is sent to agent.
	 * @param components is the set of distinct components
	 * @param isVmHost is true if host, where we are generating CIT for, is a VM host.
	 * @param agentId is the id of the host agent.
	 * @return node which contains all generated children with corresponding attributes.
	 */
	private Node generateSignatures(Document document, Set<DistinctDiscoveryComponent> components, boolean isVmHost, long agentId) {
		Element netSignatures = document.createElement(NET_SIGNATURES);
		netSignatures.setAttribute(VERSION, V10);
		for (DistinctDiscoveryComponent component : components) {
			Element netSignature = document.createElement(NET_SIGNATURE);
			netSignature.setAttribute(GUID, component.getGuid());
			// The name is the use path joined directly to the executable name with no separator,
			// so "/usr/bin/" and "java" give "/usr/bin/java"; String.valueOf turns a null path
			// into the text "null".
			netSignature.setAttribute(NAME, new StringBuilder(String.valueOf(component
					.getUsePath())).append(component.getExeName()).toString());
			// Only components reported by another agent on a VM host get a partition; the host's
			// own components never do.
			if (isVmHost && component.getAgentId() != agentId) {
				netSignature.setAttribute(PARTITION, component.getLayerName());
			}
			netSignature.setAttribute(SIZE, component.getSize());
			netSignatures.appendChild(netSignature);
		}
		return netSignatures;
	}

	/**
	 * Serializes the whole document with indentation in UTF-8, then rewrites the line endings so
	 * the stored bytes use CRLF on any platform.
	 */
	private void generateResponse(Document document) throws SlmException {
		StringWriter st = new StringWriter();
		OutputFormat of = new OutputFormat(XML, UTF8, true);
		XMLSerializer serializer = new XMLSerializer(st, of);
		try {
			serializer.serialize(document);
		} catch (IOException e) {
			throw new SlmException("CODDB3013E", e);
		}

		// With "\n" as separator, "a\nb" splits into "a" and "b" and is rebuilt as "a\r\nb\r\n";
		// split drops trailing empty strings, and every kept line, including the last, gets CRLF.
		String[] lines = st.toString().split(System.getProperty(LINE_SEPARATOR));

		// The capacity is only an initial size hint; the builder grows as needed.
		StringBuilder xmlString = new StringBuilder(10000);

		for (String line : lines) {
			xmlString.append(line);
			xmlString.append(NEWLINE);
		}
		
		try {
			generatedFile = xmlString.toString().getBytes(UTF8);
		} catch (UnsupportedEncodingException e) {
			throw new SlmException("CODDB3013E", e);
		}
	}
	
	/**
	 * Treats the layer name of each component from another agent as a VM internal id and maps it
	 * to that guest's VM name; for example, guest id "42" named "web01" turns layer "42" into
	 * "web01".
	 */
	private void updateLayerNames(Set<DistinctDiscoveryComponent> components, long agentId, List<VMGuestBO> vmGuests) {
		Map<String, String> numberToName = new HashMap<String, String>();
		for (VMGuestBO guest : vmGuests) {
			numberToName.put(guest.getVmInternalId(), guest.getVmName());
		}
		for (DistinctDiscoveryComponent ddc : components) {
			if (ddc.getAgentId() != agentId) {
				String vmName = numberToName.get(ddc.getLayerName());
				// A missing or empty VM name leaves the original layer name in place.
				if (vmName != null && vmName.length() > 0) {
					ddc.setLayerName(vmName);
				}
			}
		}
	}

	/**
	 * Must be called before generateFile, since the agent id selects the components, the VM guests
	 * and the agents marked as sent.
	 */
	public void setAgentId(long agent_id) {
		this.agent_id = agent_id;
	}

	public byte[] getGeneratedFile() {
		return generatedFile;
	}

	/**
	 * Holds one discovery component's fields, with equality taken over all six of them, so it can
	 * serve as a set element for removing duplicates.
	 */
	public static class DistinctDiscoveryComponent {

		protected String guid;

		protected String usagePath;

		protected String exeName;

		protected String size;

		protected long agentId;

		protected String layerName;

		public DistinctDiscoveryComponent(String guid, String usagePath,
				String exeName, String size, long agentId, String layerName) {
			this.guid = guid;
			this.usagePath = usagePath;
			this.exeName = exeName;
			this.size = size;
			this.agentId = agentId;
			this.layerName = layerName;
		}

		public String getGuid() {
			return guid;
		}

		public String getUsePath() {
			return usagePath;
		}

		public String getExeName() {
			return exeName;
		}

		public String getSize() {
			return size;
		}

		public long getAgentId() {
			return agentId;
		}

		public String getLayerName() {
			return layerName;
		}

		public void setLayerName(String layerName) {
			this.layerName = layerName;
		}

		/**
		 * Compares two distinct discovery components - they are equal if they
		 * don't differ in any of the properties (see below)
		 */
		public boolean equals(Object that) {
			if (this == that)
				return true;
			if (!(that instanceof DistinctDiscoveryComponent))
				return false;
			final DistinctDiscoveryComponent obj = (DistinctDiscoveryComponent) that;
			// The five strings are compared ignoring case, while agentId must match exactly.
			if (EqualsUtil.areEqualIgnoreCase(obj.exeName, exeName)
					&& EqualsUtil.areEqualIgnoreCase(obj.size, size)
					&& EqualsUtil.areEqualIgnoreCase(obj.usagePath, usagePath)
					&& EqualsUtil.areEqualIgnoreCase(obj.guid, guid)
					&& EqualsUtil.areEqualIgnoreCase(obj.layerName, layerName)
					&& (obj.agentId == agentId)) {
				return true;
			}
			return false;
		}

		/**
		 * Calculates the hash code for the component
		 */
		public int hashCode() {
			// The fields are folded into the seed 23 in the same order that equals compares them.
			int result = 23;
			result = HashCodeUtil.hash(result, exeName);
			result = HashCodeUtil.hash(result, size);
			result = HashCodeUtil.hash(result, usagePath);
			result = HashCodeUtil.hash(result, guid);
			result = HashCodeUtil.hash(result, layerName);
			result = HashCodeUtil.hash(result, agentId);
			return result;
		}

	}
}
