package com.ibm.license.mgmt.core.blaction.hwscan;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.bl.AgentIpBO;
import com.ibm.license.mgmt.bl.AggrPendingBO;
import com.ibm.license.mgmt.bl.ControlHandlerBO;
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

public abstract class AbstractHwScan{
	
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    protected TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(getClass());

	/**
	 * The RSET value used when no RSET is assigned.
	 */
	public static final String SLM_RSET_NOT_ASSIGNED_VALUE = "0"; //$NON-NLS-1$

	protected HwResultInfo hwResult = null;
	
	protected CapacityBean capacityBean = null;
	
	protected short mobility = 0;
	
	protected Date scanDate = null;
	
	protected AgentBO agent = null;
	
	protected NodeBO node = null;
	
	protected List<VMBO> layers = null;
	
	protected List<MeasureBO> measures = null;
	
	protected boolean isCompleteTopology = true;
	
	/**
	 * Flag that will be set if the upload is called from standalone mode
	 */
	protected boolean standaloneMode = false;
	
	public boolean isStandaloneMode() {
		return standaloneMode;
	}

	public void setStandaloneMode(boolean standaloneMode) {
		this.standaloneMode = standaloneMode;
	}

	protected abstract List<VMBO> getVmLayers() 
		throws ParseException;
	
	protected abstract List<MeasureBO> getMeasures(List<VMBO> layers) 
		throws ParseException;

	public void setHwResult(HwResultInfo hwResult) {
		this.hwResult = hwResult;
	}
	
	public void setCapacityBean(CapacityBean capacityBean) {
		this.capacityBean = capacityBean;
	}
	
	public void setMobility(short mobility) {
		this.mobility = mobility;
	}
	
	public void setAgent(AgentBO agent) {
		this.agent = agent;
	}
	
	public void setScanDate(Date scanDate) {
		this.scanDate = scanDate;
	}
	
	public int upload() throws SlmException{

		trace.entry("upload");
		
		int retVal = 0;
		
		try {
			// Save node
			retVal = saveNode();
			if (retVal != 0){
				// Operation not allowed
				return retVal;
			}
			
			// Save agent
			saveAgent();
			
			// Get layers list
			layers = getVmLayers();
			
			// Calculate layers hashes
			calculateLayerHashes();
		
			// Get measures
			measures = removeNullMeasures(getMeasures(layers));
			
		    validateHwScanDataConsistency();
		    
			// Upload VM layers
			retVal = uploadVmLayers();
			if (retVal != 0){
				return retVal;
			}
			
			// Upload measures
			uploadMeasures();
			
			// Upload shared disks information
			if (!agent.getOsName().equals("Windows")
					&& !agent.getOsName().equals("i5/OS")) {
				retVal = uploadSharedDisks();
			}
		} catch (ParseException pe) {
			trace.jerror("doAction", pe);
			retVal = -999;
		}
		
		trace.exit("upload");
		return retVal;
	}
		
