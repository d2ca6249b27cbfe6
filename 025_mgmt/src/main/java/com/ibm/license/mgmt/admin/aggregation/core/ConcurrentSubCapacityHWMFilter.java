/*
 * Computes sub-capacity high-water-mark values for a concurrent product inventory and writes them
 * into PVU, storage or RVU aggregation records. calculateEvent turns each inventory event into a
 * delta through the inherited countEvent and records it with addEvent. The fill methods later read
 * getCurrentQuantity, round it up with CappingManager, and divide by the TOTAL_CORES ratio to get
 * whole cores. The PVU and storage paths cap that core count at the full-capacity value already
 * set on the record. PVU values are derived from the node layer's processor measures through
 * IPLAValueUnitsAlgorithm, and tier ids from the product's storage group and the system model.
 */
package com.ibm.license.mgmt.admin.aggregation.core;

import com.ibm.license.mgmt.admin.aggregation.cache.AbstractChargedEntity;
import com.ibm.license.mgmt.admin.aggregation.cache.Agent;
import com.ibm.license.mgmt.admin.aggregation.cache.Cache;
import com.ibm.license.mgmt.admin.aggregation.cache.Measure;
import com.ibm.license.mgmt.admin.aggregation.cache.Product;
import com.ibm.license.mgmt.admin.aggregation.cache.Software;
import com.ibm.license.mgmt.admin.aggregation.cache.VM;
import com.ibm.license.mgmt.admin.aggregation.utils.IHWMAggregationRecord;
import com.ibm.license.mgmt.admin.aggregation.utils.ProdNodeAggrEventRecord;
import com.ibm.license.mgmt.admin.aggregation.utils.RvuProdNodeAggrEventRecord;
import com.ibm.license.mgmt.admin.aggregation.utils.StgAggrNodeEventRecord;
import com.ibm.license.mgmt.dao.Metric;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;

import java.sql.Timestamp;
import java.util.Date;

public class ConcurrentSubCapacityHWMFilter extends AbstractSubCapacityHWMFilter implements IHWMFilter
{

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";

	/* Trace section */
    private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(ConcurrentSubCapacityHWMFilter.class);
	
	/**
	 * Return the relative HWM type.
	 * @return the HWM type
	 */
	@Override
	public String getHWMType()
    {
        return "CONCURRENT_SUB_FILTER";
    }

    @Override
    public int calculateEvent(byte eventType, Date eventDate, Agent agent, TempProdInvAggr prodInv)
    {
        int deltaNode = countEvent(eventType, eventDate, agent, prodInv);
        // The incoming eventType is used only by countEvent; the resulting delta is always added
        // with type 1, whatever kind of event arrived.
        addEvent((byte) 1, deltaNode);
        trace.jtrace("calculateEvent", "eventType :" + eventType + ", eventDate :" + eventDate.toString() + ", Agent :" + agent.getId() + ", deltaNode :" + deltaNode
                + ", " + prodInv.toString() + ", HWM :" + this.getCurrentHwm());
        return deltaNode;
    }

    /**
	 * Fill the aggregation record with data. This method will use the most up to date data.
	 * @param iRecord
	 */
	@Override
	public void fillAggregationRecord(IHWMAggregationRecord iRecord)
    {
        
        // Any record that is neither a PVU nor a storage record is cast to
        // RvuProdNodeAggrEventRecord, so any other IHWMAggregationRecord type would fail here with
        // a ClassCastException.
        if(iRecord instanceof ProdNodeAggrEventRecord)
        {
            fillPvuAggregationRecord((ProdNodeAggrEventRecord)iRecord);
        }
        else if(iRecord instanceof StgAggrNodeEventRecord)
        {
        	fillStgAggregationRecord((StgAggrNodeEventRecord)iRecord);        	
        }
        else
        {
            fillRvuAggregationRecord((RvuProdNodeAggrEventRecord)iRecord);
        }
    }
    
    private void fillPvuAggregationRecord(ProdNodeAggrEventRecord record)
    {
        int hwm = getCurrentQuantity();
        // The quantity is ceiled before the integer division so that truncation does not lose a
        // partial unit; for example, if the ratio were 100, a ceiled 250 would give 2 cores.
        hwm = CappingManager.getCeiledQuantity(hwm);
        hwm = hwm/Metric.TOTAL_CORES.getRATIO();
        /*The subcapacity cores never exceed the full capacity cores*/
        if(record.getHwmCoresFull() != null && hwm > record.getHwmCoresFull().intValue())
        {
            hwm = record.getHwmCoresFull().intValue();
        }
        record.setHwmCoresSub(new Long(hwm));
        Cache cache = Cache.getInstance();
        AbstractChargedEntity entity = cache.getChargedEntity(record.getNodeId());
        // The PVU value is recomputed from the ceiled cores at the record's event time, not read
        // from a stored field.
        int pvuQuantity = getPvuQuantity(entity, record.getEventTime());
        // PVU is capped by the full-capacity PVU in the same way as cores, and likewise only when
        // that value is set.
        if(record.getHwmPvuFull() != null && pvuQuantity > record.getHwmPvuFull().intValue())
        {
            pvuQuantity = record.getHwmPvuFull().intValue();
        }
        /* No PVU is counted when no core is counted */
        if(pvuQuantity > 0 && hwm == 0)
        {
            pvuQuantity = 0;
        }
        record.setHwmPvuSub(new Long(pvuQuantity));
    }

