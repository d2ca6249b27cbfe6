package com.ibm.license.mgmt.core.blaction.hwscan;

import com.ibm.license.mgmt.bl.MeasureBO;
import com.ibm.license.mgmt.bl.NodeBO;
import com.ibm.license.mgmt.bl.VMBO;
import com.ibm.license.mgmt.core.parser.hwscan.Lpar;
import com.ibm.license.mgmt.core.parser.hwscan.PhysicalProcessor;
import com.ibm.license.mgmt.core.parser.hwscan.VirtualMachine;
import com.ibm.license.mgmt.encryption.SlmUtility;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.text.ParseException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Class to create measures and VM topology on the basis of data contained
 * into HardwareScan object.
 * 
 * It is a specific class that extends AbstractHwScan and override
 * the necessary methods for ZLinux agents.
 * 
 * It uses, in addition to the standard fields, also the field capacityBean which
 * contains a bean which will be extracted from the capacity bean upload data.
 * 
 */
public class ZLinuxHwScan extends AbstractHwScan {

	/**
	 * Copyright statement.
	 */
	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";
	
    /*
     * ZLinux agents need to manage z9 and z10 type processors
     */
	public static final String Z9_BRAND = "System z9, z990, S/390";
	/**
	 * These strings replace the processor family when the capacity bean reports machine type "z9"
	 * or "z10".
	 */
	public static final String Z10_BRAND = "System z10";
	
	/**
	 * <p>Extract the node identification data from the scan. For ZLinux agents
	 * it's necessary to overwrite the node name with the serial number
	 * contained into the {@link Lpar} group.</p>
	 * 
	 * <p>It's necessary to generate again the hash code due to serial number update.</p>
	 *    
	 * @return {@link NodeBO}
	 */
	@Override
	protected NodeBO getNodeInfo() throws SlmException {
		
		// When there is no Lpar group, the node keeps the name and hash from the superclass.
		NodeBO node = super.getNodeInfo();
		Lpar lpar = hwResult.getLpar();
		
		if (lpar != null) {			
			node.setName(lpar.getSerialNumber());
			// The hash is regenerated because the name has just changed.
			node.setHash(SlmUtility.generateHash(node.getNodePart()));
		}
		return node;
		
	}

	/**
	 * <p>It provides to calculate the VM topology from the data provided by the
	 * native scan. ZLinuxHwScan produces a topology composed by the node layer,
	 * an optional shared pool layer, an optional partition layer and a layer
	 * for each virtual machine.</p>
	 * <p>In case shared pool data are present it's created a component related to the
	 * shared pool.
	 * The topology is recognized as a partition if the Lpar tags contain meaningful data.</p>
	 * <p>In case of partition topology in our model it's created a component
	 * related to the node and a component related to the partition. The component
	 * related to node layer, from now on, is used to apply measures related to
	 * the node scope.</p> 
	 * <p>If virtual machines are present a new level is created for each of them
	 * under the other layers.</p>
	 *  
	 * @return {@link List<VMBO>} list of all the layers of the VM Topology
	 * related to the lifecycle of the agent.
	 * @throws java.text.ParseException
	 */
	@Override
	protected List<VMBO> getVmLayers() throws ParseException {

		trace.entry("getVmLayers");
				
		List<VMBO> layers = new LinkedList<VMBO>();
		//	
		// Node layer
		//
		VMBO nodeLayer = new VMBO();
		nodeLayer.setLayerName(node.getName());
		nodeLayer.setLayerHash(node.getHash());
		nodeLayer.setType((short) 0);
		layers.add(nodeLayer);

		//
		// Shared-Pool layer
		//
		Lpar lpar = hwResult.getLpar();

		if (lpar != null) {
			
			// The shared pool layer (type 1) is named after the capacity bean's processor type. It
			// needs a shared-type LPAR, a capacity bean, a pool capacity above 0 and a non-null
			// processor type.
			if(	lpar.isLparSharedType() &&
					capacityBean != null &&
					capacityBean.getSharedPoolCapacity() > 0 &&
					capacityBean.getProcessorType() != null){
			
				VMBO spLayer = new VMBO();
				spLayer.setLayerName(capacityBean.getProcessorType());
				spLayer.setType((short) 1);
				layers.add(spLayer);
			}

			//
			// Partition layer
			//
			if (	lpar.getLparId() != null &&
					lpar.getLparId().length() > 0 &&
					lpar.getLparCapacity() > 0){
				
				VMBO lparLayer = new VMBO();
				lparLayer.setLayerName(lpar.getLparId());
				lparLayer.setType((short) 2);
				layers.add(lparLayer);
			}	
	
			//
			// Virtual machine layer
			//
			List<VirtualMachine> vms = hwResult.getVirtualMachines();
			// One type-3 layer is appended per virtual machine, in list order, after the node,
			// pool and partition layers. VMs are read only when there is an Lpar group.
			for (VirtualMachine vm : vms) {
				
				VMBO vmLayer = new VMBO();
				vmLayer.setLayerName(vm.getName());
				vmLayer.setType((short) 3);
				layers.add(vmLayer);
			}
		}
		
		// The run flag goes on the last layer, which is the last VM whenever there are VMs.
		layers.get(layers.size()-1).setRun(true);

		trace.exit("getVmLayers");
		
		return layers;		
	}

