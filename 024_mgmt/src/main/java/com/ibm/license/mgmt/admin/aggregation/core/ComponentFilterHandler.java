package com.ibm.license.mgmt.admin.aggregation.core;

import com.ibm.license.mgmt.admin.aggregation.cache.AbstractChargedEntity;
import com.ibm.license.mgmt.admin.aggregation.cache.Agent;
import com.ibm.license.mgmt.admin.aggregation.cache.Cache;
import com.ibm.license.mgmt.admin.aggregation.cache.Customer;
import com.ibm.license.mgmt.admin.aggregation.utils.AggregationRecord;
import com.ibm.license.mgmt.admin.aggregation.utils.CommonAggregatorUtility;
import com.ibm.license.mgmt.admin.aggregation.utils.IHWMAggregationRecord;
import com.ibm.license.mgmt.admin.aggregation.utils.ProdNodeAggrEventRecord;
import com.ibm.license.mgmt.admin.aggregation.utils.StgAggrNodeEventRecord;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.util.date.DateValue;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class implements a container for all the component filters (one or more per component)
 * and it is used by the ComponentRangeSpliterator as a filter controller.
 *
 */
public class ComponentFilterHandler
{

  static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. " +
                                  "All rights reserved.";

  private static final TraceHandler.TraceFeeder trace =
    new TraceHandler.TraceFeeder(ComponentFilterHandler.class);

  /**
   * The following tree maps are used to store aggregation data:
   * Customer, Component name, Node, time, Filter.
   * <br>
   * In literature a map container essentially associated a key object to one
   * and only value object. However actually the value can contain other containers
   *  with their key/value sets. <br>
   * This implies the representation below.
   */
  private final Map<Customer, Map<AggrSoftware, Map<AbstractChargedEntity, Map<Date, Map<String, AbstractFilter>>>>> customerComponentMap;

  private final Map<Customer, Map<AggrSoftware, Map<AbstractChargedEntity, Boolean>>> defRuleCustomerMap;

  private final Map<Long, Map<Long, Map<Long, Map<String,Float>>>> maxCores;

  /** Tells whether any event has been aggregated */
  private boolean isAggregatedData = false;

  /** The date for which the aggregation is being performed */
  private final DateValue aggregationDate;

  /**
   * Buffer values used to initialize data maps
   */
  private final int MAX_RELEASE_COUNT = Cache.getInstance().getComponentCount();
  /**
   * These are initial HashMap capacities only, not limits. More filters or event times than this
   * are still stored.
   */
  private final int MAX_FILTER_COUNT = 5;
  private final int MAX_EVENT_COUNT = 3072;

  /**
   * Constructor of the class.
   *
   * @param   date        The aggregation date for this object
   */
  public ComponentFilterHandler(DateValue date)
  {
    // store the aggregation date of this filter
    aggregationDate = date;

    // initialize maps
    maxCores = new HashMap<Long, Map<Long, Map<Long, Map<String,Float>>>>();
    customerComponentMap = new HashMap<Customer, Map<AggrSoftware, Map<AbstractChargedEntity, Map<Date, Map<String, AbstractFilter>>>>>();
    defRuleCustomerMap = new HashMap<Customer, Map<AggrSoftware, Map<AbstractChargedEntity, Boolean>>>();

    // One empty inner map is created for every customer known to the Cache at construction time.
    // Later lookups by customer assume the entry exists, so a customer added to the Cache
    // afterwards would get null from these maps.
    Customer[] customers = Cache.getInstance().getAllCustomers();

    for (int i = 0; i < customers.length; i++)
    {
      Customer customer = customers[i];
      Map<AggrSoftware, Map<AbstractChargedEntity, Map<Date, Map<String, AbstractFilter>>>> prodMap;
      prodMap = new HashMap<AggrSoftware, Map<AbstractChargedEntity, Map<Date, Map<String, AbstractFilter>>>>(MAX_RELEASE_COUNT);

      Map<AggrSoftware, Map<AbstractChargedEntity, Boolean>> defProdMap = new HashMap<AggrSoftware, Map<AbstractChargedEntity, Boolean>>(MAX_RELEASE_COUNT);
      Map<Long, Map<Long, Map<String,Float>>> core = new HashMap<Long, Map<Long, Map<String,Float>>>(MAX_RELEASE_COUNT);
      defRuleCustomerMap.put(customer, defProdMap);
      customerComponentMap.put(customer, prodMap);
      maxCores.put(customer.getId(), core);
    }

  }

