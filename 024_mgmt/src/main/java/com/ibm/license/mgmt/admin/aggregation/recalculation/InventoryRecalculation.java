/*
 * Rebuilds one day's product inventory events for a set of nodes, limited to the product of a
 * given release. For each node, recalculate builds a SQL query from the shared base inventory
 * query. The query is filtered to that node and joined to the monthly efficiency table, and its
 * rows become start and end events split at measure change times, which are fed into a
 * ProductInventoryProcessor. A caller-owned map of product IDs to node IDs is shared across nodes
 * so PVU products are not recalculated twice on a node. uploadTempEvents later writes the
 * collected events, and getNodesPerAgent lists an agent's nodes in a time window.
 */
package com.ibm.license.mgmt.admin.aggregation.recalculation;

import com.ibm.license.mgmt.admin.aggregation.cache.AbstractChargedEntity;
import com.ibm.license.mgmt.admin.aggregation.cache.Agent;
import com.ibm.license.mgmt.admin.aggregation.cache.Cache;
import com.ibm.license.mgmt.admin.aggregation.cache.Node;
import com.ibm.license.mgmt.admin.aggregation.cache.Product;
import com.ibm.license.mgmt.admin.aggregation.cache.Release;
import com.ibm.license.mgmt.admin.aggregation.cache.TargetMetric;
import com.ibm.license.mgmt.admin.aggregation.core.AggrProductType;
import com.ibm.license.mgmt.admin.aggregation.core.ProductInventoryProcessor;
import com.ibm.license.mgmt.admin.aggregation.core.TempProdInvAggr;
import com.ibm.license.mgmt.admin.aggregation.steps.InventoryMoveDataStep;
import com.ibm.license.mgmt.admin.aggregation.steps.PreInventoryMoveDataStep;
import com.ibm.license.mgmt.admin.aggregation.utils.CommonAggregatorUtility;
import com.ibm.license.mgmt.dao.SqlUtility;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.date.DateValue;
import com.ibm.license.mgmt.util.exceptions.TransactionException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class InventoryRecalculation {

    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

    /**
     * Shared tracer for every static method here; errors are traced before they are turned into
     * SlmException.
     */
    private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(InventoryRecalculation.class);

    /**
     * Bound as agent ID, window end, window start, so a relation matches when it overlaps the
     * window. For example, a relation from 08:00 to 12:00 against a window from 10:00 to 14:00
     * passes, because 08:00 < 14:00 and 12:00 >= 10:00.
     */
    private static final String SQL_FIND_NODE_FOR_AGENT_VM =
    // this query simulates the agt_vm_rel table to have only one row per
        // vm (not many as in the agt_vm_rel)
        "SELECT DISTINCT " + "\tvm.node_id " + "FROM " + "\tadm.agt_vm_rel AS avr,  "
                + "\tadm.vm AS vm " + "WHERE " + "\tavr.agent_id = ? AND "
                + "\tavr.vm_id = vm.id AND  "
                + "\t(avr.start_time < ? AND avr.end_time >= ?) ";
    
    /**
     * Appended after the node-filtered base query; it reads TEMP_INV_PROD_VM and left-joins
     * adm.eff_prod_inv, so eff.days is NULL when no efficiency row matches. The string ends at
     * "eff.month = " and expects the month start day to be appended. Its column order must match
     * the reads in getProductInventory, including the skipped is_vm_change column.
     */
    private static String SQL_JOIN_INV_PRODUCT_EFF =

    " SELECT " + "\tt.product_id, " + "\tt.agent_id, " + "\tt.component_id, " + "\tt.scope_id, " + "\tt.is_remote, " + "\tt.default_rule_applied, "
            + "\tt.node_id, " + "\tt.start_time, " + "\tt.end_time, " + "\tt.vm_id, "
            + "\tis_vm_change, " + "\teff.days,    t.product_type "

            + "FROM " + "\tTEMP_INV_PROD_VM t " + "LEFT OUTER JOIN " + "\t\tadm.eff_prod_inv eff "

            + " ON " + "\t\teff.agent_id = t.agent_id " + "\tAND eff.node_id = t.node_id " + "\tAND eff.prod_id = t.product_id  "

            + "  AND eff.component_id = t.component_id " + "\tAND (eff.scope_id = t.scope_id OR (eff.scope_id IS NULL AND t.scope_id IS NULL) ) "

            + "\tAND eff.month = ";

    /**
     * Reapplies capping for the given release on each of the given nodes and
     * passes the resulting inventory events to the processor.
     */
    public static void recalculate(ProductInventoryProcessor prodInvAggr, long releaseId,
        DateValue date, boolean removeHistory, Set<Node> nodes,
        Map<Long, Set<Long>> recalculatedProducts, Connection con) throws SlmException,
        TransactionException {

        // The caller's recalculatedProducts map is updated node by node, so the skip decisions for
        // a later node see the products already marked on earlier nodes.
        try {
            for (Node node : nodes) {
                reapplyCapping(node.getId(), date, releaseId, prodInvAggr, recalculatedProducts, con);
            }

        } catch (SQLException e) {
            trace.jerror("recalculateBundleMappingChange", e);
            // Any SQLException from building, running or reading a node's query stops the whole
            // loop, so the nodes not yet processed get no events.
            throw SqlUtility.sqlToSlmException(e);
        }
        trace.jdebug("recalculateBundleMappingChange", "Finished recalculating bundle mapping change");
    }


    public static void uploadTempEvents(ProductInventoryProcessor prodInvAggr, DateValue date,
        Connection con) throws TransactionException, SlmException {

        // Passes whatever events the processor has gathered, for example through recalculate, to
        // writeProdAggrNodeRecordList for this date, with true as the third argument.
        try {
            // upload events to DB
            prodInvAggr.writeProdAggrNodeRecordList(con, date, true);
        } catch (SQLException e) {
            trace.jerror("uploadTempEvents", e);
            throw SqlUtility.sqlToSlmException(e);
        }
    }



    /**
     * Returns one Node per distinct VM node ID linked to the agent in the window; the list is
     * empty, never null, when nothing overlaps. Only the ID is set on each Node.
     */
    public static List<Node> getNodesPerAgent(Connection con, long agentId, Timestamp start,
        Timestamp end) throws SlmException {

        PreparedStatement ps = null;
        List<Node> nodes = null;
        ResultSet rs = null;

        nodes = new ArrayList<Node>();

        try {
            ps = con.prepareStatement(SQL_FIND_NODE_FOR_AGENT_VM);
            // Parameters 2 and 3 take end and then start, matching "start_time < ?" and "end_time
            // >= ?" in the query.
            DB2Utility.setLong(ps, 1, agentId);
            DB2Utility.setGmtTimestamp(ps, 2, end);
            DB2Utility.setGmtTimestamp(ps, 3, start);

            rs = ps.executeQuery();

            while (rs.next()) {
                Long id = DB2Utility.getLong(rs, 1);
                nodes.add(new Node(id));
            }
        } catch (SQLException e) {
            trace.jerror("getNodesPerAgent", e);
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            // The result set is closed before the statement that owns it, on both the success and
            // error paths.
            DB2Utility.close(rs);
            DB2Utility.close(ps);
        }
        return nodes;
    }


    /**
     * Feeds the processor the events of one node for the day, unless the release is not cached, in
     * which case it only logs and returns. PVU rows of products already marked for this node in
     * recalculatedProducts are left out. Rows at or after the next midnight are ignored.
     */
    private static void reapplyCapping(long nodeId, DateValue date, long releaseId,
        ProductInventoryProcessor prodInvAggr, Map<Long, Set<Long>> recalculatedProducts,
        Connection con) throws SQLException, TransactionException, SlmException {

        PreparedStatement ps = null;
        String query;
        try {
            query = getInvProdAggrQuery(date,nodeId,releaseId,false);

            if (null == query) {
                // the release is missing from the cached software hierarchy
                trace.jlog(
                    "getInvProdAggrQuery()",
                    "Requested release not found in software hierarchy, skipping generation of base query for releaseID: "
                            + releaseId);
                return;
            }

            // The statement has no bind parameters; node, release and dates are already written
            // into the SQL text.
            ps = con.prepareStatement(query);
            TreeSet<TempProdInvAggr> invList = getProductInventory(ps, date);

            Iterator<TempProdInvAggr> itrInvList = invList.iterator();
            
            // New PVU marks are collected apart from recalculatedProducts and merged only after
            // the loop. Otherwise the first row of a product would mark it and every later row of
            // that product on the same node would be skipped.
            Map<Long,Set<Long>> newRecalculatedProducts = new HashMap<Long,Set<Long>>();
            
            while (itrInvList.hasNext())
            {
                TempProdInvAggr inv = itrInvList.next();

                // Only events strictly before the next midnight belong to this day. Close events
                // placed exactly at midnight by getProductInventory are dropped here.
                if (inv.getEventTime().before(date.getGmtNextMidNightDate()))
                {
                    // PVU products are tracked per node so they are recalculated only once
                    if (inv.getProductType() == AggrProductType.PVU)
                    {
                        // The row's software ID holds the product_id column from the query, which
                        // is looked up here as a release to find its owning product.
                        Release release = Cache.getInstance().getRelease(inv.getSoftwareId());
                        if (release == null) {
                            // the release is missing from the cached software hierarchy
                            trace.jlog("reapplyCapping()",
                                "Requested release not found in software hierarchy, skipping inserting event for releaseID: "
                                        + inv.getSoftwareId());
                            continue;
                        }
                        Product product = release.getParentVersion().getParentProduct();
                        if(productToSkip(recalculatedProducts, product.getId(), nodeId)) 
                            continue; // skip recalculated product
                    
                        Set<Long> oldNodes = newRecalculatedProducts.get(product.getId());
                        if(oldNodes == null)
                            oldNodes = new HashSet<Long>();
                        // The mark uses the row's node ID, while productToSkip is checked against
                        // the nodeId argument of this call.
                        oldNodes.add(inv.getNodeId());
                        newRecalculatedProducts.put(product.getId(), oldNodes);
                    }
                    
                    // Non-PVU rows reach this point with no skip check, so they are added on every
                    // call.
                    prodInvAggr.addInventoryEvent(inv, date);
                }
            }
            // The return value is not needed, because the merge changes recalculatedProducts in
            // place.
            mergeRecalculatedProducts(recalculatedProducts,newRecalculatedProducts);
            
        } finally {
            DB2Utility.close(ps);
        }
    }

    /**
     * Returns the inventory query for the given node and day, restricted to the
     * product of the given release unless releaseId is -1. Returns null if the
     * release is not in the cache.
     */
    private static String getInvProdAggrQuery(DateValue date, long nodeId, long releaseId, boolean firstRecalculation) {
        
        // When releaseId is -1, joinStatement stays null and no product filter is added.
        String query;
        String joinStatement=null;
        if(releaseId!=-1) {
            Release oldRelease = Cache.getInstance().getRelease(releaseId);
            if(null==oldRelease) {
                // the release is missing from the cached software hierarchy
                trace.jlog("getInvProdAggrQuery()","Requested release not found in software hierarchy, skipping generation of base query for releaseID: "+releaseId);
                return null;
            }
            // The filter covers every release of the release's product, not just the release
            // itself. For example, a release whose product has ID 7 gives "sh.product_id = 7 AND
            // sh.release_id = pi.product_id".
            long oldProdId=oldRelease.getParentVersion().getParentProduct().getId();
            joinStatement = "\t\tINNER JOIN swcat.swprod_hier sh ON sh.product_id = " + oldProdId + " AND sh.release_id = pi.product_id ";

        }
        // The base query covers the span from the day's last midnight to the next midnight.
        query = PreInventoryMoveDataStep.getProdInvQuery(date.getGmtLastMidNightDate(), date.getGmtNextMidNightDate(), joinStatement,
            false);

        // The node ID is written straight into the SQL, and the closing parenthesis ends the base
        // query before the efficiency select.
        query = query + " WHERE " + "vm.node_id = " + nodeId + ") ";

        // The month start comes from setting the day of month to 1 on the day's start. For
        // example, the 17th of a month gives the 1st of that month, which is matched against
        // eff.month.
        if(!firstRecalculation) {
            // join data with efficiency table.
            Date monthStartDate = CommonAggregatorUtility.setFieldInDate(date.getGmtLastMidNightTimestamp(), Calendar.DAY_OF_MONTH, 1);
            query = query + SQL_JOIN_INV_PRODUCT_EFF + DB2Utility.printDay(monthStartDate);
        }
        return query;
    }

    /**
     * Turns each query row into start events (type 1) and end events (type 0) in a TreeSet. Events
     * that compare equal under the ordering of TempProdInvAggr are kept only once. Rows with
     * inverted times, rows failing the remote check, and rows without a cached agent and node or a
     * target metric are dropped with a trace.
     */
    private static TreeSet<TempProdInvAggr> getProductInventory(PreparedStatement ps, DateValue date)
            throws SQLException {

        Cache cache = Cache.getInstance();

        TreeSet<TempProdInvAggr> invList = new TreeSet<TempProdInvAggr>();

        ResultSet rs = null;
        // The day of month of the processed day is used by isRemoteValid to decide whether a
        // remote row counts.
        int dayOfMonth = CommonAggregatorUtility.getFieldFromDate(date.getGmtLastMidNightTimestamp(), Calendar.DAY_OF_MONTH);
        
        try {
            rs = ps.executeQuery();
            while (rs.next()) {
                int col = 1;
                long prodId = DB2Utility.getLong(rs, col++);
                long agentId = DB2Utility.getLong(rs, col++);
                long compId = DB2Utility.getLong(rs, col++);
                String scopeId = DB2Utility.getString(rs, col++);
                boolean isRemote = DB2Utility.getBoolean(rs, col++);
                boolean isDefRuleApplied = DB2Utility.getBoolean(rs, col++);
                long nodeId = DB2Utility.getLong(rs, col++);
                Timestamp startTime = DB2Utility.getGmtTimestamp(rs, col++);
                Date endTime = DB2Utility.getGmtTimestamp(rs, col++);
                Long vmId = DB2Utility.getOptLong(rs, col++);
                // is_vm_change is not used
                col++;
                // Can be null, either from the outer join or from a NULL days value.
                Integer daysOfAggregation = DB2Utility.getOptInteger(rs, col++);
                // get the product type from DB
                AggrProductType productType = AggrProductType.getByDbValue(DB2Utility.getShort(rs,
                    col++));
                // Check that endtime >= starttime
                if (endTime.before(startTime)) {
                    trace.jlog("getProductInventory",
                        "Data Error - endTime before startTime. The row will be skipped: "
                                + "agentId=" + agentId + ", " + "startTime=" + startTime + ", "
                                + "endTime=" + endTime);
                    continue;
                }

                // This instance has no event time and is used only for the remote validity check;
                // it is never added to the set.
                TempProdInvAggr inv = new TempProdInvAggr(prodId, agentId, compId, scopeId,
                        isDefRuleApplied, nodeId, null,/* measureChangeTime */
                        (byte) 1,/* event type */
                        isRemote, daysOfAggregation, vmId,
                        prodId/* Software ID */, productType);
                
                if(!inv.isRemoteValid(dayOfMonth)) {
                    trace.jdata("getProductInventory", "Skipped record because of remote system: "+inv);
                    continue;
                }
                
                Agent agent = cache.getAgent(agentId);
                AbstractChargedEntity node = cache.getChargedEntity(nodeId);
                if (agent != null && node != null) {
                    TargetMetric metric = agent.getOverlyingTargetMetric(startTime, endTime, node);
                    if (metric == null) {
                        trace.jlog("insertTempProdInv", "Skipping Agent :" + agent.getId()
                                + " , no underlying topology found for it");
                        continue;
                    }

                    List<Date> measureChangeTimes = cache.getMeasureChangeTimes(metric,
                        InventoryMoveDataStep.CORES_METRICS, startTime, endTime);
                    // With one change time, a single start event is made at that time.
                    if (measureChangeTimes.size() == 1) {
                        Date changeTime = measureChangeTimes.get(0);
                        TempProdInvAggr measureChange = new TempProdInvAggr(prodId, agentId, compId,
                                scopeId, isDefRuleApplied, nodeId, changeTime, (byte) 1,/* event type */
                                isRemote, daysOfAggregation, vmId, prodId/* Software ID */, productType);
                        invList.add(measureChange);
                    } else {
                        // With several change times, each time gets a start event, and every time
                        // except the last also closes the previous interval at the next time. For
                        // example, times t0, t1 and t2 give start t0, end t1, start t1, end t2,
                        // start t2.
                        for (int i = 0; i < measureChangeTimes.size(); i++) {
                            Date changeTime = measureChangeTimes.get(i);
                            TempProdInvAggr measureChange = new TempProdInvAggr(prodId, agentId,
                                    compId, scopeId, isDefRuleApplied, nodeId, changeTime, (byte) 1,/*
                                                                                                     * event
                                                                                                     * type
                                                                                                     */
                                    isRemote, daysOfAggregation, vmId, prodId/* Software ID */, productType);
                            invList.add(measureChange);

                            if (i < measureChangeTimes.size() - 1) {
                                // if not last record then add the end item and
                                // start item
                                Date startNext = measureChangeTimes.get(i + 1);
                                measureChange = new TempProdInvAggr(prodId, agentId, compId,
                                        scopeId, isDefRuleApplied, nodeId, startNext, (byte) 0,/*
                                                                                                     * event
                                                                                                     * type
                                                                                                     */
                                        isRemote, daysOfAggregation, vmId, prodId/* Software ID */, productType);
                                invList.add(measureChange);
                            }
                        }
                    }

                    // A row that ends before the next midnight gets a closing event at its end
                    // time. A row ending exactly at midnight stays open, because reapplyCapping
                    // would drop a midnight event anyway.
                    if (!endTime.equals(date.getGmtNextMidNightDate())) {
                        // If not ending at midnight then we need to close event
                        TempProdInvAggr measureChange = new TempProdInvAggr(prodId, agentId, compId,
                                scopeId, isDefRuleApplied, nodeId, endTime, (byte) 0,/* event type */
                                isRemote, daysOfAggregation, vmId, prodId/* Software ID */, productType);
                        invList.add(measureChange);
                    }

                } else {
                    // The row is dropped when either the agent or the charged entity for the node
                    // is missing from the cache.
                    trace.jlog("insertTempProdInv", "Skipping Agent. Agent: " + agentId + " or Node: " + nodeId
                            + " not found in cache");
                }
            }
        } finally {
            DB2Utility.close(rs);
        }

        return invList;
    }
    
    /**
     * Returns true only when the product already lists this node. A product absent from the map
     * means it is not skipped.
     */
    private static boolean productToSkip(Map<Long,Set<Long>> recalculatedProducts, long productId, long nodeId) {
        boolean toSkip = false;
        // If product was recalculated before on this node we skip it
        Set<Long> nodes = recalculatedProducts.get(productId);
        if(nodes != null && nodes.contains(nodeId)) {
            toSkip = true;
        }
        return toSkip;
    }
    
    /**
     * Adds each node set of the new map into the old map's set for the same product, and creates
     * the set when the product is new. For example, old {5: [1]} and new {5: [2], 6: [3]} give {5:
     * [1, 2], 6: [3]}. The old map is changed in place and also returned.
     */
    private static Map<Long,Set<Long>> mergeRecalculatedProducts(Map<Long,Set<Long>> oldRecalculatedProducts, Map<Long,Set<Long>> newRecalculatedProducts) {
        for(Map.Entry<Long,Set<Long>> e : newRecalculatedProducts.entrySet()) {
            Set<Long> oldNodes = oldRecalculatedProducts.get(e.getKey());
            if(oldNodes == null)
                oldNodes = new HashSet<Long>();
            oldNodes.addAll(e.getValue());
            oldRecalculatedProducts.put(e.getKey(), oldNodes);
        }
        return oldRecalculatedProducts;
    }

}
