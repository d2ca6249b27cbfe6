package com.ibm.license.mgmt.admin.aggregation.core;

import com.ibm.license.mgmt.admin.aggregation.cache.AbstractChargedEntity;
import com.ibm.license.mgmt.admin.aggregation.cache.Agent;
import com.ibm.license.mgmt.admin.aggregation.cache.Cache;
import com.ibm.license.mgmt.admin.aggregation.cache.Measure;
import com.ibm.license.mgmt.admin.aggregation.cache.TargetMetric;
import com.ibm.license.mgmt.admin.aggregation.cache.VM;
import com.ibm.license.mgmt.admin.aggregation.utils.ProductAggrNodeRelRecord;
import com.ibm.license.mgmt.dao.Metric;

import java.util.Date;
import java.util.HashMap;

/**
 * SubCapacity HWM filter to be used for vm based SW Resources
 */
public class x86SubCapacityHWMFilter extends AbstractSubCapacityHWMFilter {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2008. All rights reserved."; //$I18N*

	/**
	 * Both maps are keyed by VM name, so VMs with the same name share one entry.
	 */
	private HashMap<String, Integer> vmPVUMaxCapacities = new HashMap<String, Integer>();
	/**
	 * Updated only together with the value-units maximum, so it holds the core count of the event
	 * that gave the highest value units, not the highest core count.
	 */
	private HashMap<String, Integer> vmCoresCapacities = new HashMap<String, Integer>();

	protected x86SubCapacityHWMFilter() {
	}

	public String getHWMType() {
		return "HWM_X86_SUB";
	}

	public int calculateEvent(byte eventType, Date eventTime, Agent agent,
			TempProdInvAggr tempRecord) {

		Cache cache = Cache.getInstance();

		// Event type 0 marks a begin event; any other value is handled as an end event.
		boolean beg = (eventType == 0) ? true : false;

		AbstractChargedEntity chargedEntity = cache.getChargedEntity(tempRecord
				.getChargedId());

		VM vm = (VM) agent.getOverlyingTargetMetric(tempRecord.getEventTime(),
				chargedEntity, beg);

		Measure logProcMeasure = null;

		// Find the upper limit on the VM
		logProcMeasure = (Measure) vm.getMeasure(Metric.LOGICAL_PROCESSORS,
				tempRecord.getEventTime(), beg);

		// Check for unlimited virtual machine
		if (logProcMeasure == null) {
			// When the VM reports no logical processor limit, 100 is used both for the conversion
			// and as the stored core count.
			logProcMeasure = new Measure(new Integer(100), null);
		}
		
		// Find the processor type, system model and total number of processors for IPLA value units calculation
		Measure processorTypeMeasure = null;
		Measure systemModelMeasure = null;
		Measure totalProcessorsMeasure = null;
		if(vm.getDetph() == 0) {
			// In case the VM is a physical processor
			processorTypeMeasure = (Measure) vm.getMeasure(Metric.PROCESSOR_TYPE, tempRecord.getEventTime(), beg);
			systemModelMeasure = (Measure) vm.getMeasure(Metric.SYSTEM_MODEL, tempRecord.getEventTime(), beg);
			totalProcessorsMeasure = (Measure) vm.getMeasure(Metric.TOTAL_PROCESSORS, tempRecord.getEventTime(), beg);
		} else {
			// In case the VM is a logical processor, take the processor type, system model and total number of processors from the parent VM
			TargetMetric parentMetric = vm.getOverlyingTargetMetric();
			processorTypeMeasure = (Measure) parentMetric.getMeasure(Metric.PROCESSOR_TYPE, tempRecord.getEventTime(), beg);
			systemModelMeasure = (Measure) parentMetric.getMeasure(Metric.SYSTEM_MODEL, tempRecord.getEventTime(), beg);
			totalProcessorsMeasure = (Measure) parentMetric.getMeasure(Metric.TOTAL_PROCESSORS, tempRecord.getEventTime(), beg);
		}
		
		//call to IPLA value units calculation
		IPLAValueUnitsAlgorithm.ConvertedValue convertedVal = IPLAValueUnitsAlgorithm.convertToIPLAvutValue(processorTypeMeasure, systemModelMeasure == null ? null : systemModelMeasure.getQualifier(), totalProcessorsMeasure == null ? null : totalProcessorsMeasure.getValue(), logProcMeasure.getValue());
		
		boolean containsKey = vmPVUMaxCapacities.containsKey(vm.getVmName());
		//add a node if the IPLA value units maximum is higher then the current max.
		if(!containsKey || (containsKey && vmPVUMaxCapacities.get(vm.getVmName()) < convertedVal.getQuantity())){
			vmPVUMaxCapacities.put(vm.getVmName(), convertedVal.getQuantity());
			vmCoresCapacities.put(vm.getVmName(), logProcMeasure.getValue());
		}
		
		// Always returns 0.
		return 0;
	}