  /*
  * Return a string description of this object, exactly for registering configuration in logs.
  * @return This object to description to a String.
  */
  public String toString()
  {
    StringBuffer cfgString = new StringBuffer();

    cfgString.append("[");
    cfgString.append("startDate=").append(aggregationDate.getGmtLastMidNightDate());
    cfgString.append(", endDate=").append(aggregationDate.getGmtNextMidNightDate());
    cfgString.append(", mapFilter=").append(printMapFilter());
    cfgString.append("]");

    return cfgString.toString();
  }

  /**
  * Add the Event in the current time slot. <br>
  * Saves data into the component maps.
  *
  * @param aggr      The aggregation data to insert in the tree
  */
  public void addEvent(TempProdInvAggr aggr)
  {
    Cache instance = Cache.getInstance();
    Agent agent = instance.getAgent(aggr.getAgentId());
    AggrSoftware aggrRelease = instance.getAggrRelease(aggr.getReleaseId(),aggr.getProductType());
    byte eventType = aggr.getEventType();

    if (trace.isTraceable(8))
    {
      trace.jdata("addEvent()",
          "Inserting event: " + "type=" + (eventType == 1 ? "START"
              : "END") + ", " + "time=" + DB2Utility.formatDate(aggr.getEventTime()) + ", "
              + "component=" + aggr.getSoftwareId() + ", " + "agent=" + agent.getId() + ", "
              + "productType=" + aggr.getProductType());
    }

    // get Customer
    Customer customer = agent.getCustomer();
    // Only STG software keeps a maximum-cores entry. For PVU software, maxCores stays empty for
    // the customer.
    if(instance.getAggrSoftware(aggr.getSoftwareId(),aggr.getProductType()).getType() == AggrProductType.STG) {
      //get and save max number of cores map for STG filter
      saveMaxCores(agent, aggr,customer);
    }
    // The cast only succeeds if HWMFilterFactory.createFilters returns an ArrayList. Any other
    // List implementation throws ClassCastException here.
    addEventToMap(agent,customer,aggr, (ArrayList<AbstractFilter>) HWMFilterFactory.createFilters(aggrRelease,
        instance.getChargedEntity(aggr.getNodeId())));
    // Set after any event, whether or not the agent was excluded from the default rule.
    isAggregatedData = true;

  }

  private void saveMaxCores(Agent agent, TempProdInvAggr aggr, Customer customer)
  {
      Cache instance = Cache.getInstance();
      AbstractChargedEntity entity = instance.getChargedEntity(aggr.getNodeId());
      //get vm used by the node at the time of event (event type 0 is an END event)
      Long vmId = CommonAggregatorUtility.getVmId(aggr.getEventTime(), entity, agent,
              aggr.getEventType() == AbstractFilter.EVENT_TYPE_RELEASE);

      //retrieve software id
      AggrSoftware  aggrSoftware = Cache.getInstance().getAggrSoftware(aggr.getSoftwareId(),aggr.getProductType());

      //retrieve map of softwares to nodes and measures from max cores map
      Map<Long, Map<Long, Map<String,Float>>> rmap = this.maxCores.get(customer.getId());
      // Keyed by software id, then charged entity id, then the key built from the event and its
      // VM. The leaf value is the highest core count seen so far for that key.
      Map<Long, Map<String,Float>> imap = rmap.get(aggrSoftware.getId());
      String key = CommonAggregatorUtility.createKeyForOsNodeRelMap(aggr,vmId);
      if (imap == null)
      {
          //first event ever on this software
          imap = new HashMap<Long, Map<String, Float>>();
          Map<String,Float> memap = new HashMap<String,Float>();

          //save first event number of cores
          memap.put(key,instance.getNumberOfCoresForVm(aggr.getEventTime(), vmId));
          imap.put(entity.getId(),memap);
          rmap.put(aggrSoftware.getId(),imap);
      }
      else
      {
          Map<String, Float> memap;
          if (imap.containsKey(entity.getId()))
          {
              memap = imap.get(entity.getId());
          }
          else
          {
              memap = new HashMap<String, Float>();
          }
          Float cores = memap.get(key);
          float actualCores = instance.getNumberOfCoresForVm(aggr.getEventTime(),vmId);
          // Keeps the running maximum. A lower core count on a later event never replaces a higher
          // one already stored.
          if (cores == null || cores < actualCores)
          {
              //this is the first event on the entity or the new value is
              //greater than previous max value
              //use the new value
              memap.put(key,actualCores);
          }
          // Needed because a newly created memap is not yet attached to imap.
          imap.put(entity.getId(),memap);
      }

  }

