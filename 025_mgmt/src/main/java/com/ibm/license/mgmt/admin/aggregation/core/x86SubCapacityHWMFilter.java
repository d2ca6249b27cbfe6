package com.ibm.license.mgmt.admin.aggregation.core;

import com.ibm.license.mgmt.admin.aggregation.cache.AbstractChargedEntity;
import com.ibm.license.mgmt.admin.aggregation.cache.Agent;
import com.ibm.license.mgmt.admin.aggregation.cache.Cache;
import com.ibm.license.mgmt.admin.aggregation.cache.Measure;
import com.ibm.license.mgmt.admin.aggregation.cache.Product;
import com.ibm.license.mgmt.admin.aggregation.cache.TargetMetric;
import com.ibm.license.mgmt.admin.aggregation.cache.VM;
import com.ibm.license.mgmt.admin.aggregation.utils.IHWMAggregationRecord;
import com.ibm.license.mgmt.admin.aggregation.utils.ProdNodeAggrEventRecord;
import com.ibm.license.mgmt.admin.aggregation.utils.RvuProdNodeAggrEventRecord;
import com.ibm.license.mgmt.dao.Metric;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Sub-capacity high-water-mark filter for x86. It keeps PVU and core capacities per VM name, and
 * every quantity it reports is the sum over all VMs.
 */
public class x86SubCapacityHWMFilter extends AbstractSubCapacityHWMFilter implements IHWMFilter{
	static final String COPYRIGHT =
		"(C) Copyright IBM Corporation 2001,2012. All rights reserved.";

	private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(
			x86SubCapacityHWMFilter.class);
	
	/**
	 * Keyed by VM name. A released VM stays in the map with value 0, so it adds nothing to the
	 * sums.
	 */
	private HashMap<String, Integer> vmPVUMaxCapacities = new HashMap<String, Integer>();
	private HashMap<String, Integer> vmCoresCapacities = new HashMap<String, Integer>();
	/**
	 * For each VM name, the number of creation or update events not yet matched by a release event
	 * (eventType 0).
	 */
	private Map<String, Integer> releaseNum = new HashMap<String, Integer>();
	
	protected x86SubCapacityHWMFilter() {
	}
	
	@Override
	public String getHWMType() {
		return "HWM_X86_SUB";
	}
	