	/**
	 * Perform some consistency check on the HW scan result data
	 * @throws SlmException 
	 */
	private void validateHwScanDataConsistency()
			throws SlmException {
		if (layers==null || layers.size()==0){
			trace.jlog("validateHwScanDataConsistency", "Error: no layers! - HW scan data will be discarded");
			throw new SlmException("CODIF8150E");
		}
		for (VMBO vm : layers) {
			if (vm.getLayerName()==null || vm.getLayerName().length()==0){
				trace.jlog("validateHwScanDataConsistency", "Error: layer with hash" + vm.getLayerHash() + " has no name! - HW scan data will be discarded");
				throw new SlmException("CODIF8150E");
			}
		}
		for (MeasureBO m : measures) {
			long metricId = m.getMetricOid();
			// Total cores must be greater than 0
			if (metricId == MeasureBO.UNLIMITED_CORES_ID ||
					metricId == MeasureBO.LOGICAL_PROCESSORS_ID ||
					metricId == MeasureBO.TOTAL_CORES_ID ||
					metricId == MeasureBO.TOTAL_PROCESSORS_ID
					){
				if (m.getQuantity()<=0){
					trace.jlog("validateHwScanDataConsistency", "Error: metric " + metricId + " has quantity <= 0 (" + m.getQuantity() + ") - HW scan data will be discarded");
					throw new SlmException("CODIF8150E");
				}				
			} else if (metricId == MeasureBO.DEDICATED_CORES_ID ||
					metricId == MeasureBO.SHARED_CORES_ID ||
					metricId == MeasureBO.SHARED_PROCESSORS_ID ||
					metricId == MeasureBO.DEDICATED_PROCESSORS_ID){
			// Other quantities must be greater or equal to 0
				if (m.getQuantity()<0){
					trace.jlog("validateHwScanDataConsistency", "Error: metric " + metricId + " has quantity < 0 (" + m.getQuantity() + ") - HW scan data will be discarded");
					throw new SlmException("CODIF8150E");
				}
			}
		}

	}	

	/**
	 * Computes the hashes of the layers.
	 */
	protected void calculateLayerHashes() {
		VMBO.calculateLayerHashes(layers, node);
	}


	protected void setCompleteTopology(boolean isCompleteTopology) {
		this.isCompleteTopology = isCompleteTopology;
	}

	/**
	 * @param pprocs list of processors to count
	 * @return the list of processor type measures corresponding to the processor list
	 * @throws ParseException
	 */
	protected List<MeasureBO> getProcessorTypeMeasures(List<PhysicalProcessor> pprocs) 
		throws ParseException{

		Map<PhysicalProcessor,Integer> hmap = new HashMap<PhysicalProcessor,Integer>();
		for(PhysicalProcessor pproc : pprocs){
			if (hmap.containsKey(pproc)){
				Integer num = hmap.get(pproc);
				hmap.put(pproc,Integer.valueOf(num.intValue()+1));
			}
			else {
				hmap.put(pproc,Integer.valueOf(1));
			}
		}
			
		List<MeasureBO> ptypes = new ArrayList<MeasureBO>(hmap.size());

		String separator = Character.toString('\u0007');
		
		Iterator<PhysicalProcessor> it = hmap.keySet().iterator(); 
		while (it.hasNext()){
		
			PhysicalProcessor pproc = (PhysicalProcessor)it.next();
			
			String qualifier = "";

			if(pproc.getManufacturer() != null && pproc.getManufacturer().length()>0 && !pproc.getManufacturer().equals("Unknown")){
				qualifier = qualifier + pproc.getManufacturer();
			}
					
			qualifier = qualifier + separator;
			if(pproc.getFamily() != null && pproc.getFamily().length()>0 && !pproc.getFamily().equals("Unknown")){
				qualifier = qualifier + pproc.getFamily();
			}
					
			if(pproc.getCorePerPackageCount() != null && pproc.getCorePerPackageCount().length()>0 && !pproc.getCorePerPackageCount().equals("Unknown")){
				qualifier = qualifier + 
							separator + 
							pproc.getCorePerPackageCount() + 
							separator;
			} else {
					qualifier = qualifier + 
					separator + 
					"0" + 
					separator;
			}
			
			if(pproc.getType() != null && pproc.getType().length()>0 && !pproc.getType().equals("Unknown")){
				qualifier = qualifier + pproc.getType();
			}
						
			MeasureBO measure = new MeasureBO();
			measure.setAgentOid(agent.getOid());
			measure.setMetricOid(MeasureBO.PROCESSOR_TYPE_ID);
			measure.setLayerHash(node.getHash());
			measure.setQualifier(qualifier);
			measure.setQuantity(0);
			measure.setScanDate(scanDate);				
						
			ptypes.add(measure);
		}
		
		return ptypes;
	}	