  /**
  * Add the aggregation Event to the in-memory map
  *
  * @param agent The Agent involved in the event
  * @param customer The customer relate to the agent
  * @param aggr The temporary aggregation object
  * @param newFilters - new filers to be used for this event
  */
  private void addEventToMap(Agent agent, Customer customer, TempProdInvAggr aggr, List<AbstractFilter> newFilters)
  {
    Map<AggrSoftware, Map<AbstractChargedEntity, Map<Date, Map<String, AbstractFilter>>>> rmap = customerComponentMap.get(customer);
    Map<AggrSoftware, Map<AbstractChargedEntity, Boolean>> defRuleMap = defRuleCustomerMap.get(customer);

    // retrieve the software related with the event's component
    AggrSoftware aggrSoftware = Cache.getInstance().getAggrSoftware(aggr.getSoftwareId(),aggr.getProductType());
    Map<AbstractChargedEntity, Boolean> prodDefRuleMap = defRuleMap.get(aggrSoftware);
    Date eventTime = aggr.getEventTime();

    // retrieve the map with keys all the nodes related with the customer
    Map<AbstractChargedEntity, Map<Date, Map<String, AbstractFilter>>> imap = rmap.get(aggrSoftware);
    AbstractChargedEntity node = Cache.getInstance().getChargedEntity(aggr.getNodeId());
    
    //The default rule applies only if the agent is not excluded.
    boolean isExcluded= agent.isExcluded(aggr.getReleaseId(), node, eventTime, aggr.getEventType() == AbstractFilter.EVENT_TYPE_RELEASE);
    
    // The default-rule flag is kept per software and per node. An agent excluded at the event time
    // always stores false for that event.
    if (prodDefRuleMap == null)
    {
        Map<AbstractChargedEntity, Boolean> rulemap = new HashMap<AbstractChargedEntity, Boolean>();
        rulemap.put(node,new Boolean(aggr.getDefaultRuleApplied() & !isExcluded));
        defRuleMap.put(aggrSoftware, rulemap);
    }
    else if (!prodDefRuleMap.containsKey(node) ||
              (aggr.getDefaultRuleApplied() && 
               !prodDefRuleMap.get(node))
            )
    {
        prodDefRuleMap.put(node, new Boolean(aggr.getDefaultRuleApplied() &  !isExcluded));
    }
    
    for (AbstractFilter filter : newFilters)
    {
      // imap is assigned inside this branch. The remaining filters in newFilters therefore take
      // the else branch and find this node and eventTime already present.
      if (imap == null)
      {
        // this is the first time the customer has been saved in the list
        // we need to prepare the nodes map and the filters inside
        filter.insertEvent(aggr.getEventType(), aggr.getEventTime(), agent, aggr);
        imap = new HashMap<AbstractChargedEntity, Map<Date, Map<String, AbstractFilter>>>();

        // create new filter, add the first event and put in the list of filter
        Map<String, AbstractFilter> filternameMap = new HashMap<String, AbstractFilter>(
            MAX_FILTER_COUNT);
        filternameMap.put(filter.getHWMType(), filter);
        HashMap<Date, Map<String, AbstractFilter>> tim = new HashMap<Date, Map<String, AbstractFilter>>(
            MAX_EVENT_COUNT);
        tim.put(eventTime, filternameMap);
        imap.put(node, tim);
        rmap.put(aggrSoftware, imap);

      }
      else
      {
        Map<Date, Map<String, AbstractFilter>> tim = null;
        Map<String, AbstractFilter> filternameMap = null;
        // A new time map is not put into imap until the end of this branch. Its size is 1, so no
        // earlier state is copied for a node's first event.
        if (!imap.containsKey(node))
        {
          tim = new HashMap<Date, Map<String, AbstractFilter>>(MAX_EVENT_COUNT);
          filternameMap = new HashMap<String, AbstractFilter>(MAX_FILTER_COUNT);
          tim.put(eventTime, filternameMap);

        }
        else
        {
          // get time map for the corresponding node
          tim = imap.get(node);

          // if the tim already contains the eventTime ....
          if (tim.containsKey(eventTime))
          {
            // ... just get the corresponding filterList
            filternameMap = tim.get(eventTime);
          }
          else
          {
            filternameMap = new HashMap<String, AbstractFilter>(MAX_FILTER_COUNT);
            tim.put(eventTime, filternameMap);
          }
        }

        if (!filternameMap.containsKey(filter.getHWMType()))
        {
          // this is a new filter type for the node
          // check if and event before this one has been inserted for this node in han the same HWM
          // filter
          // type. If this is the case get the state of the previous in order to copy it and, by
          // copying,
          // make the started machines of the previous START event alive
          if (tim.size() > 1)
          {
            // get the sorted event times
            ArrayList<Date> keys = new ArrayList<Date>(tim.keySet());
            Collections.sort(keys);

            //get the previous eventTime
            //since we have created a new filter map and put as last entry... retrieve the second last one
            Date last = keys.get(keys.size() - 2);
            // This is a shallow copy of the map only. The filter objects are shared with the
            // previous slot and are read, never changed, here.
            Map<String, AbstractFilter> lastFilterNameMap = new HashMap<String, AbstractFilter>(
                tim.get(last));

            // check if the latest filternameMap (i.e. the WHM filter types) contains an instance of
            // the actually processed one and it is so copy the filter
            if (lastFilterNameMap.containsKey(filter.getHWMType()))
            {
              // copyContent runs before insertEvent, so this event is applied on top of the
              // carried-over state.
              filter.copyContent(lastFilterNameMap.get(filter.getHWMType()));
            }
          }

          filter.insertEvent(aggr.getEventType(), aggr.getEventTime(), agent, aggr);
          filternameMap.put(filter.getHWMType(), filter);
        }
        else
        {
          // otherwise modify the filter list in place
          filter = filternameMap.get(filter.getHWMType());
          filter.insertEvent(aggr.getEventType(), aggr.getEventTime(), agent, aggr);
        }
        // update the filterNameMap
        tim.put(eventTime, filternameMap);
        // update imap
        imap.put(node, tim);
      } // else: not first event for the node
    }// end for newList

  }

