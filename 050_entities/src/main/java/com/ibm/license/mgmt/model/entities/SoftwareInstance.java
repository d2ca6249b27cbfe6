/*
 * Models one discovered software instance in two ways: as a JPA entity on adm.prod_inv whose
 * columns also name catalog, vendor, agent and group tables, and as a JAXB type for the
 * SoftwareInstance XML element. getInstancesFromXML reads these elements in batches from a StAX
 * reader already positioned inside the root, such as one that
 * SoftwareInstanceCollection.readBeginingOfXML has moved past the SoftwareInstances start tag. The
 * confirmed flag is stored as a short and reaches XML only as a string through getConfirmed and
 * setConfirmed. The other accessors read and write fields directly, taking their XML element names
 * from the public constants.
 */
package com.ibm.license.mgmt.model.entities;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.rest.DateAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.XMLEvent;

@XmlRootElement(name = "SoftwareInstance")
@XmlType(name = "SoftwareInstanceType", propOrder = {
		"prodInvId", //
		"agentId", //
		"hostname", //
		"scanGroupId", //
		"scanGroupName", //
		"nodeTag", //
		"installPath", //
		"startTime", //
		"endTime", //
		"componentId", //
		"componentGuid", //
		"componentName", //
		"componentVersion", //
		"componentVendor", //
		"productId", //
		"productGuid", //
		"productName", //
		"productVersion", //
		"productVendor", //
		"confidenceLevel",
		"confirmed", //
		"reportGroupId", //
		"reportGroupName", //
		"lastModified", "overwrite" })
@Entity
@Table(name = "adm.prod_inv")
public class SoftwareInstance implements Serializable {

    private static final long serialVersionUID = 4304041709406557888L;

	// Shared by every instance. Here it only logs the stray-text warning in getInstancesFromXML.
	private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(SoftwareInstance.class);

    // These are the element names used by the @XmlElement annotations below, and the getter
    // decides which field each one carries. For example, NODE_TAG names the ServerName element
    // that holds nodeTag.
    public static final String PROD_INV_ID = "SoftwareInstanceId";
	public static final String AGENT_ID = "AgentId";
	public static final String HOST_NAME = "HostName";
	public static final String NODE_TAG = "ServerName";
	public static final String INSTALL_PATH = "InstallPath";
	public static final String START_TIME = "DiscoveryStartTime";
	public static final String END_TIME = "DiscoveryEndTime";
	public static final String CONFIDENCE_LEVEL = "ConfidenceLevel";
	public static final String CONFIRMED = "Confirmed";
	
	public static final String COMPONENT_ID = "ComponentId";
	public static final String COMPONENT_GUID = "ComponentGuid";
	public static final String COMPONENT_VENDOR = "ComponentVendor";
	public static final String COMPONENT_NAME = "ComponentName";
	public static final String COMPONENT_VERSION = "ComponentVersion";
	
	public static final String PRODUCT_ID = "ProductId";
	public static final String PRODUCT_GUID = "ProductGuid";
	public static final String PRODUCT_VENDOR = "ProductVendor";
	public static final String PRODUCT_NAME = "ProductName";
	public static final String PRODUCT_VERSION = "ProductVersion";
	
	public static final String REPORT_GROUP_ID = "ReportGroupId";
	
	
	public static final String REPORT_GROUP_NAME = "ReportGroupName";
	public static final String SCAN_GROUP_ID = "ScanGroupId";
	public static final String SCAN_GROUP_NAME = "ScanGroupName";
	public static final String LAST_MODIFIED = "LastModified";
	public static final String OVERWRITE = "Overwrite";
	
	// Must equal the @XmlRootElement name, because getInstancesFromXML hands only elements with
	// this local name to the unmarshaller.
	public static final String SOFTWARE_INSTANCE_TAG = "SoftwareInstance";
	
	// Finds any single non-whitespace character. Indentation and line breaks between tags do not
	// match, while text such as abc sets the stray-content flag.
	private static Pattern PATTERN = Pattern.compile("\\S");
	
