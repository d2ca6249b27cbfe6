/*
 * Streams product inventory rows from a caller-supplied query, turns each valid row into a
 * TempProdInvAggr event and feeds it to a ComponentFilterHandler. Whenever the node id changes
 * between rows, the records built for the previous node are collected for every cached customer,
 * and that node's data is cleared from the handler. Records gather in a shared list and are
 * inserted through CommonAggregatorUtility once the list exceeds a threshold, with a final flush
 * after the last row. The remaining public methods read or write the same handler state, so they
 * reflect whatever events have been added so far.
 */
package com.ibm.license.mgmt.admin.aggregation.core;

import com.ibm.license.mgmt.admin.aggregation.cache.AbstractChargedEntity;
import com.ibm.license.mgmt.admin.aggregation.cache.Cache;
import com.ibm.license.mgmt.admin.aggregation.cache.Customer;
import com.ibm.license.mgmt.admin.aggregation.cache.Product;
import com.ibm.license.mgmt.admin.aggregation.cache.Release;
import com.ibm.license.mgmt.admin.aggregation.utils.AggregationRecord;
import com.ibm.license.mgmt.admin.aggregation.utils.CommonAggregatorUtility;
import com.ibm.license.mgmt.dao.SqlUtility;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.date.DateValue;
import com.ibm.license.mgmt.util.exceptions.TransactionException;
import com.ibm.license.mgmt.util.integration.dao.ITransactionManager;
import com.ibm.license.mgmt.util.integration.dao.TransactionManagerFactory;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Transaction;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reads product inventory events node by node, passes them to the component
 * filter handler and writes the resulting product-node aggregation records.
 */

public class ProductInventoryProcessor
{

    static final String COPYRIGHT =
        "(C) Copyright Example Corporation 2001,2010. All rights reserved.";

    private static final TraceHandler.TraceFeeder trace =
        new TraceHandler.TraceFeeder(ProductInventoryProcessor.class);

    /**
     * The one handler that holds the per-customer product, charged-entity and rule maps. Events
     * accumulate in it through addInventoryEvent until clearChargedEntityData removes a node's
     * entries.
     */
    private ComponentFilterHandler productFilterHandler = null;
    
    /**
     * Buffer threshold for node records. During the row scan, records are inserted only when the
     * list holds more than this many.
     */
    private final int MAX_ROWS = 2000;

    public ProductInventoryProcessor(
        DateValue startTimeStamp)
    {
        productFilterHandler = new ComponentFilterHandler(startTimeStamp);
    }

