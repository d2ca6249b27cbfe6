package com.ibm.license.mgmt.core.blaction.hwscan;

import com.ibm.license.mgmt.bl.MeasureBO;
import com.ibm.license.mgmt.bl.NodeBO;
import com.ibm.license.mgmt.bl.VMBO;
import com.ibm.license.mgmt.core.parser.hwscan.Lpar;
import com.ibm.license.mgmt.core.parser.hwscan.PhysicalProcessor;
import com.ibm.license.mgmt.core.parser.hwscan.VirtualMachine;
import com.ibm.license.mgmt.encryption.SlmUtility;

import java.text.ParseException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * This class is used for handling hardware scan when type of scanned node is Z/Linux.
 * </p>
 */
public class ZLinuxHwScan extends AbstractHwScan {

	/** Copyright. */
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved."; //$NON-NLS-1$
    
    /**
     * Family written to every physical processor when the machine type is "z9".
     */
    public static final String Z9_BRAND = "System z9, z990, S/390";
    
    /**
     * Family written to every physical processor when the machine type is "z10".
     */
    public static final String Z10_BRAND = "System z10";
    
    /**
     * Getting node data - for Z/Linux scan the node name is the LPAR serial number
     * if LPAR exists, otherwise same as regular node.
     *
     * @return node data
     */
    @Override
	protected NodeBO getNodeInfo() {
        NodeBO nodeBO = super.getNodeInfo();
        Lpar lpar = hwResult.getLpar();
		if (lpar != null) {
			// The name is replaced before the hash is regenerated, so the hash is taken from the
			// node after it is renamed to the LPAR serial number.
			nodeBO.setName(lpar.getSerialNumber());
			nodeBO.setHash(SlmUtility.generateHash(nodeBO.getNodePart()));
		}
		return nodeBO;
    }
    
    /**
	 * @see com.ibm.license.mgmt.core.blaction.hwscan.AbstractHwScan#getVmLayers()
	 */
    @Override
    protected List<VMBO> getVmLayers() throws ParseException {
        trace.entry("getVmLayers"); //$NON-NLS-1$
        
        List<VMBO> vmList = new LinkedList<VMBO>();
        
        //add physical node layer
        VMBO vmLayer = new VMBO();
        vmLayer.setLayerName(node.getName());
        vmLayer.setLayerHash(node.getHash());
        vmLayer.setType((short) 0);
        vmList.add(vmLayer);
        
        Lpar lpar = hwResult.getLpar();
        
        if(lpar != null) {
        	// A shared pool layer (type 1) needs a shared-type LPAR and a positive pool capacity
        	// from capacityBean. It is named after the processor type, not a pool id.
        	if(lpar.isLparSharedType() && capacityBean != null && capacityBean.getSharedPoolCapacity() > 0 
        			&& capacityBean.getProcessorType() != null) {
        		vmLayer = new VMBO();
        		vmLayer.setLayerName(capacityBean.getProcessorType());
        		vmLayer.setType((short) 1);
        		vmList.add(vmLayer);
        	}
        	
        	// Unlike the XLinux scan, the LPAR layer here depends on processor capacity, not
        	// capacity in cores.
        	if(lpar.getLparId() != null && lpar.getLparId().length() > 0 && lpar.getLparCapacity() > 0) {
        		vmLayer = new VMBO();
        		vmLayer.setLayerName(lpar.getLparId());
        		vmLayer.setType((short) 2);
        		vmList.add(vmLayer);
        	}
        	
        	//there is no sense in checking if number of virtual machines is greater than 0
        	//if it's not, then loop will just not be executed 
        	List<VirtualMachine> vms = hwResult.getVirtualMachines();
        	// Virtual machines (type 3) follow the LPAR in scan order, and getMeasures treats
        	// every layer from the first type 3 onward as a VM. A null list throws here.
        	for(VirtualMachine vm: vms) {
        		vmLayer = new VMBO();
        		vmLayer.setLayerName(vm.getName());
        		vmLayer.setType((short) 3);
        		vmList.add(vmLayer);
        	}

        }
        
        //last VM layer should have run set to true
        vmList.get(vmList.size() - 1).setRun(true);

        trace.exit("getVmLayers"); //$NON-NLS-1$
        return vmList;
	}