	/**
	 * @return measure bean object for the ibm system model
	 */
	protected MeasureBO getSystemModelMeasure(){		
		MeasureBO measure = null;
		// the value may be prefixed by 'IBM,': if the product starts with 'IBM,'
		// the prefix is removed before storing the value
		String product = hwResult.getComponentID()!=null ?
				hwResult.getComponentID().getProduct() : null;
		if ( product != null ){
			String systemModel = product.trim();
			if(systemModel.toUpperCase().startsWith("IBM,")){
				systemModel = systemModel.substring("IBM,".length());
			}

			measure = new MeasureBO();
			measure.setAgentOid(agent.getOid());
			measure.setMetricOid(MeasureBO.SYSTEM_MODEL_ID);	
			measure.setLayerHash(node.getHash());
			measure.setQualifier(systemModel);
			measure.setQuantity(1);
			measure.setScanDate(scanDate);
		}
		return measure;
	}

	/**
	 * Returns the total processor count, multiplied by 100, as specified in the
	 * active_processor_count field contained in the
	 * generic processor information element 
	 * Those elements
	 * which contain partial info are skipped 
	 * @param processorList the list of processors
	 * @return the processor count multiplied by 100
	 */
	protected int getLogicalProcessors(List<PhysicalProcessor> processorList){
		int skipped = 0;
		for (Iterator<PhysicalProcessor> i = processorList.iterator();
		i.hasNext();){
			PhysicalProcessor p = (PhysicalProcessor) i.next();
			if(p.getManufacturer()!=null && 
					p.getFamily()!=null &&
					p.getType()!=null &&
					p.getCorePerPackageCount()!=null){
				String apc = p.getActiveProcessorCount();
				if (apc!=null && apc.length()>0){
					skipped += Integer.parseInt(apc) * 100;
				}
			}
		}
		return skipped;
	}

	/**
	 * @return NodeBO object
	 */
	protected NodeBO getNodeInfo() {
		NodeBO nodeInfo = new NodeBO();
		
		/*
		 * Get virtualization information
		 */
		VirtualMachineGuest vmg = hwResult.getVirtualMachineGuest();
		String hypervisorType = null;
		if (vmg != null)
			hypervisorType = vmg.getHypervisorType();
		
		/*
		 * Get the lowest virtualization layer (physical hardware for 
		 * nonvirtualized machine)
		 */
		ComponentID componentID = hwResult.getComponentID();
		
		/*
		 * Get the host board (only used under virtualzation)
		 */
		ComponentID hostComponentID = hwResult.getHostComponentID();

		String serialNumber = null;
		String hardwareModel = null;
		String hardwareManufacturer = null;
		String hardwareType = null;
		
		/*
		 * If hypervisorType is null, the machine is not virtualized.
		 * Otherwise, the agent is running under some kind of hypervisor
		 */
		if (hypervisorType == null){
			// Get properties for current machine (non-virtualized)
			hardwareModel = componentID.getProduct();
			hardwareManufacturer = componentID.getManufacturer();
			hardwareType = componentID.getType();
			serialNumber = componentID.getSerialNumber();
		}
		else{
			// Get properties for the host board
			if (hostComponentID != null) {
				hardwareModel = hostComponentID.getProduct();
				hardwareManufacturer = hostComponentID.getManufacturer();
				hardwareType = hostComponentID.getType();
				serialNumber = hostComponentID.getSerialNumber();
			}
			// If no serial number information is available, build a substitute one
			if (serialNumber == null || serialNumber.length()==0){
				if (hypervisorType.equals(VirtualizationType.MSVS.getName())){
					serialNumber = "TLM_VM_" + agent.getOid(); //$NON-NLS-1$
				}
				else if (hypervisorType.equals(VirtualizationType.INTEGRITY_VM.getName())){
					serialNumber = "TLM_" + agent.getOid(); //$NON-NLS-1$
				}
				else{
					serialNumber = "TLM_VM_" + componentID.getSerialNumber(); //$NON-NLS-1$
				}
			}
		}
		
		if (hardwareModel == null || hardwareModel.length()==0){
			hardwareModel = "-";
		}
		
		if (hardwareManufacturer == null || hardwareManufacturer.length()==0){
			hardwareManufacturer = "-";
		}

		if (hardwareType == null || hardwareType.length()==0){
			hardwareType = "-";
		}
		
		nodeInfo.setHardwareModel(hardwareModel);
		nodeInfo.setHardwareManufacturer(hardwareManufacturer);
		nodeInfo.setHardwareType(hardwareType);	
		
		/*
		 * Keep a copy of the serial number as the name of the node
		 */
		nodeInfo.setName(serialNumber);
		
		nodeInfo.setHash( SlmUtility.generateHash( nodeInfo.getNodePart() ) );
		nodeInfo.setPlatform( hwResult.getOperatingSystem()==null?null :
			hwResult.getOperatingSystem().getOsArch() );
		nodeInfo.setPluginTime( agent.getPluginTime() );
		nodeInfo.setCreationTime( agent.getCreationTime() );
		nodeInfo.setCustomerOid( agent.getCustomerOid() );

		return nodeInfo;
	}