  /**
   * Creates the aggregation records (ProdNodeAggrEventRecord or
   * StgAggrNodeEventRecord) for every event time previously aggregated for the
   * provided customer, component and node, and fills them with the data of the
   * related HWM filters.
   *
   * @param customer
   *          The customer for which the aggregation record must be created
   * @param node
   *          The provided node id
   * @param component
   *          The component for which the aggregation record must be created
   *          (this is used to determine the HWM filter type to be used)
   * @param date
   *          The GMT date for which the aggregation record is created
   * @return The aggregation records, or null if the node was not aggregated on
   *         the fly for the provided customer, node and component
   */
  public List<AggregationRecord> createProdNodeRelRecord(Customer customer, AbstractChargedEntity node,
      AggrSoftware component, DateValue date)
  {

    List<AggregationRecord> recordsList = new ArrayList<AggregationRecord>(256);
    // Get the map with keys the components for the customer
    HashMap<AbstractChargedEntity, Map<Date, Map<String, AbstractFilter>>> componentMap = (HashMap<AbstractChargedEntity, Map<Date, Map<String, AbstractFilter>>>) getCustomerComponentFilterMap(customer)
        .get(component);
    HashMap<AbstractChargedEntity, Boolean> entityMap = (HashMap<AbstractChargedEntity, Boolean>) getDefRuleProductMap(customer)
        .get(component);
    // null means no event for this node was recorded under this software. A node with events but
    // no IHWMFilter filters returns an empty list instead.
    if (entityMap == null || !entityMap.containsKey(node))
    {
      //no Entity in the entity map, this means that no start events have been saved.
      //we just need to return
      return null;
    }

    // retrieve the map with keys the event time for the node
    Map<Date, Map<String, AbstractFilter>> eventTimeMap = componentMap.get(node);

    // create a record for every event time of the node
    IHWMAggregationRecord rec = null;
    // HashMap key order is unspecified, so the records are not returned in time order.
    for (Date startTime : eventTimeMap.keySet())
    {
      // create a new eventHWM object, fill it and append to the recordList
      if (component.getType() == AggrProductType.PVU)
      {

        rec = new ProdNodeAggrEventRecord(startTime, component.getId(), node.getId(), null, null,
            null, null, 0);
      }
      else
      {
        // Every product type other than PVU is treated as STG here. The zero fields are later set
        // by the filters.
        rec = new StgAggrNodeEventRecord(new Timestamp(startTime.getTime()), node.getId(),
            component.getId(), 0, 0, 0, new Long(0), component.isSubCap());
      }

      // get the map with keys the name of filter
      Map<String, AbstractFilter> filternameMap = eventTimeMap.get(startTime);
      // A record is added only when at least one IHWMFilter filled it. Other filters in the slot
      // contribute nothing.
      boolean aggregationRecord = false;
      for (AbstractFilter f : filternameMap.values())
      {
        if (f instanceof IHWMFilter)
        {
          ((IHWMFilter) f).fillAggregationRecord(rec);
          aggregationRecord = true;
        }
      }

      if (aggregationRecord)
      {
        recordsList.add(rec);
      }
    }
    return recordsList;
  }

