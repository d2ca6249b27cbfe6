package com.ibm.license.mgmt.core.blaction.hwscan;

import com.ibm.license.mgmt.bl.MeasureBO;
import com.ibm.license.mgmt.bl.VMBO;
import com.ibm.license.mgmt.core.blaction.VirtualizationType;
import com.ibm.license.mgmt.core.parser.hwscan.Lpar;
import com.ibm.license.mgmt.core.parser.hwscan.PhysicalProcessor;
import com.ibm.license.mgmt.core.parser.hwscan.VirtualMachineGuest;

import java.text.ParseException;
import java.util.LinkedList;
import java.util.List;

/**
 * 
 * Class to create measures and VM topology on the basis of data contained into
 * HardwareScan object.
 * 
 * It is a specific class that extends AbstractHwScan and override
 * specific methods for XLinux agents.
 * 
 * 
 */
public class XLinuxHwScan extends AbstractHwScan {
	
	/**
	 * Copyright statement.
	 */
	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";
	
	/**
	 * <p>It provides to calculate the VM topology from the data provided by the
	 * native scan. XLinuxHwScan produces a topology composed by up to 3 layers which
	 * represent respectively node, shared pool (optional) and partition level.</p>
	 * <p>In case shared pool data are present it's created a component related to the
	 * shared pool.
	 * Physical Computer group for a XLinux agents is not always present but
	 * the topology is recognized as a partition if its tags contain meaningful data.</p>
	 * <p>In case of partition topology in our model it's created a component
	 * related to the node and a component related to the partition. The component
	 * related to node layer, from now on, is used to apply measures related to
	 * the node scope.</p> 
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
		// The node layer (type 0) is always present, so the list is never empty.
		layers.add(nodeLayer);

		/*
		 * on XLinux agents any created layer needs the CPU capacity greater than 0,
		 * otherwise it cannot be managed as a single layer. Thus in case this
		 * value is not present the layer is not created.
		 */
		//
		// Shared-Pool layer
		//
		Lpar lpar = hwResult.getLpar();
		// If the Lpar section is not parsed from the scan then
		// no shared pool or partition layer can be built:
		if (lpar != null) {

			// The shared pool layer (type 1) needs a non-empty pool id and a core capacity above
			// 0. A capacity of 0 or -100 leaves it out.
			if (	lpar.getSharedPoolId() != null &&
					lpar.getSharedPoolId().length() > 0 && 
					lpar.getSharedPoolCapacityInCores() > 0) {
				
				VMBO spLayer = new VMBO();
				spLayer.setLayerName(lpar.getSharedPoolId());
				spLayer.setType((short) 1);
				layers.add(spLayer);
			}
			
			//
			// Partition layer
			//
			if (	lpar.getLparId() != null &&
					lpar.getLparId().length() > 0 && 
					lpar.getLparCapacityInCores() > 0){
			
				VMBO lparLayer = new VMBO();
				lparLayer.setLayerName(lpar.getLparId());
				lparLayer.setType((short) 2);
				layers.add(lparLayer);
			}
		}
		// Only the last layer is marked as run: the partition, the shared pool, or the node, in
		// that order of presence.
		layers.get(layers.size()-1).setRun(true);
		
		trace.exit("getVmLayers");
		