    /**
     * Precondition: the statement's rows must arrive grouped by node id, because a node is
     * finalised only when a row with a different node id follows it. Returns the number of rows
     * added as events, which excludes rows skipped as invalid remote entries. SQL failures surface
     * as SlmException.
     */
    public long fetchComponentsNodeByNode(
    PreparedStatement ps,
    DateValue endTimeStamp)
    throws SlmException,TransactionException
    {
        ITransactionManager tm =
            TransactionManagerFactory.getTransactionManager();
        // The connection of the current transaction, so the record inserts and the periodic
        // commits below act on the same unit of work.
        Connection con = ((DB2Transaction)tm.getTransaction()).getConnection();

        long count = 0; // number of processed rows
        TempProdInvAggr pr = null; // current row

        //calculate current day of month
        final int currentDay =
            CommonAggregatorUtility.getFieldFromDate(endTimeStamp
                .getGmtLastMidNightTimestamp(), Calendar.DAY_OF_MONTH);
        Cache cache = Cache.getInstance();
        Customer[] customers = cache.getAllCustomers();

        ResultSet rSet = null;
        try
        {
            rSet = ps.executeQuery();
                                          
            // -1 means no row seen yet, so the first row never triggers a node flush.
            long prevNodeId = -1L;

            long commitCounter = 0L;
            
            // Shared across nodes and customers. Records are kept here until the threshold is
            // passed, so one insert can cover several nodes.
            List<AggregationRecord> nodeList = new ArrayList<AggregationRecord>(3000);
            
            while (rSet.next())
            {
                pr = createTempProdInv(rSet);

                // Node boundary: the previous node's events are now complete and are aggregated
                // before this row is added. The check comes before the remote-validity skip, so a
                // skipped row still closes the previous node.
                if ((prevNodeId != -1L) && (prevNodeId != pr.getNodeId()))
                {
                    
                    long customerCount = 0L;
                    
                    // complete the previous node calculation
                    final AbstractChargedEntity chEntity =
                        cache.getChargedEntity(prevNodeId);
                    
                    // For each customer, the records are collected first and the node's data is
                    // cleared afterwards, so the clear never removes entries that have not been
                    // written.
                    for (int custNo = 0; custNo < customers.length; custNo++)
                    {
                        //aggregate for all filters for a node and customer                        
                        long nodeCount = writeProdAggrNodeRecordList(
                                con,
                                endTimeStamp,
                                productFilterHandler,
                                customers[custNo],
                                nodeList,
                                MAX_ROWS,
                                false);
                        customerCount += nodeCount;

                        productFilterHandler
                            .clearChargedEntityData(customers[custNo],
                                chEntity);

                        trace.jtrace("fetchComponentsNodeByNode",
                            "Finished processing node :" + chEntity
                                .getId());
                    }
                    
                    // count completed nodes for periodic commits
                    commitCounter++;
                    
                    // commit once every 1024 nodes
                    final int COMMIT_COUNTER_MASK = ((2<<9)-1);
                    // The mask is (2<<9)-1 = 1023, so a commit happens when commitCounter reaches
                    // 1023, 2047, 3071 and so on, once every 1024 completed nodes.
                    if(((commitCounter & COMMIT_COUNTER_MASK) == COMMIT_COUNTER_MASK))
                    {
                        tm.commit();                
                    }   
                }
                
                // skip current entry if it refers to a remote node not valid for the current day
                if (!pr.isRemoteValid(currentDay))
                {
                    trace.jtrace("fetchComponents",
                        "Skipped record because of remote system: " +
                        pr);
                    // The node id is still recorded for a skipped row so that the next row's
                    // boundary check compares against the right node.
                    prevNodeId = pr.getNodeId();
                    continue;
                }


                addInventoryEvent(pr, endTimeStamp);
                count++;
                // Logs progress every 4096 added rows, when the low 12 bits of count are zero.
                if (( count & 4095L ) == 0L)
                {
                    trace.jtrace("fetchComponents", "fetched " + count +
                        "  rows");
                }

                prevNodeId = pr.getNodeId();
            }
            
            // The last node never meets a boundary inside the loop, so it is flushed here. This
            // also runs when only buffered records remain.
            if ((productFilterHandler.isAggregatedData()) || (nodeList.size() > 0))
            { 
                                
                final AbstractChargedEntity lastChEntity =
                    cache.getChargedEntity(pr.getNodeId());

                long customerCount = 0L;
                
                //aggregate last element and remaining records in the nodeList
                for (int custNo = 0; custNo < customers.length; custNo++)
                {
                    // A limit of 0 makes any non-empty buffer be inserted, which empties the list
                    // before the method returns.
                    long nodeCount = writeProdAggrNodeRecordList(
                            con,
                            endTimeStamp,
                            productFilterHandler,
                            customers[custNo],
                            nodeList,
                            0,
                            false);                    
                    customerCount += nodeCount;

                    productFilterHandler
                        .clearChargedEntityData(customers[custNo], lastChEntity);
                }
            
            }
            
        }
        catch (SQLException e)
        {
            // SQL errors are converted to SlmException; the finally block closes the result set on
            // both normal and failing paths.
            throw SqlUtility.sqlToSlmException(e);
        }
        finally
        {
            DB2Utility.close(rSet);
        }
        return count;
    }
    
    public List<AggregationRecord> createProdNodeRelRecord(
        Customer currentCust,
        AbstractChargedEntity chEntity,
        AggrSoftware aggrProduct,
        DateValue endTimeStamp)
    {
        return productFilterHandler.createProdNodeRelRecord(
            currentCust,
            chEntity,
            aggrProduct,
            endTimeStamp);
    }
    