	/**
	 * @param metricList
	 * @return the metricList without null element
	 */
	protected List<MeasureBO> removeNullMeasures(List<MeasureBO> metricList){
		List<MeasureBO> result = new LinkedList<MeasureBO>();
		for(MeasureBO m : metricList){
			if (m != null){
				result.add(m);
			}
		}
		return result;
	}

	protected Map<Short,String> getLayerHashes(List<VMBO> layers) {
		Map<Short,String> layerHashes = new HashMap<Short,String>();
		for (VMBO vm: layers){
			layerHashes.put(vm.getType(), vm.getLayerHash());
		}
		return layerHashes;
	}
	
	/**
	 * @return the string representing the OS version
	 */
	protected String getOsVersion(){
		OperatingSystem os = hwResult.getOperatingSystem();
		return os==null?null:os.getType() + " " + os.getMajorVersion() + "." + os.getMinorVersion();
	}
	
	/**
	 * method to save agent info originating from hw scan result stored into memory
	 * @throws SlmException
	 */
	protected void saveAgent() throws SlmException {
		trace.entry("saveAgent");
		
		/*
		 * Keep ipaddress list and host hostname/computer alias for later use
		 */ 
		List<IpAddress> addresses = hwResult.getIpAddresses();
		List<Ipv6Address> addressesV6=hwResult.getIpv6Addresses();

		
		UnixSystemParams systemParams = hwResult.getUnixSystemParams();
		
		String ipAddress = null;
		String hostname = null;
		boolean good_values = false;
		if (computerAliasOk(systemParams) &&
			(addressesOk(addresses) || addressesOk(addressesV6))){
			hostname = systemParams.getComputerAlias();
			IpAddress ret=getFirstNonLoopbackAddressMatchingHostname(addresses,hostname);
			
			Ipv6Address ret6 = getFirstNonLoopbackIpv6AddressMatchingHostname(addressesV6, hostname);
			if (ret!=null) {
				ipAddress = ret.getAddress();
			} else if (ret6!=null){
				ipAddress = ret6.getAddress();
			} else {
				if (addressesOk(addresses))
					ipAddress = getFirstNonLoopbackAddress(addresses).getAddress();
				else
					ipAddress = getFirstNonLoopbackIpv6Address(addressesV6).getAddress();
			}
			good_values = true;			
		}
		else if (computerAliasOk(systemParams)){
			hostname = systemParams.getComputerAlias();
		}
		else if (addressesOk(addresses) || addressesOk(addressesV6)){
			if (addressesOk(addresses))
				ipAddress = getFirstNonLoopbackAddress(addresses).getAddress();
			else
				ipAddress = getFirstNonLoopbackIpv6Address(addressesV6).getAddress();
			hostname = ipAddress;
		}
		
		if (!good_values){
			trace.jlog("saveAgent", "Data missing in HW scan output. Number of addresses=" + (addresses == null ? 0 : addresses.size()) + ", systemParams=" + systemParams);
		}
		
		if (!agent.isManagedByManager()){
			agent.setNodeOid(node.getOid());   
		}
	
		if (hostname!= null)
			agent.setHostname(hostname);
		if (ipAddress != null) 
		    agent.setIpAddress(ipAddress);
		
		agent.setOsVersion(getOsVersion());
		
		trace.exit("saveAgent()");	
		agent.save();
		List<String> ipAddressesStr=getStringListIpAddresses(addresses);
		ipAddressesStr.addAll(getStringListIpv6Addresses(addressesV6));
		AgentIpBO.update(ipAddressesStr, agent.getOid());
	}
	
