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
 * <p>
 * This class is used for handling hardware scan when type of scanned node is XLinux. 
 * </p>
 */
public class XLinuxHwScan extends AbstractHwScan {
    
	/** Copyright. */
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved."; //$NON-NLS-1$

    /**
	 * @see com.ibm.license.mgmt.core.blaction.hwscan.AbstractHwScan#getVmLayers()
	 */
    @Override
    protected List<VMBO> getVmLayers() throws ParseException {
        // The physical node is always the first layer, with type 0, so the list is never empty and
        // the run flag below always has a target.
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
        	// A shared pool layer (type 1) is added only with a non-empty pool id and a positive
        	// core capacity. It always comes before the LPAR layer, and getMeasures relies on that
        	// order when it reads positions.
        	if(lpar.getSharedPoolId() != null && lpar.getSharedPoolId().length() > 0  
        			&& lpar.getSharedPoolCapacityInCores() > 0) {
        		vmLayer = new VMBO();
        		vmLayer.setLayerName(lpar.getSharedPoolId());
        		vmLayer.setType((short) 1);
        		vmList.add(vmLayer);
        	}
        	
        	// The LPAR layer (type 2) needs a non-empty id and a positive core capacity. When
        	// neither check passes, only the node layer remains.
        	if(lpar.getLparId() != null && lpar.getLparId().length() > 0 && lpar.getLparCapacityInCores() > 0) {
        		vmLayer = new VMBO();
        		vmLayer.setLayerName(lpar.getLparId());
        		vmLayer.setType((short) 2);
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
        VirtualMachineGuest vmGuest = hwResult.getVirtualMachineGuest();
        String hyperVisorType = null;
        if(vmGuest != null) {
        	hyperVisorType = vmGuest.getHypervisorType();
        }
        
        // Without LPAR data no measures are produced and an empty list is returned.
        if(lpar != null) {
	        long nodeProcessors = lpar.getNodeCapacity();
	        long nodeCores = lpar.getNodeCapacityInCores();
	        long lparProcessors = lpar.getLparCapacity();
	        long lparCores = lpar.getLparCapacityInCores();
	        long sharedPoolProcessors = lpar.getSharedPoolCapacity();
	        long sharedPoolCores = lpar.getSharedPoolCapacityInCores();
	        long logicalProcessors = getLogicalProcessors(physicalProcessors);
	        
	        String sharedPoolLayerHash = null;
	        String lparLayerHash = null;
	        // Positions follow the build order in getVmLayers. With three layers, index 1 is the
	        // shared pool and index 2 the LPAR; with two, index 1 is the LPAR when the LPAR data
	        // passes the same checks as in getVmLayers, else the shared pool. A single
	        // layer leaves both hashes null.
	        if(vmLayers.size() == 2) {
	        	if(lpar.getLparId() != null && lpar.getLparId().length() > 0 && lparCores > 0) {
	        		lparLayerHash = vmLayers.get(1).getLayerHash();
	        	} else {
	        		sharedPoolLayerHash = vmLayers.get(1).getLayerHash();
	        	}
	        } else if(vmLayers.size() == 3) {
	        	sharedPoolLayerHash = vmLayers.get(1).getLayerHash();
	        	lparLayerHash = vmLayers.get(2).getLayerHash();
	        }
	        //for VMware and Hyper-V always clean up system model and base system unlimited resources (Node capacity)
	        //sets node capacity  physical processors and cores to value 100(percent)
	        if(hyperVisorType != null && (hyperVisorType.equals(VirtualizationType.VM_WARE.getName()) 
	        		|| hyperVisorType.equals(VirtualizationType.HYPER_V.getName()))
	        		&& nodeProcessors < 0) {
	        	// A negative node capacity under VMware or Hyper-V becomes 100 for both processors
	        	// and cores. In that case no system model measure is added.
	        	nodeProcessors = 100L;
	        	nodeCores = 100L;
	        } else {
	        	//add system model measure
	        	measures.add(getSystemModelMeasure());       	
	        }
	        
	        //add physical node measure
	        measures.add(getMeasure(MeasureBO.TOTAL_PROCESSORS_ID, node.getHash(), nodeProcessors));
	        measures.add(getMeasure(MeasureBO.TOTAL_CORES_ID, node.getHash(), nodeCores));
	        
	        //we'll check if there is at least one machine in base machine blades in unlimited mode
	        //if there is at least one machine in base then node total for cores will be -100L
	        //if all machines are in managed mode then node total for cores will simple sum of all machines and its value 
	        //will be greater than -1
	        measures.add(getMeasure(MeasureBO.UNLIMITED_CORES_ID, node.getHash(), lpar.getNodeTotalCoreCount()));
	        
	        //add processor type measures for physical node
	        measures.addAll(getProcessorTypeMeasures(physicalProcessors));
	        
	        if(sharedPoolLayerHash != null) {
		        // The pool reports one capacity as total, dedicated and shared alike.
		        measures.add(getMeasure(MeasureBO.TOTAL_PROCESSORS_ID, sharedPoolLayerHash, sharedPoolProcessors));
		        measures.add(getMeasure(MeasureBO.TOTAL_CORES_ID, sharedPoolLayerHash, sharedPoolCores));
		        measures.add(getMeasure(MeasureBO.DEDICATED_PROCESSORS_ID, sharedPoolLayerHash, sharedPoolProcessors));
		        measures.add(getMeasure(MeasureBO.DEDICATED_CORES_ID, sharedPoolLayerHash, sharedPoolCores));
		        measures.add(getMeasure(MeasureBO.SHARED_PROCESSORS_ID, sharedPoolLayerHash, sharedPoolProcessors));
		        measures.add(getMeasure(MeasureBO.SHARED_CORES_ID, sharedPoolLayerHash, sharedPoolCores));
	        }
	        
	        if(lparLayerHash != null) {
		        // Once an LPAR layer exists, the node itself reports zero dedicated and zero
		        // shared capacity.
		        measures.add(getMeasure(MeasureBO.DEDICATED_PROCESSORS_ID, node.getHash(), 0L));
		        measures.add(getMeasure(MeasureBO.DEDICATED_CORES_ID, node.getHash(), 0L));
		        measures.add(getMeasure(MeasureBO.SHARED_PROCESSORS_ID, node.getHash(), 0L));
		        measures.add(getMeasure(MeasureBO.SHARED_CORES_ID, node.getHash(), 0L));

	        	measures.add(getMeasure(MeasureBO.TOTAL_PROCESSORS_ID, lparLayerHash, lparProcessors));
				measures.add(getMeasure(MeasureBO.TOTAL_CORES_ID, lparLayerHash, lparCores));

				// An LPAR inside a shared pool has no dedicated capacity; without a pool, its
				// whole capacity counts as dedicated. Shared for the LPAR is always zero.
				if(sharedPoolLayerHash != null) {
					measures.add(getMeasure(MeasureBO.DEDICATED_PROCESSORS_ID, lparLayerHash, 0L));
			        measures.add(getMeasure(MeasureBO.DEDICATED_CORES_ID, lparLayerHash, 0L));
				} else {
					measures.add(getMeasure(MeasureBO.DEDICATED_PROCESSORS_ID, lparLayerHash, lparProcessors));
					measures.add(getMeasure(MeasureBO.DEDICATED_CORES_ID, lparLayerHash, lparCores));
				}

				measures.add(getMeasure(MeasureBO.SHARED_PROCESSORS_ID, lparLayerHash, 0L));
	            measures.add(getMeasure(MeasureBO.SHARED_CORES_ID, lparLayerHash, 0L));
	            
	            if(hyperVisorType != null && hyperVisorType.length() > 0) {
	            	// When any hypervisor type is reported, the LPAR's online processor count
	            	// replaces the count taken from the physical processors.
	            	logicalProcessors = lpar.getLparOnlineProcessorCount();
	            }
	        }
	        if(logicalProcessors > 0) {
		        // Logical processors attach to the topmost layer, the one flagged as run, and are
		        // left out when zero or negative.
		        measures.add(getMeasure(MeasureBO.LOGICAL_PROCESSORS_ID, vmLayers.get(vmLayers.size() - 1).getLayerHash(), logicalProcessors));	        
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
    	// A quantity of -100 is left out: null is returned and callers still add it, so the
    	// measure lists can hold null entries. The narrowing cast keeps only the low 32 bits, so a
    	// long such as 4294967196 also becomes -100 and is dropped.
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

}