	/**
	 * <p>It provides to create the amount of {@link MeasureBO} contained into
	 * a list on the basis of the VM topology received. In particular, in this 
	 * method it's create one or more measures base on the data contained into the scan
	 * and the related VM topology.
	 * In this section the method usually apply the measures on the node, the shared pool
	 * or the lpar layer accord to the topology.<p>
	 * <p>In ZLinux agents, as partial representation of VM level, it's possible to represent
	 * also capacity and reserved capacity on the virtual machines composing the LPAR.</p>
	 *
	 * @param layers: the list of {@link VMBO} which define the topology of the node
	 * @return {@link List<MeasureBO>}
	 * @throws ParseException
	 */
	@Override
	protected List<MeasureBO> getMeasures(List<VMBO> layers) throws ParseException {

		trace.entry("getMeasures");

		List<MeasureBO> measures = new LinkedList<MeasureBO>();
		
		Lpar lpar = hwResult.getLpar();
		List<PhysicalProcessor> physicalProcessors = hwResult.getPhysicalProcessors();
		
		/*
		 * check that the capacityBean is present
		 */
		if (lpar == null || capacityBean == null) {
			/*
			 * on ZLinux agents the Lpar group is mandatory.
			 */
			trace.exit("getMeasures");
			return measures;
		}
		
		/*
		 * the capacity for ZLinux agent is extracted by the capacity bean.
		 */
		long nodeCapacity = 100 * capacityBean.getSystemActiveProcessors();
		/*
		 * defines the hashes of the layers which are present
		 */
		String spHash = null;
		String lparHash = null;
		// -1 means there is no VM layer. Otherwise it holds the index of the first type-3 layer,
		// where the scan stops.
		int vmId = -1;
		
		int index = 0;
		for(VMBO layer: layers) {
			if (layer.getType() == 2) {
				lparHash = layer.getLayerHash();
				
			} else if (layer.getType() == 1) {
				/*
				 * Shared Pool is present
				 */
				spHash = layer.getLayerHash();

			} else if (layer.getType() == 3){
				/*
				 * VM is present
				 */
				vmId = index;
				break;
			}
			
			index++;
		}
		/*
		 * creates node measures: the capacity of node and node core are always
		 * the same.
		 */
		measures.add(getMeasure(MeasureBO.TOTAL_PROCESSORS_ID, 
				node.getHash(), nodeCapacity));
		measures.add(getMeasure(MeasureBO.TOTAL_CORES_ID, 
				node.getHash(), nodeCapacity));
		
		// The family is overwritten on the scanned processors before the processor type measures
		// are built. Other machine types keep their parsed family.
		for (PhysicalProcessor cpu: physicalProcessors){
			/*
			 * sets the CPU family on the basis of the machine type
			 * contained into the capacity bean.
			 */
			if (capacityBean.getMachineType().equals("z9")) {
				cpu.setFamily(Z9_BRAND);
			} else if (capacityBean.getMachineType().equals("z10")) {
				cpu.setFamily(Z10_BRAND);
			} 
		}
		measures.addAll(getProcessorTypeMeasures(physicalProcessors));
		
		/*
		 * creates dedicated and shared node measures
		 * In case of multilayered topology the shared processors on the node
		 * are moved to the partition layer in ZLinux agents
		 */
		if (lparHash != null || spHash != null || vmId > -1){
			
			measures.add(getMeasure(MeasureBO.DEDICATED_PROCESSORS_ID, 
					node.getHash(), 0L));
			measures.add(getMeasure(MeasureBO.DEDICATED_CORES_ID, 
					node.getHash(), 0L));
			
			if (lparHash != null){
				measures.add(getMeasure(MeasureBO.SHARED_PROCESSORS_ID, 
						node.getHash(), 0L));
				measures.add(getMeasure(MeasureBO.SHARED_CORES_ID, 
						node.getHash(), 0L));
			} else {
				measures.add(getMeasure(MeasureBO.SHARED_PROCESSORS_ID, 
				node.getHash(), nodeCapacity));
				measures.add(getMeasure(MeasureBO.SHARED_CORES_ID, 
				node.getHash(), nodeCapacity));
			}
		}
		
		/*
		 * creates shared pool measures
		 */
		if (spHash != null) {
			
			// Example: a pool capacity of 2 gives 200, used for all six pool measures.
			long spCapacity = 100 * capacityBean.getSharedPoolCapacity();
			measures.add(getMeasure(MeasureBO.TOTAL_PROCESSORS_ID, spHash, spCapacity));
			measures.add(getMeasure(MeasureBO.TOTAL_CORES_ID, spHash, spCapacity));
			measures.add(getMeasure(MeasureBO.DEDICATED_PROCESSORS_ID, spHash, spCapacity));
			measures.add(getMeasure(MeasureBO.DEDICATED_CORES_ID, spHash, spCapacity));
			measures.add(getMeasure(MeasureBO.SHARED_PROCESSORS_ID, spHash, spCapacity));
			measures.add(getMeasure(MeasureBO.SHARED_CORES_ID, spHash, spCapacity));
		}
		
		/*
		 * creates partition measures
		 */
		if (lparHash != null) {
			
			// The partition capacity is taken from the Lpar as-is, without the ×100 applied to the
			// node and pool values.
			long lparCapacity = lpar.getLparCapacity();
			measures.add(getMeasure(MeasureBO.TOTAL_PROCESSORS_ID, lparHash, lparCapacity));
			measures.add(getMeasure(MeasureBO.TOTAL_CORES_ID, lparHash, lparCapacity));

			if (spHash != null) {
				measures.add(getMeasure(MeasureBO.DEDICATED_PROCESSORS_ID, lparHash, 0L));
				measures.add(getMeasure(MeasureBO.DEDICATED_CORES_ID, lparHash, 0L));
			} else {
				measures.add(getMeasure(MeasureBO.DEDICATED_PROCESSORS_ID, lparHash, lparCapacity));
				measures.add(getMeasure(MeasureBO.DEDICATED_CORES_ID, lparHash, lparCapacity));
			}

			// Partition shared equals partition capacity when VMs sit below it, and 0 otherwise.
			if (vmId > -1) {
				measures.add(getMeasure(MeasureBO.SHARED_PROCESSORS_ID, lparHash, lparCapacity));
				measures.add(getMeasure(MeasureBO.SHARED_CORES_ID, lparHash, lparCapacity));
				
			} else {
				measures.add(getMeasure(MeasureBO.SHARED_PROCESSORS_ID, lparHash, 0L));
				measures.add(getMeasure(MeasureBO.SHARED_CORES_ID, lparHash, 0L));
			}
		}
		
		/*
		 * creates vms measures. In this part the capacity is related only
		 * to virtual machine capacity. 
		 */
		if (vmId > -1) {
		
			/*
			 * creates the map of vm capacities
			 */
			Map<String,Long> vmsCapacities = getVmsCapacities(
					hwResult.getVirtualMachines());
			/*
			 * VM layers are mapped in a telescopic model
			 */
			for (int i = vmId; i < layers.size(); i++) {
				
				String vmHash = layers.get(i).getLayerHash();
				Long vmCapacity = vmsCapacities.get(layers.get(i).getLayerName());
				
				measures.add(getMeasure(MeasureBO.TOTAL_PROCESSORS_ID, vmHash, vmCapacity));
				measures.add(getMeasure(MeasureBO.TOTAL_CORES_ID, vmHash, vmCapacity));
				measures.add(getMeasure(MeasureBO.DEDICATED_PROCESSORS_ID, vmHash, 0L));
				measures.add(getMeasure(MeasureBO.DEDICATED_CORES_ID, vmHash, 0L));
				
				// Example: for VMs A, B and C, A and B get shared equal to their own capacity, and
				// only C gets 0.
				if (i == layers.size()-1) {
					/*
					 * the last component requires 0 as shared data.
					 */
					measures.add(getMeasure(MeasureBO.SHARED_PROCESSORS_ID, vmHash, 0L));
					measures.add(getMeasure(MeasureBO.SHARED_CORES_ID, vmHash, 0L));
					
				} else {
					measures.add(getMeasure(MeasureBO.SHARED_PROCESSORS_ID, vmHash, vmCapacity));
					measures.add(getMeasure(MeasureBO.SHARED_CORES_ID, vmHash, vmCapacity));
				}
			}
		}
		
		trace.exit("getMeasures");

		return measures;
	}
	