	/**
	 * @param addresses
	 * @return the non-loopback addresses as strings
	 */
	private List<String> getStringListIpAddresses (List<IpAddress> addresses){
		List<String> stringListIpAddresses = new ArrayList<String>();
		if (addresses != null && addresses.size()>0){
			for (IpAddress ipAddress : addresses){
				String addressString = ipAddress.getAddress();
				if (addressString.equals("127.0.0.1")){		//TODO: use constant
					continue;
				}
				stringListIpAddresses.add(addressString);
			}
		}
		return stringListIpAddresses;
	}
	
	private List<String> getStringListIpv6Addresses (List<Ipv6Address> addresses){
		List<String> stringListIpAddresses = new ArrayList<String>();
		if (addresses != null && addresses.size()>0){
			for (Ipv6Address ipAddress : addresses){
				String addressString = ipAddress.getAddress();
				if (addressString.equals("::1") || addressString.equals("0:0:0:0:0:0:0:1")){		//TODO: use constant
					continue;
				}
				stringListIpAddresses.add(addressString);
			}
		}
		return stringListIpAddresses;
	}
	
	/**
	 * @param addresses
	 * @param hostname
	 * @return the first IpAddress not loopback matching the host hostname.
	 */
	private IpAddress getFirstNonLoopbackAddressMatchingHostname(List<IpAddress> addresses,String hostname){
		IpAddress res = null;
		for (int i=0; addresses != null && i<addresses.size() && res == null; i++){
			if (!((IpAddress)addresses.get(i)).getAddress().equals("127.0.0.1")){
				if (hostname.equals(((IpAddress)addresses.get(i)).getHostname())){
					res = (IpAddress)addresses.get(i);
				}
			}
		}
		return res;
	}
	
	private Ipv6Address getFirstNonLoopbackIpv6AddressMatchingHostname(List<Ipv6Address> addresses, String hostname) {
		
		Ipv6Address res = null;
		for (int i=0; addresses != null && i<addresses.size() && res == null; i++){
			if (!((Ipv6Address)addresses.get(i)).getAddress().equals("::1")
					&& !((Ipv6Address)addresses.get(i)).getAddress().equals("0:0:0:0:0:0:0:1")){
				if (hostname.equals(((Ipv6Address)addresses.get(i)).getHostname())){
					res = (Ipv6Address)addresses.get(i);
				}
			}
		}
		return res;
	}

	/**
	 * @param addresses
	 * @return the first IpAddress not loopback.
	 */
	private IpAddress getFirstNonLoopbackAddress(List<IpAddress> addresses){
		IpAddress res = addresses.get(0);
		int i=1;
		while ( i<addresses.size() && res.getAddress().equals("127.0.0.1")){
			res = (IpAddress)addresses.get(i);
			i++;
		}
		return res;
	}
	
