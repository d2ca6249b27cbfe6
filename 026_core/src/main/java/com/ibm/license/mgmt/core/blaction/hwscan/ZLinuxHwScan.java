package com.ibm.license.mgmt.core.blaction.hwscan;

import com.ibm.license.mgmt.bl.MeasureBO;
import com.ibm.license.mgmt.bl.NodeBO;
import com.ibm.license.mgmt.bl.VMBO;
import com.ibm.license.mgmt.core.parser.hwscan.ComponentID;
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
 * Hardware scan for Linux on Z. The node takes the LPAR serial number as its name, and layers are
 * built as node, shared pool, LPAR, then VM guests.
 */
public class ZLinuxHwScan extends AbstractHwScan {

    /*
     * Copyright notice
     */
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2013. All rights reserved."; //$NON-NLS-1$
    /*
     * Possible brands available for Z processors 
     */    	
    public static final String Z9_BRAND = "System z9, z990, S/390";
    public static final String Z10_BRAND = "System z10";
    public static final String Z114_BRAND = "zEnterprise z114";
    public static final String Z196_BRAND = "System z196";

    /**
     * Get node info (overwritten for specific Z Linux scanners).
     * For Z Linux nodes the node name is taken from the 
     * Lpar serial number field.
     *  
     * @return NodeBO
     * @throws SlmException
     */
    @Override
    protected NodeBO getNodeInfo() throws SlmException {
    	NodeBO node = super.getNodeInfo();
    	Lpar lpar = hwResult.getLpar();
        if (lpar != null) {
        	node.setName(lpar.getSerialNumber());            
        	// regenerate the node hash after the name change
        	node.setHash(SlmUtility.generateHash(node.getNodePart()));
        }
        return node;
    }
    
    /**
     * Get list of layers (overwritten for specific Z Linux scanners).
     * @return layers
     * @throws ParseException 
     */
    @Override
    protected List<VMBO> getVmLayers() throws ParseException {
    	trace.entry("getVmLayers"); //$NON-NLS-1$
    	
    	List<VMBO> layers = new LinkedList<VMBO>();
    	// Add node (base layer)
    	VMBO nodeLayer = new VMBO();
    	nodeLayer.setLayerName(node.getName());
    	nodeLayer.setLayerHash(node.getHash());
    	// Layer types are 0 node, 1 shared pool, 2 LPAR and 3 VM. getMeasures relies on this
    	// order, with all VM layers at the end.
    	nodeLayer.setType((short) 0);
    	layers.add(nodeLayer);
    	Lpar lpar = hwResult.getLpar();
        if (lpar != null) {
        	// Add shared pool layer
        	if (lpar.isLparSharedType() && capacityBean != null &&
        			capacityBean.getSharedPoolCapacity() > 0 && capacityBean.getProcessorType() != null) {
        		VMBO spLayer = new VMBO();
        		spLayer.setLayerName(capacityBean.getProcessorType());
        		spLayer.setType((short) 1);
        		layers.add(spLayer);
        	}
	        // Add lpar layer
        	if (lpar.getLparId() != null && lpar.getLparId().length() > 0 &&
        	          lpar.getLparCapacity() > 0 && isVMGuestNotManagedByVMManager()) {
	        	VMBO lparLayer = new VMBO();
	        	lparLayer.setLayerName(lpar.getLparId());
	        	lparLayer.setType((short) 2);
	        	layers.add(lparLayer);
        	}
	        List<VirtualMachine> vms = hwResult.getVirtualMachines(); 
	        // Retrieve VM layers
	        for (VirtualMachine vm : vms) {
	        	VMBO vmLayer = new VMBO();
	        	vmLayer.setLayerName(vm.getName());
				vmLayer.setType((short) 3);
				layers.add(vmLayer);
	        }
		}
        // set last layer as guest
        layers.get(layers.size()-1).setRun(true);
    	trace.exit("getVmLayers"); //$NON-NLS-1$
        return layers;
    }
    
