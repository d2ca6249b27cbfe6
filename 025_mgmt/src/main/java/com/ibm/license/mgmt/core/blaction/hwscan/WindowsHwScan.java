package com.ibm.license.mgmt.core.blaction.hwscan;

import com.ibm.license.mgmt.bl.MeasureBO;
import com.ibm.license.mgmt.bl.VMBO;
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
 * It is a specific class that extends {@link AbstractHwScan} and override
 * specific methods for Windows agents.
 * 
 * 
 */
public class WindowsHwScan extends AbstractHwScan {
	
	/**
	 * Copyright statement.
	 */
	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";
	
	/**
	 * <p>It provides to calculate the VM topology from the data provided by the
	 * native scan. WindowsHwScan produces a topology composed by up to 2 layers which
	 * represent respectively node and partition level.</p>
	 * <p>The topology is recognized as partition if the Lpar tags contain
	 * meaningful data.</p>
	 * <p>In case of partition topology in our model it's created a component
	 * related to the node and a component related to the partition. The component
	 * related to node layer, from now on, is used to apply measures related to
	 * the node scope.</p> 
	 * 
	 * @return {@link List<VMBO>} list of all the layers of the VM Topology
	 * related to the lifecycle of the agent.
	 * @throws ParseException if a parsing error occurs
	 */
	@Override
	protected List<VMBO> getVmLayers() throws ParseException {

		// The node layer (type 0) always comes first, so the list is never empty and
		// layers.get(size-1) below always has an element.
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
		// Partition layer
		//
		Lpar lpar = hwResult.getLpar();
		// The partition layer (type 2) needs a non-empty Lpar id and a capacity above -1, so a
		// capacity of 0 still creates it. Without it the topology is the node layer alone.
		if (lpar != null && 
				lpar.getLparId() != null &&
				lpar.getLparId().length() > 0 && 
				lpar.getLparCapacity() > -1) {
			
			VMBO lparLayer = new VMBO();
			lparLayer.setLayerName(lpar.getLparId());
			lparLayer.setType((short) 2);
			layers.add(lparLayer);
		}
		
		// Only the innermost layer is marked as run: the partition if it exists, otherwise the
		// node.
		layers.get(layers.size()-1).setRun(true);
		
		trace.exit("getVmLayers");
		
		return layers;
		
	}