    /**
     * Collects the ids of products of the given type from the first cached customer's filter map
     * only. It needs at least one customer in the cache.
     */
    public Set<Long> getProducts(
        AggrProductType productType)
    {
        Set<Long> productList = new HashSet<Long>();
        Customer[] customers = Cache.getInstance().getAllCustomers();
        Map<AggrSoftware, HashMap<AbstractChargedEntity, Set<AbstractRule>>> customerFilterMap = null;

        // take the products of the first customer
        customerFilterMap = productFilterHandler.getCustomerComponentFilterMap(
            customers[0]);

        for (AggrSoftware aggrProduct : customerFilterMap.keySet())
        {
            if(aggrProduct.getType() == productType)
            {
                productList.add(aggrProduct.getId());
            }
        }
        
        return productList;
    }
    
    /**
     * Writes the records for everything currently in the handler, for every customer. A fresh list
     * and a limit of 0 mean each customer's records are inserted straight away. Unlike the scan
     * loop, it does not clear the handler afterwards.
     */
    public void writeProdAggrNodeRecordList(
        Connection con,
        DateValue endTimeStamp,
        boolean recalculationContext)
        throws SQLException, TransactionException, SlmException
    {
        Cache cache = Cache.getInstance();
        Customer[] customers = cache.getAllCustomers();
        
        List<AggregationRecord> nodeList = new ArrayList<AggregationRecord>(3000);
 
        for (int custNo = 0; custNo < customers.length; custNo++)
        {
            //aggregate for all filters for a node and customer                        
            writeProdAggrNodeRecordList(
                    con,
                    endTimeStamp,
                    productFilterHandler,
                    customers[custNo],
                    nodeList,
                    0,
                    recalculationContext);  
        }
    }
    
    /**
     * Builds records for every product and charged-entity pair in this customer's map and appends
     * them to nodeList. It inserts and clears the list only when its size exceeds maxNodeListSize.
     * Returns the number of pairs that produced at least one record, not the number of records.
     */
    private long writeProdAggrNodeRecordList(
        Connection con,
        DateValue endTimeStamp,
        ComponentFilterHandler filterHandler,
        Customer customer,
        List<AggregationRecord> nodeList,
        int maxNodeListSize,
        boolean recalculationContext
        )
        throws SQLException, TransactionException, SlmException
    {
        long count = 0L;
        Map<AggrSoftware, HashMap<AbstractChargedEntity, Set<AbstractRule>>>
        customerFilterMap = filterHandler.getCustomerComponentFilterMap(
            customer);

        for (AggrSoftware aggrProduct : customerFilterMap.keySet())
        {
            Map<AbstractChargedEntity, Set<AbstractRule>> resultMap =
                customerFilterMap.get(aggrProduct);

            for (AbstractChargedEntity chEntity : resultMap.keySet())
            {
                List<AggregationRecord> nodeRecordList =
                    filterHandler.createProdNodeRelRecord(
                        customer,
                        chEntity,
                        aggrProduct,
                        endTimeStamp);
               
                // A pair with no records adds nothing and is not counted.
                if(nodeRecordList.size() == 0)
                {
                    trace.jdata("writeProdAggrNodeRecordList", "Data for Node: " +
                        chEntity.getId() + " has not been aggregated");
                }
                else
                {
                    nodeList.addAll(nodeRecordList);
                    count++;
                }
            }
        }

        // With the scan limit of 2000, a list of 1999 records stays buffered for a later call,
        // while 2001 are inserted and cleared.
        if(nodeList.size() > maxNodeListSize)
        {
            trace.jtrace("writeProdAggrNodeRecordList",
                "Insert to TEMP_PRD_NODE_AGGR_EVENT and TEMP_STG_REL_NODE_AGGR_EVENT");
            
            CommonAggregatorUtility
            .insertAggregationRecordList(con, nodeList);
            
            nodeList.clear();
        }
                
        return count;
    }