    private void fillStgAggregationRecord(StgAggrNodeEventRecord record)
    {
        int hwm = getCurrentQuantity();
        hwm = CappingManager.getCeiledQuantity(hwm);
        hwm = hwm/Metric.TOTAL_CORES.getRATIO();
        // This applies the same full-capacity core cap as the PVU path, here to the storage
        // record's int fields.
        if(hwm > record.getHwmCoresFull())
        {
            hwm = record.getHwmCoresFull();
        }
        record.setHwmCoresSub(hwm);
        // The tier depends on the product's storage group and on the system model measured on the
        // node layer at the record time.
        Long tierId = getTierId(record.getNodeId(), record.getEventTime(), record.getProdId());
        record.setTierId(tierId);
    }

    private void fillRvuAggregationRecord(RvuProdNodeAggrEventRecord record)
    {
        // Unlike the other two paths, the RVU core count is not capped against a full-capacity
        // value here.
        int hwm = getCurrentQuantity();
        hwm = CappingManager.getCeiledQuantity(hwm);
        hwm = hwm/Metric.TOTAL_CORES.getRATIO();
        record.setHwmCoresSub(new Long(hwm));
        
        Cache cache = Cache.getInstance();
        Product product = cache.getProduct(record.getProdId());
        String charge_unit = product.getChargeUnit();
        // When the product has no charge unit, the cache default is used, and that same unit is
        // both stored on the record and used for the RVU calculation.
        if(charge_unit == null) charge_unit = cache.getDefaultChargedUnitIfNull();
        record.setChargeUnit(charge_unit);
        record.setHwmRvuSub(cache.calculateRVU(charge_unit, hwm));
    }
    
    /**
	 * Return the quantity of cores calculated at the last event.
	 * @return
	 */
	@Override
	public int getCoresQuantity()
    {
        return getCurrentQuantity();
    }
    
    /**
	 * Return the PVU quantity for the current cores quantity on the given charged entity.
	 * @return
	 */
	@Override
	public int getPvuQuantity(AbstractChargedEntity chargedEntity, Date timestamp)
    {
        int hwm = CappingManager.getCeiledQuantity(getCurrentQuantity());
        hwm = hwm/Metric.TOTAL_CORES.getRATIO();
        Cache cache = Cache.getInstance();
        // The measures come from the layer active at the given time; any measure that is missing
        // is passed to the conversion as null rather than stopping it.
        VM nodeLayer = cache.getVM(chargedEntity.getLayerId(new Timestamp(timestamp.getTime())));
        Measure procTypeMVal = nodeLayer.getMeasure(Metric.PROCESSOR_TYPE, timestamp,false);
        Measure sysModelMVal = nodeLayer.getMeasure(Metric.SYSTEM_MODEL, timestamp,false);
        Measure totProcsMVal = nodeLayer.getMeasure(Metric.TOTAL_PROCESSORS, timestamp,false);
        Measure unlimitedCores = nodeLayer.getMeasure(Metric.UNLIMITED_CORES, timestamp,false);
        Measure brandString = nodeLayer.getMeasure(Metric.BRAND_STRING, timestamp,false);
    	IPLAValueUnitsAlgorithm.ConvertedValue convertedDeltaNodeVal = IPLAValueUnitsAlgorithm.convertToIPLAvutValue(
    	                procTypeMVal,
    	    			sysModelMVal == null ? null: sysModelMVal.getQualifier(), 
    	    			totProcsMVal == null ? null : totProcsMVal.getValue(), 
    	    			hwm,
    	    			unlimitedCores == null ? null : unlimitedCores.getValue(),
    	    			brandString == null ? null : brandString.getQualifier());
        return convertedDeltaNodeVal.getQuantity();
    }

    /**
     * Get the Tier for the specified node and product
     * @param nodeId
     * @param timestamp
     * @param productId
     * @return
     */
    private long getTierId(long nodeId, Timestamp timestamp, long productId)
    {
        Cache cache = Cache.getInstance();
        AbstractChargedEntity chargedEntity = cache.getChargedEntity(nodeId);
        VM nodeLayer = cache.getVM(chargedEntity.getLayerId(timestamp));
        Measure sysModelMVal = nodeLayer.getMeasure(Metric.SYSTEM_MODEL, timestamp,false);
        Software product = cache.getSoftware(productId);
        // When the product or the system model is missing, null is passed for that part of the
        // tier lookup.
        long tierId = cache.getTierId(product == null ? null : product.getStgGroup(), sysModelMVal == null ? null : sysModelMVal.getQualifier());
        return tierId;
    }
}
