package com.ibm.license.mgmt.core.blaction.hwscan;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.bl.AgentIpBO;
import com.ibm.license.mgmt.bl.AggrPendingBO;
import com.ibm.license.mgmt.bl.ControlHandlerBO;
import com.ibm.license.mgmt.bl.EventBO;
import com.ibm.license.mgmt.bl.FSAssignmentBO;
import com.ibm.license.mgmt.bl.MeasureBO;
import com.ibm.license.mgmt.bl.NodeBO;
import com.ibm.license.mgmt.bl.SharedFileSystemBO;
import com.ibm.license.mgmt.bl.VMBO;
import com.ibm.license.mgmt.core.actions.report.GetLastSignedAuditReportDateAction;
import com.ibm.license.mgmt.core.blaction.UploadRemoteFileSystemInfo;
import com.ibm.license.mgmt.core.blaction.VirtualizationType;
import com.ibm.license.mgmt.core.handler.utils.CapacityBean;
import com.ibm.license.mgmt.core.parser.hwscan.ComponentID;
import com.ibm.license.mgmt.core.parser.hwscan.HwResultInfo;
import com.ibm.license.mgmt.core.parser.hwscan.HwScanXmlElement;
import com.ibm.license.mgmt.core.parser.hwscan.IpAddress;
import com.ibm.license.mgmt.core.parser.hwscan.Ipv6Address;
import com.ibm.license.mgmt.core.parser.hwscan.OperatingSystem;
import com.ibm.license.mgmt.core.parser.hwscan.Partition;
import com.ibm.license.mgmt.core.parser.hwscan.PhysicalProcessor;
import com.ibm.license.mgmt.core.parser.hwscan.UnixSystemParams;
import com.ibm.license.mgmt.core.parser.hwscan.VirtualMachineGuest;
import com.ibm.license.mgmt.core.system.SqlUtility;
import com.ibm.license.mgmt.encryption.SlmUtility;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class AbstractHwScan {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
	
	/**
	 * This object is used for local tracing
	 * jlog,jdebug... always use as prefix the name of the method were the
	 * operation is executed
	 */
	protected TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(this.getClass());

	public static final String SLM_RSET_NOT_ASSIGNED_VALUE = "0";

	// parameters to be set before calling upload
	protected HwResultInfo hwResult = null;
	protected CapacityBean capacityBean = null;
	protected short mobility = 0;
	protected Date scanDate = null;
	protected AgentBO agent = null;

	// protected attributes filled during the upload and accessed by subclasses
	protected NodeBO node = null;
	protected List<VMBO> layers = null;
	protected List<MeasureBO> measures = null;
	protected boolean isCompleteTopology = true;
	// true when the upload is done in standalone mode
	protected boolean standaloneMode = false;

	/**
	 * @return the standaloneMode
	 */
	public boolean isStandaloneMode() {
		return standaloneMode;
	}

	/**
	 * @param standaloneMode the standaloneMode to set
	 */
	public void setStandaloneMode(boolean standaloneMode) {
		this.standaloneMode = standaloneMode;
	}

	protected abstract List<VMBO> getVmLayers() throws ParseException;

	protected abstract List<MeasureBO> getMeasures(List<VMBO> layers)
	throws ParseException;

	/**
	 * @param hwResult
	 *            the hwResult to set
	 */
	public void setHwResult(HwResultInfo hwResult) {
		this.hwResult = hwResult;
	}

	/**
	 * @param capacityBean
	 *            the capacityBean to set
	 */
	public void setCapacityBean(CapacityBean capacityBean) {
		this.capacityBean = capacityBean;
	}

	/**
	 * @param mobility
	 *            the mobility to set
	 */
	public void setMobility(short mobility) {
		this.mobility = mobility;
	}

	/**
	 * @param agent
	 *            the agent to set
	 */
	public void setAgent(AgentBO agent) {
		this.agent = agent;
	}

	/**
	 * @param scanDate
	 *            the scanDate to set
	 */
	public void setScanDate(Date scanDate) {
		this.scanDate = scanDate;
	}

	public int upload() throws SlmException {
		trace.entry("upload");
		int code = 0;

		try {

			// fill the node and save it inside the DB
			code = saveNode();
			if (code != 0) {
				return code;
			}

			// save agent related information and save it iside the DB
			saveAgent();

			// get the VM layers and the measures
			layers = getVmLayers();
			calculateLayerHashes();
			measures = removeNullMeasures(getMeasures(layers));

			// verify that data is consistent before saving
			validateHwScanDataConsistency();

			// save all VM information
			code = uploadVmLayers();
			if (code != 0) {
				return code;
			}

			// save all the measures
			uploadMeasures();

			// shared disks are not uploaded for Windows and i5/OS
			if (!agent.getOsName().equals("Windows")
					&& !agent.getOsName()
					.equals("i5/OS")) {
				code = uploadSharedDisks();
			}

		} catch (ParseException e) {
			trace.jerror("doAction", e);
			code = -999;
			EventBO.saveAgentRelatedError(agent.getOid(),
					EventBO.EVENT_MSG.AGT_HWSCAN_1,
					"Upload HW Scan service completed with return code: "
					+ code, e);
		}

		trace.exit("upload");
		return code;
	}

	private void validateHwScanDataConsistency() throws SlmException {
		if (this.layers == null || this.layers.size() == 0) {
			trace.jlog("validateHwScanDataConsistency", "Error: no layers! - HW scan data will be discarded");
			throw new SlmException("CODIF8150E");
		}
		for (VMBO layer: this.layers) {
			if (layer.getLayerName() == null || layer.getLayerName().length() == 0) {
				trace.jlog("validateHwScanDataConsistency", "Error: layer with hash" + layer.getLayerHash() + " has no name! - HW scan data will be discarded");
				throw new SlmException("CODIF8150E");
			}
		}
		for (MeasureBO measure: this.measures) {
			long measureId = measure.getMetricOid();
			if ((measureId == MeasureBO.UNLIMITED_CORES_ID
				  || measureId == MeasureBO.LOGICAL_PROCESSORS_ID
				  || measureId == MeasureBO.TOTAL_CORES_ID 
				  || measureId == MeasureBO.TOTAL_PROCESSORS_ID) 
			     && measure.getQuantity().intValue() <= 0) {
				trace.jlog("validateHwScanDataConsistency", "Error: metric " + measureId + " has quantity <= 0 (" + measure.getQuantity() + ") - HW scan data will be discarded");
				throw new SlmException("CODIF8150E");
			} else if ((measureId == MeasureBO.DEDICATED_CORES_ID
					  || measureId == MeasureBO.SHARED_CORES_ID
					  || measureId == MeasureBO.SHARED_PROCESSORS_ID
					  || measureId == MeasureBO.DEDICATED_PROCESSORS_ID)
				&& measure.getQuantity().intValue() < 0) {
				trace.jlog("validateHwScanDataConsistency", "Error: metric " + measureId + " has quantity < 0 (" + measure.getQuantity() + ") - HW scan data will be discarded");
				throw new SlmException("CODIF8150E");
			}
		}
	}

	protected void calculateLayerHashes() {
		VMBO.calculateLayerHashes(layers, node);
	}

	protected void setCompleteTopology(boolean isCompleteTopology) {
		this.isCompleteTopology = isCompleteTopology;
	}

	/**
	 * @param physicalProcessors
	 * @return a list of PROCESSOR_TYPE measures obtained from the physical
	 *         processors
	 * @throws ParseException
	 */
	protected List<MeasureBO> getProcessorTypeMeasures(
			List<PhysicalProcessor> physicalProcessors) throws ParseException {
		Map<PhysicalProcessor, Integer> processors = new HashMap<PhysicalProcessor, Integer>();
		for (PhysicalProcessor cpu : physicalProcessors) {
			if (processors.containsKey(cpu)) {
				Integer occurances = processors.get(cpu) + 1;
				processors.put(cpu, occurances);
			} else {
				processors.put(cpu, 1);
			}
		}

		List<MeasureBO> processorTypes = new ArrayList<MeasureBO>(processors
				.size());
		String sep = Character.toString('\u0007');
		for (PhysicalProcessor cpu : processors.keySet()) {
			// qualifier: manufacturer, processor family, cores per socket
			// and processor type, joined by sep
			String qualifier = "";
			if (cpu.getManufacturer() != null &&
				cpu.getManufacturer().length() > 0 &&
				!cpu.getManufacturer().equals("Unknown") )
				qualifier += cpu.getManufacturer();
			qualifier += sep;
			if (cpu.getFamily() != null &&
				cpu.getFamily().length() > 0 &&
				!cpu.getFamily().equals("Unknown") )
				qualifier += cpu.getFamily();
			if (cpu.getCorePerPackageCount() != null &&
					cpu.getCorePerPackageCount().length() > 0 &&
					!cpu.getCorePerPackageCount().equals("Unknown") )
				qualifier += sep + cpu.getCorePerPackageCount() + sep;
			else 
				qualifier += (sep + "0" + sep);
			if (cpu.getType() != null &&
				cpu.getType().length() > 0 &&
				!cpu.getType().equals("Unknown") )
				qualifier += cpu.getType();
			
			MeasureBO measure = new MeasureBO();
			measure.setAgentOid(agent.getOid());
			measure.setMetricOid(MeasureBO.PROCESSOR_TYPE_ID);
			measure.setLayerHash(node.getHash());
			measure.setQualifier(qualifier);
			measure.setQuantity(0);
			measure.setScanDate(scanDate);
			processorTypes.add(measure);
		}
		return processorTypes;
	}

	protected MeasureBO getSystemModelMeasure() {
		MeasureBO measure = null;
		String qualifier = hwResult.getComponentID() != null?hwResult.getComponentID().getProduct():null;
		if (qualifier!= null) {
			qualifier = qualifier.trim();
			//If it starts with "IBM," then remove that substring
			if (qualifier.toUpperCase().startsWith("IBM,")) {
				qualifier = qualifier.substring("IBM,".length());
			}
			measure = new MeasureBO();
			measure.setAgentOid(agent.getOid());
			measure.setMetricOid(MeasureBO.SYSTEM_MODEL_ID);
			measure.setLayerHash(node.getHash());
			measure.setQualifier(qualifier);
			measure.setQuantity(1);
			measure.setScanDate(scanDate);
		}
		return measure;
	}

	/**
	 * @param physicalProcessors the processors to count; passed in instead
	 *            of being read from the hwResult field
	 * @return the logical processor measure based on physical processors
	 *         present on the machine
	 */
	protected int getLogicalProcessors(
			List<PhysicalProcessor> physicalProcessors) {
		int logicalCpu = 0;

		for (PhysicalProcessor cpu : physicalProcessors) {
			if (cpu.getManufacturer() != null &&
				cpu.getFamily() != null &&
				cpu.getType() != null &&
				cpu.getCorePerPackageCount() != null) {
				String cpuCountStr = cpu.getActiveProcessorCount();
				if (cpuCountStr != null &&
					cpuCountStr.length() > 0) {
					logicalCpu = logicalCpu + Integer.parseInt(cpuCountStr) * 100;
				}
			}
		}
		return logicalCpu;
	}

	/**
	 * This method finds the info for the node: for a VM guest it uses the
	 * host component ID, otherwise the component ID of this system
	 *
	 * @return the NodeBO reference extracted by the result given by the hardware scan
	 *
	 * @throws SlmException
	 */
	protected NodeBO getNodeInfo() throws SlmException {
		NodeBO node = new NodeBO();
		//Is the scan to be attributed to a hostnode (hypervisor) or to a guest VM ?
		String hypervisorType = null;
		VirtualMachineGuest vmg = hwResult.getVirtualMachineGuest();
		if (vmg != null) {
			hypervisorType = vmg.getHypervisorType();
		}
		ComponentID compID = hwResult.getComponentID();
		ComponentID hostCompID = hwResult.getHostComponentID();
		String model = null;
		String manufacturer = null;
		String type = null;
		String serialNumber = null;
		//Either get the configuration (host) of the VM guest
		if (hypervisorType != null) {
			if (hostCompID != null) {
				model = hostCompID.getProduct();
				manufacturer = hostCompID.getManufacturer();
				type = hostCompID.getType();
				serialNumber = hostCompID.getSerialNumber();
			}
			//...or build a fictitious node
			if (serialNumber == null || serialNumber.length() == 0) {
				if (hypervisorType.equals(VirtualizationType.MSVS.getName())) {
					serialNumber = "TLM_VM_" + this.agent.getOid();
				} else if (hypervisorType.equals(VirtualizationType.INTEGRITY_VM.getName())) {
				    serialNumber = "TLM_" + this.agent.getOid();
				} else if (compID != null) {
					serialNumber = "TLM_VM_" + compID.getSerialNumber();
				} else {
					trace.jlog("getNodeInfo", "Error: ComponentID group must exists if CIT enabled was not run and the VirtualizationType is not MSVS or Integrity VM");
					throw new SlmException("CODIF8150E");
				}
			} 
		//...or get it from this system info(component ID)
		} else if (compID != null){
			model = compID.getProduct();
			manufacturer = compID.getManufacturer();
			type = compID.getType();
			serialNumber = compID.getSerialNumber();
		} else {
			trace.jlog("getNodeInfo", "Error: ComponentID group must exists when there is no hypervisorType defined!");
			throw new SlmException("CODIF8150E");
		}
		if (model == null || model.length() == 0) {
			model = "-";
		}
		if (manufacturer == null || manufacturer.length() == 0) {
			manufacturer = "-";
		}
		if (type == null || type.length() == 0) {
			type = "-";
		}
		node.setHardwareModel(model);
		node.setHardwareManufacturer(manufacturer);
		node.setHardwareType(type);
		node.setName(serialNumber);
		node.setHash(SlmUtility.generateHash(node.getNodePart()));

		node.setPlatform(hwResult.getOperatingSystem() == null ? null : hwResult.getOperatingSystem().getOsArch());
		node.setPluginTime(agent.getPluginTime());
		node.setCreationTime(agent.getCreationTime());
		node.setCustomerOid(agent.getCustomerOid());

		return node;
	}

	/**
	 * removes null measures from the list
	 *
	 * @param measures
	 * @return the new list with null measures removed
	 */
	protected List<MeasureBO> removeNullMeasures(List<MeasureBO> measures) {
		List<MeasureBO> newMeasures = new LinkedList<MeasureBO>();
		for (MeasureBO measure : measures) {
			if (measure != null) {
				newMeasures.add(measure);
			}
		}
		return newMeasures;
	}

	/**
	 * @param layers
	 * @return a Map associating to each layer type the layer hash
	 */
	protected Map<Short, String> getLayerHashes(List<VMBO> layers) {
		Map<Short, String> hashes = new HashMap<Short, String>();
		for (VMBO layer : layers) {
			hashes.put(layer.getType(), layer.getLayerHash());
		}
		return hashes;
	}

	/**
	 * @return false when the agent is managed by a VM manager, whose data then give the topology;
	 *         true otherwise, also when this cannot be read
	 */
	protected boolean isVMGuestNotManagedByVMManager() {
		try {
			return agent == null || !agent.isManagedByManager();
		} catch (SlmException e) {
			trace.jerror("isVMGuestNotManagedByVMManager", e);
			return true;
		}
	}

	/**
	 * @return the os string to be printed in the agent table
	 */
	protected String getOsVersion() {
		OperatingSystem os = hwResult.getOperatingSystem();
		return (os == null) ? null : os.getType() + " " + os.getMajorVersion()
				+ "." + os.getMinorVersion();
	}

	protected void saveAgent() throws SlmException {
		trace.entry("saveAgent");

		List<IpAddress> addresses = hwResult.getIpAddresses();
		List<Ipv6Address> ipv6Addresses = hwResult.getIpv6Addresses();
		UnixSystemParams systemParams = hwResult.getUnixSystemParams();
		String ipAddress = null;
		String hostname = null;
		boolean allDataSentByAgent = false;
		if (computerAliasOk(systemParams)
				&& (addressesOk(addresses) || addressesOk(ipv6Addresses))) {

			hostname = systemParams.getComputerAlias();

			IpAddress ip = getFirstNonLoopbackAddressMatchingHostname(
					addresses, hostname);

			Ipv6Address ipv6 = getFirstNonLoopbackIpv6AddressMatchingHostname(
					ipv6Addresses, hostname);
			if (ip != null) {
				ipAddress = ip.getAddress();
			} else if (ipv6 != null) {
				ipAddress = ipv6.getAddress();
			} else {
				if (addressesOk(addresses)) {
					ipAddress = getFirstNonLoopbackAddress(addresses)
					.getAddress();
				} else {
					ipAddress = getFirstNonLoopbackIpv6Address(
							ipv6Addresses).getAddress();
				}
			}

			allDataSentByAgent = true;
		} else if (computerAliasOk(systemParams)) {
			hostname = systemParams.getComputerAlias();
		} else if (!computerAliasOk(systemParams)
				&& (addressesOk(addresses) || addressesOk(ipv6Addresses))) {
			if (addressesOk(addresses)) {
				ipAddress = getFirstNonLoopbackAddress(addresses).getAddress();
			} else {
				ipAddress = getFirstNonLoopbackIpv6Address(ipv6Addresses)
				.getAddress();
			}
			hostname = ipAddress;
		}

		if (!allDataSentByAgent) {
			trace.jlog("saveAgent",
					"Data missing in HW scan output. Number of addresses="
					+ (addresses == null ? 0 : addresses.size()) + ", systemParams=" + systemParams);
		}

		if (!agent.isManagedByManager()) {
			agent.setNodeOid(node.getOid());
		}

		if (hostname != null) {
			agent.setHostname(hostname);
		}

		if (ipAddress != null) {
			agent.setIpAddress(ipAddress);
		}

		agent.setOsVersion(getOsVersion());

		trace.exit("saveAgent()");
		agent.save();
		List<String> ips = getStringListIpAddresses(addresses);
		ips.addAll(getStringListIpv6Addresses(ipv6Addresses));
		AgentIpBO.update(ips, agent.getOid());
	}

	/**
	 * @param addresses
	 * @return the string list about ip addresses
	 */
	private List<String> getStringListIpAddresses(
			List<IpAddress> addresses) {
		String ipString = null;
		List<String> resultList = new ArrayList<String>();
		if (addresses != null && addresses.size() > 0) {
			for (IpAddress ip : addresses) {
				ipString = ip.getAddress();
				
				if (ipString.equals("127.0.0.1"))
					continue;
				resultList.add(ipString);
			}
		}
		return resultList;
	}

	/**
	 * @param addresses
	 * @return the string list about ip addresses (version6)
	 */
	private List<String> getStringListIpv6Addresses(
			List<Ipv6Address> addresses) {
		String ipString = null;
		List<String> resultList = new ArrayList<String>();
		if (addresses != null && addresses.size() > 0) {
			for (Ipv6Address ip : addresses) {
				ipString = ip.getAddress();
				if (ipString.equals("::1") || ipString.equals("0:0:0:0:0:0:0:1"))
					continue;
				resultList.add(ipString);
			}
		}
		return resultList;
	}
	/**
	 * @param addresses
	 * @param hostname
	 * @return the first non loopback (ip address != 127.0.0.1) found in
	 *         addresses which has the specified hostname. If not found it
	 *         returns null
	 */
	private IpAddress getFirstNonLoopbackAddressMatchingHostname(
			List<IpAddress> addresses, String hostname) {
		if (addresses == null) {
			return null;
		}
		for (IpAddress ip : addresses) {
			String ipString = ip.getAddress();
			if (!ipString.equals("127.0.0.1")
					&& (hostname.equals(ip.getHostname()) || (agent.getOsName().equals(
					"Windows") && hostname.equalsIgnoreCase(ip.getHostname())))) {
				return ip;
			}
		}
		return null;
	}

	/**
	 * @param addresses
	 * @param hostname
	 * @return the first non loopback (ip address != ::1 or 0:0:0:0:0:0:0:1)
	 *         found in addresses which has the specified hostname. If not
	 *         found it returns null
	 */
	private Ipv6Address getFirstNonLoopbackIpv6AddressMatchingHostname(
			List<Ipv6Address> addresses, String hostname) {
		if (addresses == null) {
			return null;
		}
		for (Ipv6Address ip : addresses) {
			String ipString = ip.getAddress();
			if (!ipString.equals("::1")
					&& !ipString.equals("0:0:0:0:0:0:0:1")
					&& (hostname.equals(ip.getHostname()) || (agent.getOsName().equals(
					"Windows") && hostname.equalsIgnoreCase(ip.getHostname())))) {
				return ip;
			}
		}
		return null;
	}

	/**
	 * @param addresses
	 * @return the first non loopback (ip address != 127.0.0.1) IpAddress found
	 *         in addresses. If all addresses are loopback addresses it
	 *         returns the last address
	 */
	private IpAddress getFirstNonLoopbackAddress(List<IpAddress> addresses) {
		IpAddress ipAddress = addresses.get(0);
		int i = 1;
		while (i < addresses.size() && ipAddress.getAddress().equals("127.0.0.1")) {
			ipAddress = addresses.get(i);
			i++;
		}

		return ipAddress;
	}

	/**
	 * @param addresses
	 * @return the first non loopback (ip address != ::1 or 0:0:0:0:0:0:0:1)
	 *         Ipv6Address found in addresses. If all addresses are
	 *         loopback addresses it returns the last address
	 */
	private Ipv6Address getFirstNonLoopbackIpv6Address(
			List<Ipv6Address> addresses) {
		Ipv6Address ipAddress = addresses.get(0);
		int i = 1;
		while (i < addresses.size()
				&& (ipAddress.getAddress().equals("::1") || ipAddress.getAddress().equals(
				"0:0:0:0:0:0:0:1"))) {
			ipAddress = addresses.get(i);
			i++;
		}
		return ipAddress;
	}

	/**
	 * @param systemParams
	 * @return true if the computer alias has been sent by the agent and is not
	 *         null or empty, false otherwise
	 */
	private boolean computerAliasOk(UnixSystemParams systemParams) {
		return systemParams != null
		&& systemParams.getComputerAlias() != null
		&& systemParams.getComputerAlias().length() > 0;
	}

	/**
	 * @param addresses
	 * @return true if the addresses have been sent by the agent and the list is
	 *         not empty, false otherwise
	 */
	private boolean addressesOk(@SuppressWarnings("rawtypes") List<? extends HwScanXmlElement> addresses) {
		return addresses != null && addresses.size() > 0;
	}



	protected int saveNode() throws SlmException {
		trace.debug("saveNode");


		if (agent.isManagedByManager()) {
			node = new NodeBO();
			node.load(agent.getNodeOid());
			trace.jdebug("saveNode", "Agent (" + agent.getOid()
					+ ") managed by VM manager. Node (" + node.getOid()
					+ ") left unchanged.");
			return 0;
		}

		NodeBO nodeInfo = getNodeInfo();

		NodeBO dbNode = NodeBO.findByHash(nodeInfo.getHash());

		if (dbNode != null) {
			if(dbNode.getCustomerOid() != agent.getCustomerOid()){
				trace.jtrace("", "Node is already present with different customer id: " + dbNode.getCustomerOid());
				// check if there are conditions to change node customer id 
				// check if there are active agents for this node
				int numAgents = AgentBO.countByNode(dbNode.getOid(), 2);
				if (numAgents > 0) {
					trace.jdebug("nodeChecks", "There are " + numAgents + " agent active on the node");
					trace.jlog("nodeChecks", "Node customer is not consistent with server one - nodeId=" + dbNode.getOid());
					return -503;
				}
				trace.jdebug("nodeChecks", "No agents are plugged on the node, so change node customer id");
			}
			
			// Store the modifications (already stored in the new bean)
			dbNode.setCustomerOid(nodeInfo.getCustomerOid());
			dbNode.setPluginTime(nodeInfo.getPluginTime());
			dbNode.setPlatform(nodeInfo.getPlatform());
			dbNode.setName(nodeInfo.getName());
			dbNode.setHardwareModel(nodeInfo.getHardwareModel());
			dbNode.setHardwareManufacturer(nodeInfo.getHardwareManufacturer());
			dbNode.setHardwareType(nodeInfo.getHardwareType());
			dbNode.setHash(nodeInfo.getHash());

			//In standalone mode keep the oldest creation time
			if (standaloneMode
					&& dbNode.getCreationTime().after(
							nodeInfo.getCreationTime())) {
				dbNode.setCreationTime(nodeInfo.getCreationTime());
			}
		}else {
			dbNode = nodeInfo;
			VMBO.updateVmHash(dbNode.getOid(), dbNode.getNodePart());
		}
	
		
		trace.jlog("saveNode", dbNode.toString());
		dbNode.save();
		node = dbNode;
		trace.jdebug("saveNode", "Node (" + dbNode.getOid()
				+ ") successfully saved");
		return 0;
	}

	/**
	 * Update VM information if there are layers to update
	 *
	 * @throws SlmException
	 */
	protected int uploadVmLayers() throws SlmException {
		trace.entry("uploadVmLayers");

		if (agent.isManagedByManager() && layers != null) {
			trace.jlog("uploadVmLayers",
					"Agent managed by VM manager uploaded its VM hierarchy");
			VMBO topMostLayer = layers.get(layers.size() - 1);
			VMBO storedLayer = VMBO.getLayerByAgentId(agent
					.getOid());
			if (storedLayer != null) {
				storedLayer.setLayerHashByAgent(topMostLayer.getLayerHash());
				storedLayer.save();
			}
			return 0;
		}

		if (layers != null && layers.size() > 0) {
			trace.jdebug("uploadVmLayers", "There are vm hierarchy samples to insert..");
			try {
				VMBO nodeLayer = layers.get(0);

				if ((nodeLayer.getLayerName().startsWith("TLM_VM_")) && 
						(!this.node.getName().equals(nodeLayer.getLayerName()))) {
					this.node.setName(nodeLayer.getLayerName());
				}

				//check layers data consistency
				VMBO.checkConsistenceData(layers, node.getName(),
						agent.getOid(), scanDate.getTime());
				//vm info insertion
				trace.jdata("uploadVmLayers", "Adding vm info: " + layers);
				if (this.isCompleteTopology) {
					List<Long> excludedLayers = VMBO.insertVMTotal(layers,
							agent.getOid(),
							scanDate.getTime(),
							mobility, standaloneMode);
					for (Long oid : excludedLayers) {
						VMBO.excludeVmLayers(layers,VMBO.findByID(oid), agent.getOid(), scanDate);
					}
					// solaris specific 
					if (this instanceof SolarisHwScan) {
						SolarisHwScan solarisScan = (SolarisHwScan)this;
						if (solarisScan.isGlobalZone()) {
							VMBO.updateLayersForLocalZones(VMBO.getLayerByAgentId(agent.getOid()), node, scanDate.getTime());
						}
					}
				} else {
					VMBO.insertVMPartial(layers, agent.getOid(), scanDate.getTime(), standaloneMode);
				}
			} catch (SlmException e) {
				//an unknown node is reported with a return code, other errors are rethrown
				if (e.getErrorCode().equals("CODDB2002E")) {
					int returnCode = -3;
					trace.jstop("uploadVmLayers", "Unknown node: " + returnCode);
					return returnCode;
				} else {
					throw e;
				}
			}
		} else {
			trace.jtrace("uploadVmLayers",
			"Null or empty list passed.. nothing to update");
		}

		trace.exit("uploadVmLayers");
		return 0;
	}

	/**
	 * Update measures if there are measures to update
	 *
	 * @throws SlmException
	 */
	protected void uploadMeasures() throws SlmException {
		trace.entry("uploadMeasures");
		// Get the date of the first sample to be aggregated.
		ControlHandlerBO ch = new ControlHandlerBO();
		int lastAggregationStep = Integer.parseInt(ch
				.getValue("LAST_AGGREGATE_STEP"));
		Date firstValidDate = AggrPendingBO.getFirstToAggregateDay();
		// When the last aggregation step is not 0, the first valid date moves
		// one day forward.
		if (lastAggregationStep != 0) {
			firstValidDate = SqlUtility.addTime(firstValidDate, 1, 0, 0);
		}
		// Getting the last signed Audit Report date.
		GetLastSignedAuditReportDateAction getLastSignedAuditReportAction = new GetLastSignedAuditReportDateAction();
		getLastSignedAuditReportAction.setCustomerId(agent.getCustomerOid());
		getLastSignedAuditReportAction.executeNoTransaction();
		Date lastSignedAuditReportDate = getLastSignedAuditReportAction.getLastSignedReportDate();
		if(null == lastSignedAuditReportDate) {
			lastSignedAuditReportDate=DB2Utility.GMT_MIN_END_TIMESTAMP;
		}
		
		boolean managed = false;
		if (measures != null && measures.size() > 0) {
			managed = agent.isManagedByManager();
		}
		if (managed) {
			VMBO vmLayer = VMBO.getLayerByAgentId(agent.getOid());
			if (vmLayer != null) {
				Iterator<MeasureBO> iter = measures.iterator();
				while (iter.hasNext()) {
					MeasureBO measure = iter.next();
					if (measure.getLayerHash()
							.equals(vmLayer.getLayerHashByAgent())) {
						// LOGICAL_PROCESSORS measure carried by the VM
						// is discarded
						if (measure.getMetricOid() == MeasureBO.LOGICAL_PROCESSORS_ID) {
							iter.remove();
						} else {
							measure.setLayerHash(vmLayer.getLayerHash());
						}
					}
				}
			}
		}
		trace.jtrace("uploadMeasures", "Processing measures...");
		HashSet<Long> agentToBeSynched = MeasureBO.process(measures, firstValidDate, standaloneMode, lastSignedAuditReportDate);
		if (agentToBeSynched.isEmpty()) {
			trace.jtrace("uploadMeasures", "Every measures correctly stored");
		} else {
			trace.jtrace(
					"uploadMeasures",
							"Some measures were not stored since their scan date is too old. Some agents need to re-synch");
			AgentBO.forceAgentSynchronization(agentToBeSynched);
		}
		trace.exit("uploadMeasures");
	}

	protected int uploadSharedDisks() {
		trace.entry("uploadSharedDisks");
		Map<SharedFileSystemBO, List<FSAssignmentBO>> sharedDisksInfo = new HashMap<SharedFileSystemBO, List<FSAssignmentBO>>();

		List<Partition> partitions = hwResult.getPartitions();
		if (partitions != null && partitions.size() > 0) {
			for (Partition par : partitions) {
				if (par.isRemote()) {
					String hostName = par.getServerHostname();
					String mountPoint = par.getFSMountPoint();
					String exportName = par.getServerPath();
					SharedFileSystemBO sfsBO = new SharedFileSystemBO();
					sfsBO.setHostName(hostName);
					sfsBO.setExportedDirectory(exportName);
					FSAssignmentBO fsBO = new FSAssignmentBO();
					fsBO.setAgentOid(agent.getOid());
					fsBO.setMountPoint(mountPoint);

					List<FSAssignmentBO> assignments;
					if (sharedDisksInfo.containsKey(sfsBO)) {
						assignments = sharedDisksInfo.get(sfsBO);
					} else {
						assignments = new ArrayList<FSAssignmentBO>();
						sharedDisksInfo.put(sfsBO, assignments);
					}
					boolean duplicatesInPartitions = false;
					for (FSAssignmentBO partition : assignments) {
						if ((partition.getAgentOid() == fsBO.getAgentOid())
								&& partition.getMountPoint().equals(
										fsBO.getMountPoint())) {
							duplicatesInPartitions = true;
							break;
						}
					}
					if (!duplicatesInPartitions) {
						assignments.add(fsBO);
					}
				}
			}

			UploadRemoteFileSystemInfo businnessService = new UploadRemoteFileSystemInfo();
			businnessService.setRemoteFileSystems(sharedDisksInfo);
			businnessService.setAgentOid(agent.getOid());
			businnessService.executeNoTransaction();
			return businnessService.getReturnCode();
		}
		trace.exit("uploadSharedDisks");
		return 0;
	}

}