	private Ipv6Address getFirstNonLoopbackIpv6Address(List<Ipv6Address> addresses) {
		Ipv6Address res = addresses.get(0);
		int i=1;
		while (i<addresses.size() && (res.getAddress().equals("::1")
				|| res.getAddress().equals("0:0:0:0:0:0:0:1") ) ){
			res = (Ipv6Address)addresses.get(i);
			i++;
		}
		return res;
	}

	/**
	 * @param systemParams
	 * @return false if the params hostname is null.
	 * true otherwise
	 */
	private boolean computerAliasOk(UnixSystemParams systemParams){
		return systemParams != null && 
				systemParams.getComputerAlias() != null &&
				systemParams.getComputerAlias().length()>0;
	}

	/**
	 * @return false if the params address list is null or empty.
	 * true otherwise
	 */
	private boolean addressesOk( List<? extends HwScanXmlElement> addresses ){
		return addresses != null && addresses.size()>0;
	}
	
	/**
	 * Check if node exsists and store it.
	 * @return status code. 
	 * 0 if operation successful. 
	 * -503 if node belongs to another customer.
	 * @throws SlmException
	 */
	protected int saveNode() throws SlmException{
		trace.debug("saveNode");
		
		if (agent.isManagedByManager()){
			node = new NodeBO();
			node.load(agent.getNodeOid());

			trace.jdebug("saveNode", "Agent (" + agent.getOid() + ") managed by VM manager. Node ("+ node.getOid() + ") left unchanged.");
			return 0;
		}
	
		NodeBO nodeInfo = getNodeInfo();
	
		NodeBO nodeStored = NodeBO.findByHash(nodeInfo.getHash());

		if ((nodeStored != null)) {

			if (nodeStored.getCustomerOid() != agent.getCustomerOid()){
				// Even the hash is the same, the customer was different, with some conditions we allow the customer switch
				trace.jtrace("", "Node is already present with different customer id: " + nodeStored.getCustomerOid());
				int agents = AgentBO.countByNode(nodeStored.getOid(), 2);
				if (agents > 0){
					trace.jdebug("nodeChecks", "There are " + agents + " agent active on the node");
					trace.jlog("nodeChecks", "Node customer is not consistent with server one - nodeId=" + nodeStored.getOid());
					return -503;
				}
				else {
					trace.jdebug("nodeChecks", "No agents are plugged on the node, so change node customer id");
				}
			}
			
			//  a case: the node is already present. edit mode of the node. 
			// we update the nodeStored object.
			nodeStored.setCustomerOid(nodeInfo.getCustomerOid());
			nodeStored.setPluginTime(nodeInfo.getPluginTime());
			nodeStored.setPlatform(nodeInfo.getPlatform());
			nodeStored.setName(nodeInfo.getName());
			nodeStored.setHardwareModel(nodeInfo.getHardwareModel());
			nodeStored.setHardwareManufacturer(nodeInfo.getHardwareManufacturer());
			nodeStored.setHardwareType(nodeInfo.getHardwareType());
			nodeStored.setHash(nodeInfo.getHash());
			
			if (standaloneMode && nodeStored.getCreationTime().after(nodeInfo.getCreationTime())) {
				nodeStored.setCreationTime(nodeInfo.getCreationTime());
			}
			
		} else {

			// case new node, we dont have to edit the node. we must save it. 
			nodeStored = nodeInfo;
			
			// update the vm upper layer to be sure that upper layer vm hash is correct
			VMBO.updateVmHash(nodeStored.getOid(), nodeStored.getNodePart());
		}

		// update the node
		trace.jlog("saveNode", nodeStored.toString());
		nodeStored.save();

		node = nodeStored;		
		trace.jdebug("saveNode", "Node (" + nodeStored.getOid() + ") successfully saved");
		return 0;
	}
	