    /**
     * Get list of measures (overwritten for specific Z Linux scanners).
     * @param layers
     * @return measures
     * @throws ParseException 
     */
    @SuppressWarnings("boxing")
    @Override
	protected List<MeasureBO> getMeasures(List<VMBO> layers) throws ParseException {
    	trace.entry("getMeasures"); //$NON-NLS-1$
    	
    	List<MeasureBO> measures = new LinkedList<MeasureBO>();
    	Lpar lpar = hwResult.getLpar();
    	ComponentID compID = hwResult.getComponentID();
    	List<PhysicalProcessor> physicalProcessors = hwResult.getPhysicalProcessors();
        if (lpar != null && capacityBean != null) {
        	// Capacities are in hundredths of a processor: 4 active processors give 400.
        	long nodeCapacity = 100 * capacityBean.getSystemActiveProcessors();
        	String spHash = null;
        	String lparHash = null;
        	int vmId = -1; //initial
        	// retrieve hashes 
        	int index = 0;
        	// The loop stops at the first VM layer. Example: node, pool, LPAR, vm1, vm2 gives vmId
        	// 3, and VM measures are written for indexes 3 and 4.
        	for (VMBO layer : layers) {
				if (layer.getType() == 2) {
					lparHash = layer.getLayerHash();
        		// we can assume that only one additional layer exist
				} else if (layer.getType() == 1) {
					spHash = layer.getLayerHash();				
				} else if (layer.getType() == 3) {
					// remember the index of the first VM layer
					vmId = index;
					break;
				}
				index++;
			}
        	
    		measures.add(getMeasure(MeasureBO.TOTAL_PROCESSORS_ID, node.getHash(), nodeCapacity));
    		measures.add(getMeasure(MeasureBO.TOTAL_CORES_ID, node.getHash(), nodeCapacity));
        	String family = null;
        	// Compare processor type with the strings determined in the constants
        	if(compID != null && compID.getModel() != null && compID.getModel().equals("z114")) {//$NON-NLS-1$
        		family = Z114_BRAND;
        	}
        	else if(compID != null && compID.getModel() != null && compID.getModel().equals("z196")) {//$NON-NLS-1$
        		family = Z196_BRAND;
        	}
        	else if(capacityBean.getMachineType().equals("z9")) { //$NON-NLS-1$
        		family = Z9_BRAND;
        	}
        	else if(capacityBean.getMachineType().equals("z10")) { //$NON-NLS-1$
        		family = Z10_BRAND; 
        	}
        	else {
        		trace.jlog("getMeasures()", 
            					"Processor family cannot be retrieved for agent " + agent.getOid() + "."); //$NON-NLS-1$ //$NON-NLS-2$            		  
        	}
        	// When no family is recognized, every processor gets a null family.
        	for (PhysicalProcessor cpu : physicalProcessors) {
        		cpu.setFamily(family);
			}
			measures.addAll(getProcessorTypeMeasures(physicalProcessors));
			// When any sub-layer exists, the node reports zero dedicated capacity. Its shared
			// capacity is zero under an LPAR layer; otherwise the whole node capacity is reported
			// as shared.
			if (lparHash != null || spHash != null || vmId > -1) {
				// place zeros for base node if lpar exist
	    		// we can assume that in case of shared pool there's lpar shared type processes so
				measures.add(getMeasure(MeasureBO.DEDICATED_PROCESSORS_ID, node.getHash(), 0));
				measures.add(getMeasure(MeasureBO.DEDICATED_CORES_ID, node.getHash(), 0));
				if (lparHash != null) { 
					// place zeros for base node if shared lpar exist
					measures.add(getMeasure(MeasureBO.SHARED_PROCESSORS_ID, node.getHash(), 0));
	        		measures.add(getMeasure(MeasureBO.SHARED_CORES_ID, node.getHash(), 0));
				} else {
					measures.add(getMeasure(MeasureBO.SHARED_PROCESSORS_ID, node.getHash(), nodeCapacity));
	        		measures.add(getMeasure(MeasureBO.SHARED_CORES_ID, node.getHash(), nodeCapacity));
				} 
			}
			if (spHash != null) {
	        	long spCapacity = 100 * capacityBean.getSharedPoolCapacity();
        		measures.add(getMeasure(MeasureBO.TOTAL_PROCESSORS_ID, spHash, spCapacity));
        		measures.add(getMeasure(MeasureBO.TOTAL_CORES_ID, spHash, spCapacity));
	        	measures.add(getMeasure(MeasureBO.DEDICATED_PROCESSORS_ID, spHash, spCapacity));
				measures.add(getMeasure(MeasureBO.DEDICATED_CORES_ID, spHash, spCapacity));
				measures.add(getMeasure(MeasureBO.SHARED_PROCESSORS_ID, spHash, spCapacity));
				measures.add(getMeasure(MeasureBO.SHARED_CORES_ID, spHash, spCapacity));				
			}
			if (lparHash != null) {
	        	// LPAR capacity is used as reported, without the x100 scaling applied to node and
	        	// pool capacity.
	        	long lparCapacity = lpar.getLparCapacity();
				measures.add(getMeasure(MeasureBO.TOTAL_PROCESSORS_ID, lparHash, lparCapacity));
				measures.add(getMeasure(MeasureBO.TOTAL_CORES_ID, lparHash, lparCapacity));
				
	        	if (spHash != null) { // if sp, dedicated is 0
			        measures.add(getMeasure(MeasureBO.DEDICATED_PROCESSORS_ID, lparHash, 0));
			        measures.add(getMeasure(MeasureBO.DEDICATED_CORES_ID, lparHash, 0));	        		
	        	} else { // if lpar is dedicated
	        		
	        		measures.add(getMeasure(MeasureBO.DEDICATED_PROCESSORS_ID, lparHash, lparCapacity));
	        		measures.add(getMeasure(MeasureBO.DEDICATED_CORES_ID, lparHash, lparCapacity));			        	
				}
	        	if (vmId > -1) { // if VM layers exist, lpar capacity is used by them
			        measures.add(getMeasure(MeasureBO.SHARED_PROCESSORS_ID, lparHash, lparCapacity));
			        measures.add(getMeasure(MeasureBO.SHARED_CORES_ID, lparHash, lparCapacity));			        	
	        	} else { // if not, all lpar capacity is "empty"
	        		measures.add(getMeasure(MeasureBO.SHARED_PROCESSORS_ID, lparHash, 0));
	        		measures.add(getMeasure(MeasureBO.SHARED_CORES_ID, lparHash, 0));			        	
				}
			}
        	if (vmId > -1) {
	        	// Retrieve VM measures
    			Map<String, Long> vmsCapacities = getVmsCapacities(hwResult.getVirtualMachines());
	        	for (int i = vmId; i < layers.size(); i++) {
	        		String vmHash = layers.get(i).getLayerHash();
	        		Long vmCapacity = vmsCapacities.get(layers.get(i).getLayerName());
	        		measures.add(getMeasure(MeasureBO.TOTAL_PROCESSORS_ID, vmHash, vmCapacity));
	        		measures.add(getMeasure(MeasureBO.TOTAL_CORES_ID, vmHash, vmCapacity));
	        		measures.add(getMeasure(MeasureBO.DEDICATED_PROCESSORS_ID, vmHash, 0));
	        		measures.add(getMeasure(MeasureBO.DEDICATED_CORES_ID, vmHash, 0));
	        		// Only the last layer, the guest, reports zero shared capacity. The other VM
	        		// layers report their full capacity as used by layers below.
	        		if (i == layers.size()-1) { // if vm guest - all capacity is "empty"
	        			measures.add(getMeasure(MeasureBO.SHARED_PROCESSORS_ID, vmHash, 0));
	        			measures.add(getMeasure(MeasureBO.SHARED_CORES_ID, vmHash, 0));			        		
	        		} else { // if not, all vm capacity is used
	        			measures.add(getMeasure(MeasureBO.SHARED_PROCESSORS_ID, vmHash, vmCapacity));
	        			measures.add(getMeasure(MeasureBO.SHARED_CORES_ID, vmHash, vmCapacity));			        					        			
					}
	        	}
        	}
        }
        trace.exit("getMeasures"); //$NON-NLS-1$
        return measures;
    }
    
    /**
     * Create measure bean
     * @param metricId metric ID
     * @param layerHash layer hash
     * @param capacity measure capacity
     * @return measure bean (null if capacity is -100)
     */
    protected MeasureBO getMeasure(short metricId, String layerHash, long capacity) {
		MeasureBO measure = null;
		// The capacity is narrowed to int. A value of -100, for example a count of -1 scaled by
		// 100, yields null, and the callers above still add that null to the list.
		int intCapacity = (int) capacity;
		if (intCapacity != -100) {
			measure = new MeasureBO();
			measure.setAgentOid(agent.getOid());
			measure.setMetricOid(metricId);
			measure.setQuantity(intCapacity);
			measure.setLayerHash(layerHash);
			measure.setScanDate(scanDate);
		}
		return measure;
    }
    
    private Map<String, Long> getVmsCapacities(List<VirtualMachine> vms) throws ParseException {
    	Map<String, Long> vmsCapacities = new HashMap<String, Long>();
    	for (VirtualMachine vm : vms) {
			// VMs with duplicate names keep the configured CPU count of the last one listed.
			vmsCapacities.put(vm.getName(), vm.getCpusConfigured());
		}
    	return vmsCapacities;
    }
    

}
