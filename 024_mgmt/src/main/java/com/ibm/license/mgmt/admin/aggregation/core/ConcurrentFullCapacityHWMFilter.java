package com.ibm.license.mgmt.admin.aggregation.core;

import com.ibm.license.mgmt.admin.aggregation.cache.AbstractChargedEntity;
import com.ibm.license.mgmt.admin.aggregation.cache.Agent;
import com.ibm.license.mgmt.admin.aggregation.cache.Cache;
import com.ibm.license.mgmt.admin.aggregation.cache.Measure;
import com.ibm.license.mgmt.admin.aggregation.cache.Node;
import com.ibm.license.mgmt.admin.aggregation.cache.Software;
import com.ibm.license.mgmt.admin.aggregation.cache.VM;
import com.ibm.license.mgmt.admin.aggregation.utils.CommonAggregatorUtility;
import com.ibm.license.mgmt.admin.aggregation.utils.IHWMAggregationRecord;
import com.ibm.license.mgmt.admin.aggregation.utils.ProdNodeAggrEventRecord;
import com.ibm.license.mgmt.admin.aggregation.utils.StgAggrNodeEventRecord;
import com.ibm.license.mgmt.dao.Metric;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.util.properties.business.Platform;

import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * This is the concrete class implementing the Concurrent Full capacity
 */