	@Override
	public int calculateEvent(byte eventType, Date eventDate, Agent agent, TempProdInvAggr prodInv) {
		
		Cache cache = Cache.getInstance();
		// eventType 0 is handled as a release. Measures are then looked up with the left limit of
		// the interval included.
		boolean isLeftLimitIncluded = (eventType == 0);
		AbstractChargedEntity entity = cache.getChargedEntity(prodInv.getNodeId());
		VM vm = (VM)agent.getOverlyingTargetMetric(prodInv.getEventTime(), entity, isLeftLimitIncluded);
		//handle the case when instance of agent doesn't have logical processors info 
		Measure logicalProcessorMeasure = vm.getMeasure(Metric.LOGICAL_PROCESSORS, prodInv.getEventTime(), isLeftLimitIncluded);
		Measure procTypeMVal = null;
		Measure sysModelMVal = null;
		Measure totProcsMVal = null;
		Measure unlimitedCores = null;
		Measure brandString = null;
		
		// If vm is directly installed on physical server
		// use total cores metric (if exist) instead of logical processors
		// and all ohter properties from agent instance
		if (vm.getDetph() == 0){
			procTypeMVal = vm.getMeasure(Metric.PROCESSOR_TYPE, prodInv.getEventTime(), isLeftLimitIncluded);
			sysModelMVal = vm.getMeasure(Metric.SYSTEM_MODEL, prodInv.getEventTime(), isLeftLimitIncluded);
			totProcsMVal = vm.getMeasure(Metric.TOTAL_PROCESSORS, prodInv.getEventTime(), isLeftLimitIncluded);
			unlimitedCores = vm.getMeasure(Metric.UNLIMITED_CORES, prodInv.getEventTime(), isLeftLimitIncluded);
			brandString = vm.getMeasure(Metric.BRAND_STRING, prodInv.getEventTime(), isLeftLimitIncluded);
			Measure totCoresMeasure = vm.getMeasure(Metric.TOTAL_CORES, prodInv.getEventTime(), isLeftLimitIncluded);
			if (totCoresMeasure != null)
				logicalProcessorMeasure = totCoresMeasure;
		}
		else // vm is installed on other VM
		{
			// get the highest metric from the chain that represents virtual or logical 
			// partition on physical server
			TargetMetric parent = vm.getOverlyingTargetMetric();
			// Climb to the topmost target metric. Its processor type, model, brand and processor
			// counts drive the PVU conversion.
			while(parent.getOverlyingTargetMetric() != null)
				parent = parent.getOverlyingTargetMetric();
			
			// get PVU relevant values from parent
			procTypeMVal = parent.getMeasure(Metric.PROCESSOR_TYPE, prodInv.getEventTime(), isLeftLimitIncluded);
			sysModelMVal = parent.getMeasure(Metric.SYSTEM_MODEL, prodInv.getEventTime(), isLeftLimitIncluded);
			totProcsMVal = parent.getMeasure(Metric.TOTAL_PROCESSORS, prodInv.getEventTime(), isLeftLimitIncluded);
			unlimitedCores = parent.getMeasure(Metric.UNLIMITED_CORES, prodInv.getEventTime(), isLeftLimitIncluded);
			brandString = parent.getMeasure(Metric.BRAND_STRING, prodInv.getEventTime(), isLeftLimitIncluded);
		}
		
		// With neither a logical processor value nor a total cores value, 100 is used as the
		// processor quantity.
		if(logicalProcessorMeasure == null){
			logicalProcessorMeasure = new Measure(100, null);
		}
		
		// all incomplete products should be treated similar to deleted
		if(vm.getChargedEntity().isIncomplete()) {
			// for deletion agent values should be set to 0
			logicalProcessorMeasure = new Measure(0, null);
			// Zero processors make the conversion yield the same capacity a deletion would.
			totProcsMVal = new Measure(0, null);
		}
		
	    //calculate PVUs 
		IPLAValueUnitsAlgorithm.ConvertedValue pvuValue = IPLAValueUnitsAlgorithm.convertToIPLAvutValue(
				procTypeMVal, 
				(sysModelMVal == null) ? null : sysModelMVal.getQualifier(), 
				(totProcsMVal == null) ? null : totProcsMVal.getValue(), 
				logicalProcessorMeasure.getValue(),
				(unlimitedCores == null) ? null : unlimitedCores.getValue(),
				(brandString == null) ? null : brandString.getQualifier());
			
				
		
		//count the number of vm's released to the pool
		Integer instances = releaseNum.get(vm.getVmName());
		
		// A release decrements the counter, never below 0. Capacities are zeroed only when the
		// counter reaches 0. For example, two creations give 2; the first release leaves 1 and
		// keeps the capacity; the second gives 0 and zeroes it.
		if(eventType == 0){
			if(instances == null){
				//the instances should have been counted due to special events
				instances = 0;
			} else if(instances > 0){
				instances--;
			}
			releaseNum.put(vm.getVmName(), instances);
			if(instances == 0){
				//the vm is released from the pool so the number of PVUs should be 0
				vmPVUMaxCapacities.put(vm.getVmName(), 0);
				vmCoresCapacities.put(vm.getVmName(), 0);
			}
		} else {
			//a creation or update
			if(instances == null){
				instances = 1;
			} else {
				instances++;
			}
			releaseNum.put(vm.getVmName(), instances);
					
			// The latest creation or update overwrites the stored capacity rather than keeping the
			// larger value.
			vmPVUMaxCapacities.put(vm.getVmName(), pvuValue.getQuantity());
			vmCoresCapacities.put(vm.getVmName(), logicalProcessorMeasure.getValue());
		}
		
		// Always 0; the results live in the capacity maps and are read through the quantity
		// getters.
		return 0;
	}

