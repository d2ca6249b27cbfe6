package com.ibm.license.mgmt.core.blaction.hwscan;

import com.ibm.license.mgmt.bl.MeasureBO;
import com.ibm.license.mgmt.bl.NodeBO;
import com.ibm.license.mgmt.bl.VMBO;
import com.ibm.license.mgmt.core.parser.hwscan.ComponentID;
import com.ibm.license.mgmt.core.parser.hwscan.Lpar;
import com.ibm.license.mgmt.core.parser.hwscan.OperatingSystem;
import com.ibm.license.mgmt.core.parser.hwscan.PhysicalProcessor;
import com.ibm.license.mgmt.encryption.SlmUtility;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Current class is the Business Logic class for the HW Scan results for I5.
 * All the processing on the HwScan are done here.
 *
 */
public class I5HwScan extends AbstractHwScan {
	
	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

    /**
     * @see com.ibm.license.mgmt.core.blaction.hwscan.AbstractHwScan#getNodeInfo()
     */
    @Override
    protected NodeBO getNodeInfo() {
        final NodeBO node = new NodeBO();
        final ComponentID componentID = hwResult.getComponentID();
        
        final String modelClass = componentID.getModelClass();
        final String manufacturer = componentID.getManufacturer();
        final String type = componentID.getType();
        final String serialNumber = componentID.getHwSerial();
        
        String modelClass2Save = modelClass;
        String manufacturer2Save = manufacturer;
        String type2Save = type;
        
        if ((null == modelClass) || (modelClass.length() == 0)) {
            modelClass2Save = "-";
        }

        if ((null == manufacturer) || (manufacturer.length() == 0)) {
            manufacturer2Save = "-";
        }

        if ((null == type) || (type.length() == 0)) {
            type2Save = "-";
        }
        
        node.setHardwareModel(modelClass2Save);
        node.setHardwareManufacturer(manufacturer2Save);
        node.setHardwareType(type2Save);
        node.setName(serialNumber);
        node.setHash(SlmUtility.generateHash(node.getNodePart()));
        node.setPlatform(hwResult.getOperatingSystem().getOsArch());
        node.setPluginTime(agent.getPluginTime());
        node.setCreationTime(agent.getCreationTime());
        node.setCustomerOid(agent.getCustomerOid());
        
        return node;
    }

    /**
     * @see com.ibm.license.mgmt.core.blaction.hwscan.AbstractHwScan#getVmLayers()
     */
    @Override
    protected List<VMBO> getVmLayers () throws ParseException {
        trace.entry("getVmLayers");

        final List<VMBO> vmList = new LinkedList<VMBO>();

        // VM[0] - Node (layer type 0)
        final VMBO nodeLayer = new VMBO();
        nodeLayer.setLayerName(node.getName());
        nodeLayer.setLayerHash(node.getHash());
        nodeLayer.setType((short) 0);
        vmList.add(nodeLayer);
        
        Lpar lpar = hwResult.getLpar();
        if (lpar != null) {
            // VM[...] - Shared CPU Pool (layer type 1) and shared processor layer (layer type 4)
            if (lpar.getPhysicalSharedPoolCapacity() > 0) {
                final VMBO pool = new VMBO();
                pool.setLayerName("0");
                pool.setType((short) 1);
                vmList.add(pool);
                
                final VMBO spl = new VMBO();
                if (null != lpar.getSharedPoolId() && lpar.getSharedPoolId().length() > 0 && (lpar.getSharedPoolCapacity() > 0)) {
                    spl.setLayerName(lpar.getSharedPoolId());
                } else {
                    spl.setLayerName("0");
                }
                spl.setType((short) 4);
                vmList.add(spl);
            }

            // VM[..] - LPAR (layer type 2)
            if (null != lpar.getLparId() && lpar.getLparId().length() > 0) {
                final VMBO lparLayer = new VMBO();
                lparLayer.setLayerName(lpar.getLparId());
                lparLayer.setType((short) 2);
                vmList.add(lparLayer);
            }
        }
        
        // Flag last VM instance as 'Running OS'
        final VMBO lastVM = vmList.get(vmList.size()-1);
        lastVM.setRun(true);
        
        trace.exit("getVmLayers");
        return vmList;
    }