    /**
     * Reads columns 1 to 11 by position, so the query's select list must keep this order. The
     * 11-argument constructor sets releaseId to softwareId and leaves vmId null.
     */
    private TempProdInvAggr createTempProdInv(
        ResultSet rSet)
        throws SQLException
    {
        int idx = 1;
        final long softwareId = DB2Utility.getLong(rSet, idx++);
        final long agentId = DB2Utility.getLong(rSet, idx++);
        final boolean defaultRuleApplied =
            DB2Utility.getBoolean(rSet, idx++);
        final long nodeId = DB2Utility.getLong(rSet, idx++);
        final Timestamp eventTime =
            DB2Utility.getGmtTimestamp(rSet, idx++);
        final byte eventType = DB2Utility.getByte(rSet, idx++);
        final boolean isRemote = DB2Utility.getBoolean(rSet, idx++);
        final long componentId = DB2Utility.getLong(rSet, idx++);
        final String scopeId = DB2Utility.getString(rSet, idx++);
        AggrProductType productType = AggrProductType
            .getByDbValue(DB2Utility.getShort(rSet, idx++).shortValue());        
        // The day mask can be NULL. A remote row with no mask then fails isRemoteValid and is
        // skipped.
        final Integer days = DB2Utility.getOptInteger(rSet, idx++);
        
        TempProdInvAggr tempObj =
            new TempProdInvAggr(
                softwareId,
                agentId,
                componentId,
                scopeId,
                defaultRuleApplied,
                nodeId,
                eventTime,
                eventType,
                isRemote,
                days,
                productType);
        return tempObj;
    }
    
    /**
     * Returns the customer's products as an array built from the current key set.
     */
    public AggrSoftware[] getCustomerProducts(
        Customer customer)
    {
        Map<AggrSoftware, HashMap<AbstractChargedEntity, Set<AbstractRule>>>
        customerFilterMap;

        customerFilterMap =
            productFilterHandler.getCustomerComponentFilterMap(customer);

        AggrSoftware[] component =
            customerFilterMap.keySet().toArray(
                new AggrSoftware[customerFilterMap.keySet().size()]);

        return component;
    }

    /**
     * True only when the customer's map holds the component and that component's map holds the
     * charged entity.
     */
    public boolean checkExistenceOfProductNode(
        Customer customer,
        AggrSoftware component,
        AbstractChargedEntity chEntity)
    {
        Map<AggrSoftware, HashMap<AbstractChargedEntity, Set<AbstractRule>>>
        customerFilterMap =
            productFilterHandler.getCustomerComponentFilterMap(customer);

        if (customerFilterMap.containsKey(component))
        {
            Map<AbstractChargedEntity, Set<AbstractRule>> resultMap = customerFilterMap
                .get(component);

            if (resultMap.containsKey(chEntity))
            {
                return true;
            }
        }

        return false;
    }
    
    
    /**
     * Events whose software id has no cached release are logged and dropped. Otherwise the event
     * is copied with a new software id and handed to the filter handler.
     */
    public void addInventoryEvent(
        TempProdInvAggr pr,
        DateValue endTimeStamp)
    {
        Release release = Cache.getInstance().getRelease(pr.getSoftwareId());
        
        if(release == null)
        {
            trace.jlog("addInventoryEvent()", 
                "Requested release not found in software hierarchy," +
                " skipping inserting event for releaseID: " +
                pr.getSoftwareId());
            
            return;
        }
        
        // PVU events are attributed to the parent product, others to the release
        if(pr.getProductType() == AggrProductType.PVU)
        {
            // For PVU events the software id becomes the parent product of the release's version,
            // while releaseId keeps the original id. For example, release 42 under product 7
            // becomes softwareId 7 with releaseId 42.
            Product product = release.getParentVersion().getParentProduct();
            pr = new TempProdInvAggr(pr, product);
        }
        else
        {
            // For other types the id is replaced with the release's own id, which equals the
            // looked-up softwareId.
            pr = new TempProdInvAggr(pr, release);
        }
        
        productFilterHandler.addEvent(pr);
    }
    
    /**
     * Exposes the handler's nested max-core map as the handler returns it.
     */
    public Map<Long, Map<Long, Map<Long, Map<String, Float>>>> getMaxCores()
    {
        return productFilterHandler.getMaxCores();
    }
}