	/**
	 * Creates a single measure for ZLinux agents based on the passed parameters.
	 * No measure is created for the capacity value -100.
	 * 
	 * @param metricId ID of the metric measured.
	 * @param layerHash The layer to which this measure belongs.
	 * @param capacity integer value of the measure.
	 * @return {@link MeasureBO}
	 */
	protected MeasureBO getMeasure(short metricId, String layerHash, 
			long capacity) {
		
		MeasureBO measure = null;
		// Only the low 32 bits of the capacity are checked against -100 and stored.
		int intCapacity = (int) capacity;
		/*
		 * creates the measure only for a valid capacity.
		 */
		if (intCapacity != -100){
			
			measure = new MeasureBO();
			measure.setAgentOid(agent.getOid());
			measure.setMetricOid(metricId);
			measure.setQuantity(intCapacity);
			measure.setLayerHash(layerHash);
			measure.setScanDate(scanDate);	
		}
		
		// The result is null for -100, and callers add it to the list unchanged.
		return measure;
	}
	
	/**
	 * It provides to calculate for each virtual machine defined the related
	 * capacity.
	 * 
	 * @param vms: {@link List<VirtualMachine>} all the virtual machines
	 * described by the agent
	 * @throws ParseException in case of errors in converting the data
	 * @return map of the virtual machine names to the configured CPUs
	 */
	private Map<String, Long> getVmsCapacities(List<VirtualMachine> vms) 
	throws ParseException {
		
		Map<String,Long> vmsCapacities = new HashMap<String,Long>();
		
		for (VirtualMachine vm: vms){
			// If two VMs share a name, the later one's CPU count replaces the earlier one in the
			// map.
			vmsCapacities.put(vm.getName(), vm.getCpusConfigured());
		}
		
		return vmsCapacities;
	}
}