	protected int uploadVmLayers() throws SlmException{
		trace.entry("uploadVmLayers");
		
		if (agent.isManagedByManager() && layers != null){
			
			trace.jlog("uploadVmLayers", "Agent managed by VM manager uploaded its VM hierarchy");
			// take the highest-level layer as vm agent's layer. Update it.
			
			VMBO highestLayer = layers.get(layers.size()-1);
			
			VMBO agentLayer = VMBO.getLayerByAgentId(agent.getOid());
			
			if (agentLayer != null){
				agentLayer.setLayerHashByAgent(highestLayer.getLayerHash());
				agentLayer.save();
			}
			return 0;
			
		}else if (layers!=null && layers.size() > 0){ // for agents not managed by a vm manager

			trace.jdebug("uploadVmLayers", "There are vm hierarchy samples to insert..");
			
			try {
				// If the first layer name follows the TLM_VM_... pattern and differs
				// from the node name, use it as the node name.
				VMBO fistLayerToBeChecked = layers.get(0);
				if (fistLayerToBeChecked.getLayerName().startsWith("TLM_VM_") && !node.getName().equals(fistLayerToBeChecked.getLayerName())){
					node.setName(fistLayerToBeChecked.getLayerName());
				}
				{
					// Set layer entities name to node name
					VMBO.checkConsistenceData(layers, node.getName(), agent.getOid(), scanDate.getTime());
				}

				trace.jdata("uploadVmLayers", "Adding vm info: " + layers);

				if (isCompleteTopology){

					List<Long>  defaultAssigneeVMOids = VMBO.insertVMTotal(layers, agent.getOid(), scanDate.getTime(), mobility, standaloneMode);
					// Process layer assignments
					for(Long defaultAssigneeVMOid : defaultAssigneeVMOids){
						VMBO defaultAssigneeVM = VMBO.findByID(defaultAssigneeVMOid);
						VMBO.excludeVmLayers(layers, defaultAssigneeVM, agent.getOid(), scanDate);
					}
					// For a Solaris global zone, update the layers of the
					// local zones with the most recent data.
					if (this instanceof SolarisHwScan 
							&& ((SolarisHwScan)this).isGlobalZone()){
						VMBO.updateLayersForLocalZones(node, scanDate.getTime());
					}
				}
				else{
					// Partial topology: insert only the layers received
					VMBO.insertVMPartial(layers, agent.getOid(), scanDate.getTime(), standaloneMode);
				}
			} catch (SlmException sam) {
				if (sam.getErrorCode().equals("CODDB2002E")) { //$NON-NLS-1$
					int unknownParentId = -3;
					trace.jstop("uploadVmLayers", "Unknown node: " + unknownParentId);
					return unknownParentId;			
				} else {
					throw sam;
				}
			}
		}
		else{
			trace.jtrace("uploadVmLayers", "Null or empty list passed.. nothing to update");
		}
		trace.exit("uploadVmLayers");
		return 0;
	}

