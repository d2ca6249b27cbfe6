package com.ibm.license.mgmt.core.blaction.hwscan;

import com.ibm.license.mgmt.bl.MeasureBO;
import com.ibm.license.mgmt.bl.VMBO;
import com.ibm.license.mgmt.core.parser.hwscan.Lpar;
import com.ibm.license.mgmt.core.parser.hwscan.PhysicalProcessor;

import java.text.ParseException;
import java.util.LinkedList;
import java.util.List;

/**
 * Current class is the Business Logic class for the HW Scan results for Linux
 * on Power. All the processing on the HwScan are done here.
 * 
 */
public class PLinuxHwScan extends AbstractHwScan {
    
    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";
    public static final String POWER5QCM_PROPER_FAMILY = "POWER5+ QCM"; //$NON_NLS-1$
    public static final String POWER5QCM_CIT_REPORTED_FAMILY = "POWER5+"; //$NON_NLS-1$
    public static final int POWER5QCM_TYPE = 4; 
    /**
     * @see com.ibm.license.mgmt.core.blaction.hwscan.AbstractHwScan#getVmLayers()
     */
    @Override
    protected List<VMBO> getVmLayers() throws ParseException {
        trace.entry("getVmLayers");
        final List<VMBO> vmList = new LinkedList<VMBO>();

        // add node layer (layer type 0) to vm list
        final VMBO nodeLayer = new VMBO();
        nodeLayer.setLayerName(node.getName());
        nodeLayer.setLayerHash(node.getHash());
        nodeLayer.setType((short) 0);
        vmList.add(nodeLayer);

        final Lpar lpar = hwResult.getLpar();
        if ((null != lpar)){
            
            // add pool layer (layer type 1)
            if ((null != lpar.getSharedPoolId()) && (lpar.getSharedPoolId().length() > 0) && (lpar.getSharedPoolCapacityInCores() > 0)) {
                final VMBO sharedCpuPoolLayer = new VMBO();
                sharedCpuPoolLayer.setLayerName(lpar.getSharedPoolId());
                sharedCpuPoolLayer.setType((short) 1);
                vmList.add(sharedCpuPoolLayer);
            }
            
            // add lpar (layer type 2) if exists
            if ((null != lpar.getLparId()) && (lpar.getLparId().length() > 0) && (lpar.getLparCapacityInCores() > 0)) {
                VMBO lparLayer = new VMBO();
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
   
        
    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.license.mgmt.core.blaction.hwscan.AbstractHwScan#getMeasures(java.util.List)
     */
    @Override
    protected List<MeasureBO> getMeasures(List<VMBO> vmList) throws ParseException {
        
        trace.entry("getMeasures");
        List<MeasureBO> measures = new LinkedList<MeasureBO>();        
        
        Lpar lpar = hwResult.getLpar();
        List<PhysicalProcessor> processors = hwResult.getPhysicalProcessors();
        
        if (null != lpar) 
        {
            // get node properties from LPAR
            final long nodeCapacity = lpar.getNodeCapacity();
            final long nodeCapacityInCores = lpar.getNodeCapacityInCores();
            final long lparCapacity = lpar.getLparCapacity();
            final long lparCapacityInCores = lpar.getLparCapacityInCores();
            final long poolCapacity = lpar.getSharedPoolCapacity();
            final long poolCapacityInCores = lpar.getSharedPoolCapacityInCores();  
            final long logicalProcessors = getLogicalProcessors(processors);              
            String poolHash = null;
            String lparHash = null;            
           
            // Layers are read by position, so this depends on the order built in getVmLayers:
            // node, then pool, then LPAR. With two entries the second is the LPAR when the LPAR
            // data passes the checks of getVmLayers, else the pool, and with three the second is
            // the pool and the third the LPAR. Any other size leaves both hashes null, so only
            // node metrics are added.
            if(vmList.size() == 2)
            {              
            	if ((null != lpar.getLparId()) && (lpar.getLparId().length() > 0) && (lparCapacityInCores > 0)) {
            		lparHash = vmList.get(1).getLayerHash();
            	} else {
            		poolHash = vmList.get(1).getLayerHash();
            	}
            }
            else if(vmList.size() ==3)
            {
            	poolHash = vmList.get(1).getLayerHash();
            	lparHash = vmList.get(2).getLayerHash();            	
            }
            
            // node-level metrics
            measures.add(getMeasure(MeasureBO.TOTAL_PROCESSORS_ID, node.getHash(), nodeCapacity));
            measures.add(getMeasure(MeasureBO.TOTAL_CORES_ID, node.getHash(), nodeCapacityInCores));
            measures.add(getMeasure(MeasureBO.UNLIMITED_CORES_ID, node.getHash(), lpar.getNodeTotalCoreCount()));
            // node-level System-Model measure
            measures.add(getSystemModelMeasure());   
            //verify if LPAR is running on Power5QCM.
            if ((capacityBean!=null) && capacityBean.isRunningOnPower5QCM())
            {
                // Processors are rewritten in place, so this must run before
                // getProcessorTypeMeasures reads them. Every processor whose family matches
                // POWER5QCM_CIT_REPORTED_FAMILY gets POWER5QCM_PROPER_FAMILY and a
                // core-per-package count of "4".
                for (PhysicalProcessor processor : processors) {
                    if(processor.getFamily().equals(POWER5QCM_CIT_REPORTED_FAMILY))
                    {
                        processor.setFamily(POWER5QCM_PROPER_FAMILY);
                        processor.setCorePerPackageCount(String.valueOf(POWER5QCM_TYPE));
                    }
                    
                }
            }
            // node-level Processor Type measures            
            measures.addAll(getProcessorTypeMeasures(processors));             
            
            //Shared Processor Pool metrics
            if (null != poolHash) {
                // The pool reports its full capacity as total, dedicated and shared alike.
                measures.add(getMeasure(MeasureBO.TOTAL_PROCESSORS_ID, poolHash, poolCapacity));
                measures.add(getMeasure(MeasureBO.TOTAL_CORES_ID, poolHash, poolCapacityInCores));
                measures.add(getMeasure(MeasureBO.DEDICATED_PROCESSORS_ID, poolHash, poolCapacity));
                measures.add(getMeasure(MeasureBO.DEDICATED_CORES_ID, poolHash, poolCapacityInCores));
                measures.add(getMeasure(MeasureBO.SHARED_PROCESSORS_ID, poolHash, poolCapacity));
                measures.add(getMeasure(MeasureBO.SHARED_CORES_ID, poolHash, poolCapacityInCores));
            }
            
            //  LPAR metrics 
            if (null != lparHash) {
                //node-level dedicated and shared metrics are zero when an LPAR exists
            	measures.add(getMeasure(MeasureBO.DEDICATED_PROCESSORS_ID, node.getHash(), 0));
                measures.add(getMeasure(MeasureBO.DEDICATED_CORES_ID, node.getHash(), 0));
                measures.add(getMeasure(MeasureBO.SHARED_PROCESSORS_ID, node.getHash(), 0));
                measures.add(getMeasure(MeasureBO.SHARED_CORES_ID, node.getHash(), 0));
                measures.add(getMeasure(MeasureBO.TOTAL_PROCESSORS_ID, lparHash, lparCapacity));
                measures.add(getMeasure(MeasureBO.TOTAL_CORES_ID, lparHash, lparCapacityInCores));
			    // Under a shared pool the LPAR owns no dedicated capacity. Without a pool, all of
			    // its capacity counts as dedicated.
			    if (poolHash != null) {			    	
	                measures.add(getMeasure(MeasureBO.DEDICATED_PROCESSORS_ID, lparHash, 0));
	                measures.add(getMeasure(MeasureBO.DEDICATED_CORES_ID, lparHash, 0));
	            } else {
	                measures.add(getMeasure(MeasureBO.DEDICATED_PROCESSORS_ID, lparHash, lparCapacity));
	                measures.add(getMeasure(MeasureBO.DEDICATED_CORES_ID, lparHash, lparCapacityInCores));	                
	            }
                measures.add(getMeasure(MeasureBO.SHARED_PROCESSORS_ID, lparHash, 0));
                measures.add(getMeasure(MeasureBO.SHARED_CORES_ID, lparHash, 0));
            }   
            
         // if there is thread info, add LOGICAL_PROCESSORS_ID
            if (logicalProcessors > 0) {
                // Attached to the last layer, which is the one getVmLayers marked as running.
                measures.add(getMeasure(MeasureBO.LOGICAL_PROCESSORS_ID, vmList.get(vmList.size()-1).getLayerHash(), logicalProcessors));
            }   
        }        
                
        trace.exit("getMeasures");
        return measures;
    }

    
    /**
     * Builds a measure for the given metric and layer.
     *
     * @param metricId metric id
     * @param layerHash hash of the layer
     * @param capacity measured quantity
     * @return MeasureBO, or null when the quantity is -100
     */
    protected MeasureBO getMeasure(
        short metricId,
        String layerHash,
        long capacity)
    {
        MeasureBO mbo = null;
        // The cast keeps only the low 32 bits, so values outside the int range wrap.
        int quantity = (int)capacity;
        // -100 means no measure, and null is returned. Callers add the result unchecked, so the
        // measure lists can hold null entries.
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
