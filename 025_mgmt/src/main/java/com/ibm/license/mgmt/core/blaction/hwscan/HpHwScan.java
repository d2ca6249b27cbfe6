package com.ibm.license.mgmt.core.blaction.hwscan;

import com.ibm.license.mgmt.bl.MeasureBO;
import com.ibm.license.mgmt.bl.VMBO;
import com.ibm.license.mgmt.core.blaction.VirtualizationType;
import com.ibm.license.mgmt.core.parser.hwscan.Lpar;
import com.ibm.license.mgmt.core.parser.hwscan.PhysicalProcessor;
import com.ibm.license.mgmt.core.parser.hwscan.VirtualMachine;
import com.ibm.license.mgmt.core.parser.hwscan.VirtualMachineGuest;

import java.text.ParseException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * This class is part of the business logic layer.
 * It processes an original agent which was received from the customer.
 * It generates layers and measures for the agent.
 * It is used for HP agents only.
 * 
 * The way HP layers look like is:
 *      Layer 0 - node
 *      Layer 1 - LPAR (only if an LPAR type is reported)
 *      further layers - VMs which are not off
 *      
 *  How is a regular HP agent processed
 *  l Generate a layer #0 for the node
 *  l Generate a layer #1 for the LPAR if an LPAR type is reported
 *  l Generate a layer for every VM which is not off
 *  l Generate measures for total processors and cores on the node
 *  l If there is more than one layer, generate measures for total, dedicated
 *    and shared processors and cores on the node and on the LPAR
 *  l Generate measures for every VM which is not off
 *    
 *  How is an Integrity VM agent processed
 *  l Generate a layer #0 for the node
 *  l Generate a single VM layer from the VM guest section
 *  l No measures are generated
 *    
 */
public class HpHwScan extends AbstractHwScan {
	
	static final String COPYRIGHT = "(C) Copyright Example Corporation 2001,2010. All rights reserved.";

	/**
	 * Initializing layers and their order inside the agent.
	 * @return The generated layers for this agent
	 */
	protected List<VMBO> getVmLayers() 
	throws ParseException 
	{
		trace.entry("getVmLayers");
		List<VMBO> layers = new LinkedList<VMBO>();
		// The regular branch needs a non-empty LPAR serial number. It is tested before the
		// Integrity VM guest case, so an agent that has both is processed as a regular HP agent.
		Lpar lpar = hwResult.getLpar();
		// case of Regular HP agent
        if (lpar!=null && lpar.getSerialNumber()!=null && lpar.getSerialNumber().length()>0)
        {
        	List<VirtualMachine> vms = hwResult.getVirtualMachines();
        	if (vms == null || allOff(vms))
        	{
        		// no VMs, or all VMs off - only the node and, if an LPAR type is reported,
        		// the LPAR are added
		        if (lpar.getLparType() != null && !lpar.getLparType().trim().equals(""))
		        {
		        	// LPAR type is reported
		        	VMBO nodeLayer = getNodeLayer();
		        	layers.add(nodeLayer);
		        	VMBO lparLayer = getLparLayer(lpar.getLparId());
		        	lparLayer.setRun(true);
					layers.add(lparLayer);
		        }
		        else
		        {
		        	// no LPAR type
		        	VMBO nodeLayer = getNodeLayer();
		        	nodeLayer.setRun(true);
					layers.add(nodeLayer);
		        }
        	}
        	else
        	{
	        	// Before each running VM, the node layer is added again, and so is the LPAR layer
	        	// when an LPAR type is reported. For example, two running VMs with an LPAR type
	        	// give node, LPAR, VM, node, LPAR, VM.
	        	for (VirtualMachine vm : vms)
	        	{
	        		// getMeasures uses the same "Off" test, which keeps VM layers and VM measures
	        		// in step.
	        		if (vm.getState().equals("Off"))
	        			continue;
	
	        		// for every VM which is not off the following layers are added:
        			// node
        			// LPAR (if applicable)
        			// the VM
			        if (lpar.getLparType() != null && !lpar.getLparType().trim().equals(""))
			        {
			        	// LPAR type is reported
			        	VMBO nodeLayer = getNodeLayer();
			        	layers.add(nodeLayer);
			        	VMBO lparLayer = getLparLayer(lpar.getLparId());
			        	lparLayer.setRun(true);
						layers.add(lparLayer);
			        }
			        else
			        {
			        	// no LPAR type
			        	VMBO nodeLayer = getNodeLayer();
			        	nodeLayer.setRun(true);
						layers.add(nodeLayer);
			        }
			        
			        // Add the VM itself
		        	VMBO vmLayer = new VMBO();
		    		vmLayer.setLayerName(vm.getVirtualMachineID());
		    		// Type 3 marks a VM layer. getVmHashes finds VM layers by this value and keys
		    		// them by layer name, so the name must stay the VM ID.
		    		vmLayer.setType((short) 3);
		    		layers.add(vmLayer);
	        	}
        	}
        }
        else if (isIntegrityVmGuest())
        {	
        	VMBO nodeLayer = getNodeLayer();
        	layers.add(nodeLayer);
        	
        	// mark the topology as incomplete
        	isCompleteTopology = false;
        	
        	// generate only one vm from vmguests section
        	String UUID = hwResult.getVirtualMachineGuest().getUUID();
        	// Only this VM layer is marked as run; the node layer added above is not.
        	VMBO vmLayer = new VMBO();
    		vmLayer.setLayerName(UUID);
    		vmLayer.setType((short) 3);
    		vmLayer.setRun(true);
    		layers.add(vmLayer);
        }
        else
        {
        	// With no LPAR serial number and no Integrity VM guest, the node alone is the run
        	// layer.
        	VMBO nodeLayer = getNodeLayer();
        	nodeLayer.setRun(true);
        	layers.add(nodeLayer);
        }
        
        trace.exit("getVmLayers");
        return layers;
	}