		return layers;
		
	}
	
	/**
	 * <p>It provides to create the amount of {@link MeasureBO} contained into
	 * a list on the basis of the VM topology received. In particular, this method
	 * create one or more measures base on the data contained into the scan and the
	 * related VM topology.
	 * In this section the method usually apply the measures on the node, the shared pool
	 * or the lpar layer accord to the topology.<p>
	 * 
	 * @param layers: the list of {@link VMBO} which define the topology of the node
	 * @return {@link List<MeasureBO>}
	 * @throws java.text.ParseException
	 */
	@Override
	protected List<MeasureBO> getMeasures(List<VMBO> layers) throws ParseException {
		
		String lparHash;
		String spHash;

		trace.entry("getMeasures");

		List<MeasureBO> measures = new LinkedList<MeasureBO>();

		Lpar lpar = hwResult.getLpar();
		List<PhysicalProcessor> physicalProcessors = hwResult.getPhysicalProcessors();
		VirtualMachineGuest vmg = hwResult.getVirtualMachineGuest();
		// Stays null when there is no VirtualMachineGuest group, and every check below handles
		// null.
		String hypervisorType = null;
		if (vmg != null){
			hypervisorType = vmg.getHypervisorType();
		}
		// If the Lpar section is not parsed from the scan then
		// no measures can be built:
		if (lpar != null) {
			/*
			 * extracts the capacity of each layer or of the node for non
			 * partition agents.
			 */
			long nodeCapacity = lpar.getNodeCapacity();
			long nodeCapacityInCores = lpar.getNodeCapacityInCores();
			long lparCapacity = lpar.getLparCapacity();
			long lparCapacityInCores = lpar.getLparCapacityInCores();
			long spCapacity = lpar.getSharedPoolCapacity();
			long spCapacityInCores = lpar.getSharedPoolCapacityInCores();
			long logicalCpu = getLogicalProcessors(physicalProcessors);
			/*
			 * defines the hashes of the layers which are present
			 */
			spHash = null;
			lparHash = null;
			
			// With two layers, the second is the partition when the partition data passes the
			// checks of getVmLayers, else the shared pool. With three, the order is shared pool
			// then partition. With one, both hashes stay null.
			if (layers.size() == 2) {
				if (	lpar.getLparId() != null &&
						lpar.getLparId().length() > 0 && 
						lparCapacityInCores > 0) {
					/*
					 * partition is present
					 */
					lparHash = layers.get(1).getLayerHash();
				} else {
					spHash = layers.get(1).getLayerHash();
				}
				
			} else if (layers.size() == 3) {
				/*
				 * both Shared Pool and partition
				 */
				spHash = layers.get(1).getLayerHash();
				lparHash = layers.get(2).getLayerHash();
			} 
			/*
			 * if the capacity is unlimited, but we are running on a VMWare or Hyper-V virtual level
			 * then set the capacity to 100 processors/cores.
			 */
			if (null != hypervisorType &&
					(hypervisorType.equals(VirtualizationType.VM_WARE.getName()) ||
							hypervisorType.equals(VirtualizationType.HYPER_V.getName()))
					&& nodeCapacity < 0){
				nodeCapacity = 100L;
				nodeCapacityInCores = 100L;
			} else {
				measures.add(getSystemModelMeasure());
			}
			/*
			 * creates node measures
			 */
			measures.add(getMeasure(MeasureBO.TOTAL_PROCESSORS_ID, node.getHash(), 
					nodeCapacity));
			measures.add(getMeasure(MeasureBO.TOTAL_CORES_ID, node.getHash(), 
					nodeCapacityInCores));
			// The unlimited core count is never defaulted, so -100 creates no measure.
			measures.add(getMeasure(MeasureBO.UNLIMITED_CORES_ID, node.getHash(), 
					lpar.getNodeTotalCoreCount()));
			measures.addAll(getProcessorTypeMeasures(physicalProcessors));
			
			/*
			 * creates shared pool measures
			 */
			if (spHash != null) {
				
				// All six pool measures use the pool capacity, so pool dedicated and pool shared
				// both equal the pool total.
				measures.add(getMeasure(MeasureBO.TOTAL_PROCESSORS_ID, spHash, spCapacity));
				measures.add(getMeasure(MeasureBO.TOTAL_CORES_ID, spHash, spCapacityInCores));
				measures.add(getMeasure(MeasureBO.DEDICATED_PROCESSORS_ID, spHash, spCapacity));
				measures.add(getMeasure(MeasureBO.DEDICATED_CORES_ID, spHash, spCapacityInCores));
				measures.add(getMeasure(MeasureBO.SHARED_PROCESSORS_ID, spHash, spCapacity));
				measures.add(getMeasure(MeasureBO.SHARED_CORES_ID, spHash, spCapacityInCores));
			}
			/*
			 * creates partition measures
			 */
			if (lparHash != null) {
				
				// When there is a partition, node dedicated and node shared are always 0.
				measures.add(getMeasure(MeasureBO.DEDICATED_PROCESSORS_ID, node.getHash(), 0L));
				measures.add(getMeasure(MeasureBO.DEDICATED_CORES_ID, node.getHash(), 0L));
				measures.add(getMeasure(MeasureBO.SHARED_PROCESSORS_ID, node.getHash(), 0L));
				measures.add(getMeasure(MeasureBO.SHARED_CORES_ID, node.getHash(), 0L));
				measures.add(getMeasure(MeasureBO.TOTAL_PROCESSORS_ID, lparHash, lparCapacity));
				measures.add(getMeasure(MeasureBO.TOTAL_CORES_ID, lparHash, lparCapacityInCores));

				// Under a shared pool, partition dedicated is 0. Without one, partition dedicated
				// equals partition total.
				if (spHash != null) {
					measures.add(getMeasure(MeasureBO.DEDICATED_PROCESSORS_ID, lparHash, 0L));
					measures.add(getMeasure(MeasureBO.DEDICATED_CORES_ID, lparHash, 0L));
				} else {
					measures.add(getMeasure(MeasureBO.DEDICATED_PROCESSORS_ID, lparHash, lparCapacity));
					measures.add(getMeasure(MeasureBO.DEDICATED_CORES_ID, lparHash, lparCapacityInCores));
				}
		
				measures.add(getMeasure(MeasureBO.SHARED_PROCESSORS_ID, lparHash, 0L));
				measures.add(getMeasure(MeasureBO.SHARED_CORES_ID, lparHash, 0L));
				/*
				 * recalculate the logical processor count on the basis of the
				 * number of online processors
				 */
				if (hypervisorType != null && hypervisorType.length() > 0){
					logicalCpu = lpar.getLparOnlineProcessorCount();
				}
				
			}
			/*
			 * The number of logical processors 
			 */
			if (logicalCpu > 0) {
				
				// A count of 0 or less creates no measure. Otherwise it goes on the run layer.
				measures.add(getMeasure(MeasureBO.LOGICAL_PROCESSORS_ID, 
						layers.get(layers.size()-1).getLayerHash(), logicalCpu));
			}

		}

		
		trace.exit("getMeasures");

		return measures;
		
	}
	
	/**
	 * Creates a single measure for XLinux agents based on the passed parameters.
	 * No measure is created for the capacity value -100.
	 * 
	 * @param metricId ID of the metric measured.
	 * @param layerHash The layer to which this measure belongs.
	 * @param capacity integer value of the measure.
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
}
