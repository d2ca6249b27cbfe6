/*
 * Turns a running sub-capacity quantity, built up from per-node events, into core, value-unit and
 * tier figures for aggregation records. calculateEvent passes each event's delta into the
 * inherited running quantity. fillAggregationRecord later reads that quantity, converts it to
 * whole cores, and adds either a value-unit count or a tier id, depending on the record type. Both
 * lookups go through the shared Cache. They resolve the node's charged entity and the layer valid
 * at the event time, then read that layer's processor and model measures.
 */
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

public class ConcurrentSubCapacityHWMFilter extends AbstractSubCapacityHWMFilter implements
		IHWMFilter {

	static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";

	private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(
			ConcurrentSubCapacityHWMFilter.class);

	public String getHWMType() {
		return "CONCURRENT_SUB_FILTER";
	}

	public int calculateEvent(byte eventType, Date eventTime, Agent agent,
			TempProdInvAggr nodeInvAggrRec) {
		int delta = countEvent(eventType, eventTime, agent, nodeInvAggrRec);
		// addEvent runs before the trace, so the HWM written to the trace is read after this
		// event's delta was passed on.
		addEvent((byte) 1, delta);
		trace.jtrace("calculateEvent", "eventType :" + eventType
				+ ", eventDate :" + eventTime.toString() + ", Agent :"
				+ agent.getId() + ", deltaNode :" + delta + ", "
				+ nodeInvAggrRec.toString() + ", HWM :" + getCurrentHwm());
		return delta;
	}

	public void fillAggregationRecord(IHWMAggregationRecord record) {
		// Any record that is not a ProdNodeAggrEventRecord is cast to StgAggrNodeEventRecord, so
		// only these two record types may be passed here.
		if (record instanceof ProdNodeAggrEventRecord) {
			fillPvuAggregationRecord((ProdNodeAggrEventRecord) record);
		} else {
			fillStgAggregationRecord((StgAggrNodeEventRecord) record);
		}
	}

	private void fillPvuAggregationRecord(ProdNodeAggrEventRecord record) {
		// The running quantity is ceiled and then divided by the cores ratio using integer
		// division, so any remainder is dropped. With a ratio R, every ceiled quantity from 2R to
		// 3R-1 gives 2 cores.
		int iNumOfCores = CappingManager
				.getCeiledQuantity(getCurrentQuantity())
				/ Metric.TOTAL_CORES.getRATIO();
		record.setHwmCoresSub(new Long(iNumOfCores));
		AbstractChargedEntity chrgdAgent = Cache.getInstance()
				.getChargedEntity(record.getNodeId());
		// The charged entity is fetched from the cache by the record's node id, so the value units
		// are priced for the node that owns this record.
		int iPvu = getPvuQuantity(chrgdAgent, record.getEventTime());
		record.setHwmPvuSub(new Long(iPvu));
	}

	private void fillStgAggregationRecord(StgAggrNodeEventRecord record) {
		int iNumOfCores = CappingManager
				.getCeiledQuantity(getCurrentQuantity())
				/ Metric.TOTAL_CORES.getRATIO();
		record.setHwmCoresSub(iNumOfCores);
		record.setTierId(getTierId(record.getNodeId(), record.getEventTime(),
				record.getProdId()));
	}

	/**
	 * 
	 * @return Cores HWM sub capacity.
	 */
	public int getCoresQuantity() {
		return getCurrentQuantity();
	}

	/**
	 * 
	 * @return PVU quantity.
	 * 
	 */
	public int getPvuQuantity(AbstractChargedEntity chargedEntity, Date eventTime) {

		int iNumOfCores = CappingManager
				.getCeiledQuantity(getCurrentQuantity())
				/ Metric.TOTAL_CORES.getRATIO();

		// The layer id is taken as of the event time, so a node that changed layers is priced by
		// the layer it had at that moment.
		VM processorCharacter = Cache.getInstance().getVM(
				chargedEntity.getLayerId(new Timestamp(eventTime.getTime())));
		Measure procTypeChar = processorCharacter.getMeasure(
				Metric.PROCESSOR_TYPE, eventTime, false);
		Measure sysModelChar = processorCharacter.getMeasure(
				Metric.SYSTEM_MODEL, eventTime, false);
		Measure totalProcChar = processorCharacter.getMeasure(
				Metric.TOTAL_PROCESSORS, eventTime, false);
		// The processor type measure is passed as it is. Missing system model or total processor
		// measures are passed on as null instead of stopping the conversion.
		return IPLAValueUnitsAlgorithm.convertToIPLAvutValue(
				procTypeChar,
				sysModelChar == null ? null : sysModelChar.getQualifier(),
				totalProcChar == null ? null : totalProcChar.getValue(),
				iNumOfCores).getQuantity();
	}

	/**
	 * Gets the tier from the product's storage group and the system model qualifier of the node's
	 * layer at the event time. Either part becomes null when the product or the measure is absent,
	 * and both are still handed to the cache lookup.
	 */
	private long getTierId(long nodeId, Timestamp eventTime, long prodId) {
		Cache cache = Cache.getInstance();
		// locating model tier mapping
		AbstractChargedEntity entity = cache.getChargedEntity(nodeId);
		VM layer = cache.getVM(entity.getLayerId(eventTime));
		Measure sysModelChar = layer.getMeasure(Metric.SYSTEM_MODEL, eventTime,
				false);
		Software product = cache.getSoftware(prodId);
		String stgGroup = product == null ? null : product.getStgGroup();
		String layerModel = sysModelChar == null ? null : sysModelChar
				.getQualifier();
		return cache.getTierId(stgGroup, layerModel);
	}

}
