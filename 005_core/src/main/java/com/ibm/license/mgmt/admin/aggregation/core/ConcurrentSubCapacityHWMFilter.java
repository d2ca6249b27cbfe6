package com.ibm.license.mgmt.admin.aggregation.core;

import com.ibm.license.mgmt.admin.aggregation.cache.AbstractChargedEntity;
import com.ibm.license.mgmt.admin.aggregation.cache.Agent;
import com.ibm.license.mgmt.admin.aggregation.cache.Cache;
import com.ibm.license.mgmt.admin.aggregation.cache.Measure;
import com.ibm.license.mgmt.admin.aggregation.cache.Software;
import com.ibm.license.mgmt.admin.aggregation.cache.VM;
import com.ibm.license.mgmt.admin.aggregation.utils.IHWMAggregationRecord;
import com.ibm.license.mgmt.admin.aggregation.utils.ProdNodeAggrEventRecord;
import com.ibm.license.mgmt.admin.aggregation.utils.StgAggrNodeEventRecord;
import com.ibm.license.mgmt.dao.Metric;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;

import java.sql.Timestamp;
import java.util.Date;

/**
 * Handling events with subcapacity licensing measure
 * counts only total amount of resources for each time slot
 * 
 */
public class ConcurrentSubCapacityHWMFilter 
	extends AbstractSubCapacityHWMFilter	implements IHWMFilter {
	
	static final String COPYRIGHT = 
		"(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(ConcurrentSubCapacityHWMFilter.class);
	
	/** 
	 * Identifies the HWM handler implementation used for this scope
	 * @return Identification string for the implementation
	 */
	@Override
	public String getHWMType() {
		return "CONCURRENT_SUB_FILTER";
	}
		
	/**
	 * Do count of the event on internal structures for both VM and Node Layer
	 * Updates HWM and its timestamp
	 * 
	 * @param change Identification if the event is start or end of activity 
	 * @param timestamp Time of the event
	 * @param agent Virtual Machine or Node definiton
	 * @param prodInv TempProdInvAggr object to obtain PVU value
	 */
	@Override
	public int calculateEvent(byte change, Date timestamp, Agent agent, TempProdInvAggr prodInv) {
				
		int deltaNode = countEvent( change, timestamp, agent, prodInv );
		
	    // Always recorded with type 1, whatever change is; the start/end distinction only reaches
	    // countEvent, and deltaNode carries the amount.
	    addEvent((byte)1, deltaNode);
		// Dereferences timestamp, agent and prodInv, so none may be null.
		trace.jtrace("calculateEvent", "eventType :" + change + ", eventDate :" + timestamp.toString() +
						", Agent :" + agent.getId() + ", deltaNode :" + deltaNode +
						", " + prodInv.toString() + ", HWM :" + getCurrentHwm());
			
		return deltaNode;
	}

	/**
	 * Retrieve values from the handler and pass it to provided record object
	 * @param record Data structure to be filled with HWM data
	 */
	public void fillAggregationRecord(IHWMAggregationRecord record) {
		
		if ( record instanceof ProdNodeAggrEventRecord ) {
			fillPvuAggregationRecord((ProdNodeAggrEventRecord)record);
		} else {
			// Any record that is not a ProdNodeAggrEventRecord is cast here, so another record
			// type fails with a ClassCastException.
			fillStgAggregationRecord((StgAggrNodeEventRecord)record);			
		}
	}
	
	/**
	 * Retrieve PVU values from the HWM handler 
	 * and pass it to provided record object
	 * @param record Data structure to be filled with HWM PVU data
	 */
	private void fillPvuAggregationRecord(ProdNodeAggrEventRecord record) {
		int hwm;
				
		// apply capping
		hwm = getCurrentQuantity();
		// Capping is applied to the raw quantity before the ratio division, and integer division
		// then truncates. With a ratio of 100, a ceiled 250 gives 2.
		hwm = CappingManager.getCeiledQuantity(hwm);
		hwm /= Metric.TOTAL_CORES.getRATIO();
		record.setHwmCoresSub( new Long( hwm ) );
	    
		Cache cache = Cache.getInstance();
		AbstractChargedEntity entity = cache.getChargedEntity(record.getNodeId());
		// getPvuQuantity recomputes the capped core count itself rather than reusing hwm.
		int pvuQuantity = getPvuQuantity(entity, record.getEventTime());
		
		record.setHwmPvuSub(new Long(pvuQuantity));
	}

	/**
	 * Retrieve additional data for AggrEventRecord
	 * to be used for storage charge
	 * @param record Data structure to be filled with HWM 
	 */
	private void fillStgAggregationRecord(StgAggrNodeEventRecord record) {
		int hwm;
		
		// apply capping
		hwm = getCurrentQuantity();
		hwm = CappingManager.getCeiledQuantity(hwm);
		hwm /= Metric.TOTAL_CORES.getRATIO();
		record.setHwmCoresSub(hwm);
			    
		// Get Tier Id
		Long tierId = getTierId(record.getNodeId(), record.getEventTime(), record.getProdId());
		
		record.setTierId(tierId);			
	}
		
	/**
	 * Return cores quantity from internal structures
	 * @return Current cores quantity
	 */
	@Override
	public int getCoresQuantity() {
		// Raw quantity, without the capping and ratio division applied to the record fields.
		return getCurrentQuantity();
	}
	
	/**
	 * Return PVU quantity calculated from internal structures
	 * 
	 * @param entity Node or VM object
	 * @param timestamp Identifying the hour to get the HWM value for
	 * @return Highest water mark value of PVU quantity
	 */
	@Override
	public int getPvuQuantity(AbstractChargedEntity entity, Date timestamp) {
		
		// Same capping and ratio steps as the fill methods, so the PVU value is based on the same
		// core count written to the record.
		int hwm = CappingManager.getCeiledQuantity(getCurrentQuantity()) / Metric.TOTAL_CORES.getRATIO();

		// Convert to PVU
		Cache cache = Cache.getInstance();
		// The VM is the layer the entity belongs to at the event time. Entity and VM are
		// dereferenced unchecked, but missing measures are passed on as null.
		VM vm = cache.getVM(entity.getLayerId(new Timestamp(timestamp.getTime())));
		Measure procTypeMVal    = vm.getMeasure(Metric.PROCESSOR_TYPE,    timestamp, false);		
		Measure sysModelMVal    = vm.getMeasure(Metric.SYSTEM_MODEL,      timestamp, false);		
		Measure totProcsMVal    = vm.getMeasure(Metric.TOTAL_PROCESSORS,  timestamp, false);
		Measure unlimitedCores = vm.getMeasure(Metric.UNLIMITED_CORES, timestamp, false);
		
		IPLAValueUnitsAlgorithm.ConvertedValue convertedDeltaNodeVal = 
			IPLAValueUnitsAlgorithm.convertToIPLAvutValue(
				procTypeMVal,
				sysModelMVal == null ? null : sysModelMVal.getQualifier(),
				totProcsMVal == null ? null : totProcsMVal.getValue(),
				hwm,
				unlimitedCores == null ? null : unlimitedCores.getValue());
		
		return convertedDeltaNodeVal.getQuantity();
	}

	private long getTierId(long nodeId, Timestamp timestamp, long productId) {
		
		// Get system model parameter
		Cache cache = Cache.getInstance();
		// The node is dereferenced without a check, so nodeId must resolve in the cache.
		AbstractChargedEntity node = cache.getChargedEntity(nodeId);			
		VM vm = cache.getVM(node.getLayerId(timestamp));
		Measure sysModelMVal = vm.getMeasure(Metric.SYSTEM_MODEL,  timestamp, false);				
		
		// Get product information
		Software product = cache.getSoftware(productId);
		// A missing product or system model is passed to the tier lookup as null.
		long tierId = 
			cache.getTierId(product == null ? null : product.getStgGroup(), 
							sysModelMVal == null ? null : sysModelMVal.getQualifier());
		
		return tierId;
	}
		
}