  /**
   * Returns the string representing the complete map of maps of filters
   *
   * @return the string form of the customer component map
   */
  private Object printMapFilter()
  {
    return customerComponentMap.toString();
  }

  /**
   * Removes the aggregated data of the given charged entity for the given customer.
   * @param customer customer whose data is cleared
   * @param node charged entity to be removed from the customer maps
   */
  public void clearChargedEntityData(Customer customer, AbstractChargedEntity node)
  {
      Map<AggrSoftware, Map<AbstractChargedEntity, Boolean>>  defRuleMap = defRuleCustomerMap.get(customer);
      Map<AggrSoftware, Map<AbstractChargedEntity, Map<Date, Map<String, AbstractFilter>>>> prodMap = customerComponentMap.get(customer);
      // The inner maps of every software are touched. This assumes both maps hold the same
      // software keys for the customer, as addEventToMap keeps them.
      for(AggrSoftware s:prodMap.keySet()) {
          prodMap.get(s).remove(node);
          defRuleMap.get(s).remove(node);
      }
      // This resets the flag for the whole handler, even when other nodes or customers still hold
      // data.
      this.isAggregatedData = false;
  }

  /** @return the isAggregatedData */
  public boolean isAggregatedData()
  {
    return isAggregatedData;
  }

  /** @return the componentFilterMap */
  public Map<AggrSoftware, Map<AbstractChargedEntity, Map<Date, Map<String, AbstractFilter>>>> getCustomerComponentFilterMap(Customer customer)
  {
    return customerComponentMap.get(customer);
  }

  /** @return the prodDefRuleAppliedMap */
  public Map<AggrSoftware, Map<AbstractChargedEntity, Boolean>> getDefRuleProductMap(Customer customer)
  {
    return defRuleCustomerMap.get(customer);
  }
 
  /**
   * Returns the max cores map. An entry is created for every customer,
   * but it is filled only for STG software.
   * @return The actual map containing max cores.
   */
  public Map<Long, Map<Long, Map<Long,Map<String,Float>>>> getMaxCores()
  {
      return this.maxCores;
  }
}