public class ConcurrentFullCapacityHWMFilter extends AbstractFullCapacityHWMFilter implements
    IHWMFilter
{

  static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. " +
                                  "All rights reserved.";

  /** The map contains all the agents. */
  private Map<String,Integer> agents = new HashMap<String,Integer>();

  /** The map contains only agents that has bean included into capacity count. */
  private Map<String,Integer> includedAgents = new HashMap<String,Integer>();

  /** The number of PVUs associated to the peak state */
  private int pvuQuantity=0;

  private static final TraceHandler.TraceFeeder trace =
    new TraceHandler.TraceFeeder(ConcurrentFullCapacityHWMFilter.class);

  /**
   * Policy implementation for an event to be inserted: checks included agents and component
   * exclusion for node, set the quantity value as result of check and returns it.
   * @param eventType Type of an event
   * @param time Time of an event
   * @param agent Agent to check for exclude
   * @param aggr The temporary aggregation object
   * @return Status of quantity
   */
  public int insertEvent(byte eventType, Date time, Agent agent,TempProdInvAggr aggr)
  {

    AbstractChargedEntity node = Cache.getInstance().getChargedEntity(aggr.getNodeId());
    Long vmId = CommonAggregatorUtility.getVmId(aggr.getEventTime(), node, agent, aggr
        .getEventType() == 0);

    // Counts are kept per key built from the event and its VM. Two START events with the same key
    // need two END events before the key disappears.
    String key = CommonAggregatorUtility.createKeyForOsNodeRelMap(aggr, vmId);
    // Every event updates the all-agents count. Only agents passing isIncluded update
    // includedAgents and the quantities.
    updateAgentMap(eventType,key,this.agents);

    //Check is an analyzed agent is included as per the policy.
    if(isIncluded(agent, aggr, node))
    {
        updateAgentMap(eventType,key,this.includedAgents);
        //Update of the quantity (set).
        return this.calculateEvent(eventType,time,agent,aggr);
    }
    // For an excluded agent, the quantities stay as they were and 0 is returned.
    return 0;
  }


  /**
   * Policy implementation: just set the Nodes IFL value to the equivalent measure.
   * 
   * @param eventType Type of Event
   * @param time Time of event
   * @param agent Agent referred
   * @param aggr The temporary aggregation object
   * @return The quantity value
   */
  public int calculateEvent(byte eventType, Date time, Agent agent, TempProdInvAggr aggr)
  {
      // get the first VM by time of a node from the related chargedEntity object
      Cache instance = Cache.getInstance();

      AbstractChargedEntity entity = instance.getChargedEntity(aggr
          .getNodeId());

      // get layer ID associated at the node at the time of event
      Long vmId = entity.getLayerId(new Timestamp(time.getTime()));
      VM vm = instance.getVM(vmId);

      // Lookup order: UNLIMITED_CORES first, then TOTAL_CORES, then a placeholder measure of 100
      // so processing can continue.
      Metric m = Metric.UNLIMITED_CORES;
      Measure measure=null;
      
      //get the measures related to the Unlimited Capacity metric
      measure = vm.getMeasure(m,time,eventType == 0);
      if(measure == null)
      {
          // get the measures related to the Number of cores metric
          m = Metric.TOTAL_CORES;
          measure = vm.getMeasure(m,time,eventType == 0);
      }
      if(measure == null)
      {
          StringBuffer msgText = new StringBuffer(
              "Measure associated to metric: [").
              append(m).
              append("] not found for node: ").
              append(vm);
          trace.jtrace("insertEvent",msgText.toString());

          //create a fake measure with value 100
          measure = new Measure(new Integer(100),null);
      }
      // Only START events store current and PVU quantities. An END event returns the measure value
      // without changing the stored peak.
      if (eventType == 1)
      {

          VM whm_filter = (VM)agent.getBottomLayer(aggr.getEventTime(),(Node)entity,eventType == 0);
          Measure pt = whm_filter.getMeasure(Metric.PROCESSOR_TYPE, time, false);
          Measure smfc = whm_filter.getMeasure(Metric.SYSTEM_MODEL, time, false);
          Measure tp = whm_filter.getMeasure(Metric.TOTAL_PROCESSORS, time, false);
          // For an incomplete charged entity, processors and cores are forced to 0, so both stored
          // quantities become 0.
          if (whm_filter.getChargedEntity().isIncomplete()) {
              tp = new Measure(0, null);
              measure = new Measure(0, null);
          }

          IPLAValueUnitsAlgorithm.ConvertedValue ret = IPLAValueUnitsAlgorithm.convertToIPLAvutValue(
                  pt, smfc == null ? null : smfc.getQualifier(), tp == null ? null : tp.getValue(),
                          measure.getValue() / Metric.TOTAL_CORES.getRATIO());
          setCurrentQuantity(measure.getValue());
          setPvuQuantity(ret.getQuantity());
      }
      return measure.getValue();
  }
  
  /**
   * Returns the filter type
   *
   * @return FilterType=CONCURRENT_FULL
   */
  public String getHWMType()
  {
    return "CONCURRENT_FULL_FILTER";
  }

  /**
   * Populate the aggregation record with the data from this filter.
   *
   * @param rec The aggregation record to complete
   * @param ignore Not used
   */
  public void fillAggregationRecord(IHWMAggregationRecord rec, boolean ignore)
  {
    // Any record that is not a ProdNodeAggrEventRecord is cast to StgAggrNodeEventRecord. Other
    // record types throw ClassCastException.
    if(rec instanceof ProdNodeAggrEventRecord)
    {
        fillPvuAggregationRecord((ProdNodeAggrEventRecord) rec);
    }
    else
    {
        fillStgAggregationRecord((StgAggrNodeEventRecord) rec);
    }
  }

  /**
   * Setup the PVU aggregation record calling setters of the ProdNodeAggrEventRecord passed as input
   * @param rec the product-node aggregation record to be populated
   */
  private void fillPvuAggregationRecord(ProdNodeAggrEventRecord rec)
  {

        // This is integer division, so any fraction of a core is dropped. With a ratio of 100, 450
        // gives 4.
        int hwmCoresFull =
            getCurrentQuantity()
                / Metric.TOTAL_CORES.getRATIO();

        Cache cache = Cache.getInstance();
        AbstractChargedEntity entity = cache.getChargedEntity(rec.getNodeId());
        int pvuQuantity = this.getPvuQuantity();

        // With no included agent, the full-capacity values are 0 even if a quantity was carried
        // over by copyContent.
        if(includedAgents.isEmpty())
        {
            rec.setHwmCoresFull(0L);
            rec.setHwmPvuFull(0L);
        }
        else 
        {
            rec.setHwmCoresFull(hwmCoresFull);
            rec.setHwmPvuFull(pvuQuantity);
        }
        // This counts distinct keys still started, including agents excluded from capacity.
        rec.setNoOfAgents(agents.size());

        // On x86, the sub-capacity values are capped at the full-capacity values.
        if(Platform.isX86(entity.getPlatform()))
        {

            if (rec.getHwmPvuSub() > pvuQuantity)
            {
              rec.setHwmPvuSub(pvuQuantity);
            }
            if (rec.getHwmCoresSub() > hwmCoresFull)
            {
              rec.setHwmCoresSub(hwmCoresFull);
            }
        }

  }

  /**
  * Setup the STG aggregation record calling setters of the StgAggrNodeEventRecord passed as input
  * @param rec the storage aggregation record to be populated
  */
  private void fillStgAggregationRecord(StgAggrNodeEventRecord rec)
  {
    int hwmCoresFull = getCurrentQuantity()
    / Metric.TOTAL_CORES.getRATIO();

    if(includedAgents.isEmpty())
    {
        rec.setHwmCoresFull(0);
    }
    else
    {
        rec.setHwmCoresFull(hwmCoresFull);
    }
    rec.setTierId(getTierId(rec.getNodeId(), rec.getEventTime(), rec.getProdId()));
    rec.setNumberOfAgents(agents.size());
  }

  /**
   * Returns the current cores quantity
   */
  public int getCoresQuantity()
  {
      return this.getCurrentQuantity();
  }

  /**
   * Set the PVUs associated to the peak state
   * @param pvuQuantity
   */

  public void setPvuQuantity(int pvuQuantity)
  {
    this.pvuQuantity = pvuQuantity;
  }

  /**
   * Get the PVUs associated to the peak state
   *
   * @return The number of PVUs associated to the peak state
   */
  public int getPvuQuantity()
  {
    return pvuQuantity;
  }

  public int getPvuQuantity(AbstractChargedEntity node, Date time)
  {
      return this.getPvuQuantity();
  }

  private long getTierId(long nodeId, Timestamp time, long productId)
  {
      Cache chc = Cache.getInstance();
      AbstractChargedEntity node = chc.getChargedEntity(nodeId);
      VM vm = chc.getVM(node.getLayerId(time));
      Measure measure = vm.getMeasure(Metric.SYSTEM_MODEL,time,false);
      Software product = chc.getSoftware(productId);
      // null is passed for a missing software or a missing SYSTEM_MODEL measure.
      long tierId = chc.getTierId(product == null? null : product.getStgGroup(),
              measure == null ? null : measure.getQualifier());
      return tierId;
  }

 

  /**
   * Set status of the current filter according to the reference one
   * @param filter Filter to get status from
   */
  public void copyContent(AbstractFilter filter)
  {

      // Filters of any other type are ignored and leave this filter unchanged.
      if (filter instanceof ConcurrentFullCapacityHWMFilter)
      {
          this.setCurrentQuantity(((ConcurrentFullCapacityHWMFilter) filter).getCurrentQuantity());
          this.setPvuQuantity(((ConcurrentFullCapacityHWMFilter) filter).getPvuQuantity());
          // The setters copy the maps, so later events in this slot do not change the previous
          // slot's counts.
          this.setAgents(((ConcurrentFullCapacityHWMFilter) filter).getAgents());
          this.setIncludedAgents(((ConcurrentFullCapacityHWMFilter) filter).getIncludedAgents());
      }
  }

  /**
   * Method to increment or decrement the map that stores all the started agents
   * @param eventType Type of event
   * @param key The key of the map that represents the agent
   * @param agentMap The map to update
   */
  private void updateAgentMap(byte eventType,String key,Map<String,Integer> agentMap)
  {
      Integer entry;
      // An END event for an unknown key is ignored, so a count never drops below 1 while stored.
      // The key is removed when its last reference ends.
      if(eventType == 0)
      {
          entry = agentMap.get(key);
          if(entry != null)
          {
              if(entry.compareTo(1) == 0)
              {
                  //remove last reference
                  agentMap.remove(key);
              }
              else
              {
                  //update nth reference
                  agentMap.put(key,entry-1);
              }
          }
      }
      else
      {
          entry = agentMap.get(key);
          if(entry == null)
          {
              //first reference
              entry = 0;
          }
          //first or next reference
          agentMap.put(key,++entry);
      }
  }

  private Map<String,Integer> getAgents()
  {
      return this.agents;
  }

  private void setAgents(Map<String,Integer> agentsMap)
  {
      this.agents = new HashMap<String,Integer>(agentsMap);
  }

  private Map<String,Integer> getIncludedAgents()
  {
      return this.includedAgents;
  }

  private void setIncludedAgents(Map<String,Integer> agentsMap)
  {
      this.includedAgents = new HashMap<String,Integer>(agentsMap);
  }

}