    /**
     * @see com.ibm.license.mgmt.core.blaction.hwscan.AbstractHwScan#getMeasures(java.util.List)
     */
    @Override
    protected List<MeasureBO> getMeasures (final List<VMBO> vmList) throws ParseException {
        trace.entry("getMeasures");

        final List<MeasureBO> measures = new LinkedList<MeasureBO>(); 
        
        // Look up the LPAR in the Hw Scan result
        Lpar lpar = hwResult.getLpar();
        List<PhysicalProcessor> processors = hwResult.getPhysicalProcessors();
        
        if (null != lpar) {
        // nodeCapacity must not be smaller than physicalSharedPoolCapacity
        long nodeCapacity = lpar.getNodeCapacity();
        if (nodeCapacity < lpar.getPhysicalSharedPoolCapacity()) {
        	nodeCapacity = lpar.getPhysicalSharedPoolCapacity();
        }
        
        final Map<Short, String> hashes = this.getLayerHashes(vmList);
        final String psp = hashes.get((short) 1);
        final String ssp = hashes.get((short) 4);
        final String lpl = hashes.get((short) 2);
        
        // Node metrics
        measures.add(getMeasure(MeasureBO.TOTAL_PROCESSORS_ID, node.getHash(), nodeCapacity));
        measures.add(getMeasure(MeasureBO.TOTAL_CORES_ID, node.getHash(), nodeCapacity));
        if (lpl != null || psp != null) {
            measures.add(getMeasure(MeasureBO.DEDICATED_PROCESSORS_ID,
                node.getHash(), 0));
            measures.add(getMeasure(MeasureBO.DEDICATED_CORES_ID,
                node.getHash(), 0));
            measures.add(getMeasure(MeasureBO.SHARED_PROCESSORS_ID,
                node.getHash(), 0));
            measures.add(getMeasure(MeasureBO.SHARED_CORES_ID,
                node.getHash(), 0));
        }         
        
        // node-level System-Model measure
        measures.add(getSystemModelMeasure());
        
        // node-level Processor Type measures            
        measures.addAll(getProcessorTypeMeasures(processors));    
        
        // Get the processor pool capacity
        final long pspc = lpar.getPhysicalSharedPoolCapacity();
    
        // Shared Processor Pool metrics
        if (null != psp) {
            measures.add(getMeasure(MeasureBO.TOTAL_PROCESSORS_ID, psp, pspc));
            measures.add(getMeasure(MeasureBO.TOTAL_CORES_ID, psp, pspc));
            measures.add(getMeasure(MeasureBO.DEDICATED_PROCESSORS_ID, psp, pspc));
            measures.add(getMeasure(MeasureBO.DEDICATED_CORES_ID, psp, pspc));
            measures.add(getMeasure(MeasureBO.SHARED_PROCESSORS_ID, psp, pspc));
            measures.add(getMeasure(MeasureBO.SHARED_CORES_ID, psp, pspc));
        }
        
        // Shared CPU Pool metrics
        if (null != ssp) {
            long sspc = lpar.getSharedPoolCapacity();
            if ((sspc <= 0) || (pspc < sspc)) {
                sspc = pspc; // No shared pool or capacity greater than available
            }
            measures.add(getMeasure(MeasureBO.TOTAL_PROCESSORS_ID, ssp, sspc));
            measures.add(getMeasure(MeasureBO.TOTAL_CORES_ID, ssp, sspc));
            measures.add(getMeasure(MeasureBO.DEDICATED_PROCESSORS_ID, ssp, 0));
            measures.add(getMeasure(MeasureBO.DEDICATED_CORES_ID, ssp, 0));
            measures.add(getMeasure(MeasureBO.SHARED_PROCESSORS_ID, ssp, sspc));
            measures.add(getMeasure(MeasureBO.SHARED_CORES_ID, ssp, sspc));
        }
        
        // LPAR metrics -------------------------------------------
        long lparc = lpar.getLparCapacity();
        if (!lpar.isLparCapped()) {
            long poolCapacity = lpar.getPhysicalSharedPoolCapacity();
            if ((lpar.getSharedPoolCapacity() > 0)
                && (lpar.getSharedPoolCapacity() < poolCapacity)) {
                poolCapacity = lpar.getSharedPoolCapacity();
            }
            if (lpar.getLparOnlineVpCount() > poolCapacity) {
                lparc = poolCapacity;
            } else {
                lparc = lpar.getLparOnlineVpCount();
            }
        }
        if (null != lpl) {
            measures.add(getMeasure(MeasureBO.TOTAL_PROCESSORS_ID, lpl, lparc));
            measures.add(getMeasure(MeasureBO.TOTAL_CORES_ID, lpl, lparc));
            if (psp != null) {
                measures.add(getMeasure(MeasureBO.DEDICATED_PROCESSORS_ID, lpl, 0));
                measures.add(getMeasure(MeasureBO.DEDICATED_CORES_ID, lpl, 0));
            } else {
                measures.add(getMeasure(MeasureBO.DEDICATED_PROCESSORS_ID, lpl, lparc));
                measures.add(getMeasure(MeasureBO.DEDICATED_CORES_ID, lpl, lparc));         
            }
            measures.add(getMeasure(MeasureBO.SHARED_PROCESSORS_ID, lpl, 0));
            measures.add(getMeasure(MeasureBO.SHARED_CORES_ID, lpl, 0));
        }
        }// end null != lpar
        trace.exit("getMeasures");

        return measures;
    }
   
       