	@Override
	public int getCurrentHwm() {
		// The high-water mark is just the current sum of VM capacities.
		return getCurrentQuantity();
	}

	@Override
	public int getCurrentQuantity() {
		
		int maxSubCap = 0;
		//sum the PVU capacities of all vms
		for (int capacity : vmPVUMaxCapacities.values()) {
			maxSubCap += capacity;
		}
		return maxSubCap;
	}
	
	@Override
	public int getCoresQuantity(){
		int maxSubCap = 0;
		//sum the cores capacities of all vms
		for(int capacity : vmCoresCapacities.values()){
			maxSubCap += capacity;
		}
		return maxSubCap;
	}
	
	@Override
	public int getPvuQuantity(AbstractChargedEntity chargedEntity, Date timestamp) {
		return getCurrentQuantity();
	}
	
	@Override
	public void fillAggregationRecord(IHWMAggregationRecord iRecord) {
		if (iRecord instanceof ProdNodeAggrEventRecord){
			fillPvuAggregationRecord((ProdNodeAggrEventRecord)iRecord);
		} else if (iRecord instanceof RvuProdNodeAggrEventRecord) {
			fillRvuAggregationRecord((RvuProdNodeAggrEventRecord)iRecord);
		} else{
			trace.jlog("fillAggregationRecord", "Error: STG products are not supported on x86 platforms");
		}
	}
	
	@Override
	public void copyContent(AbstractFilter filter) {

		// New maps are built, so later events on either filter do not change the other. A filter
		// of another type leaves this one unchanged.
		if (filter instanceof x86SubCapacityHWMFilter){

			x86SubCapacityHWMFilter clustFilter = ((x86SubCapacityHWMFilter)filter);
			
			//copy the capacities
			vmPVUMaxCapacities = new HashMap<String, Integer>(clustFilter.vmPVUMaxCapacities);
			vmCoresCapacities = new HashMap<String, Integer>(clustFilter.vmCoresCapacities);
			releaseNum = new HashMap<String, Integer>(clustFilter.releaseNum);
		}
	}

	private void fillPvuAggregationRecord(ProdNodeAggrEventRecord record){
		// Set HWM for partial pvu aggregation
		int hwmPvu = getCurrentQuantity() / Metric.LOGICAL_PROCESSORS.getRATIO();
		int cores = getCoresQuantity() / Metric.TOTAL_CORES.getRATIO();
		
		// When present, the full-capacity values cap the sub-capacity values.
		if (record.getHwmPvuFull() != null && record.getHwmPvuFull().intValue() < hwmPvu)
			hwmPvu = record.getHwmPvuFull().intValue();
		if (record.getHwmCoresFull() != null && record.getHwmCoresFull().intValue() < cores)
			cores = record.getHwmCoresFull().intValue();
		
		record.setHwmPvuSub((long)hwmPvu);
		record.setHwmCoresSub((long)cores);
	}
	
	private void fillRvuAggregationRecord(RvuProdNodeAggrEventRecord record){
		
		Cache cache = Cache.getInstance();
		//get product charge unit
		Product product = cache.getProduct(record.getProdId());
		String charge_unit = product.getChargeUnit();

		//handle specific charge unit that was disabled after usage
		if (charge_unit == null){
			charge_unit = cache.getDefaultChargedUnitIfNull();
		}
		record.setChargeUnit(charge_unit);
		
		// set cores from agents
		int cores = getCoresQuantity() / Metric.TOTAL_CORES.getRATIO();
		
		//set rvu
		long hwmRvu = cache.calculateRVU(charge_unit, cores);
		record.setHwmRvuSub(hwmRvu);

		// set total cores - sub from this  physical server and full from measurements
		if (record.getHwmCoresFull() != null && record.getHwmCoresFull().intValue() < cores)
			cores = record.getHwmCoresFull().intValue();
		record.setHwmCoresSub((long)cores);
	}
}