	/**
	 * Calculating layer hashes for all layers.
	 * A separate implementation is used for HP agents with VMs.
	 */
	protected void calculateLayerHashes() 
	{
		// agent has VMs: HP host specific calculation
		if (hwResult.getVirtualMachines().size() > 0)
			VMBO.calculateLayerHashesForHPHost(layers, node);
		// agent has no VMs: default calculation
		else
			super.calculateLayerHashes();
	}
	
	/**
	 * Preparing measures.
	 * HW tags used for the HP agents are:
     *   - NodeCapacity [shares], number of all shares on the node
     *   - NodeCapacityInCores, number of all cores on the node
     *   - LparCapacity [shares], number of CPU shares allocated to the LPAR
     *   - LparCapacityInCores
	 * VM tags used for the HP agents are:
	 *   - virtual CPUs
	 *   - VirtualMachine ID
	 * @param layers list of layers
	 * @return list of generated measures
	 */
	protected List<MeasureBO> getMeasures(List<VMBO> layers)
	throws ParseException 
	{
		trace.entry("getMeasures");
        List<MeasureBO> measures = new LinkedList<MeasureBO>();
        
        // If the agent belongs to an IVM guest, then there are no measures.
        if (isIntegrityVmGuest())
        	return measures;
        
        Lpar lpar = hwResult.getLpar();
        List<PhysicalProcessor> physicalProcessors = hwResult.getPhysicalProcessors();
		// Without an LPAR section no measures are produced at all, not even for VMs.
		if (lpar != null)
	    {        
			//for all nodes
			measures.add(getMeasure(MeasureBO.TOTAL_PROCESSORS_ID, node.getHash(), lpar.getNodeCapacity()));
			measures.add(getMeasure(MeasureBO.TOTAL_CORES_ID, node.getHash(), lpar.getNodeCapacityInCores()));
			measures.add(getSystemModelMeasure());
			measures.addAll(getProcessorTypeMeasures(physicalProcessors));
			
			// generate measures for the node and the second layer
			if (layers.size() > 1)
			{
				// Index 1 is the LPAR layer when an LPAR type is reported. Without one it is the
				// first running VM layer, which then gets these LPAR-level measures.
				String lparHash = layers.get(1).getLayerHash();
				// measures for node
				measures.add(getMeasure(MeasureBO.DEDICATED_PROCESSORS_ID, node.getHash(), 0));
				measures.add(getMeasure(MeasureBO.DEDICATED_CORES_ID, node.getHash(), 0));
				measures.add(getMeasure(MeasureBO.SHARED_PROCESSORS_ID, node.getHash(), 0));
				// shared cores on the node are 0 if an LPAR type is reported,
				// otherwise the node capacity in cores
				if (lpar.getLparType() != null && !lpar.getLparType().trim().equals(""))
				{
					measures.add(getMeasure(MeasureBO.SHARED_CORES_ID, node.getHash(), 0));
				}
				else
				{
					measures.add(getMeasure(MeasureBO.SHARED_CORES_ID, node.getHash(), lpar.getNodeCapacityInCores()));
				}
		
				measures.add(getMeasure(MeasureBO.TOTAL_PROCESSORS_ID, lparHash, lpar.getLparCapacity()));
				measures.add(getMeasure(MeasureBO.TOTAL_CORES_ID, lparHash, lpar.getLparCapacityInCores()));
		
				measures.add(getMeasure(MeasureBO.DEDICATED_PROCESSORS_ID, lparHash, lpar.getLparCapacity()));
				measures.add(getMeasure(MeasureBO.DEDICATED_CORES_ID, lparHash, lpar.getLparCapacityInCores()));
				// This checks that VMs are reported, not that any is running, so VMs that are all
				// off still give full shared capacity here.
				if (hwResult.getVirtualMachines().size() > 0)
				{
					measures.add(getMeasure(MeasureBO.SHARED_PROCESSORS_ID, lparHash, lpar.getLparCapacity()));
					measures.add(getMeasure(MeasureBO.SHARED_CORES_ID, lparHash, lpar.getLparCapacityInCores()));
				}
				else
				{
					// no VMs - generate 0 shared measures
					measures.add(getMeasure(MeasureBO.SHARED_PROCESSORS_ID, lparHash, 0));
					measures.add(getMeasure(MeasureBO.SHARED_CORES_ID, lparHash, 0));
				}
			}

	        // getVmHashes reads the layers field, not the layers parameter of this method.
	        Map<String,String> vmHashes = getVmHashes();

			// generate measures for VMs
			for (VirtualMachine vm : hwResult.getVirtualMachines())
			{
				if (vm.getState().equals("Off"))
					continue;
				// The hash comes from the VM layer named by this VM ID. If two VMs share an ID,
				// the map keeps the later layer's hash and both VMs get it.
				String vmHash = vmHashes.get(vm.getVirtualMachineID());
		        measures.add(getMeasure(MeasureBO.TOTAL_PROCESSORS_ID, vmHash, vm.getVirtualCpus()));
		        // Cores are set to the virtual CPU count as well.
		        measures.add(getMeasure(MeasureBO.TOTAL_CORES_ID, vmHash, vm.getVirtualCpus()));
		        measures.add(getMeasure(MeasureBO.DEDICATED_PROCESSORS_ID, vmHash, 0));
		        measures.add(getMeasure(MeasureBO.DEDICATED_CORES_ID, vmHash, 0));
		        measures.add(getMeasure(MeasureBO.SHARED_PROCESSORS_ID, vmHash, 0));
		        measures.add(getMeasure(MeasureBO.SHARED_CORES_ID, vmHash, 0));
			}
	    }
		
		trace.exit("getMeasures");
        
		return measures;
	}	