	/**
	 * Method used to store measures in to DB
	 * @throws SlmException
	 */
	protected void uploadMeasures() throws SlmException{
		trace.entry("uploadMeasures");
		
		// Get the cut-off date
		ControlHandlerBO controlHandler = new ControlHandlerBO();
		int lastAggregateStep = Integer.parseInt(controlHandler.getValue("LAST_AGGREGATE_STEP"));
		Date fromDate = AggrPendingBO.getFirstToAggregateDay();
		if (lastAggregateStep != 0){		
			fromDate = SqlUtility.addTime(fromDate, 1, 0, 0);
		}
		
		GetLastSignedAuditReportDateAction action = new GetLastSignedAuditReportDateAction();
		action.setCustomerId(agent.getCustomerOid());
		action.executeNoTransaction();
		Date lastSignedAuditReportDate = action.getLastSignedReportDate();
		if (null == lastSignedAuditReportDate){
			lastSignedAuditReportDate = DB2Utility.GMT_MIN_END_TIMESTAMP;
		}
				
		// If this agent is managed by a VM manager, move its measures to its layer
		boolean isManaged = false;
		if (measures!=null && measures.size()>0){			
			isManaged = agent.isManagedByManager();
		}
		if (isManaged){
			VMBO zvmCloudLayer = VMBO.getLayerByAgentId(agent.getOid());
			if (zvmCloudLayer!=null){
				for (Iterator<MeasureBO> it = measures.iterator();it.hasNext();){
					MeasureBO m = (MeasureBO)it.next();

					// Measures of the agent layer: logical processors are dropped,
					// the others are moved to the layer hash.
					if (m.getLayerHash().equals(zvmCloudLayer.getLayerHashByAgent())){
						if (m.getMetricOid() ==  MeasureBO.LOGICAL_PROCESSORS_ID)
							it.remove();
						else
							m.setLayerHash(zvmCloudLayer.getLayerHash());		//update from agent hash to the layer hash
					}
				}
			}
		}

		// Process detected measures
		// Agents whose measures were not stored because too old
		// are forced to re-synchronize
		trace.jtrace("uploadMeasures", "Processing measures...");
		HashSet agentsSet = MeasureBO.process(
				measures, fromDate, standaloneMode,
				lastSignedAuditReportDate);			
		if (agentsSet.isEmpty()){
			trace.jtrace("uploadMeasures", "Every measures correctly stored");
		} else {
			trace.jtrace("uploadMeasures", "Some measures were not stored since their"
					+ " scan date is too old. Some agents need to re-synch");
			AgentBO.forceAgentSynchronization(agentsSet);
		}

		trace.exit("uploadMeasures");
	}
	
	protected int uploadSharedDisks(){
		// Remote File Systems Section
		trace.entry("uploadSharedDisks");
		
		// Create data structure to be passed to UploadRemoteFileSystemInfo
		Map<SharedFileSystemBO, List<FSAssignmentBO>> remoteFSs = new HashMap<SharedFileSystemBO, List<FSAssignmentBO>>();
		
		// Get list of partitions and check each one: if it is a remote dependency then historize it
		List<Partition> ptnsList = hwResult.getPartitions();
		if (ptnsList!=null && ptnsList.size() > 0){
			for (Iterator<Partition> i = ptnsList.iterator();i.hasNext();) {
				Partition p = (Partition) i.next();
				if(p.isRemote()){
					String hostname = p.getServerHostname();
					String directory = p.getFSMountPoint();
					String exportedDirectory = p.getServerPath();
					
					SharedFileSystemBO remoteFS = new SharedFileSystemBO();
					remoteFS.setHostName(hostname);
					remoteFS.setExportedDirectory(exportedDirectory);

					FSAssignmentBO fsa = new FSAssignmentBO();
					fsa.setAgentOid(agent.getOid());
					fsa.setMountPoint(directory);
					
					// Get the linked FSA list
					List<FSAssignmentBO> FSAssignmentList;
					if(remoteFSs.containsKey(remoteFS)){
						FSAssignmentList = remoteFSs.get(remoteFS);
					}
					else{
						FSAssignmentList = new ArrayList<FSAssignmentBO>();
						remoteFSs.put(remoteFS,FSAssignmentList);
					}
					// Have to check if agent + mountpoint is already in

					boolean found = false;
					for(FSAssignmentBO fsaInList : FSAssignmentList){
						if( fsaInList.getAgentOid() == fsa.getAgentOid() &&
							fsaInList.getMountPoint().equals(fsa.getMountPoint())
						  ){
							found = true;
							break;
						}
					}
					if(!found){
						// Add current fsa to the FSA list
						FSAssignmentList.add(fsa);
					}
				}
			}
			
			UploadRemoteFileSystemInfo action = new UploadRemoteFileSystemInfo();
			action.setRemoteFileSystems(remoteFSs);
			action.setAgentOid(agent.getOid());
			action.executeNoTransaction();
			return action.getReturnCode();
		}

		trace.exit("uploadSharedDisks");
		return 0;
	}
}