	/**
	 * @see com.ibm.license.mgmt.core.blaction.hwscan.AbstractHwScan#getMeasures(java.util.List)
	 */
    @Override
	protected List<MeasureBO> getMeasures(List<VMBO> vmLayers) throws ParseException {
        trace.entry("getMeasures"); //$NON-NLS-1$
		List<MeasureBO> measures = new LinkedList<MeasureBO>();
        
		Lpar lpar = hwResult.getLpar();
        List<PhysicalProcessor> physicalProcessors = hwResult.getPhysicalProcessors();
        // Both LPAR data and capacityBean are required; otherwise an empty list is returned.
        if(lpar != null && capacityBean != null) {
	        // Capacity is scaled by 100, e.g. 4 active processors give 400. Processors and cores
	        // get the same number.
	        long systemTotalProcessors = 100 * capacityBean.getSystemActiveProcessors();
	        
	        String sharedPoolHash = null;
	        String lparHash = null;
	        int vmsStartIndex = -1;
	        int i = 0;
	        // Records the LPAR and pool hashes and the index of the first VM layer. The loop stops
	        // at that VM, so no later layer is inspected, and vmsStartIndex stays -1 when there is
	        // no VM.
	        for(VMBO vm : vmLayers) {
	        	if(vm.getType() == 2) {
	        		lparHash = vm.getLayerHash();
	        	} else if(vm.getType() == 1) {
	        		sharedPoolHash = vm.getLayerHash();
	        	} else if(vm.getType() == 3) {
	        		vmsStartIndex = i;
	        		break;
	        	}
	        	i++;
	        }
	        
	        //node
	      //add total for system total processors
	        measures.add(getMeasure(MeasureBO.TOTAL_PROCESSORS_ID, node.getHash(), systemTotalProcessors));
	        measures.add(getMeasure(MeasureBO.TOTAL_CORES_ID, node.getHash(), systemTotalProcessors));
	        
            for(PhysicalProcessor pp : physicalProcessors) {
            	// The family must be overwritten before getProcessorTypeMeasures reads it, since
            	// the scan's processor objects are changed in place. A null machine type throws
            	// here, and any other type keeps the scanned family.
            	if(capacityBean.getMachineType().equals("z9")) {
            		//for brand we need z9, z990,S/390
            		pp.setFamily(ZLinuxHwScan.Z9_BRAND);
            	} else if(capacityBean.getMachineType().equals("z10")) {
            		//for brand we need System z10
            		pp.setFamily(ZLinuxHwScan.Z10_BRAND);
            	}
            }
            
            //add processor type measures for physical node
	        measures.addAll(getProcessorTypeMeasures(physicalProcessors));
            
	        // Node dedicated and shared measures are written only when some virtual layer exists;
	        // a bare node gets none.
	        if(lparHash != null || sharedPoolHash != null || vmsStartIndex > -1) {
	        	//set dedicated for node to 0, ZLinux node is never dedicated node only shared
	        	measures.add(getMeasure(MeasureBO.DEDICATED_PROCESSORS_ID, node.getHash(), 0L));
	        	measures.add(getMeasure(MeasureBO.DEDICATED_CORES_ID, node.getHash(), 0L));
				//if there is LPAR, then shared for node should be set to 0
				if (lparHash != null) {
					measures.add(getMeasure(MeasureBO.SHARED_PROCESSORS_ID,
							node.getHash(), 0L));
					measures.add(getMeasure(MeasureBO.SHARED_CORES_ID,
							node.getHash(), 0L));
				} else {
					//if there is no LPAR on the node, then shared for node is system total processors
					measures.add(getMeasure(MeasureBO.SHARED_PROCESSORS_ID,
							node.getHash(), systemTotalProcessors));
					measures.add(getMeasure(MeasureBO.SHARED_CORES_ID,
							node.getHash(), systemTotalProcessors));
				}
	        }
            
            //Shared Pool
            if(sharedPoolHash != null) {
		        // Shared pool capacity is scaled like the system total, e.g. 2 gives 200, while
		        // the LPAR capacity below is used unscaled.
		        long sharedPoolTotalProcessors = 100 * capacityBean.getSharedPoolCapacity();
				//add total for shared pool total processors
		        measures.add(getMeasure(MeasureBO.TOTAL_PROCESSORS_ID, sharedPoolHash, sharedPoolTotalProcessors));
		        measures.add(getMeasure(MeasureBO.TOTAL_CORES_ID, sharedPoolHash, sharedPoolTotalProcessors));
				//add dedicated for shared pool layer, for ZLinux shared pool it is the same 
		        //as total processors
		        measures.add(getMeasure(MeasureBO.DEDICATED_PROCESSORS_ID, sharedPoolHash, sharedPoolTotalProcessors));
		        measures.add(getMeasure(MeasureBO.DEDICATED_CORES_ID, sharedPoolHash, sharedPoolTotalProcessors));
				//add shared for shared pool processor layer, for ZLinux shared pool it is the same as total processors
		        measures.add(getMeasure(MeasureBO.SHARED_PROCESSORS_ID, sharedPoolHash, sharedPoolTotalProcessors));
		        measures.add(getMeasure(MeasureBO.SHARED_CORES_ID, sharedPoolHash, sharedPoolTotalProcessors));
            }
            
            //LPAR
            if(lparHash != null) {
            	long lparTotalProcessors = lpar.getLparCapacity();
				//add total for LPAR total processors	            
            	measures.add(getMeasure(MeasureBO.TOTAL_PROCESSORS_ID, lparHash, lparTotalProcessors));
            	measures.add(getMeasure(MeasureBO.TOTAL_CORES_ID, lparHash, lparTotalProcessors));
				//add dedicated for LPAR if it is not shared type
	            if(sharedPoolHash != null) {
					// Inside a shared pool the LPAR has no dedicated capacity; otherwise all of it
					// is dedicated.
					measures.add(getMeasure(MeasureBO.DEDICATED_PROCESSORS_ID,
							lparHash, 0L));
					measures.add(getMeasure(MeasureBO.DEDICATED_CORES_ID,
							lparHash, 0L));
	            } else {
					measures
							.add(getMeasure(MeasureBO.DEDICATED_PROCESSORS_ID,
									lparHash, lparTotalProcessors));
					measures.add(getMeasure(MeasureBO.DEDICATED_CORES_ID,
							lparHash, lparTotalProcessors));
	            }
				//add shared for LPAR layer, for Z Linux LPAR with virtual machines shared is the same as total
				if (vmsStartIndex > -1) {
					// The LPAR reports shared capacity only when virtual machines run on it.
					measures.add(getMeasure(MeasureBO.SHARED_PROCESSORS_ID,
							lparHash, lparTotalProcessors));
					measures.add(getMeasure(MeasureBO.SHARED_CORES_ID, lparHash,
							lparTotalProcessors));
				} else {
					// if there are no virtual machines, shared for LPAR is 0
					measures.add(getMeasure(MeasureBO.SHARED_PROCESSORS_ID,
							lparHash, 0L));
					measures.add(getMeasure(MeasureBO.SHARED_CORES_ID, lparHash,
							0L));
				}
            }
            
            //VM
            if(vmsStartIndex > -1) {
            	//need to get capacity of each VM independently
            	//first create a map from list of VMs
            	Map<String, Long> vmCapacities = getVmsCapacities(hwResult.getVirtualMachines());
				// Layers from vmsStartIndex to the end are all VMs. Capacity is looked up by layer
				// name, so a name missing from the map gives a null Long, and unboxing it into
				// getMeasure throws.
				for (int i1 = vmsStartIndex; i1 < vmLayers.size(); i1++) {
					String vmLayerHash = vmLayers.get(i1)
							.getLayerHash();
					// Configured CPUs are used as they are, without the scaling by 100.
					Long vmTotalProcessors = vmCapacities.get(vmLayers.get(i1)
							.getLayerName());
					
					measures.add(getMeasure(MeasureBO.TOTAL_PROCESSORS_ID,
							vmLayerHash, vmTotalProcessors));
					measures.add(getMeasure(MeasureBO.TOTAL_CORES_ID,
							vmLayerHash, vmTotalProcessors));
					// for z Linux VMs, dedicated is 0 and shared is the same
					// as total, except for top layer which is virtual machine
					// guest - there is no shared
					measures.add(getMeasure(MeasureBO.DEDICATED_PROCESSORS_ID,
							vmLayerHash, 0L));
					measures.add(getMeasure(MeasureBO.DEDICATED_CORES_ID,
							vmLayerHash, 0L));
					// top layer
					if (i1 == vmLayers.size() - 1) {
						// Only the topmost VM reports zero shared. With three VMs, the first two
						// share their total and the last shares nothing.
						measures
								.add(getMeasure(MeasureBO.SHARED_PROCESSORS_ID,
										vmLayerHash, 0L));
						measures.add(getMeasure(MeasureBO.SHARED_CORES_ID,
								vmLayerHash, 0L));
					} else {
						measures
								.add(getMeasure(MeasureBO.SHARED_PROCESSORS_ID,
										vmLayerHash, vmTotalProcessors));
						measures.add(getMeasure(MeasureBO.SHARED_CORES_ID,
								vmLayerHash, vmTotalProcessors));
					}
		        }
            }
        }
        trace.exit("getMeasures"); //$NON-NLS-1$
		return measures;
	}
	
