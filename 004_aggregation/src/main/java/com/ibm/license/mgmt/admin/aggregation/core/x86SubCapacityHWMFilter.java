/*
 * Turns x86 VM events into sub-capacity PVU and core totals. For each event, calculateEvent finds
 * the VM the agent runs on at that time. It reads processor measures from the top-level ancestor,
 * or from the VM itself when its depth is 0, converts them to a PVU quantity, and updates three
 * maps keyed by VM name. getCurrentQuantity and getCoresQuantity sum those maps.
 * fillPvuAggregationRecord divides the sums by metric ratios and caps them at any full-capacity
 * values already in the record. copyContent takes private copies of another filter's maps.
 */
package com.ibm.license.mgmt.admin.aggregation.core;

import com.ibm.license.mgmt.admin.aggregation.cache.AbstractChargedEntity;
import com.ibm.license.mgmt.admin.aggregation.cache.Agent;
import com.ibm.license.mgmt.admin.aggregation.cache.Cache;
import com.ibm.license.mgmt.admin.aggregation.cache.Measure;
import com.ibm.license.mgmt.admin.aggregation.cache.VM;
import com.ibm.license.mgmt.admin.aggregation.utils.IHWMAggregationRecord;
import com.ibm.license.mgmt.admin.aggregation.utils.ProdNodeAggrEventRecord;
import com.ibm.license.mgmt.dao.Metric;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class x86SubCapacityHWMFilter extends AbstractSubCapacityHWMFilter implements IHWMFilter {
	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

	private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(x86SubCapacityHWMFilter.class);
	
	/**
	 * Latest PVU quantity per VM name. It is set to 0, but the entry is kept, when the name's
	 * count falls to 0.
	 */
	private HashMap<String, Integer> vmPVUMaxCapacities = new HashMap<String, Integer>();
	private HashMap<String, Integer> vmCoresCapacities = new HashMap<String, Integer>();
	/**
	 * Running count per VM name: each non-zero event type adds 1 and each type 0 event subtracts
	 * 1. The count never goes below 0.
	 */
	private Map<String, Integer> releaseNum = new HashMap<String, Integer>();
	
	protected x86SubCapacityHWMFilter() {}

    @Override
    public String getHWMType() {
        return "HWM_X86_SUB";
    }    
	
	@Override
	public int calculateEvent(byte eventType, Date eventDate,
			Agent agent, TempProdInvAggr prodInv) {
		
        Cache cache = Cache.getInstance();
        // Passed to every measure lookup below, so every lookup uses the same boundary rule at the
        // event time.
        boolean isLeftLimitIncluded = (eventType == 0);
        
        AbstractChargedEntity entity = cache.getChargedEntity(prodInv.getNodeId());
        
        
        // The cast assumes the agent's overlying metric is a VM. A null result makes the next line
        // throw.
        VM vm = (VM)agent.getOverlyingTargetMetric(prodInv.getEventTime(), entity, isLeftLimitIncluded);

		Measure logicalProcessorMeasure = vm.getMeasure(Metric.LOGICAL_PROCESSORS, prodInv
                .getEventTime(), isLeftLimitIncluded);
        Measure procTypeMVal = null;
        Measure sysModelMVal = null;
		Measure totProcsMVal = null;
        Measure unlimitedCores = null;
        
        // A VM with non-zero depth takes processor type, model, total processors and unlimited
        // cores from its top-level ancestor. It keeps its own logical processor measure.
        if (vm.getDetph() != 0){
            VM parent = vm.getParentVM();
            
            // walk up to the top-level VM; fall back to the direct parent if the chain ends early
            while (parent.getDetph() != 0) {
            	parent = parent.getParentVM();
            	
            	if (parent == null) {
            		parent = vm.getParentVM();
            		break;
            	}
            }            

            procTypeMVal = parent.getMeasure(Metric.PROCESSOR_TYPE, prodInv
                    .getEventTime(), isLeftLimitIncluded);
            sysModelMVal = parent.getMeasure(Metric.SYSTEM_MODEL, prodInv
                    .getEventTime(), isLeftLimitIncluded);
            totProcsMVal = parent.getMeasure(Metric.TOTAL_PROCESSORS, prodInv
                    .getEventTime(), isLeftLimitIncluded);
            unlimitedCores = parent.getMeasure(Metric.UNLIMITED_CORES, prodInv
                    .getEventTime(), isLeftLimitIncluded);            
        }
        else{
            procTypeMVal = vm.getMeasure(Metric.PROCESSOR_TYPE, prodInv.getEventTime(),
                    isLeftLimitIncluded);
            sysModelMVal = vm.getMeasure(Metric.SYSTEM_MODEL, prodInv.getEventTime(),
                    isLeftLimitIncluded);
            totProcsMVal = vm.getMeasure(Metric.TOTAL_PROCESSORS, prodInv
                    .getEventTime(), isLeftLimitIncluded);
            unlimitedCores = vm.getMeasure(Metric.UNLIMITED_CORES, prodInv
                    .getEventTime(), isLeftLimitIncluded);            
            
            // For a top-level VM, TOTAL_CORES replaces LOGICAL_PROCESSORS whenever it is present.
            Measure totCoresMeasure = vm.getMeasure(Metric.TOTAL_CORES, prodInv.getEventTime(), isLeftLimitIncluded);
            if (totCoresMeasure != null) {
            	logicalProcessorMeasure = totCoresMeasure;
            }
        }
		// This is reached by nested VMs with no logical processor measure and by top-level VMs
		// with neither measure; both get a fixed value of 100.
		if(logicalProcessorMeasure == null){
			logicalProcessorMeasure = new Measure(100, null);			
		}

        // For an incomplete charged entity, logical and total processors are zeroed before
        // conversion. Processor type, model and unlimited cores are left as found.
        if (vm.getChargedEntity().isIncomplete()) {
        	logicalProcessorMeasure = new Measure(0, null);
        	totProcsMVal = new Measure(0, null);
        }
        
        //convert to PVU
    	IPLAValueUnitsAlgorithm.ConvertedValue pvuValue = IPLAValueUnitsAlgorithm.convertToIPLAvutValue(
                procTypeMVal,
                sysModelMVal == null ? null : sysModelMVal.getQualifier(),
                totProcsMVal == null ? null : totProcsMVal.getValue(),
                logicalProcessorMeasure.getValue(),
                unlimitedCores == null ? null : unlimitedCores.getValue());
        
        //get release number for vm && check if it is the first or finish charging for this vm
        Integer instances = releaseNum.get(vm.getVmName());
        // Example: a name with count 2 drops to 1 and keeps its capacities; a second type 0 event
        // drops it to 0 and zeroes them. An unknown name gets count 0 and zero capacities.
        if (eventType == 0) {
        	if (instances == null) {
				instances = 0;
			}
        	else if (instances > 0) {
        		instances = instances - 1;
        	}
        	releaseNum.put(vm.getVmName(), instances);
        	
        	if (instances == 0) {
        		vmPVUMaxCapacities.put(vm.getVmName(), 0);
        		vmCoresCapacities.put(vm.getVmName(), 0);
        	}
        }
        else {
            //set values
            if(instances == null){
            	instances = 1;
            } else {
            	instances = instances + 1;
            }
            // Each start overwrites the name's capacities with the latest values rather than
            // keeping a maximum. Two VMs sharing a name therefore share one entry.
            releaseNum.put(vm.getVmName(), instances);
            vmPVUMaxCapacities.put(vm.getVmName(), pvuValue.getQuantity());
            vmCoresCapacities.put(vm.getVmName(), logicalProcessorMeasure.getValue());
        }
        
		// Always returns 0. The results are read through the getters instead.
		return 0;
	}
	
	@Override
	public int getCurrentHwm() {
		// No separate peak is kept, so the HWM is simply the current sum.
		return getCurrentQuantity();
	}

	@Override
	public int getCurrentQuantity() {
		
		int maxSubCap = 0;
		// Zeroed entries add nothing. A very large sum wraps around as int arithmetic does.
		for(int capacity : vmPVUMaxCapacities.values()){
			maxSubCap += capacity;
		}
		
		return maxSubCap;
	}
    
    @Override
    public int getCoresQuantity() {
		
		int maxSubCap = 0;
		for(int capacity : vmCoresCapacities.values()){
			maxSubCap += capacity;
		}
		
		return maxSubCap;
	}

    @Override
    public int getPvuQuantity(AbstractChargedEntity chargedEntity, Date timestamp) {
        // Both arguments are ignored.
        return getCurrentQuantity();
    }

    public void fillAggregationRecord(IHWMAggregationRecord iRecord) {
        // Records of any other type are only traced and left unchanged.
        if (iRecord instanceof ProdNodeAggrEventRecord)
            fillPvuAggregationRecord((ProdNodeAggrEventRecord)iRecord);
        else
            trace.jlog("fillAggregationRecord", "Error: STG products are not supported on x86 platforms");
    }

    @Override
    public void copyContent(AbstractFilter filter) {
        if (filter instanceof x86SubCapacityHWMFilter) {
            x86SubCapacityHWMFilter clustFilter = (x86SubCapacityHWMFilter)filter;
            // Fresh maps keep later events on either filter from affecting the other. A filter of
            // any other type leaves this one unchanged.
            vmPVUMaxCapacities = new HashMap<String, Integer>(clustFilter.vmPVUMaxCapacities);
            vmCoresCapacities = new HashMap<String, Integer>(clustFilter.vmCoresCapacities);
            releaseNum = new HashMap<String, Integer>(clustFilter.releaseNum); 
        }
    }

    private void fillPvuAggregationRecord(ProdNodeAggrEventRecord record) {
        // Integer division truncates, so any remainder smaller than the ratio is dropped.
        int hwmPvu = getCurrentQuantity() / Metric.LOGICAL_PROCESSORS.getRATIO();
        int cores = getCoresQuantity() / Metric.TOTAL_CORES.getRATIO();
        
        // The sub-capacity value is capped at the full-capacity value whenever one is present and
        // lower.
        if( record.getHwmPvuFull() != null && record.getHwmPvuFull().intValue() < hwmPvu)
            hwmPvu = record.getHwmPvuFull().intValue();
            
        if( record.getHwmCoresFull() != null && record.getHwmCoresFull().intValue() < cores)
            cores = record.getHwmCoresFull().intValue();

        record.setHwmPvuSub(Long.valueOf(hwmPvu));
        record.setHwmCoresSub(Long.valueOf(cores));        
    } 
}