    // Column mappings point at several named tables. Only the adm.prod_inv ones belong to the
    // entity's own table; the others name tables such as swcat.component, adm.node and
    // adm.division_full_v.
    @Column(name = "ID", table = "adm.prod_inv") 
	private long prodInvId;
	
    @Column(name = "AGENT_ID", table = "adm.prod_inv") 
	private long agentId;
	
    @Column(name = "COMPONENT_ID", table = "adm.prod_inv") 
	private long componentId;
	
    @Column(name = "componentGUID", table = "swcat.component") 
	private String componentGuid;
	
    @Column(name = "PRODUCT_ID", table = "adm.prod_inv") 
	private long productId;
	
    @Column(name = "productGUID", table = "swcat.swproduct") 
	private String productGuid;
	
    @Column(name = "REPORT_GROUP_ID", table = "adm.prod_inv") 
	private long reportGroupId;
	
    @Column(name = "componentName", table = "swcat.component") 
	private String componentName;
	
    @Column(name = "componentVersion", table = "swcat.component") 
	private String componentVersion;
    
    @Column(name = "componentVendor", table = "swcat.vendor") 
	private String componentVendor;
	
    @Column(name = "hostname", table = "adm.agent_full_distinct_v") 
	private String hostname;
	
    @Column(name = "tag", table = "adm.node") 
	private String nodeTag;
	
    @Column(name = "scope", table = "adm.prod_inv") 
	private String installPath;
	
    @Column(name = "start_time", table = "adm.prod_inv") 
	private Date startTime;
	
    @Column(name = "end_time", table = "adm.prod_inv") 
	private Date endTime;
    
    @Column(name = "productName", table = "swcat.swproduct") 
	private String productName;
	
    @Column(name = "productVersion", table = "swcat.swproduct") 
	private String productVersion;
    
    @Column(name = "productVendor", table = "swcat.vendor") 
	private String productVendor;
	
    @Column(name = "reportGroupName", table = "adm.report_group") 
	private String reportGroupName;
	
    @Column(name = "scanGroupId", table = "adm.division_full_v") 
	private long scanGroupId;
	
    @Column(name = "scanGroupName", table = "adm.division_full_v") 
	private String scanGroupName;
	
    @Column(name = "confidence_level", table = "adm.prod_inv") 
    private int confidenceLevel;
    
    // -1 means unset, and getConfirmed then returns null, so JAXB writes no Confirmed element. 0
    // and 1 stand for false and true, and 2 is what setConfirmed stores for any other text.
    @Column(name = "confirmed", table = "adm.prod_inv") 
    private short confirmed = -1;
    
