/*
 * Records sub-capacity high-water-mark events for a product on a node and writes the resulting
 * core and PVU peaks into an aggregation record. calculateEvent gets a node delta from the
 * inherited countEvent and hands it to addEvent, and fillAggregationRecord later reads
 * getCurrentQuantity, so events must be fed before a record is filled.
 */
package com.ibm.license.mgmt.admin.aggregation.core;

import com.ibm.license.mgmt.admin.aggregation.cache.AbstractChargedEntity;
import com.ibm.license.mgmt.admin.aggregation.cache.Agent;
import com.ibm.license.mgmt.admin.aggregation.cache.Cache;
import com.ibm.license.mgmt.admin.aggregation.utils.ProductAggrNodeRelRecord;
import com.ibm.license.mgmt.dao.Metric;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;

import java.util.Date;

/**
 * Class describing Subcpacity HWM temp table creation filter
 * It overrides calculateEvent,getHWMType and fillAggregationRecord methods.
 */
public class SubCapacityHWMFilter extends AbstractSubCapacityHWMFilter {
	
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2008. All rights reserved.";
	
	private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(SubCapacityHWMFilter.class);
	
	/** {@inheritDoc} */
	public String getHWMType() {
		return "HWM_SUB";
	}
	
	/** {@inheritDoc} */
	public int calculateEvent(final byte eventType, final Date eventDate,
			final Agent agent, final TempProdInvAggr prodInvAggr) {
		final int deltaNode = countEvent(eventType, eventDate, agent, prodInvAggr);
		// The type passed on is the constant 1, whatever eventType was given.
		addEvent((byte) 1, deltaNode);
		trace.jtrace("insertEvent", "eventType :" + eventType + ", eventDate :" + eventDate.toString()
				+ ", Agent :" + agent.getId() + ", deltaNode :" + deltaNode
				+ ", " + prodInvAggr.toString() + ", HWM :" + getCurrentHwm());
		return deltaNode;
	}
	
	/** {@inheritDoc} */
	public void fillAggregationRecord(final ProductAggrNodeRelRecord record) {
		// The quantity is ceiled first and then integer-divided by the TOTAL_CORES ratio, so any
		// remainder is dropped.
		final int cores = CappingManager.getCeiledQuantity(getCurrentQuantity())
                / Metric.TOTAL_CORES.getRATIO();
		record.setHwmCoresSub(new Long(cores));
        // get PVU
        final AbstractChargedEntity node = Cache.getInstance().getChargedEntity(
                record.getNodeId());
        // PVU comes from the cached charged entity for the record's node, evaluated at the
        // record's max sub-capacity date.
        final int pvuQty = getPvuQuantity(node,
                                    record.getMaxSubCapacityDate());
        record.setHwmPvuSub(new Long(pvuQty));
	}
	
	/** {@inheritDoc} */
    public int getCoresQuantity() {
        // Returns the raw quantity, unlike the cores figures elsewhere here, which are ceiled and
        // divided by the ratio.
        return getCurrentQuantity();
    }

    /** {@inheritDoc} */
    public int getPvuQuantity(final AbstractChargedEntity chargedEntity,
            final Date maxSubCapacityDate){
        // Uses the processor type measured on the VM of the entity's layer at the given date.
        final int cores = CappingManager.getCeiledQuantity(
                getCurrentQuantity()) / Metric.TOTAL_CORES.getRATIO();
        // calculates PVU from the last known processor type of the VM related to the node
        return IPLAValueUnitsAlgorithm.convertToIPLAvutValue(
                Cache.getInstance().getVM(chargedEntity.getLayerId())
                        .getMeasure(Metric.PROCESSOR_TYPE, maxSubCapacityDate, false),
                cores).getQuantity();
    };
}
