package com.ibm.license.mgmt.model.entities;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <strong>SoftwareInstance</strong> represents one software instance.
 */
@XmlRootElement(name="SoftwareInstance")
@XmlType(name="SoftwareInstanceType",
		propOrder = {"prodInvId", "agentId", "hostname", "scanGroupName", "nodeTag", 
					"installPath", "startTime", "endTime", "componentId", 
					"componentName", "componentVersion", "productId", 
					"productName", "productVersion", "reportGroupId", "reportGroupName"})
@Entity
@Table(name="adm.prod_inv")
public class SoftwareInstance implements Serializable{
	
	private static final long serialVersionUID = 4304041709406557888L;
	
	// These constants are the XML element names, and changing one changes the serialized contract.
	// propOrder lists Java property names instead, and any new getter-backed property must be
	// added there too, or JAXB rejects the type.
	public static final String PROD_INV_ID = "SoftwareInstanceId";
	public static final String AGENT_ID = "AgentId";
	public static final String COMPONENT_ID = "ComponentId";
	public static final String PRODUCT_ID = "ProductId";
	public static final String REPORT_GROUP_ID = "ReportGroupId";
	public static final String COMPONENT_NAME = "ComponentName";
	public static final String COMPONENT_VERSION = "ComponentVersion";
	public static final String HOST_NAME = "HostName";
	// The node tag is exposed under the element name "ServerName", not under a name derived from
	// the field.
	public static final String NODE_TAG = "ServerName";	
	public static final String INSTALL_PATH = "InstallPath";
	public static final String START_TIME = "DiscoveryStartTime";
	public static final String END_TIME = "DiscoveryEndTime";
	public static final String PRODUCT_NAME = "ProductName";
	public static final String PRODUCT_VERSION = "ProductVersion";
	public static final String REPORT_GROUP_NAME = "ReportGroupName";
	public static final String SCAN_GROUP_NAME = "ScanGroupName";

	// The ids, install path and times are columns of adm.prod_inv. The names, versions, hostname,
	// tag and group names are attributed to other tables and views through each table attribute.
	@Column(name = "ID", table = "adm.prod_inv")
	private long prodInvId;
	
	@Column(name = "AGENT_ID", table = "adm.prod_inv")
	private long agentId;
	
	@Column(name = "COMPONENT_ID", table = "adm.prod_inv")
	private long componentId;
	
	@Column(name = "PRODUCT_ID", table = "adm.prod_inv")
	private long productId;
	
	@Column(name = "REPORT_GROUP_ID", table = "adm.prod_inv")
	private long reportGroupId;
	
	@Column(name = "componentName", table = "swcat.component")
	private String componentName;
	
	@Column(name = "componentVersion", table = "swcat.component")
	private String componentVersion;
	
	@Column(name = "hostname", table = "adm.agent_full_distinct_v")
	private String hostname;
	
	@Column(name = "tag", table = "adm.node")
	private String nodeTag;
	
	// The install path is read from the column named "scope".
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
	
	@Column(name = "reportGroupName", table = "adm.report_group")
	private String reportGroupName;

	@Column(name = "scanGroupName", table = "adm.division_full_v")
	private String scanGroupName;
	
	// Prints the fields in the same sequence as propOrder. Unset strings and dates appear as
	// "null", and unset ids appear as 0.
	public String toString(){
		return " prodInvId: " + prodInvId +
				" agentId: " + agentId +
				" hostname: " + hostname +
				" scanGroupName: " + scanGroupName +
				" nodeTag: " + nodeTag +
				" installPath: " + installPath +
				" startTime: " + startTime + 
				" endTime: " + endTime +
				" componentId: " + componentId +
				" componentName: " + componentName +
				" componentVersion: " + componentVersion +
				" productId:" + productId +
				" productName: " + productName +
				" productVersion: " + productVersion +
				" reportGroupId: " + reportGroupId +
				" reportGroupName: " + reportGroupName;
	}
	
	// The five ids are primitive longs, so an unset id is marshalled as 0 rather than being left
	// out.
	@XmlElement(name=PROD_INV_ID)
	public long getProdInvId() {
		return prodInvId;
	}

	public void setProdInvId(long prodInvId) {
		this.prodInvId = prodInvId;
	}

	@XmlElement(name=AGENT_ID)
	public long getAgentId() {
		return agentId;
	}

	public void setAgentId(long agentId) {
		this.agentId = agentId;
	}

	@XmlElement(name=COMPONENT_ID)
	public long getComponentId() {
		return componentId;
	}

	public void setComponentId(long componentId) {
		this.componentId = componentId;
	}

	@XmlElement(name=PRODUCT_ID)
	public long getProductId() {
		return productId;
	}

	public void setProductId(long productId) {
		this.productId = productId;
	}

	@XmlElement(name=REPORT_GROUP_ID)
	public long getReportGroupId() {
		return reportGroupId;
	}

	public void setReportGroupId(long reportGroupId) {
		this.reportGroupId = reportGroupId;
	}

	@XmlElement(name=COMPONENT_NAME)
	public String getComponentName() {
		return componentName;
	}

	public void setComponentName(String componentName) {
		this.componentName = componentName;
	}

	@XmlElement(name=COMPONENT_VERSION)
	public String getComponentVersion() {
		return componentVersion;
	}

	public void setComponentVersion(String componentVersion) {
		this.componentVersion = componentVersion;
	}

	@XmlElement(name=HOST_NAME)
	public String getHostname() {
		return hostname;
	}

	public void setHostname(String hostname) {
		this.hostname = hostname;
	}

	@XmlElement(name=INSTALL_PATH)
	public String getInstallPath() {
		return installPath;
	}

	public void setInstallPath(String installPath) {
		this.installPath = installPath;
	}

	@XmlElement(name=PRODUCT_NAME)
	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	@XmlElement(name=PRODUCT_VERSION)
	public String getProductVersion() {
		return productVersion;
	}

	public void setProductVersion(String productVersion) {
		this.productVersion = productVersion;
	}

	@XmlElement(name=REPORT_GROUP_NAME)
	public String getReportGroupName() {
		return reportGroupName;
	}

	public void setReportGroupName(String reportGroupName) {
		this.reportGroupName = reportGroupName;
	}

	// This method is static, so it is not a bean property and does not appear in the XML.
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	@XmlElement(name=NODE_TAG)
	public String getNodeTag() {
		return nodeTag;
	}

	public void setNodeTag(String nodeTag) {
		this.nodeTag = nodeTag;
	}
	
	@XmlElement(name=START_TIME)
	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}
	
	@XmlElement(name=END_TIME)
	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}
	
	@XmlElement(name=SCAN_GROUP_NAME)
	public String getScanGroupName() {
		return scanGroupName;
	}

	public void setScanGroupName(String scanGroupName) {
		this.scanGroupName = scanGroupName;
	}
	
}