    // Persisted as a full timestamp. In XML it passes through DateAdapter, while startTime and
    // endTime use JAXB's default date form.
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "last_modified", table = "adm.prod_inv") 
	private Date lastModified;
    
    // Not persisted, but still bound to XML as the Overwrite element.
    @Transient
	private boolean overwrite;

	// Unmarshals up to maxCount SoftwareInstance elements and stops early if the reader runs out.
	// It returns right after the element that fills the batch, so repeated calls walk a large
	// document in chunks: with maxCount 2 and five instances, the calls return 2, 2 and 1 items.
	// maxCount also sets the list's initial capacity, so a negative value throws. With 0, the size
	// check only runs after the first add, so one instance is still returned.
	public static List<SoftwareInstance> getInstancesFromXML(Unmarshaller unmarshaller, XMLEventReader reader,
			int maxCount) throws XMLStreamException, JAXBException {
		List<SoftwareInstance> result = new ArrayList<SoftwareInstance>(maxCount);

		XMLEvent event;
		
		boolean foundGarbageChars = false;
		
		// peek rather than nextEvent, so the start tag stays in the stream for unmarshal.
		// Unmarshal needs that tag to read the whole element, and it leaves the reader past the
		// matching end tag.
		for (event = reader.peek(); event != null; event = reader.peek()) {
			if ((event.isStartElement()) && (SOFTWARE_INSTANCE_TAG.equals(event.asStartElement().getName().getLocalPart()))) {
				SoftwareInstance si = (SoftwareInstance) unmarshaller.unmarshal(reader);
				result.add(si);
				// Breaking here, instead of on the next peek, leaves the following element unread
				// for the next call.
				if(result.size() >= maxCount) break;
			} else {
				// Every other event is consumed and dropped, including whitespace, the wrapper's
				// end tag and comments. An unknown element is therefore walked through one event
				// at a time, and any SoftwareInstance nested inside it is still picked up.
				XMLEvent tmp = reader.nextEvent();
				// Only the first stray text matters, since the warning is logged once after the
				// loop. Whitespace-only text is ignored.
				if((!foundGarbageChars) && (tmp.isCharacters())) {
					String str = tmp.asCharacters().getData();
					if((str != null) && (PATTERN.matcher(str).find())) {
						foundGarbageChars = true;
					}
				}
			}
		}
		
		if(foundGarbageChars)
			trace.jlog("getInstancesFromXML","WARNING! Found some unexpected characters between tags in parsed XML.");

		return result;
	}
	
	// Leaves out scanGroupId, confidenceLevel, confirmed, both vendors and overwrite.
	public String toString() {
		return
			" prodInvId: " + this.prodInvId
		 + " agentId: " + this.agentId
		 + " hostname: " + this.hostname
		 + " scanGroupName: " + this.scanGroupName
		 + " nodeTag: " + this.nodeTag
		 + " installPath: " + this.installPath
		 + " startTime: " + this.startTime
		 + " endTime: " + this.endTime
		 + " componentId: " + this.componentId
		 + " componentGUID: " + this.componentGuid
		 + " componentName: " + this.componentName
		 + " componentVersion: " + this.componentVersion
		 + " productId:" + this.productId
		 + " productGUID:" + this.productGuid
		 + " productName: " + this.productName
		 + " productVersion: " + this.productVersion
		 + " reportGroupId: " + this.reportGroupId
		 + " reportGroupName: " + this.reportGroupName
		 + " lastModified: " + this.lastModified;
	}

	@XmlElement(name = PROD_INV_ID)
    public long getProdInvId() {
		return this.prodInvId;
	}

	public void setProdInvId(long prodInvId) {
		this.prodInvId = prodInvId;
	}

	@XmlElement(name = AGENT_ID)
	public long getAgentId() {
		return this.agentId;
	}

	public void setAgentId(long agentId) {
		this.agentId = agentId;
	}

	@XmlElement(name = COMPONENT_ID)
	public long getComponentId() {
		return this.componentId;
	}

	public void setComponentId(long componentId) {
		this.componentId = componentId;
	}

	@XmlElement(name = PRODUCT_ID)
	public long getProductId() {
		return this.productId;
	}

	public void setProductId(long productId) {
		this.productId = productId;
	}

	@XmlElement(name = REPORT_GROUP_ID)
	public long getReportGroupId() {
		return this.reportGroupId;
	}

	public void setReportGroupId(long reportGroupId) {
		this.reportGroupId = reportGroupId;
	}

	@XmlElement(name = COMPONENT_NAME)
	public String getComponentName() {
		return this.componentName;
	}

	public void setComponentName(String componentName) {
		this.componentName = componentName;
	}

	@XmlElement(name = COMPONENT_VERSION)
	public String getComponentVersion() {
		return this.componentVersion;
	}

	public void setComponentVersion(String componentVersion) {
		this.componentVersion = componentVersion;
	}

	@XmlElement(name = HOST_NAME)
	public String getHostname() {
		return this.hostname;
	}

	public void setHostname(String hostname) {
		this.hostname = hostname;
	}

	@XmlElement(name = INSTALL_PATH)
	public String getInstallPath() {
		return this.installPath;
	}

	public void setInstallPath(String installPath) {
		this.installPath = installPath;
	}

	@XmlElement(name = PRODUCT_NAME)
	public String getProductName() {
		return this.productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	@XmlElement(name = PRODUCT_VERSION)
	public String getProductVersion() {
		return this.productVersion;
	}

	public void setProductVersion(String productVersion) {
		this.productVersion = productVersion;
	}

	@XmlElement(name = REPORT_GROUP_NAME)
	public String getReportGroupName() {
		return this.reportGroupName;
	}

	public void setReportGroupName(String reportGroupName) {
		this.reportGroupName = reportGroupName;
	}

	// Static, so JAXB does not bind it. It repeats the serialVersionUID literal, and the two must
	// change together.
	public static long getSerialversionuid() {
		return 4304041709406557888L;
	}

	@XmlElement(name = NODE_TAG)
	public String getNodeTag() {
		return this.nodeTag;
	}

	public void setNodeTag(String nodeTag) {
		this.nodeTag = nodeTag;
	}

	@XmlElement(name = START_TIME)
	public Date getStartTime() {
		return this.startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	@XmlElement(name = END_TIME)
	public Date getEndTime() {
		return this.endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	@XmlElement(name = SCAN_GROUP_NAME)
	public String getScanGroupName() {
		return this.scanGroupName;
	}

	public void setScanGroupName(String scanGroupName) {
		this.scanGroupName = scanGroupName;
	}

	@XmlElement(name = LAST_MODIFIED)
	@XmlJavaTypeAdapter(DateAdapter.class)
	public Date getLastModified() {
		return this.lastModified;
	}

	public void setLastModified(Date lastModified) {
		this.lastModified = lastModified;
	}
	
	@XmlElement(name = OVERWRITE)
	public boolean isOverwrite() {
		return overwrite;
	}
	
	public void setOverwrite(boolean overwrite) {
		this.overwrite = overwrite;
	}

	@XmlElement(name = COMPONENT_GUID)
	public String getComponentGuid() {
		return this.componentGuid;
	}

	public void setComponentGuid(String componentGuid) {
		this.componentGuid = componentGuid;
	}

	@XmlElement(name = PRODUCT_GUID)
	public String getProductGuid() {
		return this.productGuid;
	}

	public void setProductGuid(String productGuid) {
		this.productGuid = productGuid;
	}

	@XmlElement(name = COMPONENT_VENDOR)
	public String getComponentVendor() {
		return this.componentVendor;
	}

	public void setComponentVendor(String componentVendor) {
		this.componentVendor = componentVendor;
	}

	@XmlElement(name = PRODUCT_VENDOR)
	public String getProductVendor() {
		return this.productVendor;
	}

	public void setProductVendor(String productVendor) {
		this.productVendor = productVendor;
	}

	@XmlElement(name = SCAN_GROUP_ID)
	public long getScanGroupId() {
		return this.scanGroupId;
	}

	public void setScanGroupId(long scanGroupId) {
		this.scanGroupId = scanGroupId;
	}

	@XmlElement(name = CONFIDENCE_LEVEL)
	public int getConfidenceLevel() {
		return confidenceLevel;
	}

	public void setConfidenceLevel(int confidenceLevel) {
		this.confidenceLevel = confidenceLevel;
	}

	// Raw stored value for the database side. It is hidden from XML so that only the string form
	// below is bound.
	@XmlTransient
	public short getDBConfirmed() {
		return confirmed;
	}

	public void setDBConfirmed(short confirmed) {
		this.confirmed = confirmed;
	}

	// Maps the stored short to text: -1 gives null, so the element is omitted; 0 gives false and 1
	// gives true. Any other value, such as the 2 that setConfirmed stores, gives N/A.
	@XmlElement(name = CONFIRMED)
	public String getConfirmed() {
		if (confirmed == (short)-1)
			return null;
		if (confirmed == (short)0)
			return "false";
		if (confirmed == (short)1)
			return "true";
		return "N/A";
	}

	// Exact, case-sensitive match: True, null or N/A all store 2 and never -1, so this method
	// cannot set the flag back to unset. The round trip N/A to 2 to N/A holds.
	public void setConfirmed(String confirmed) {
		if("false".equals(confirmed)) {
			this.confirmed = (short)0;
		} else if("true".equals(confirmed)) {
			this.confirmed = (short)1;
		} else {
			this.confirmed = (short)2; 
		}
	}
	
}