	/**
	 * Same value as getCurrentQuantity.
	 */
	public int getCurrentHwm() {
		return getCurrentQuantity();
	}

	/**
	 * Returns the quantity to charge.
	 * 
	 * @return int
	 */
	public int getCurrentQuantity() {

		int quantity = 0;
		// Sums each VM's maximum, for example 70 on one VM and 50 on another gives 120.
		for (Integer i : vmPVUMaxCapacities.values()) {
			quantity += i;
		}
		return quantity;
	}

	/**
	 * Returns the number of physical or logical cores to charge.
	 * 
	 * @return int
	 */
	public int getCoresQuantity() {

		int quantity = 0;
		for (Integer i : vmCoresCapacities.values()) {
			quantity += i;
		}
		return quantity;
	}

	/**
	 * Returns the PVU quantity to charge.
	 * 
	 * @return int
	 */
	public int getPvuQuantity(AbstractChargedEntity chargedEntity, Date date) {
		// Both arguments are ignored; the result is the same sum as getCurrentQuantity.
		return getCurrentQuantity();
	}

	/**
	 * Fill in to the given record all its HWM related fields
	 * 
	 * @param lastRecord
	 */
	public void fillAggregationRecord(ProductAggrNodeRelRecord lastRecord) {
		// Integer division truncates: with a ratio of 10, a sum of 125 gives 12.
		int convertedProcQuantity = getCurrentQuantity()
				/ Metric.LOGICAL_PROCESSORS.getRATIO();
		int coresQuantity = getCoresQuantity()
				/ Metric.TOTAL_CORES.getRATIO();

		// A sub-capacity value never exceeds the full-capacity value already in the record; when
		// that value is null the sub-capacity value is left as computed.
		if ((lastRecord.getHwmPvuFull() != null)
				&& (lastRecord.getHwmPvuFull().intValue() < convertedProcQuantity))
			convertedProcQuantity = lastRecord.getHwmPvuFull().intValue();

		if ((lastRecord.getHwmCoresFull() != null)
				&& (lastRecord.getHwmCoresFull().intValue() < coresQuantity))
			coresQuantity = lastRecord.getHwmCoresFull().intValue();

		lastRecord.setHwmPvuSub((long) convertedProcQuantity);
		lastRecord.setHwmCoresSub((long) coresQuantity);
	}

	/**
	 * Copy content to this object
	 */
	public void copyContent(AbstractFilter other) {
		if (other instanceof x86SubCapacityHWMFilter) {
			x86SubCapacityHWMFilter pOther = (x86SubCapacityHWMFilter) other;

			vmPVUMaxCapacities = new HashMap<String, Integer>(
					pOther.vmPVUMaxCapacities);

			vmCoresCapacities = new HashMap<String, Integer>(
					pOther.vmCoresCapacities);

			// Sets the base class quantity to the sum of the copied maxima, so it matches the
			// copied maps.
			this.setCurrentQuantity(((x86SubCapacityHWMFilter) other)
					.getCurrentQuantity());
		}
	}
}