	/**
	 * <p>It provides to create the amount of {@link MeasureBO} contained into
	 * a list on the basis of the VM topology received. In particular, this method
	 * create one or more measures base on the data contained into the scan and the
	 * related VM topology.
	 * In this section the method usually apply the measures on the node or the lpar
	 * layer accord to the topology.<p>
	 * 
	 * @param layers: the list of {@link VMBO} which define the topology of the node
	 * @return {@link List<MeasureBO>}
	 * @throws java.text.ParseException
	 */
	@Override
	protected List<MeasureBO> getMeasures(List<VMBO> layers) throws ParseException {
		
		String lparHash;
		
		trace.entry("getMeasures");

		List<MeasureBO> measures = new LinkedList<MeasureBO>();

		Lpar lpar = hwResult.getLpar();
		List<PhysicalProcessor> physicalProcessors = hwResult.getPhysicalProcessors();
		VirtualMachineGuest vmg = hwResult.getVirtualMachineGuest();
		// A non-empty hypervisor type turns on two things: the -100 to 100 default for the node
		// totals, and the online processor count as the logical CPU source.
		boolean dualLayerTopology = false;
		if (vmg != null && vmg.getHypervisorType() != null && 
				vmg.getHypervisorType().length() > 0){
			dualLayerTopology = true;
		}
		// Without an Lpar group no measures are built and an empty list is returned.
		if (lpar != null) {
			/*
			 * gets the logical processor count
			 */
			long logicalCpu = getLogicalProcessors(physicalProcessors);
			/*
			 * creates node measures
			 */
			measures.add(getMeasure(MeasureBO.TOTAL_PROCESSORS_ID, 
					node.getHash(), lpar.getNodeCapacity(), 
					dualLayerTopology));
			measures.add(getMeasure(MeasureBO.TOTAL_CORES_ID, 
					node.getHash(), lpar.getNodeCapacityInCores(), 
					dualLayerTopology));
			// Unlimited cores never takes the default, so a -100 here produces no measure even
			// when a hypervisor is present.
			measures.add(getMeasure(MeasureBO.UNLIMITED_CORES_ID, 
					node.getHash(), lpar.getNodeTotalCoreCount(), false));
			measures.add(getSystemModelMeasure());
			measures.addAll(getProcessorTypeMeasures(physicalProcessors));
			
			/*
			 * creates partition measures
			 */
			
			if (layers.size() > 1){
	
				// Windows topologies have at most two layers, so index 1 is always the partition.
				lparHash = layers.get(1).getLayerHash();
	
				// When there is a partition, node dedicated is 0 and node shared equals the node
				// capacity. These never use the default, so a -100 capacity drops them while the
				// node totals may still become 100.
				measures.add(getMeasure(MeasureBO.DEDICATED_PROCESSORS_ID, 
						node.getHash(), 0L, false));
				measures.add(getMeasure(MeasureBO.DEDICATED_CORES_ID, 
						node.getHash(), 0L, false));
				measures.add(getMeasure(MeasureBO.SHARED_PROCESSORS_ID, 
						node.getHash(), lpar.getNodeCapacity(), false));
				measures.add(getMeasure(MeasureBO.SHARED_CORES_ID, 
						node.getHash(), lpar.getNodeCapacityInCores(), false));
				// Partition totals come from the Lpar capacity, and the partition's dedicated and
				// shared measures are always 0.
				measures.add(getMeasure(MeasureBO.TOTAL_PROCESSORS_ID, 
						lparHash, lpar.getLparCapacity(), false));
				measures.add(getMeasure(MeasureBO.TOTAL_CORES_ID, 
						lparHash, lpar.getLparCapacityInCores(), false));
				measures.add(getMeasure(MeasureBO.DEDICATED_PROCESSORS_ID, 
						lparHash, 0L, false));
				measures.add(getMeasure(MeasureBO.DEDICATED_CORES_ID, 
						lparHash, 0L, false));
				measures.add(getMeasure(MeasureBO.SHARED_PROCESSORS_ID, 
						lparHash, 0L, false));
				measures.add(getMeasure(MeasureBO.SHARED_CORES_ID, 
						lparHash, 0L, false));
				/*
				 * recalculate the logical processor count on the basis of the
				 * number of online processors
				 */
				if (dualLayerTopology){
					// The online processor count replaces the scanned count only when there is
					// both a partition and a hypervisor.
					logicalCpu = lpar.getLparOnlineProcessorCount();
				}

			}

			/*
			 * The number of logical processors 
			 */
			if (logicalCpu > 0) {
				
				measures.add(getMeasure(MeasureBO.LOGICAL_PROCESSORS_ID, 
						layers.get(layers.size()-1).getLayerHash(), logicalCpu, false));
			}

		}

		
		trace.exit("getMeasures");

		return measures;
		
	}
	
	/**
	 * Creates a single measure for Windows agents based on the passed parameters.
	 * Value -100 is not valid thus if present the default value break the control 
	 * avoiding to create the measure.
	 * 
	 * @param metricId ID of the metric measured.
	 * @param layerHash The layer to which this measure belongs.
	 * @param capacity integer value of the measure.
	 * @param setDefaultCapacity the capacity cannot be negative. -100 is the default
	 * value and it is excluded. In case the capacity value is -100 this parameter
	 * is used to include the capacity parameter and use a default capacity of 100.
	 * 
	 * @return {@link MeasureBO}
	 */
	private MeasureBO getMeasure(short metricId, String layerHash, 
			long capacity, boolean setDefaultCapacity) {
		
		MeasureBO measure = null;
		// The -100 checks below run on the narrowed int, so only the low 32 bits of the capacity
		// count.
		int intCapacity = (int) capacity;

		/*
		 * The setDefaultCapacity flag is only set for the node capacity
		 */
		if (intCapacity == -100 && setDefaultCapacity){
			// Example: -100 with the flag set gives a measure of 100; -100 without the flag gives
			// null.
			intCapacity = 100;
		}
		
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

		// The result is null for -100, and callers add it to their list without checking.
		return measure;
		
	}
}