    /***
     * @see com.ibm.license.mgmt.core.blaction.hwscan.AbstractHwScan#getProcessorTypeMeasures(java.util.List)
     */
     @Override
     protected List<MeasureBO> getProcessorTypeMeasures (final List<PhysicalProcessor> processors) throws ParseException {
        final Lpar lpar = hwResult.getLpar();
        final List<MeasureBO> measures = new ArrayList<MeasureBO>(1);
        String qualifier = null;
        MeasureBO ptMeasure;
        
        // fields of the qualifier are separated by the BEL character
        final String cdBEL = Character.toString('\u0007');
        
        qualifier = "IBM" + cdBEL;
                    
        // get processor type
        if (null != lpar && null != lpar.getProcessorFeatureCode()) {
            if (lpar.getProcessorFeatureCode().length() > 0) {
                qualifier += lpar.getProcessorFeatureCode();
            }
        }
            
        // get processor cores count
        qualifier += cdBEL;
        if ((null != lpar) && (lpar.getProcessorCoreCount() > 0)) {
            qualifier += String.valueOf(lpar.getProcessorCoreCount());
            qualifier += cdBEL;
        } else {
            qualifier += String.valueOf("0");
            qualifier += cdBEL;
        }
        
        // empty last field
        qualifier += cdBEL;
        
        long nodeCapacity = lpar.getNodeCapacity();

        //because node capacity might be less than pool
        if (nodeCapacity < lpar.getPhysicalSharedPoolCapacity()) {
        	nodeCapacity = lpar.getPhysicalSharedPoolCapacity();
        }

        // get the processors quantity
        int quantity = (int)nodeCapacity; //processors quantity
        //check divide by 0 -> lpar processorCoreCount
        if ((lpar != null) && (lpar.getProcessorCoreCount() > 0)) {
            quantity = (int) (quantity / (100L * lpar.getProcessorCoreCount()));
        }
        
        // create measure
        ptMeasure = new MeasureBO();
        ptMeasure.setAgentOid(agent.getOid());
        ptMeasure.setMetricOid(MeasureBO.PROCESSOR_TYPE_ID);
        ptMeasure.setLayerHash(node.getHash());
        ptMeasure.setQualifier(qualifier);
        ptMeasure.setQuantity(quantity);
        ptMeasure.setScanDate(scanDate);
        
        measures.add(ptMeasure);
    
        return measures;
    }
	
    /**
     * @see com.ibm.license.mgmt.core.blaction.hwscan.AbstractHwScan#getSystemModelMeasure()
     */
    @Override
    protected MeasureBO getSystemModelMeasure() {
        
        // initialize SystemModel value 
        MeasureBO aixSystemModelMeasure = null;
        String modelClass = null; 
        String type = null;
        String systemModel = null;
        
         final ComponentID componentID = hwResult.getComponentID();
        if (null != componentID) {
            modelClass = componentID.getModelClass();
            type = componentID.getType();
            // compose system model value from type and model class
            if ((null != modelClass) && (modelClass.length() > 0)
                && (null != type) && (type.length() > 0)) {
                systemModel = type + "-" + modelClass;
            } else if ((null == modelClass || modelClass.length() == 0)
                && (null != type) && (type.length() > 0)) {
                systemModel = type;
            } else if ((null != modelClass) && (modelClass.length() > 0)
                && ((null == type || type.length() == 0))) {
                systemModel = modelClass;
            }
        }

        // create MeasureBO for SystemModel
        if (null != systemModel) {
            systemModel = systemModel.trim();
            if (systemModel.toUpperCase().startsWith("IBM,")) {
                systemModel = systemModel.substring("IBM,".length());
            }
            aixSystemModelMeasure = new MeasureBO();
            aixSystemModelMeasure.setAgentOid(agent.getOid());
            aixSystemModelMeasure.setMetricOid(MeasureBO.SYSTEM_MODEL_ID);
            aixSystemModelMeasure.setLayerHash(node.getHash());
            aixSystemModelMeasure.setQualifier(systemModel);
            aixSystemModelMeasure.setQuantity(1);
            aixSystemModelMeasure.setScanDate(scanDate);
        } 

        return aixSystemModelMeasure;
    }
    

	/**
	 * @see com.ibm.license.mgmt.core.blaction.hwscan.AbstractHwScan#getOsVersion()
	 */
	@Override
	protected String getOsVersion () {

        final OperatingSystem os = hwResult.getOperatingSystem();

        return os.getOsName() + " " + os.getSubVersion();
	}
	
	/**
	 * Builds a measure for the given metric and layer.
	 *
	 * @param metricId metric id
	 * @param layerHash hash of the layer
	 * @param capacity measured quantity
	 * @return the measure, or null when the quantity is -100
	 */
	protected MeasureBO getMeasure(
	        final short metricId,
	        final String layerHash,
	        final long capacity)
	{

	    MeasureBO mbo = null;

	    int quantity = (int)capacity;
	    if (quantity != -100) {
        
	        mbo = new MeasureBO();
	        mbo.setAgentOid(agent.getOid());
	        mbo.setMetricOid(metricId);
	        mbo.setQuantity(quantity);
	        mbo.setLayerHash(layerHash);
	        mbo.setScanDate(scanDate);
	    }
	    
	    return mbo;
	}
}