	/**
	 * Creates measure object using given parameters
	 * 
	 * @param metric metric fob of the measure
	 * @param layer layer hash of layer of the measure
	 * @param quantity quantity of the measure
	 */
    protected MeasureBO getMeasure(short metric, String layer, long quantity) {
    	MeasureBO measure = null;
    	int measureQuantity = (int)quantity;
    	// A quantity of -100 yields null, which callers add to the list regardless. The int cast
    	// keeps only the low 32 bits, so 4294967196 is dropped as well.
    	if(measureQuantity != -100) {
	    	measure = new MeasureBO();
	        measure.setAgentOid(agent.getOid());
	        measure.setMetricOid(metric);
	        measure.setQuantity(measureQuantity);
	        measure.setLayerHash(layer);
	        measure.setScanDate(scanDate);
    	}
    	return measure;
    }
    
    /**
     * Returns a map in which virtual machine name is map key and virtual machine
     * total capacity is map value.
     *
     * @param vms scanned virtual machines
     * @return Map<String vmName, Long vmCapacity>
     * @throws ParseException
     */
    private Map<String, Long> getVmsCapacities(List<VirtualMachine> vms) throws ParseException {
    	Map<String, Long> result = new HashMap<String, Long>();
    	for(VirtualMachine vm : vms) {
    		// A repeated VM name overwrites the earlier entry, so every layer with that name gets
    		// the capacity of the last one scanned.
    		result.put(vm.getName(), vm.getCpusConfigured());
    	}
    	return result;
    }

}
