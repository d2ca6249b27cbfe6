/*
 * Computes a full-capacity high-water mark for a charged entity from the total-cores measure of
 * its VM, then writes cores and value-unit figures into an aggregation record. calculateEvent must
 * run first, because it stores the measure as both the HWM and the current quantity that
 * fillAggregationRecord, getPvuQuantity and getCoresQuantity read back. Value units come from the
 * VM's processor-type measure at a record date, converted through IPLAValueUnitsAlgorithm.
 */
package com.ibm.license.mgmt.admin.aggregation.core;

import com.ibm.license.mgmt.admin.aggregation.cache.AbstractChargedEntity;
import com.ibm.license.mgmt.admin.aggregation.cache.Agent;
import com.ibm.license.mgmt.admin.aggregation.cache.Cache;
import com.ibm.license.mgmt.admin.aggregation.cache.Measure;
import com.ibm.license.mgmt.admin.aggregation.cache.VM;
import com.ibm.license.mgmt.admin.aggregation.utils.ProductAggrNodeRelRecord;
import com.ibm.license.mgmt.dao.Metric;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.util.properties.business.Platform;

import java.util.Date;

public class FullCapacityHWMFilter extends AbstractFullCapacityHWMFilter {

	static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2008. All rights reserved.";

	private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(FullCapacityHWMFilter.class);
    
	/**
	 * Resolves the charged entity, then its VM through the entity's layer id, and reads the
	 * total-cores measure at the timestamp; an inventory flag of 0 asks for the full variant. The
	 * value returned is the raw measure, before any division by the metric ratio.
	 */
	public int calculateEvent(byte inventoryFlag, Date gmtLastTimeStamp, Agent agent, TempProdInvAggr inventory)
	{
        
        Cache cache = Cache.getInstance();
        AbstractChargedEntity entity = cache.getChargedEntity(inventory.getChargedId());
        VM vm = cache.getVM(entity.getLayerId());
		boolean isFull = inventoryFlag == 0;
		Measure hwm = vm.getMeasure(Metric.TOTAL_CORES, gmtLastTimeStamp, isFull);
        
        // A missing measure is traced and replaced instead of failing, so aggregation still goes
        // on for this node.
        if (hwm == null) {       
            trace.jtrace("insertEvent"
                        , new StringBuffer("Measure associated to metric: [")
                                                        .append(Metric.TOTAL_CORES)
                                                        .append("] not found for node: ")
                                                        .append(vm)
                                                        .toString());
            //If there is some problem, I pick up a hwm of 100 processors
            hwm = new Measure(new Integer(100), null);
        }
        
		setHWM(hwm.getValue());
		setCurrentQuantity(hwm.getValue());
		return hwm.getValue();
	}

	public String getHWMType() {
		return IHWMType.HWM_FULL;
	}
		
	public void fillAggregationRecord(ProductAggrNodeRelRecord record,
			boolean isSubCapacity) {
		
		// Integer division by the metric ratio truncates; with a ratio of 100, a stored quantity
		// of 850 gives 8 cores.
		int coreQuantity = getCurrentQuantity() / Metric.TOTAL_CORES.getRATIO();
		Cache cache = Cache.getInstance();
		AbstractChargedEntity entity = cache.getChargedEntity(record.getNodeId());
		
		// The lookup date follows the mode, so the processor type, and with it the value units, is
		// read as of the max sub-capacity or the max full-capacity date.
		Date dateForVUTLookup = null;
		if (isSubCapacity) {
			dateForVUTLookup = record.getMaxSubCapacityDate();
		} else {
			dateForVUTLookup = record.getMaxFullCapacityDate();
		}
		
		int pvuQuantity = getPvuQuantity(entity, dateForVUTLookup);
		
		if (isSubCapacity) {
			record.setCoresLimit(new Long(coreQuantity));
			record.setPvuLimit(new Long(pvuQuantity));
		} else {
			// Full mode always overwrites the full HWM fields but fills the limits only while they
			// are still null, so limits written by an earlier sub-capacity call are kept.
			record.setHwmCoresFull(new Long(coreQuantity));
			record.setHwmPvuFull(new Long(pvuQuantity));
			
			//if the limits have not been set by subcapacity set them to the
			//full capacity ones
			if (record.getCoresLimit() == null) {
				record.setCoresLimit(new Long(coreQuantity));
			}
			if (record.getPvuLimit() == null) {
				record.setPvuLimit(new Long(pvuQuantity));
			}
		}
		
		//if the node is not sub-capacity, but has max sub-capacity values in the
		//record, fix them for rights, to be the same as full capacity ones
		//for x86 only
		if (Platform.isX86(entity.getPlatform())) {
			// On x86 the sub-capacity HWMs are only lowered to the full values, never raised; a
			// sub PVU of 120 against a full 100 becomes 100, while 80 stays 80.
			if (record.getHwmPvuSub() > pvuQuantity) {
				record.setHwmPvuSub((long) pvuQuantity);
			}
			if (record.getHwmCoresSub() > coreQuantity) {
				record.setHwmCoresSub((long) coreQuantity);
			}
		}
	}

	public int getCoresQuantity()
	{
		// Unlike the other readers here, this returns the stored quantity without dividing by the
		// ratio.
		return getCurrentQuantity();
	}
	
	public int getPvuQuantity(AbstractChargedEntity entity, Date dateForVUTLookup)
	{
		int coreQuantity = getCurrentQuantity() / Metric.TOTAL_CORES.getRATIO();
		// The processor type is always read with the full flag false, whatever the mode.
		Measure mProcType = Cache.getInstance()
		    .getVM(entity.getLayerId())
		    .getMeasure(Metric.PROCESSOR_TYPE, dateForVUTLookup, false);
		
        
        IPLAValueUnitsAlgorithm.ConvertedValue value = IPLAValueUnitsAlgorithm.convertToIPLAvutValue(
						mProcType, 
						coreQuantity);
        
		return value.getQuantity();
	}

	public void copyContent(AbstractFilter other)
	{
		// A filter of any other class leaves this one unchanged.
		if (other instanceof FullCapacityHWMFilter)
		{
			FullCapacityHWMFilter otherFilter = (FullCapacityHWMFilter)other;
			setHWM(otherFilter.getCurrentHwm());
			setCurrentQuantity(otherFilter.getCurrentQuantity());
		}
		
	}
}
