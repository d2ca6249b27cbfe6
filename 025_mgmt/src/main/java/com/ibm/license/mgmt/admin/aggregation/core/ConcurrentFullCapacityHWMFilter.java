package com.ibm.license.mgmt.admin.aggregation.core;

import com.ibm.license.mgmt.admin.aggregation.cache.AbstractChargedEntity;
import com.ibm.license.mgmt.admin.aggregation.cache.Agent;
import com.ibm.license.mgmt.admin.aggregation.cache.Cache;
import com.ibm.license.mgmt.admin.aggregation.cache.Measure;
import com.ibm.license.mgmt.admin.aggregation.cache.Node;
import com.ibm.license.mgmt.admin.aggregation.cache.Product;
import com.ibm.license.mgmt.admin.aggregation.cache.Software;
import com.ibm.license.mgmt.admin.aggregation.cache.VM;
import com.ibm.license.mgmt.admin.aggregation.utils.CommonAggregatorUtility;
import com.ibm.license.mgmt.admin.aggregation.utils.IHWMAggregationRecord;
import com.ibm.license.mgmt.admin.aggregation.utils.ProdNodeAggrEventRecord;
import com.ibm.license.mgmt.admin.aggregation.utils.RvuProdNodeAggrEventRecord;
import com.ibm.license.mgmt.admin.aggregation.utils.StgAggrNodeEventRecord;
import com.ibm.license.mgmt.dao.Metric;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.util.properties.business.Platform;

import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Tracks agent instances per OS/node and VM key, plus the cores and PVU values from the last gauge
 * event. Full capacity values are reported as 0 while no included agent remains.
 */