	/**
	 * To retrieve a Map VM ID -> VM Hash
	 * @return Map VM ID -> VM Hash
	 */
	private Map<String,String> getVmHashes()
	{
		Map<String,String> vmHashes = new HashMap<String,String>();
		
		// get VM layers
		for (VMBO layer : layers)
		{
			if (layer.getType() == 3)
			{
				vmHashes.put(layer.getLayerName(), layer.getLayerHash());
			}
		}
		return vmHashes;
	}

	/**
	 * Test whether the agent belongs to an IntegrityVM guest
	 * @return true if the VM guest hypervisor type is Integrity VM
	 */
	private boolean isIntegrityVmGuest()
	{
		VirtualMachineGuest vmg = hwResult.getVirtualMachineGuest();
		if (vmg != null)
		{
			String hypervisorType = vmg.getHypervisorType();
			// The hypervisor type must equal the Integrity VM name exactly; a missing guest
			// section or type means no guest.
			if (hypervisorType != null && hypervisorType.equals(VirtualizationType.INTEGRITY_VM.getName()))
				return true;
		}
		return false;
	}
	
	/**
	 * Create a hardware measure
	 * @param metricId
	 * @param layerHash
	 * @param capacity
	 * @return the measure, or null if the capacity is -100
	 */
	private MeasureBO getMeasure(short metricId, String layerHash, long capacity)
    {
		MeasureBO measure = null;
		// The long is narrowed before the check, so only its low 32 bits count: 4294967196 also
		// becomes -100. A result of -100 gives no measure, and callers add the null to their list
		// unchanged.
		int intCapacity = (int)capacity;
		if (intCapacity != -100)
		{
			measure = new MeasureBO();
			measure.setAgentOid(agent.getOid());
			measure.setMetricOid(metricId);
			measure.setQuantity(intCapacity);
			measure.setLayerHash(layerHash);
			measure.setScanDate(scanDate);
		}
		return measure;
    }
	
	/**
	 * Creating a BO object for a Logical Partition
	 * @param lparName
	 * @return the LPAR layer
	 */
	private VMBO getLparLayer(String lparName)
	{
    	VMBO lparLayer = new VMBO();
    	lparLayer.setLayerName(lparName);
    	lparLayer.setType((short) 2);
    	return lparLayer;
	}
	
	/**
	 * Creating a BO object for a node
	 * @return the node layer
	 */
    private VMBO getNodeLayer()
    {
    	VMBO nodeLayer = new VMBO();
		nodeLayer.setLayerName(node.getName());
		// Node layers carry the node hash from the start; the LPAR and VM layers built here have
		// no hash set.
		nodeLayer.setLayerHash(node.getHash());
		nodeLayer.setType((short) 0);
		return nodeLayer;
    }

	/**
	 * Tells whether every VM is off, as the layers and measures test it
	 * @return true when no VM is running
	 */
    private static boolean allOff(List<VirtualMachine> vms)
    {
    	for (VirtualMachine vm : vms)
    	{
    		if (!vm.getState().equals("Off"))
    			return false;
    	}
    	return true;
    }
    
}