public class ConcurrentFullCapacityHWMFilter extends AbstractFullCapacityHWMFilter
        implements IHWMFilter
{

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";

    /**
     * Map used to count the instances of each Agent, keyed by the OS/node relation key and the VM id.
     */
    private Map<String, Integer> agents = new HashMap<String, Integer>();
    /**
     * Map used to count the instances of each Agent accepted by the filter, with the same keys as agents
     */
    private Map<String, Integer> includedAgents = new HashMap<String, Integer>();
    /**
     * PVU quantity calculated at the last gauge event
     */
    private int pvuQuantity = 0;
    /**
     * Tracing facilities
     */
    private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(ConcurrentFullCapacityHWMFilter.class);
    
	/**
	 * Updates the agent maps and, when the agent is included by the filter, calculates the event.
	 * 
	 * @param eventType
	 *            0 for counter events, 1 for gauge events
	 * @param eventDate date of the event
	 * @param agent product inventory agent
	 * @param prodInv TempProdInvAggr used to update the agent maps
	 * @return the calculated event value when the agent is included, 0 otherwise 
	 */
    @Override
    public int insertEvent(byte eventType, Date eventDate,  Agent agent, TempProdInvAggr prodInv)
    {
        Cache cache = Cache.getInstance();
        AbstractChargedEntity chargedEntity = cache.getChargedEntity(prodInv.getNodeId());
        Long vmId = null;
        /* A counter event is used as left limit to retrieve the vm association to charged node */
        boolean isLeftLimit = (prodInv.getEventType() == 0);
        // The VM lookup uses the event type of prodInv, not the eventType argument. A counter
        // event (0) marks the left limit of the VM association.
        vmId = CommonAggregatorUtility.getVmId(prodInv.getEventTime(), chargedEntity, agent, isLeftLimit);
        
        /* Update agent list */
        String key = CommonAggregatorUtility.createKeyForOsNodeRelMap(prodInv, vmId);
        // Every agent is counted here, whether or not it is included, so noOfAgents covers all
        // agents on the node.
        updateAgentMap(eventType,key,agents);
        /* Calculate the event only if the agent is included */
        if(isIncluded(agent, prodInv, chargedEntity))
        {
            // Only included agents reach this map. Its emptiness decides whether the full capacity
            // values are zeroed.
            updateAgentMap(eventType,key,includedAgents);
            return calculateEvent(eventType, eventDate, agent, prodInv);
        }
        
        // Excluded agents contribute no value.
        return 0;
    }
    
	/**
	 * Calculates the Event after the insert into the buffer. This event possibly is a delta-gauge calculated from 
	 * the corresponding delta-counter 
	 * @param eventType
	 * @param eventDate
	 * @param agent
	 * @param prodInv
	 * @return the value of the cores measure
	 */
	@Override
	public int calculateEvent(byte eventType, Date eventDate, Agent agent, TempProdInvAggr prodInv)
    {
        Cache cache = Cache.getInstance();
        AbstractChargedEntity chargedEntity = cache.getChargedEntity(prodInv.getNodeId());
        // The layer is taken at the event time, so the measure reflects the VM association valid
        // then.
        VM lastLayer = cache.getVM(chargedEntity.getLayerId(new Timestamp(eventDate.getTime())));
        Measure mVal = null;
        //First search for UNLIMITED_CORES
        Metric REF_METRIC = Metric.UNLIMITED_CORES;
        // The counter flag is passed so the measure lookup uses the same limit as the event.
        mVal = lastLayer.getMeasure(REF_METRIC, eventDate, eventType == 0);
        //After that search for TOTAL_CORES
        if(mVal == null)
        {
            REF_METRIC = Metric.TOTAL_CORES;
            mVal = lastLayer.getMeasure(REF_METRIC, eventDate, eventType == 0);
        }
        //If no measure is found then a warning is traced and a default value is used.
        if (mVal == null)
        {
        	trace.jtrace("insertEvent", new StringBuffer("Measure associated to metric: [").append(REF_METRIC).append("] not found for node: ").append(lastLayer).toString());
        	// This fallback keeps the event from failing. It is returned and stored exactly like a
        	// real raw measure.
        	mVal = new Measure(new Integer(100),null);
        }
        // Only gauge events change the stored cores and PVU. Counter events return the raw value
        // and leave the state untouched.
        if (eventType == 1)
        {
            //On the bottom layer search PROCESSOR_TYPE, SYSTEM_MODEL, TOTAL_PROCESSORS, UNLIMITED_CORES, BRAND_STRING
            VM nodeLayer = (VM) agent.getBottomLayer(prodInv.getEventTime(), (Node) chargedEntity, eventType == 0);
            Measure procTypeMVal = nodeLayer.getMeasure(Metric.PROCESSOR_TYPE,eventDate,false);
            Measure sysModelMVal = nodeLayer.getMeasure(Metric.SYSTEM_MODEL,eventDate,false);
            Measure totProcsMVal = nodeLayer.getMeasure(Metric.TOTAL_PROCESSORS,eventDate,false);
            Measure unlimitedCores = nodeLayer.getMeasure(Metric.UNLIMITED_CORES,eventDate,false);
            Measure brandString = nodeLayer.getMeasure(Metric.BRAND_STRING,eventDate,false);
            //If the charged entity is incomplete we don't consider capacity information because we assume 0 quantity
            if(nodeLayer.getChargedEntity().isIncomplete())
            {
                // An incomplete entity gets zero processors and zero cores, so both the stored
                // quantity and the PVU conversion become 0.
                totProcsMVal = new Measure( 0, null );
                mVal = new Measure( 0, null );
            }
            //In order to compute PVU we need to make PVU convertion with all parameters
            IPLAValueUnitsAlgorithm.ConvertedValue convertedDeltaNodeVal = IPLAValueUnitsAlgorithm.convertToIPLAvutValue(
                    procTypeMVal,
    	    		sysModelMVal == null ? null: sysModelMVal.getQualifier(),
    	    		totProcsMVal == null ? null : totProcsMVal.getValue(),
    	    		mVal.getValue().intValue()/Metric.TOTAL_CORES.getRATIO(),
    	    		unlimitedCores == null ? null : unlimitedCores.getValue(),
    	    		brandString == null ? null : brandString.getQualifier());
            //Update both values
            setCurrentQuantity(mVal.getValue());
            setPvuQuantity(convertedDeltaNodeVal.getQuantity());
        }
        
        // Returns the raw measure, not the core count.
        return mVal.getValue().intValue();
    }
    
	/**
	 * Return the relative HWM type.
	 * @return the HWM type
	 */
	@Override
	public String getHWMType()
    {
        return "CONCURRENT_FULL_FILTER";
    }
    
	/**
	 * Fill the aggregation record with data. This method will use the most up to date data.
	 * @param iRecord
	 */
	@Override
	public void fillAggregationRecord(IHWMAggregationRecord iRecord, boolean fillLimits)
    {
        
        // Any record that is neither PVU nor storage is cast to the RVU type. Any other type
        // throws ClassCastException.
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
    
    /**
     * The full values come from the last gauge event. The sub values already in the record are
     * capped here, so they must be filled before this runs.
     */
    private void  fillPvuAggregationRecord(ProdNodeAggrEventRecord record)
    {
        /* Fill event with relative information */
        int hwmCores = getCurrentQuantity() / Metric.TOTAL_CORES.getRATIO(); 
        Cache cache = Cache.getInstance();
        AbstractChargedEntity entity = cache.getChargedEntity(record.getNodeId());
        int pvuQuantity = getPvuQuantity();

        /* Without any included agent the server is treated as not licensable. */
        if(includedAgents.isEmpty())
        {
            record.setHwmCoresFull(0L);
            record.setHwmPvuFull(0L);
        }
        else
        {
            record.setHwmCoresFull((long)hwmCores);
            record.setHwmPvuFull((long)pvuQuantity);
        }
 
        // This counts distinct keys, not instances. An agent with two open instances counts once.
        record.setNoOfAgents(this.agents.size());
        //These values should be capped only for x86 platform, otherwise the original values are kept
        if(Platform.isX86(entity.getPlatform()))
        {
            // The caps use the computed PVU and cores even when the full values were just set to
            // 0. The sub values are only ever lowered here, never raised.
            if(record.getHwmPvuSub() > pvuQuantity)
            {
                record.setHwmPvuSub(new Long(pvuQuantity));
            }
            if(record.getHwmCoresSub() > hwmCores)
            {
                record.setHwmCoresSub(new Long(hwmCores));
            }
        }
    }

    private void fillStgAggregationRecord(StgAggrNodeEventRecord record)
    {
        /* Fill event with relative information */
        int hwmCores = getCurrentQuantity() / Metric.TOTAL_CORES.getRATIO(); 
        /* Without any included agent the server is treated as not licensable. */
        if(includedAgents.isEmpty())
        {
            record.setHwmCoresFull(0);
        }
        else
        {
            record.setHwmCoresFull(hwmCores);
        }
        // The tier comes from the product storage group and the node system model.
        Long tierId = getTierId(record.getNodeId(), record.getEventTime(), record.getProdId());
        record.setTierId(tierId);
        record.setNumberOfAgents(this.agents.size());
    }

    private void  fillRvuAggregationRecord(RvuProdNodeAggrEventRecord record)
    {
        /* Fill event with relative information */
        int hwmCores = getCurrentQuantity() / Metric.TOTAL_CORES.getRATIO(); 
        Cache cache = Cache.getInstance();
        Product product = cache.getProduct(record.getProdId());
        String charge_unit = product.getChargeUnit();
        // A product without a charge unit uses the cache default, so the RVU is always computed
        // with some unit.
        if(charge_unit == null) charge_unit = cache.getDefaultChargedUnitIfNull();
        record.setChargeUnit(charge_unit);

        AbstractChargedEntity entity = cache.getChargedEntity(record.getNodeId());
        /* Without any included agent the server is treated as not licensable. */
        if(includedAgents.isEmpty())
        {
            record.setHwmCoresFull(0L);
            record.setHwmRvuFull(0L);
        }
        else
        {
            record.setHwmCoresFull((long)hwmCores);
            record.setHwmRvuFull(cache.calculateRVU(charge_unit, hwmCores));
        }
 
        record.setNoOfAgents(this.agents.size());
        
        if(Platform.isX86(entity.getPlatform()))
        {
            // When the sub cores exceed the full cores, both sub cores and sub RVU are recomputed
            // from the full core count. This keeps the two values consistent with each other.
            if(record.getHwmCoresSub() > hwmCores)
            {
                record.setHwmCoresSub(new Long(hwmCores));
                record.setHwmRvuSub(cache.calculateRVU(charge_unit, hwmCores));
            }
        }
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
     * Set only by gauge events and by copyContent.
     */
    public void setPvuQuantity(int quantity)
    {
        pvuQuantity = quantity;
    }
    
    public int getPvuQuantity()
    {
        return pvuQuantity;
    }
    
    /**
	 * Return the PVU quantity calculated at the last event.
	 * @return
	 */
	@Override
	public int getPvuQuantity(AbstractChargedEntity chargedEntity, Date timestamp)
    {
        // The arguments are ignored. This returns the PVU stored at the last gauge event.
        return getPvuQuantity();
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
        long tierId = cache.getTierId(product == null ? null : product.getStgGroup(), sysModelMVal == null ? null : sysModelMVal.getQualifier());
        return tierId;
    }

    
    /**
     * Copies the state of another filter of the same type.
     */
    @Override
    public void copyContent(AbstractFilter filter)
    {
        // Filters of another type leave this one unchanged. The maps are copied into new HashMaps
        // so the two filters never share agent counts.
        if(filter instanceof ConcurrentFullCapacityHWMFilter)
        {
            setCurrentQuantity(((ConcurrentFullCapacityHWMFilter)filter).getCurrentQuantity());
            setPvuQuantity(((ConcurrentFullCapacityHWMFilter)filter).getPvuQuantity());
            setAgents(((ConcurrentFullCapacityHWMFilter)filter).getAgents());
            setIncludedAgents(((ConcurrentFullCapacityHWMFilter)filter).getIncludedAgents());
        }
    }
    
    /**
     * Keeps per-key instance counts. A gauge adds one, and a counter removes one. For example, two
     * gauges and then one counter leave a count of 1. A counter for an unknown key is ignored. A
     * key is removed instead of stored at 0, so an empty map means no open instance.
     */
    private void updateAgentMap(byte eventType, String key, Map<String, Integer> agentMap)
    {
        Integer instancesCount;
        if(eventType == 0)
        {
            instancesCount = agentMap.get(key);
            /* Counter event: decrement the instances of a known agent */
            if(instancesCount != null)
            {
                // Counts below 1 never stay in the map, because a key is removed when its count
                // reaches 1.
                if(instancesCount.compareTo(1)==0)
                {
                    //Remove from map
                    agentMap.remove(key);
                }
                else
                {
                    instancesCount = instancesCount.intValue()-1;
                    agentMap.put(key,instancesCount);
                }        
            }
        }
        else	
        {
            //Gauge event: increment the instances of the agent
            instancesCount = agentMap.get(key);
            if(instancesCount==null)
            {
                instancesCount = 0;
            }
            instancesCount = instancesCount .intValue()+1;
            agentMap.put(key,instancesCount);
        }        
    }

    private Map<String, Integer> getAgents()
    {
        return agents;
    }

    private void setAgents(Map<String, Integer> agents)
    {
        this.agents = new HashMap<String, Integer>(agents);
    }

    private Map<String, Integer> getIncludedAgents()
    {
        return includedAgents;
    }

    private void setIncludedAgents(Map<String, Integer> agents)
    {
        this.includedAgents = new HashMap<String, Integer>(agents);
    }
}
